// Stand-in for Minecraft's NbtOps (class_2509): the NBT data format for codecs; values as class_2487 describes.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_2509 implements DynamicOps<Object> {
    public static final class_2509 field_11560 = new class_2509();

    private class_2509() {
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
