// Stand-in for Minecraft's Registries (class_7923): the static registries of sounds, blocks and items.
package net.minecraft;

public final class class_7923 {
    private static final class_2960 AIR = class_2960.method_60655("minecraft", "air");

    public static final class_2378<class_3414> field_41172 = new class_2378<>(class_7924.SOUND_EVENT);
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_7924.BLOCK, AIR, id -> new class_2248());
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_7924.ITEM, AIR, id -> new class_1792());

    private class_7923() {
    }
}
