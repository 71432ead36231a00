// Stand-in for Minecraft's ParticleTypes (class_2398): the particle the mod adds for spot sparkles.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11207 = () -> class_2960.method_60655("minecraft", "field_11207");

    private class_2398() {
    }
}
