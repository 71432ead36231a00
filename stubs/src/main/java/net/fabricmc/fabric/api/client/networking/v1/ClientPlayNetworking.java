// Stand-in for Fabric API's ClientPlayNetworking: client-side payload receivers and sending to the server, in one
// process (the payload goes through its registered codec both ways).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
                                                                       PlayPayloadHandler<T> handler) {
        if (RECEIVERS.containsKey(type)) {
            return false;
        }
        RECEIVERS.put(type, handler);
        return true;
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            throw new IllegalStateException("No player to send the payload for");
        }
        class_8710 decoded = PayloadTypeRegistry.playC2S().roundTrip(payload);
        ServerPlayNetworking.receive(client.field_1724.serverPlayer(), decoded);
    }

    // Stand-in: a payload arriving from the server, handed to the receiver registered for its id (none: ignored).
    // While the client is busy with a tick, frame, click or key it is handled right after, as packets are.
    public static void receive(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            // With no client the handler runs at once, and its context gives null for client() and
            // player(), which Fabric's context does not.
            deliver(payload, null);
        } else {
            client.runWhenIdle(() -> deliver(payload, client));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void deliver(T payload, class_310 client) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler == null) {
            return;
        }
        handler.receive(payload, new Context() {
            @Override
            public class_310 client() {
                return client;
            }

            @Override
            public class_746 player() {
                return client == null ? null : client.field_1724;
            }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();
    }
}
