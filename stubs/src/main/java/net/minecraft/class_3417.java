// Stand-in for Minecraft's SoundEvents (class_3417): the vanilla sounds the mod plays, each under an id named after its field.
package net.minecraft;

/** Which sound each field is does not matter to the mod; each is registered as minecraft:<field name>. */
public final class class_3417 {
    public static final class_3414 field_14627 = register("field_14627");
    public static final class_3414 field_14703 = register("field_14703");
    public static final class_3414 field_14709 = register("field_14709");
    public static final class_3414 field_14785 = register("field_14785");
    public static final class_3414 field_14962 = register("field_14962");
    public static final class_3414 field_15026 = register("field_15026");
    public static final class_3414 field_15079 = register("field_15079");
    public static final class_3414 field_15081 = register("field_15081");
    public static final class_3414 field_15119 = register("field_15119");
    public static final class_3414 field_15195 = register("field_15195");
    public static final class_3414 field_15211 = register("field_15211");
    public static final class_3414 field_26942 = register("field_26942");
    public static final class_3414 field_26980 = register("field_26980");
    public static final class_3414 field_28975 = register("field_28975");
    public static final class_3414 field_43155 = register("field_43155");
    public static final class_6880.class_6883<class_3414> field_15015 = registerReference("field_15015");
    public static final class_6880.class_6883<class_3414> field_15152 = registerReference("field_15152");
    public static final class_6880.class_6883<class_3414> field_15204 = registerReference("field_15204");

    private class_3417() {
    }

    private static class_3414 register(String name) {
        return registerReference(name).comp_349();
    }

    private static class_6880.class_6883<class_3414> registerReference(String name) {
        // Minecraft registers each sound under its own dotted id; this stub uses the field name as
        // the id instead.
        class_2960 id = class_2960.method_60655("minecraft", name);
        return class_7923.field_41172.add(id, class_3414.method_47908(id));
    }
}
