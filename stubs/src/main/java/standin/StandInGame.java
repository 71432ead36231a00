// Stand-in for the game that hosts the mod: loads every mod on the classpath as Fabric Loader would, builds one
// integrated server and client, and lets a person (or a test) play from lines of input.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Path;
import java.util.UUID;

public final class StandInGame {
    private final MinecraftServer server = new MinecraftServer();
    private final class_310 client;
    private final class_3222 player;
    private int mouseX, mouseY;

    /** Plays from standard input: [--datagen] [game folder]. */
    public static void main(String[] args) throws Exception {
        boolean datagen = args.length > 0 && args[0].equals("--datagen");
        Path gameDir = Path.of(args.length > (datagen ? 1 : 0) ? args[args.length - 1] : "").toAbsolutePath();
        if (datagen) {
            runDatagen(gameDir);
        } else {
            run(gameDir, new InputStreamReader(System.in));
        }
    }

    public static void runDatagen(Path gameDir) throws Exception {
        FabricLoader.getInstance().load(gameDir);
        FabricDataGenerator generator = new FabricDataGenerator();
        for (DataGeneratorEntrypoint entrypoint : FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
            // Only the entrypoints run here: the providers they add are never run and nothing is
            // written, unlike Fabric's data generation.
            entrypoint.onInitializeDataGenerator(generator);
        }
    }

    /** Starts the game in that folder and plays each line of the input until its end or quit. */
    public static void run(Path gameDir, Reader input) throws Exception {
        StandInGame game = new StandInGame(gameDir);
        BufferedReader reader = new BufferedReader(input);
        String line;
        while ((line = reader.readLine()) != null) {
            if (!game.handle(line)) return;
        }
        game.handle("quit");
    }

    private StandInGame(Path gameDir) throws Exception {
        FabricLoader loader = FabricLoader.getInstance();
        loader.load(gameDir);
        client = new class_310(gameDir.toFile());
        for (ModInitializer mod : loader.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();

        server.addWorld(buildWorld("minecraft:overworld", class_2246.field_10340));
        server.addWorld(buildWorld("minecraft:the_nether", class_2246.field_10515));
        server.addWorld(buildWorld("minecraft:the_end", class_2246.field_10471));
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            // The registry access and environment are null here, unlike Fabric, which passes real
            // ones, so a callback that reads them fails.
            callback.register(server.getCommandManager().getDispatcher(), null, null);
        }

        class_3218 overworld = server.getWorld("minecraft:overworld");
        player = new class_3222(server, overworld, UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()), "Player");
        player.setPermissionLevel(4);
        player.setPosition(0.5, 64, 0.5);
        server.method_3760().addPlayer(player);
        joinClientWorld(overworld);

        for (ServerPlayConnectionEvents.Join join : ServerPlayConnectionEvents.JOIN.listeners()) {
            join.onPlayReady(new class_3244(player), payload -> ServerPlayNetworking.send(player, payload), server);
        }
        for (ClientPlayConnectionEvents.Join join : ClientPlayConnectionEvents.JOIN.listeners()) {
            // The client handler is null here, unlike Fabric, which passes the connection's
            // handler.
            join.onPlayReady(null, ClientPlayNetworking::send, client);
        }
    }

    /** A floor below y 64 with a wall standing on it, so that spots can spawn on open faces. */
    private class_3218 buildWorld(String id, class_2248 ground) {
        class_3218 world = new class_3218(server, id);
        class_2680 state = ground.method_9564();
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                for (int y = 56; y < 64; y++) world.method_8501(new class_2338(x, y, z), state);
            }
        }
        for (int x = -6; x <= 6; x++) {
            for (int y = 64; y < 68; y++) world.method_8501(new class_2338(x, y, 4), state);
        }
        world.setBiome("minecraft:plains");
        return world;
    }

    private void joinClientWorld(class_3218 world) {
        client.field_1687 = new class_638(world);
        client.field_1724 = new class_746(client.field_1687, player);
    }

    /** Plays one line; false once the game has ended. */
    public boolean handle(String line) {
        if (line.isBlank() || line.startsWith("#")) return true;
        try {
            if (line.startsWith("/")) {
                server.getCommandManager().method_44252(player.getCommandSource(), line.trim());
                return true;
            }
            String[] a = line.trim().split("\\s+");
            switch (a[0]) {
                case "suggest" -> suggest(line.substring(line.indexOf('/') + 1));
                case "tick" -> {
                    for (int i = 0; i < count(a, 1); i++) {
                        // Both sides tick in turn on this one thread, while in the game the server
                        // and client run on their own threads.
                        server.tick();
                        client.tick();
                    }
                }
                case "look" -> player.lookAt(a[1].equals("none") ? null : pos(a, 1));
                case "tp" -> player.setPosition(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "dim" -> {
                    class_3218 world = server.getWorld(a[1]);
                    if (world == null) throw new IllegalArgumentException("Unknown dimension " + a[1]);
                    player.changeWorld(world);
                    joinClientWorld(world);
                }
                case "biome" -> world().setBiome(a[1]);
                case "setblock" -> world().method_8501(pos(a, 1), block(a[4]).method_9564());
                case "break" -> {
                    class_2338 pos = pos(a, 1);
                    class_2680 state = world().method_8320(pos);
                    world().method_8501(pos, class_2246.field_10124.method_9564());
                    // Only the After event fires, always with a null block entity; Fabric first
                    // fires Before, which can cancel the break, and passes the block entity if
                    // there was one.
                    for (PlayerBlockBreakEvents.After after : PlayerBlockBreakEvents.AFTER.listeners()) {
                        after.afterBlockBreak(world(), player, pos, state, null);
                    }
                }
                case "give" -> player.method_31548().method_7394(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(a[1])), count(a, 2)));
                case "inv" -> inventory();
                case "use" -> {
                    class_3965 hit = new class_3965(class_243.method_24953(pos(a, 1)), class_2350.field_11036, pos(a, 1), false);
                    // The callback runs only with the client player and world, while the game
                    // fires it on the client and again on the server.
                    for (UseBlockCallback callback : UseBlockCallback.EVENT.listeners()) {
                        if (callback.interact(client.field_1724, client.field_1687, class_1268.field_5808, hit) != class_1269.field_5811) break;
                    }
                }
                case "click" -> {
                    mouseX = Integer.parseInt(a[1]);
                    mouseY = Integer.parseInt(a[2]);
                    client.render(mouseX, mouseY, 1.0f);
                    client.mouseClicked(mouseX, mouseY, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                }
                case "key" -> client.keyPressed(Integer.parseInt(a[1]));
                case "frame" -> {
                    for (int i = 0; i < count(a, 1); i++) client.render(mouseX, mouseY, 1.0f);
                }
                case "screen" -> screen();
                case "sounds" -> sounds();
                case "quit" -> {
                    for (ServerPlayConnectionEvents.Disconnect disconnect : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
                        disconnect.onPlayDisconnect(new class_3244(player), server);
                    }
                    server.method_3760().removePlayer(player);
                    for (ClientPlayConnectionEvents.Disconnect disconnect : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
                        disconnect.onPlayDisconnect(null, client);
                    }
                    System.out.println("[game] bye");
                    return false;
                }
                default -> System.out.println("[game] unknown input: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("[game] " + e);
        }
        return true;
    }

    private class_3218 world() {
        return (class_3218) player.method_37908();
    }

    private static int count(String[] a, int index) {
        return a.length > index ? Integer.parseInt(a[index]) : 1;
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static class_2248 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60654(id));
    }

    private void suggest(String input) {
        CommandDispatcher<class_2168> dispatcher = server.getCommandManager().getDispatcher();
        StringBuilder out = new StringBuilder("[suggest]");
        for (Suggestion suggestion : dispatcher.getCompletionSuggestions(dispatcher.parse(input, player.getCommandSource())).join().getList()) {
            out.append(' ').append(suggestion.getText());
        }
        System.out.println(out);
    }

    private void inventory() {
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) System.out.println("[inv] " + i + ": " + stack);
        }
        for (class_1297 entity : world().getEntities()) System.out.println("[entity] " + entity);
    }

    private void screen() {
        System.out.println("[screen] " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
        if (client.field_1755 == null || client.lastFrame() == null) return;
        for (var text : client.lastFrame().strings()) {
            System.out.println("[text] " + text.x() + "," + text.y() + " " + text.text());
        }
    }

    private void sounds() {
        for (var sound : client.method_1483().playing().entrySet()) {
            System.out.println("[sound] " + sound.getKey().getSound().id() + " volume " + sound.getValue());
        }
        System.out.println("[particles] " + client.field_1687.takeParticleCount());
    }
}
