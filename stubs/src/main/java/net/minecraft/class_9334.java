// Stand-in for Minecraft's DataComponentTypes (class_9334): the item components the stand-in knows, by id.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9334 {
    private static final Map<class_2960, class_9331<?>> BY_ID = new LinkedHashMap<>();

    // Stand-in names: minecraft:custom_name (a JSON text in NBT) and minecraft:enchantments.
    public static final class_9331<class_2561> CUSTOM_NAME = register("custom_name", class_9334::decodeText,
            new class_9139<class_9129, class_2561>() {
                @Override
                public class_2561 decode(class_9129 buf) {
                    return class_2561.method_43470(buf.method_19772());
                }

                @Override
                public void encode(class_9129 buf, class_2561 value) {
                    // Sends only the plain string, so style is lost.
                    buf.method_10814(value.getString());
                }
            });
    public static final class_9331<class_9304> ENCHANTMENTS = register("enchantments", class_9304::decodeNbt,
            class_9304.PACKET_CODEC);
    public static final class_9331<class_9304> field_49643 = register("stored_enchantments", class_9304::decodeNbt,
            class_9304.PACKET_CODEC);

    private class_9334() {
    }

    private static <T> class_9331<T> register(String path, java.util.function.Function<Object, DataResult<T>> decoder,
                                              class_9139<class_9129, T> codec) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_9331<T> type = new class_9331<>(id, decoder, codec);
        BY_ID.put(id, type);
        return type;
    }

    /** Stand-in: the component type with this id, or null. */
    public static class_9331<?> byId(class_2960 id) {
        return BY_ID.get(id);
    }

    private static DataResult<class_2561> decodeText(Object nbt) {
        if (!(nbt instanceof String json)) {
            return DataResult.error(() -> "Not a string: " + nbt);
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonPrimitive()) {
                return DataResult.success(class_2561.method_43470(element.getAsString()));
            }
            // Only a plain JSON string or an object's text field is read: arrays and objects
            // without text fail, and style and extra are dropped, unlike the game's text codec.
            if (element.isJsonObject() && element.getAsJsonObject().has("text")) {
                return DataResult.success(class_2561.method_43470(element.getAsJsonObject().get("text").getAsString()));
            }
            return DataResult.error(() -> "Not a text component: " + json);
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to parse JSON text: " + e.getMessage());
        }
    }
}
