// Stand-in for Minecraft's ComponentChanges (class_9326): components to set on (or remove from) an item stack.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class class_9326 {
    public static final Codec<class_9326> field_49589 = new Codec<class_9326>() {
        @Override
        public <T> DataResult<Pair<class_9326, T>> decode(DynamicOps<T> ops, T input) {
            // Only NBT ops are accepted here, while the game's codec works with any DynamicOps,
            // such as JSON.
            if (!(ops instanceof class_2509)) {
                return DataResult.error(() -> "Unsupported format: " + ops);
            }
            if (!(input instanceof class_2487 compound)) {
                return DataResult.error(() -> "Not a map: " + input);
            }
            Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
            for (String key : compound.getKeys()) {
                boolean removal = key.startsWith("!");
                String idText = removal ? key.substring(1) : key;
                class_2960 id = class_2960.method_12829(idText);
                if (id == null) {
                    return DataResult.error(() -> "Not an id: " + idText);
                }
                class_9331<?> type = class_9334.byId(id);
                if (type == null) {
                    // Only the component types class_9334 registers are known, so any other id the
                    // game accepts, such as minecraft:damage, fails here.
                    return DataResult.error(() -> "Unknown component type: " + id);
                }
                if (removal) {
                    changes.put(type, Optional.empty());
                    continue;
                }
                DataResult<?> value = type.decodeNbt(compound.get(key));
                if (value.isError()) {
                    String message = value.errorMessage().orElse("");
                    return DataResult.error(() -> "Failed to decode " + id + ": " + message);
                }
                changes.put(type, Optional.of(value.getOrThrow()));
            }
            return DataResult.success(Pair.of(new class_9326(changes), input));
        }
    };

    private final Map<class_9331<?>, Optional<?>> changes;

    private class_9326(Map<class_9331<?>, Optional<?>> changes) {
        this.changes = Collections.unmodifiableMap(changes);
    }

    /** Stand-in: each component type with its new value, or empty for a removal. */
    public Map<class_9331<?>, Optional<?>> getChanges() {
        return changes;
    }

    @Override
    public String toString() {
        return changes.toString();
    }
}
