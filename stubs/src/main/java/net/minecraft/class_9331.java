// Stand-in for Minecraft's ComponentType (class_9331): a kind of item data component, with its NBT and packet forms.
package net.minecraft;

import com.mojang.serialization.DataResult;

import java.util.function.Function;

public final class class_9331<T> {
    private final class_2960 id;
    private final Function<Object, DataResult<T>> nbtDecoder;
    private final class_9139<class_9129, T> packetCodec;

    public class_9331(class_2960 id, Function<Object, DataResult<T>> nbtDecoder, class_9139<class_9129, T> packetCodec) {
        this.id = id;
        this.nbtDecoder = nbtDecoder;
        this.packetCodec = packetCodec;
    }

    /** Stand-in: the component type's id, e.g. minecraft:stored_enchantments. */
    public class_2960 getId() {
        return id;
    }

    /** Stand-in: reads a value from an NBT value (a class_2487, String or Number). */
    public DataResult<T> decodeNbt(Object nbt) {
        return nbtDecoder.apply(nbt);
    }

    /** Stand-in: the value's packet codec. */
    public class_9139<class_9129, T> packetCodec() {
        return packetCodec;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
