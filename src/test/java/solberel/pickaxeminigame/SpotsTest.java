package solberel.pickaxeminigame;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpotsTest {
    @TempDir
    Path dir;

    /** Spawning pinned: every player is checked on every tick, and each check spawns a spot if it finds a place. */
    private static final String PINNED = "\"spawnCheckTickRate\":1,\"spawnChancePerTick\":1.0,\"spawnRadius\":1,";
    /** With the player at 0.5 68 0.5 and spawnRadius 1, a spot can land only on these four floor tops. */
    private static final String[] FLOOR = {"-1 63 -1", "-1 63 0", "0 63 -1", "0 63 0"};

    static String play(Path dir, String settings, String blocks, String... lines) throws Exception {
        Path config = Files.createDirectories(dir.resolve("config/undergroundmining"));
        Files.writeString(config.resolve("settings.json"), "{" + settings + "}");
        if (blocks != null) Files.writeString(config.resolve("blocks.json"), blocks);
        return Game.play(dir, lines);
    }

    /** Right-clicks the four floor tops: each that the client knows as a spot opens the dig dialog (then Escape). */
    private static void useFloor(List<String> lines) {
        // Each use is followed by one screen line, so every call adds four entries to dialogs().
        for (String pos : FLOOR) lines.addAll(List.of("use " + pos, "screen", "key 256"));
    }

    /** One character per screen shown after a use: D for the dig dialog, . for none. */
    private static String dialogs(String out) {
        // Only screen lines count, so the string holds four characters per useFloor call.
        return out.lines().filter(l -> l.startsWith("[screen] ")).map(l -> l.endsWith("DigDialogScreen") ? "D" : ".")
                .reduce("", String::concat);
    }

    private static long count(String s, char c) {
        return s.chars().filter(x -> x == c).count();
    }

    @Test
    void naturalSpotAppearsReachesTheClientExpiresAndGoesWhenBroken() throws Exception {
        List<String> lines = new ArrayList<>(List.of("tp 0.5 68 0.5", "tick"));
        useFloor(lines);
        lines.addAll(List.of("tp 0.5 100 0.5", "tick 99")); // nothing spawns up there; tick 100 drops timed-out spots
        useFloor(lines);
        // Moving up again right after the spawning tick keeps any later tick from adding spots
        // before the floor is used.
        lines.addAll(List.of("tp 0.5 68 0.5", "tick", "tp 0.5 100 0.5"));
        useFloor(lines);
        for (String pos : FLOOR) lines.addAll(List.of("break " + pos, "setblock " + pos + " minecraft:stone"));
        useFloor(lines);
        // A timeout already over when the spot spawns, so that tick 100 takes it without waiting.
        String d = dialogs(play(dir, PINNED + "\"spotTimeoutSeconds\":-1", null, lines.toArray(String[]::new)));
        // Four useFloor rounds of four floor tops each give 16 entries.
        assertEquals(16, d.length(), d);
        // One spot spawns, the timeout drops it, one spawns again, and breaking the block removes
        // it for good; putting stone back does not restore it.
        assertEquals(1, count(d.substring(0, 4), 'D'), d);
        assertEquals(0, count(d.substring(4, 8), 'D'), d);
        assertEquals(1, count(d.substring(8, 12), 'D'), d);
        assertEquals(0, count(d.substring(12), 'D'), d);
    }

    /** The setup, 40 ticks of spawning, then up (where nothing spawns) to the nether and back: the client gets all spots. */
    private static void segment(List<String> lines, String... setup) {
        lines.addAll(List.of(setup));
        // The trip to the nether and back makes the overworld sync print its spot count once per
        // segment.
        lines.addAll(List.of("tick 40", "tp 0.5 100 0.5", "dim minecraft:the_nether", "tick", "dim minecraft:overworld", "tick"));
    }

    @Test
    void spawnRules() throws Exception {
        // The global maxY 63 keeps spots to the floor tops; the end overrides it with 320 so its
        // walls qualify.
        String settings = PINNED + "\"maxY\":63,\"worldOverrides\":{\"minecraft:the_nether\":{\"maxSpotsPerPlayer\":0},"
                + "\"minecraft:the_end\":{\"minSpotDistance\":0,\"wallsOnly\":true,\"maxY\":320}}";
        String blocks = "{\"blocks\":[{\"spawnBlocks\":[\"minecraft:stone\"],\"biomes\":[\"minecraft:plains\"]},"
                + "{\"spawnBlocks\":[\"minecraft:netherrack\"],\"dimensions\":[\"minecraft:the_nether\"]},"
                + "{\"spawnBlocks\":[\"minecraft:end_stone\"]}]}";
        List<String> lines = new ArrayList<>();
        segment(lines, "tp 0.5 68 0.5"); // one spot: the other floor tops are within minSpotDistance (4) of it
        segment(lines, "tp 10.5 66 0.5"); // none: buried blocks have no open face
        segment(lines, "tp 5.5 69 4.5"); // none: the wall is above maxY
        segment(lines, "biome minecraft:desert", "tp -9.5 68 0.5"); // none: stone spawns in plains only
        segment(lines, "biome minecraft:plains", "setblock 19 63 -1 minecraft:netherrack", "setblock 19 63 0 minecraft:netherrack",
                "setblock 20 63 -1 minecraft:netherrack", "setblock 20 63 0 minecraft:netherrack", "tp 20.5 68 0.5"); // none: nether only
        segment(lines, "/mining zone toggle", "tp -19.5 68 0.5"); // none: zone restriction without zones or marks
        segment(lines, "tp 0.5 64 -9.5", "look 0 63 -10", "/mining mark", "tp 0.5 68 -9.5"); // one more, on the marked block
        // Nether: none (maxSpotsPerPlayer 0). End: none on the floor (wallsOnly), two side by side on the wall (minSpotDistance 0).
        lines.addAll(List.of("/mining zone toggle", "tp 10.5 100 0.5", "dim minecraft:the_nether", "tp 10.5 68 0.5", "tick 40",
                "tp -9.5 100 0.5", "dim minecraft:the_end", "tp -9.5 68 0.5", "tick 40", "tp -4.5 69 4.5", "tick 40",
                "tp 0.5 100 0.5", "dim minecraft:overworld", "tick"));
        String out = play(dir, settings, blocks, lines.toArray(String[]::new));
        Matcher m = Pattern.compile("Synced (\\d+) spots for dimension minecraft:overworld").matcher(out);
        List<Integer> synced = new ArrayList<>();
        while (m.find()) synced.add(Integer.parseInt(m.group(1)));
        // The leading 0 is the sync on joining, before any tick; each segment's count includes the
        // spots kept from earlier segments.
        assertEquals(List.of(0, 1, 1, 1, 1, 1, 1, 2, 4), synced, out);
    }

    @Test
    void joinAndDimensionChangeSyncTheSpots() throws Exception {
        String spots = "\"persistentSpots\":["
                + "{\"dimension\":\"minecraft:overworld\",\"x\":0,\"y\":64,\"z\":4,\"miningType\":\"stone\",\"gridSize\":\"NORMAL\"},"
                + "{\"dimension\":\"minecraft:overworld\",\"x\":1,\"y\":64,\"z\":4,\"miningType\":\"stone\",\"enabled\":false},"
                + "{\"dimension\":\"minecraft:overworld\",\"x\":200,\"y\":64,\"z\":4,\"miningType\":\"stone\"},"
                + "{\"dimension\":\"minecraft:the_nether\",\"x\":1,\"y\":64,\"z\":4,\"miningType\":\"netherrack\",\"gridSize\":\"NORMAL\"},"
                + "{\"dimension\":\"minecraft:the_nether\",\"x\":2,\"y\":64,\"z\":4,\"miningType\":\"netherrack\",\"gridSize\":\"NORMAL\"}]";
        String out = play(dir, "\"skipDialogue\":true," + spots, null,
                "tick", "use 0 64 4", "screen", "key 256", "dim minecraft:the_nether", "tick", "use 2 64 4", "screen");
        // Everything printed before the language request comes from the join.
        String join = out.substring(0, out.indexOf("Requesting language"));
        // No blocks.json is written, so the default config with its 8 block types applies.
        assertTrue(join.contains("Applied block config from server (8 block types)"), out);
        assertTrue(join.contains("Applied client settings from server (skipDialogue=true)"), out);
        // Of the three overworld spots only one reaches the client: the disabled one and the one
        // at x 200 are left out.
        assertTrue(join.contains("Synced 1 spots for dimension minecraft:overworld"), out);
        assertTrue(out.contains("Synced 2 spots for dimension minecraft:the_nether"), out);
        // skipDialogue: a known spot opens the minigame at once, in each dimension.
        assertEquals(2, out.lines().filter(l -> l.equals("[screen] MiningMinigameScreen")).count(), out);
    }

    @Test
    void openingANaturalSpotStartsASessionAndTakesTheSpot() throws Exception {
        // Natural spawning is off, so the transformed block is the only spot; click 420 210 is the
        // dialog's Yes.
        String out = play(dir, "\"enableNaturalSpawning\":false", null,
                "tick", "look 0 64 4", "/mining transform stone", "use 0 64 4", "screen", "click 420 210", "screen",
                "key 256", "use 0 64 4", "screen");
        assertTrue(out.contains("[screen] DigDialogScreen\n"), out);
        assertTrue(out.contains("[screen] MiningMinigameScreen\n"), out);
        // The spot was taken when its session opened, so the second use shows no dialog.
        assertTrue(out.endsWith("[screen] none\n[game] bye\n"), out);
    }

    @Test
    void openRequestChecks() throws Exception {
        String out = play(dir, "\"enableNaturalSpawning\":false", null,
                "tick",
                // a persistent spot with a cooldown: opens once, then tells the cooldown
                "look 0 64 4", "/mining transform stone true 60", "use 0 64 4", "click 420 210", "screen", "key 256",
                "use 0 64 4", "click 420 210", "screen",
                // a block that needs a tool in the inventory
                "look 1 64 4", "/mining transform obsidian", "use 1 64 4", "click 420 210", "screen",
                "give minecraft:diamond_pickaxe", "use 1 64 4", "click 420 210", "screen", "key 256",
                // a one-time spot placed by command: opens once, then the client no longer offers it
                "look -1 64 4", "/mining transform dirt false 0", "use -1 64 4", "click 420 210", "screen", "key 256",
                "use -1 64 4", "screen",
                // a spot the server no longer has: the client is told, and forgets it
                "look 2 64 4", "/mining transform stone", "use 2 64 4", "/mining reload", "click 420 210", "screen",
                "use 2 64 4", "screen");
        assertTrue(out.contains("[actionbar] Cooldown: 60s"), out);
        assertTrue(out.contains("[actionbar] You need a diamond pickaxe to mine this!"), out);
        List<String> screens = out.lines().filter(l -> l.startsWith("[screen] ")).map(l -> l.substring(9)).toList();
        // Opened, on cooldown; no tool, then opened with the pickaxe; one-time spot opened, then
        // no longer offered; removed spot refused, then forgotten.
        assertEquals(List.of("MiningMinigameScreen", "none", "none", "MiningMinigameScreen", "MiningMinigameScreen", "none",
                "none", "none"), screens);
    }

    /** Calls a static method of a class of this package in a class loader of its own, as Game does, and returns what it printed. */
    static String isolated(Class<?> cls, String method, Path dir) throws Exception {
        List<URL> urls = new ArrayList<>();
        // The child loader reuses the test class path, but with the platform loader as parent it
        // loads this package's classes again, so their static state is not shared with other
        // tests.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(entry).toURI().toURL());
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Standard output is redirected for the call and restored in finally, even if the method
        // throws.
        System.setOut(new PrintStream(buffer, true));
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            var m = Class.forName(cls.getName(), true, loader).getDeclaredMethod(method, Path.class);
            // Classes from another loader sit in a different runtime package, so package access
            // does not apply and the method must be made accessible.
            m.setAccessible(true);
            m.invoke(null, dir);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void sessionsEndOnCloseWhenThePlayerLeavesAndWhenOld() throws Exception {
        String out = isolated(SpotsTest.class, "sessions", dir);
        assertEquals("open true\nothers close true\nclose false\nopen true\nstays true\nleft false\nopen true\nold false\n"
                + "open true\ncompleted false\nopen false\nfar false\n",
                out.lines().filter(l -> !l.startsWith("[")).reduce("", (a, l) -> a + l + "\n"), out);
    }

    /** Runs in its own class loader: the mod's server side with one world and two players, driven by payloads and ticks. */
    static void sessions(Path dir) throws Exception {
        // The loader is pointed at dir before onInitialize so that the configs are read from
        // there.
        FabricLoader.getInstance().load(dir);
        new Pickaxeminigame().onInitialize();
        MinecraftServer server = new MinecraftServer();
        class_3218 world = new class_3218(server, "minecraft:overworld");
        server.addWorld(world);
        class_3222 player = new class_3222(server, world, UUID.randomUUID(), "Player");
        class_3222 other = new class_3222(server, world, UUID.randomUUID(), "Other");
        server.method_3760().addPlayer(player);
        server.method_3760().addPlayer(other);
        player.setPosition(0.5, 64, 0.5);
        class_2338 pos = new class_2338(0, 63, 0);
        world.method_8501(pos, class_2246.field_10340.method_9564());
        Runnable open = () -> {
            // The spot is put back before every open, because opening takes it; Long.MAX_VALUE
            // keeps it from timing out.
            Pickaxeminigame.activeSpots.put(pos, Long.MAX_VALUE);
            ServerPlayNetworking.receive(player, new Pickaxeminigame.OpenMinigamePayload("STONE", pos));
            System.out.println("open " + Pickaxeminigame.isPlayerInMinigame(player.method_5667()));
        };
        Runnable tick100 = () -> {
            for (int i = 0; i < 100; i++) server.tick();
        };
        open.run();
        int id = Pickaxeminigame.activeSessions.keySet().iterator().next();
        // A close request from a player who does not own the session leaves it open.
        ServerPlayNetworking.receive(other, new Pickaxeminigame.CloseSessionPayload(id));
        System.out.println("others close " + Pickaxeminigame.isPlayerInMinigame(player.method_5667()));
        ServerPlayNetworking.receive(player, new Pickaxeminigame.CloseSessionPayload(id));
        System.out.println("close " + Pickaxeminigame.isPlayerInMinigame(player.method_5667()));
        open.run();
        // 100 ticks do not end the open session of a player who is still present.
        tick100.run();
        System.out.println("stays " + Pickaxeminigame.isPlayerInMinigame(player.method_5667()));
        server.method_3760().removePlayer(player);
        tick100.run();
        System.out.println("left " + Pickaxeminigame.isPlayerInMinigame(player.method_5667()));
        server.method_3760().addPlayer(player);
        open.run();
        // Backdates the session past 30 minutes instead of waiting.
        Pickaxeminigame.MiningSession session = Pickaxeminigame.activeSessions.values().iterator().next();
        var createdAt = Pickaxeminigame.MiningSession.class.getField("createdAt");
        createdAt.setAccessible(true);
        // 1_800_001 ms is 30 minutes plus 1 ms.
        createdAt.setLong(session, System.currentTimeMillis() - 1_800_001L);
        tick100.run();
        System.out.println("old " + Pickaxeminigame.isPlayerInMinigame(player.method_5667()));
        // A completed spot ends its session, so the completion can't be reported again.
        open.run();
        // The data names the position 0,63,0 of the open spot with a NORMAL grid.
        ServerPlayNetworking.receive(player, new Pickaxeminigame.AdvancementPayload(Pickaxeminigame.AdvancementTrigger.SPOT_FULLY_COMPLETED, "0,63,0,NORMAL"));
        System.out.println("completed " + Pickaxeminigame.isPlayerInMinigame(player.method_5667()));
        // A spot out of the player's reach is not opened.
        player.setPosition(0.5, 64, 40.5);
        open.run();
        System.out.println("far " + Pickaxeminigame.isPlayerInMinigame(player.method_5667()));
    }
}
