// Stand-in for Minecraft's NbtCompound (class_2487): named NBT values, held as plain Java objects.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values: String, Byte, Short, Integer, Long, Float, Double, byte[]/int[]/long[], List (an NBT list), class_2487. */
public class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public class_2487() {
    }

    /** Stand-in: sets a value. */
    public void put(String key, Object value) {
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
    public boolean equals(Object o) {
        return o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return toSnbt(this);
    }

    /** Stand-in: a value written as SNBT. */
    public static String toSnbt(Object value) {
        if (value instanceof class_2487 compound) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<String, Object> e : compound.entries.entrySet()) {
                if (out.length() > 1) {
                    out.append(',');
                }
                out.append(quoteIfNeeded(e.getKey())).append(':').append(toSnbt(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List<?> list) {
            StringBuilder out = new StringBuilder("[");
            for (Object element : list) {
                if (out.length() > 1) {
                    out.append(',');
                }
                out.append(toSnbt(element));
            }
            return out.append(']').toString();
        }
        if (value instanceof String s) {
            return quote(s);
        }
        if (value instanceof Byte b) {
            return b + "b";
        }
        if (value instanceof Short s) {
            return s + "s";
        }
        if (value instanceof Long l) {
            return l + "L";
        }
        if (value instanceof Float f) {
            return f + "f";
        }
        if (value instanceof Double d) {
            return d + "d";
        }
        if (value instanceof byte[] a) {
            StringBuilder out = new StringBuilder("[B;");
            for (int i = 0; i < a.length; i++) {
                out.append(i > 0 ? "," : "").append(a[i]).append('B');
            }
            return out.append(']').toString();
        }
        if (value instanceof int[] a) {
            StringBuilder out = new StringBuilder("[I;");
            for (int i = 0; i < a.length; i++) {
                out.append(i > 0 ? "," : "").append(a[i]);
            }
            return out.append(']').toString();
        }
        if (value instanceof long[] a) {
            StringBuilder out = new StringBuilder("[L;");
            for (int i = 0; i < a.length; i++) {
                out.append(i > 0 ? "," : "").append(a[i]).append('L');
            }
            return out.append(']').toString();
        }
        return String.valueOf(value);
    }

    private static String quoteIfNeeded(String key) {
        for (int i = 0; i < key.length(); i++) {
            if (!class_2522.isAllowedInUnquotedString(key.charAt(i))) {
                return quote(key);
            }
        }
        return key.isEmpty() ? quote(key) : key;
    }

    private static String quote(String s) {
        char quote = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder out = new StringBuilder().append(quote);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == quote) {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append(quote).toString();
    }
}
