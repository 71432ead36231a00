// Stand-in for Minecraft's AbstractSoundInstance (class_1102): a sound instance with its volume, pitch and looping.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_3414 sound;
    protected final class_3419 category;
    protected final class_5819 random;
    protected float field_5442 = 1.0f;
    protected float field_5441 = 1.0f;
    protected boolean field_5446;
    protected int field_5451;
    protected boolean field_18936;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this.sound = sound;
        this.category = category;
        this.random = random;
    }

    /**
     * Gives the set volume alone; Minecraft's AbstractSoundInstance multiplies it by the loaded
     * sound's own volume.
     */
    @Override
    public float method_4781() {
        return field_5442;
    }

    @Override
    public boolean method_4785() {
        return false;
    }

    @Override
    public class_3414 getSound() {
        return sound;
    }

    @Override
    public float getPitch() {
        return field_5441;
    }

    @Override
    public boolean isRepeatable() {
        return field_5446;
    }
}
