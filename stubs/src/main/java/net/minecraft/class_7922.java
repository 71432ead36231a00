// Stand-in for Minecraft's DefaultedRegistry (class_7922): a registry that answers its default (air) for unknown ids.
package net.minecraft;

import java.util.Optional;
import java.util.function.Function;

/**
 * Standing in for the whole vanilla game, it creates (and keeps) a value for any id of the minecraft namespace on first
 * use, so every vanilla block and item exists; ids of other namespaces that nothing registered give the default.
 */
public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;
    private final Function<class_2960, T> vanillaFactory;

    public class_7922(class_5321<? extends class_2378<T>> key, class_2960 defaultId, Function<class_2960, T> vanillaFactory) {
        super(key);
        this.defaultId = defaultId;
        this.vanillaFactory = vanillaFactory;
    }

    @Override
    public T method_10223(class_2960 id) {
        Optional<class_6880.class_6883<T>> entry = getEntry(id);
        return entry.isPresent() ? entry.get().comp_349() : getEntry(defaultId).orElseThrow().comp_349();
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }

    @Override
    public Optional<class_6880.class_6883<T>> getEntry(class_2960 id) {
        Optional<class_6880.class_6883<T>> entry = super.getEntry(id);
        if (entry.isEmpty() && id != null && id.method_12836().equals("minecraft")) {
            return Optional.of(add(id, vanillaFactory.apply(id)));
        }
        return entry;
    }
}
