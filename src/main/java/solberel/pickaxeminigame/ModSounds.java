/*
 * Builds one sound event from the mod's "sinnoh_underground" id when the class loads, and register
 * adds it under that same id to the registry passed to method_10230.
 */
package solberel.pickaxeminigame;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public class ModSounds {
    public static final class_2960 SINNOH_UNDERGROUND_ID =
            class_2960.method_60655("pickaxeminigame", "sinnoh_underground");

    public static final class_3414 SINNOH_UNDERGROUND =
            class_3414.method_47908(SINNOH_UNDERGROUND_ID);

    public static void register() {
        class_2378.method_10230(class_7923.field_41172, SINNOH_UNDERGROUND_ID, SINNOH_UNDERGROUND);
    }
}
