// Stand-in for Minecraft's ItemEnchantmentsComponent (class_9304): enchantments and levels on an item or in a book.
package net.minecraft;

import com.mojang.serialization.DataResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(new LinkedHashMap<>());

    // Stand-in: each enchantment as its id and level.
    static final class_9139<class_9129, class_9304> PACKET_CODEC = new class_9139<class_9129, class_9304>() {
        @Override
        public class_9304 decode(class_9129 buf) {
            int size = buf.method_10816();
            class_9305 builder = new class_9305(field_49385);
            for (int i = 0; i < size; i++) {
                class_2960 id = class_2960.method_60654(buf.method_19772());
                int level = buf.method_10816();
                class_6880.class_6883<class_1887> entry = enchantments().getEntry(id)
                        .orElseThrow(() -> new IllegalStateException("Unknown enchantment: " + id));
                builder.method_57550(entry, level);
            }
            return builder.method_57549();
        }

        @Override
        public void encode(class_9129 buf, class_9304 value) {
            buf.method_10804(value.levels.size());
            // Writes each enchantment as its id string, where the game's packet codec writes the
            // registry entry by its network id.
            for (Map.Entry<class_6880<class_1887>, Integer> e : value.levels.entrySet()) {
                buf.method_10814(idOf(e.getKey()).toString());
                buf.method_10804(e.getValue());
            }
        }
    };

    /**
     * Insertion order is kept here, while the game stores these in an Object2IntOpenHashMap with
     * no set order, so nothing should depend on the order getLevels or toString show.
     */
    private final Map<class_6880<class_1887>, Integer> levels;

    private class_9304(Map<class_6880<class_1887>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(levels);
    }

    /** Stand-in: the level of an enchantment, 0 when absent. */
    public int getLevel(class_6880<class_1887> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    /** Stand-in: the enchantments with their levels, in the order added. */
    public Map<class_6880<class_1887>, Integer> getLevels() {
        return levels;
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    private static class_2378<class_1887> enchantments() {
        return class_5455.vanilla().method_30530(class_7924.field_41265);
    }

    private static class_2960 idOf(class_6880<class_1887> entry) {
        return entry.method_40230().map(class_5321::method_29177)
                .orElseGet(() -> enchantments().method_10221(entry.comp_349()));
    }

    /** Reads {levels:{"minecraft:sharpness":3}} or the short form {"minecraft:sharpness":3}. */
    static DataResult<class_9304> decodeNbt(Object nbt) {
        if (!(nbt instanceof class_2487 compound)) {
            return DataResult.error(() -> "Not a compound: " + nbt);
        }
        Object levelsNbt = compound.contains("levels") ? compound.get("levels") : compound;
        if (!(levelsNbt instanceof class_2487 levelsCompound)) {
            return DataResult.error(() -> "Not a compound: " + levelsNbt);
        }
        class_9305 builder = new class_9305(field_49385);
        for (String key : levelsCompound.getKeys()) {
            class_2960 id = class_2960.method_12829(key);
            if (id == null) {
                return DataResult.error(() -> "Not an id: " + key);
            }
            var entry = enchantments().getEntry(id);
            if (entry.isEmpty()) {
                return DataResult.error(() -> "Unknown enchantment: " + id);
            }
            Object level = levelsCompound.get(key);
            // A float or double level is an error here, while the game's codec reads any NBT
            // number and truncates it to an int.
            if (!(level instanceof Number number) || level instanceof Float || level instanceof Double) {
                return DataResult.error(() -> "Not a number: " + level);
            }
            int value = number.intValue();
            if (value < 1 || value > 255) {
                return DataResult.error(() -> "Enchantment level out of range: " + value);
            }
            builder.method_57550(entry.get(), value);
        }
        return DataResult.success(builder.method_57549());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<class_6880<class_1887>, Integer> e : levels.entrySet()) {
            if (out.length() > 1) {
                out.append(", ");
            }
            out.append(idOf(e.getKey())).append('=').append(e.getValue());
        }
        return out.append('}').toString();
    }

    /** ItemEnchantmentsComponent.Builder. */
    public static class class_9305 {
        private final Map<class_6880<class_1887>, Integer> levels = new LinkedHashMap<>();

        public class_9305(class_9304 base) {
            levels.putAll(base.levels);
        }

        /** add: keeps the higher of the current and the given level (levels of 0 or less are ignored). */
        public void method_57550(class_6880<class_1887> enchantment, int level) {
            if (level > 0) {
                levels.merge(enchantment, Math.min(level, 255), Math::max);
            }
        }

        public class_9304 method_57549() {
            return levels.isEmpty() ? field_49385 : new class_9304(new LinkedHashMap<>(levels));
        }
    }
}
