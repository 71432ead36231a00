// Stand-in for Minecraft's Registry (class_2378): ids mapped to values, each held by a RegistryEntry.Reference.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idsByValue = new IdentityHashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /** Registry.register(registry, id, value): adds the value; an id or value registered twice is an error. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }

    /** Stand-in: adds a value under an id and returns its entry. */
    public class_6880.class_6883<T> add(class_2960 id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Id registered twice: " + id);
        }
        if (idsByValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice: " + value);
        }
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(class_5321.method_29179(key, id), value);
        byId.put(id, entry);
        idsByValue.put(value, id);
        return entry;
    }

    /** get(id): the value, or null. */
    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> entry = id == null ? null : byId.get(id);
        return entry == null ? null : entry.comp_349();
    }

    /** getId(value): the id, or null. */
    public class_2960 method_10221(T value) {
        return idsByValue.get(value);
    }

    /** getEntry(key). */
    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> entryKey) {
        if (!entryKey.getRegistry().equals(key.method_29177())) {
            return Optional.empty();
        }
        return getEntry(entryKey.method_29177());
    }

    /** Stand-in: the entry registered under an id. */
    public Optional<class_6880.class_6883<T>> getEntry(class_2960 id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    /** size(). */
    public int method_10204() {
        return byId.size();
    }

    /** Stand-in: the registry's key. */
    public class_5321<? extends class_2378<T>> getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
