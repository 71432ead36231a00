// Stand-in for Minecraft's NbtCompound (class_2487): named NBT values, held as plain Java objects.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Values: String, a Number (Byte, Short, Integer, Long, Float, Double) or class_2487. */
public class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    /** Stand-in: sets a value. */
    public void put(String key, Object value) {
        // Takes any object, unlike Minecraft, whose put accepts only an NbtElement.
        entries.put(key, value);
    }

    /** Stand-in: the value under a key, or null. */
    public Object get(String key) {
        return entries.get(key);
    }

    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    public Set<String> getKeys() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
