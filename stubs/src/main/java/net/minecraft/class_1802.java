// Stand-in for Minecraft's Items (class_1802): the vanilla items the mod names, taken from the ITEM registry.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = of("air");
    public static final class_1792 field_8626 = of("tnt");

    private class_1802() {
    }

    private static class_1792 of(String path) {
        return class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", path));
    }
}
