// Stand-in for Minecraft's DynamicRegistryManager (class_5455): the ENCHANTMENT registry with the vanilla enchantments.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5455 {
    private static final class_5455 VANILLA = new class_5455();

    private final Map<class_5321<?>, class_2378<?>> registries = new LinkedHashMap<>();

    private class_5455() {
        // Only the enchantment registry is held, each enchantment built from its maximum level
        // alone; Minecraft's manager holds many registries, and its enchantments come from data
        // packs.
        class_2378<class_1887> enchantments = new class_2378<>(class_7924.field_41265);
        Object[][] vanilla = {
            {"protection", 4}, {"fire_protection", 4}, {"feather_falling", 4}, {"blast_protection", 4},
            {"projectile_protection", 4}, {"respiration", 3}, {"aqua_affinity", 1}, {"thorns", 3},
            {"depth_strider", 3}, {"frost_walker", 2}, {"binding_curse", 1}, {"soul_speed", 3},
            {"swift_sneak", 3}, {"sharpness", 5}, {"smite", 5}, {"bane_of_arthropods", 5}, {"knockback", 2},
            {"fire_aspect", 2}, {"looting", 3}, {"sweeping_edge", 3}, {"efficiency", 5}, {"silk_touch", 1},
            {"unbreaking", 3}, {"fortune", 3}, {"power", 5}, {"punch", 2}, {"flame", 1}, {"infinity", 1},
            {"luck_of_the_sea", 3}, {"lure", 3}, {"loyalty", 3}, {"impaling", 5}, {"riptide", 3},
            {"channeling", 1}, {"multishot", 1}, {"quick_charge", 3}, {"piercing", 4}, {"density", 5},
            {"breach", 4}, {"wind_burst", 3}, {"mending", 1}, {"vanishing_curse", 1},
        };
        for (Object[] e : vanilla) {
            enchantments.add(class_2960.method_60655("minecraft", (String) e[0]), new class_1887((Integer) e[1]));
        }
        registries.put(class_7924.field_41265, enchantments);
    }

    /** Stand-in: the one registry manager of the stand-in game, shared by every world. */
    public static class_5455 vanilla() {
        return VANILLA;
    }

    /** get(registryKey): the registry, or IllegalStateException when there is none. */
    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("No such registry: " + key);
        }
        return (class_2378<E>) registry;
    }
}
