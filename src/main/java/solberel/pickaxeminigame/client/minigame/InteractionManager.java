package solberel.pickaxeminigame.client.minigame;

import solberel.pickaxeminigame.MiningType;
import solberel.pickaxeminigame.Pickaxeminigame;
import solberel.pickaxeminigame.client.PickaxeminigameClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/**
 * Interaction Manager (Manager).
 * Responsible for player interaction with the world:
 * - Handling mouse clicks (digging)
 * - Spawning sparkle effects
 * - Detecting targeted spots
 */
@Environment(EnvType.CLIENT)
public class InteractionManager {
    private static final class_5819 random = class_5819.method_43047();

    public static void register() {
        // Using a spot block (right click, not attack) opens the dig dialog or the minigame
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only the main hand on the client side is handled, so the off-hand pass does not send
            // or open a second time.
            if (hand == class_1268.field_5808 && world.field_9236) {
                class_2338 pos = hitResult.method_17777();
                // Check if this position is a dig spot
                if (PickaxeminigameClient.getSpotsForCurrentDimension().contains(pos)) {
                    class_2680 state = world.method_8320(pos);
                    MiningType type = MiningType.fromBlockState(state);

                    if (type != null) {
                        // Open minigame instantly or show dialog
                        if (PickaxeminigameClient.isSkipDialogue()) {
                            ClientPlayNetworking.send(new Pickaxeminigame.OpenMinigamePayload(type.name(), pos));
                        } else {
                            class_310.method_1551().method_1507(new DigDialogScreen(type, pos));
                        }
                        // Consumes the click so the normal block use does not also run. Blocks
                        // without a MiningType fall through to pass.
                        return class_1269.field_5812;
                    }
                }
            }
            return class_1269.field_5811;
        });

        // Ambient sparkles
        // Spawn particles close to player
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1687 == null || client.field_1724 == null) return;

            // Check paused
            if (client.method_1493()) return;

            // Simple spawner near player
            try {
                // Any exception abandons the rest of this tick's pass without a report. The next
                // tick starts over.
                for (class_2338 pos : PickaxeminigameClient.getSpotsForCurrentDimension()) {
                    // Optimization: Check distance once
                    if (pos.method_19770(client.field_1724.method_19538()) > 900) continue; // 30 blocks radius

                    class_2680 state = client.field_1687.method_8320(pos);
                    // Spots that are now air get no sparkles.
                    if (state.method_26215()) continue;

                    // Random chance to spawn sparkle on this block
                    if (random.method_43057() < 0.15f) {
                        spawnSparkle(client.field_1687, pos);
                    }
                }
            } catch (Exception ignored) {
                // Errors while iterating spots are ignored
            }
        });
    }

    private static void spawnSparkle(class_638 world, class_2338 pos) {
        // Place sparkle on the face exposed to air
        for (class_2350 direction : class_2350.values()) {
            class_2338 neighborPos = pos.method_10093(direction);
            if (world.method_8320(neighborPos).method_26215()) {
                // Spawn particle slightly outside the face
                double x = pos.method_10263() + 0.5 + direction.method_10148() * 0.51;
                double y = pos.method_10264() + 0.5 + direction.method_10164() * 0.51;
                double z = pos.method_10260() + 0.5 + direction.method_10165() * 0.51;

                // Randomize slightly on the surface
                double spread = 0.15;
                if (random.method_43057() < 0.5f) {
                    // A spread of 0.15 moves each axis by at most ±0.075.
                    x += (random.method_43058() - 0.5) * spread;
                    y += (random.method_43058() - 0.5) * spread;
                    z += (random.method_43058() - 0.5) * spread;

                    world.method_8406(class_2398.field_11207, x, y, z, 0, 0, 0);
                }
            }
        }
    }
}
