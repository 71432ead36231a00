// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mod names, taken from the BLOCK registry.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = of("air");
    public static final class_2248 field_10340 = of("stone");
    public static final class_2248 field_10566 = of("dirt");
    public static final class_2248 field_28888 = of("deepslate");
    public static final class_2248 field_10253 = of("coarse_dirt");
    public static final class_2248 field_28685 = of("rooted_dirt");
    public static final class_2248 field_37576 = of("mud");
    public static final class_2248 field_9979 = of("sandstone");
    public static final class_2248 field_10102 = of("sand");
    public static final class_2248 field_10361 = of("cut_sandstone");
    public static final class_2248 field_27165 = of("tuff");
    public static final class_2248 field_29031 = of("cobbled_deepslate");
    public static final class_2248 field_10515 = of("netherrack");
    public static final class_2248 field_10114 = of("soul_sand");
    public static final class_2248 field_23869 = of("blackstone");
    public static final class_2248 field_10471 = of("end_stone");
    public static final class_2248 field_10286 = of("purpur_block");
    public static final class_2248 field_10540 = of("obsidian");
    public static final class_2248 field_10534 = of("red_sand");
    public static final class_2248 field_10344 = of("red_sandstone");
    public static final class_2248 field_10219 = of("grass_block");

    private class_2246() {
    }

    private static class_2248 of(String path) {
        // Each block is looked up in the BLOCK registry; Minecraft's Blocks instead constructs and
        // registers each block itself.
        return class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", path));
    }
}
