// Stand-in for Minecraft's SoundInstance (class_1113): a sound the sound manager plays.
package net.minecraft;

public interface class_1113 {
    float method_4781();

    boolean method_4785();

    // Stand-in: the sound event played.
    class_3414 getSound();

    // Stand-in: the pitch it plays at.
    float getPitch();

    // Stand-in: whether it loops until stopped.
    boolean isRepeatable();
}
