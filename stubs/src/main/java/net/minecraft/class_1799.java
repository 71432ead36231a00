// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and the stack's data components.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class class_1799 {
    /** Stand-in name for ItemStack.EMPTY: the empty stack of empty slots; changing it has no effect. */
    public static final class_1799 EMPTY = new class_1799(null, 0);

    /** PACKET_CODEC: count (varint), item id, then each component's id and value; empty stacks are refused. */
    public static final class_9139<class_9129, class_1799> field_48349 = new class_9139<class_9129, class_1799>() {
        @Override
        public class_1799 decode(class_9129 buf) {
            int count = buf.method_10816();
            if (count <= 0) {
                throw new IllegalStateException("An empty stack cannot be encoded");
            }
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(buf.method_19772()));
            class_1799 stack = new class_1799(item, count);
            int components = buf.method_10816();
            for (int i = 0; i < components; i++) {
                class_2960 id = class_2960.method_60654(buf.method_19772());
                class_9331<?> type = class_9334.byId(id);
                if (type == null) {
                    throw new IllegalStateException("Unknown component type: " + id);
                }
                stack.components.put(type, type.packetCodec().decode(buf));
            }
            return stack;
        }

        @Override
        public void encode(class_9129 buf, class_1799 stack) {
            if (stack.method_7960()) {
                throw new IllegalArgumentException("An empty stack cannot be encoded");
            }
            buf.method_10804(stack.count);
            // The item goes out as its id string, and each component type below as its id string
            // too, unlike Minecraft's codec, which writes registry entries as varint raw ids.
            buf.method_10814(class_7923.field_41178.method_10221(stack.item).toString());
            buf.method_10804(stack.components.size());
            for (Map.Entry<class_9331<?>, Object> e : stack.components.entrySet()) {
                buf.method_10814(e.getKey().getId().toString());
                encodeValue(buf, e.getKey(), e.getValue());
            }
        }

        @SuppressWarnings("unchecked")
        private <T> void encodeValue(class_9129 buf, class_9331<T> type, Object value) {
            type.packetCodec().encode(buf, (T) value);
        }
    };

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return this == EMPTY || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return EMPTY;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** set(type, value): returns the previous value (null to remove). */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Stand-in: the component's value, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<? extends T> type) {
        // Only components set on this stack are seen; Minecraft's get also returns the item's
        // default components, so a component the item only has by default gives null here.
        return (T) components.get(type);
    }

    /** applyChanges: sets (or removes) each changed component. */
    public void method_59692(class_9326 changes) {
        if (this == EMPTY) {
            return;
        }
        for (Map.Entry<class_9331<?>, Optional<?>> change : changes.getChanges().entrySet()) {
            if (change.getValue().isPresent()) {
                components.put(change.getKey(), change.getValue().get());
            } else {
                components.remove(change.getKey());
            }
        }
    }

    /** Stand-in for ItemStack.areItemsAndComponentsEqual. */
    public static boolean areItemsAndComponentsEqual(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() {
        String text = method_7947() + " " + class_7923.field_41178.method_10221(method_7909());
        return components.isEmpty() ? text : text + " " + components;
    }
}
