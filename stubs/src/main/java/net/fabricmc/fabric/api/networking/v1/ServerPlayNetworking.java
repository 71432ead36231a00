// Stand-in for Fabric API's ServerPlayNetworking: server payload receivers and sending to a player's client, in one process.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    /** Registers the receiver of a payload id; false (and no change) when the id has one already. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id,
                                                                       PlayPayloadHandler<T> handler) {
        if (RECEIVERS.containsKey(id)) {
            return false;
        }
        RECEIVERS.put(id, handler);
        return true;
    }

    /** Sends a payload to the player's client: through the S2C codec, then to the client's receiver. */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 decoded = PayloadTypeRegistry.playS2C().roundTrip(payload);
        ClientPlayNetworking.receive(decoded);
    }

    /** A sender to one player's client. */
    public static PacketSender getSender(class_3222 player) {
        return payload -> send(player, payload);
    }

    /** Stand-in: a payload arriving from the player's client, handed to the receiver of its id (none: ignored). */
    public static void receive(class_3222 player, class_8710 payload) {
        // Runs the handler at once on the caller's thread; Fabric runs play receivers on the
        // server thread.
        deliver(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void deliver(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler == null) {
            return;
        }
        handler.receive(payload, new Context() {
            @Override
            public class_3222 player() {
                return player;
            }

            @Override
            public MinecraftServer server() {
                return player.method_5682();
            }

            @Override
            public PacketSender responseSender() {
                return getSender(player);
            }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();

        MinecraftServer server();

        PacketSender responseSender();
    }
}
