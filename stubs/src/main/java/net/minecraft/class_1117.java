// Stand-in for Minecraft's TickableSoundInstance (class_1117): a sound that the sound manager ticks while it plays,
// reading its volume again each tick.
package net.minecraft;

public interface class_1117 extends class_1113 {
    void method_16896();
}
