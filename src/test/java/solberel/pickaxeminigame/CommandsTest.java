/*
 * Drives the mod's admin commands through scripted game sessions and checks the chat, feedback,
 * error and suggestion lines in the log. One test creates spots, zones and marks, then restarts in
 * the same directory to check they were saved. Another feeds bad arguments and a broken
 * pokemon.json and checks each error text. The permission test builds a dispatcher by hand in a
 * separate class loader and runs the same commands at levels 1 and 2.
 */
package solberel.pickaxeminigame;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandsTest {
    @TempDir
    Path dir;

    /**
     * Expected suggestion lists, written in alphabetical order because that is the order the log
     * shows them in.
     */
    private static final String TYPES = "amethyst_block coarse_dirt deepslate dirt end end_stone netherrack obsidian sand stone";
    private static final String SIZES = "huge large normal very_large";

    private static void assertHas(String out, String... lines) {
        // Adding "\n" means the expected text must end a log line, not merely appear somewhere
        // inside one.
        for (String line : lines) assertTrue(out.contains(line + "\n"), line + "\n---\n" + out);
    }

    @Test
    void adminCommandsAndTheirSuggestions() {
        // The transform arguments run type, persistent flag, cooldown, size, then super-stable.
        // For example, "stone true 30 large true" produces the persistent large super-stable spot
        // with a 30s cooldown. The zone corners come from the player's position: pos1 at the start
        // point and pos2 after the teleport to 5.5 64 5.5.
        String out = Game.play(dir, "tick",
                "suggest /mining ", "suggest /mining transform ", "suggest /mining transform stone ",
                "suggest /mining transform stone true 0 ", "suggest /mining transform stone true 0 large ",
                "suggest /mining transform remove ", "suggest /mining open ", "suggest /mining open Player ",
                "suggest /mining open Player stone ", "suggest /miningsimulation ", "suggest /mining pokemon ",
                "suggest /mining zone ", "suggest /mining marks ",
                "look 0 64 4", "/mining transform stone true 30 large true",
                "look 1 64 4", "/mining transform dirt false 0", "/mining transform remove",
                "look 2 64 4", "/mining transform sand true 0", "/mining transform remove",
                "look 3 64 4", "/mining transform deepslate false 0 huge true", "use 3 64 4", "click 421 206", "frame", "screen", "key 256",
                "/mining transform list",
                "/mining open Player sand large true", "screen", "key 256",
                "/miningsimulation stone 30 5", "/mining book", "inv", "/mining pokemon large",
                "/mining zone pos1", "tp 5.5 64 5.5", "/mining zone pos2", "/mining zone create z1",
                "/mining zone pos1", "/mining zone pos2", "/mining zone create z2", "suggest /mining zone remove ",
                "/mining zone remove z2", "/mining zone toggle", "/mining zone list",
                "look 0 64 4", "/mining mark", "look 1 64 4", "/mining mark", "/mining unmark", "/mining marks",
                "/mining reload");
        // The transform list shows a count of 1 because the sand spot was removed again. Zone pos2
        // reads 5, 64, 5 from the position 5.5, 64, 5.5, and the marks count is 1 because 1, 64, 4
        // was unmarked.
        assertHas(out, "[suggest] book mark marks open pokemon reload transform unmark zone",
                "[suggest] amethyst_block coarse_dirt deepslate dirt end end_stone list netherrack obsidian remove sand stone",
                "[suggest] false true", "[suggest] " + SIZES, "[suggest] all", "[suggest] Player",
                "[suggest] " + TYPES, "[suggest] create list pos1 pos2 remove toggle", "[suggest] clear", "[suggest] z1 z2",
                "[chat] Created persistent large super-stable mining spot: stone (cooldown: 30s)",
                "[chat] Created mining spot: dirt", "[chat] Removed mining spot",
                "[chat] Created persistent mining spot: sand", "[chat] Removed persistent mining spot",
                "[chat] Created huge mining spot: deepslate", "[text] 201,10 Huge Deposit!", "[text] 10,22 SUPER STABLE!",
                "[feedback] Persistent spots (1):", "[feedback] [ON] stone at [0,64,4] LARGE Super 30s",
                "[feedback] Opened LARGE SUPER STABLE grid for Player", "[screen] MiningMinigameScreen",
                "[feedback] Simulation results for 5 rounds at Y=30:",
                "[feedback] Gave random enchanted book", "[chat] Testing Pokemon spawn for grid size: LARGE",
                "[feedback] Zone pos2 set to 5, 64, 5", "[feedback] Created zone 'z1' and enabled zone restrictions",
                "[feedback] Removed zone 'z2'", "[feedback] Zone restriction: DISABLED",
                "[feedback] [ON] z1 (minecraft:overworld) [0,64,0] to [5,64,5]",
                "[feedback] Marked block at 0, 64, 4", "[feedback] Unmarked block at 1, 64, 4", "[feedback] Marked blocks: 1",
                "[feedback] Configs reloaded successfully", "[feedback] Sent block config to 1 player(s)");
        // The book's enchantment is random, so only the start of the inventory line is fixed.
        assertTrue(out.contains("[inv] 0: 1 minecraft:enchanted_book {minecraft:stored_enchantments={"), out);
        assertTrue(out.contains("[feedback] Spawned Pokemon["), out);
        // What the commands changed was saved: a restart finds it, and clears it.
        out = Game.play(dir, "/mining transform list", "/mining zone list", "/mining marks clear", "/mining transform remove all");
        // The second session reads the same directory, so it finds the stone spot and zone z1 from
        // the first. Clearing reports 1 mark and 1 spot, the ones left over from the first
        // session.
        assertHas(out, "[feedback] [ON] stone at [0,64,4] LARGE Super 30s", "[feedback] [ON] z1 (minecraft:overworld) [0,64,0] to [5,64,5]",
                "[feedback] Zone restriction: ENABLED", "[feedback] Cleared 1 marked blocks", "[feedback] Removed 1 persistent spots");
    }

    @Test
    void mistakesAreReported() throws Exception {
        Path config = Files.createDirectories(dir.resolve("config/undergroundmining"));
        Files.writeString(config.resolve("pokemon.json"), "{ broken");
        // With "look none" the player aims at no block. The block at 0 63 0 has no spot and no
        // mark, so remove and unmark fail there, the first mark succeeds, and the second mark hits
        // the duplicate case.
        String out = Game.play(dir, "tick",
                "/mining transform bogus", "look none", "/mining transform stone true 0", "/mining transform remove",
                "look 0 63 0", "/mining transform remove",
                "/mining open Player bogus", "/mining open Nobody stone",
                "/miningsimulation bogus 0 1", "/miningsimulation stone 0 101",
                "/mining pokemon bogus",
                "/mining zone create z", "/mining zone remove nope",
                "look none", "/mining mark", "look 0 63 0", "/mining unmark", "/mining mark", "/mining mark",
                "/mining reload");
        // Type errors from transform come back as chat, while argument errors from open and
        // miningsimulation come back as errors. 101 is rejected by the rounds argument, whose
        // upper limit is 100.
        assertHas(out, "[chat] Unknown mining type: bogus", "[chat] Look at a block to transform it",
                "[chat] Look at a block to remove its spot", "[chat] No persistent spot at this location",
                "[error] Unknown mining type: bogus", "[error] No player was found",
                "[error] Integer must not be more than 100, found 101",
                "[chat] Invalid grid size: BOGUS",
                "[error] Set both pos1 and pos2 first with /mining zone pos1 and /mining zone pos2", "[error] Zone 'nope' not found",
                "[error] Look at a block within 5 blocks", "[error] Block not marked", "[error] Block already marked",
                "[feedback] Configs reloaded with 1 error(s):");
        // Only the file-name prefix is fixed; the parser's message after it is not checked.
        assertTrue(out.contains("[error] pokemon.json: "), out);
    }

    @Test
    void onlyOperatorsMayUseTheCommands() throws Exception {
        // The stand-in game offers no way to lower the player's level: the dispatcher is tested directly.
        String out = SpotsTest.isolated(CommandsTest.class, "permissions", dir);
        // A level-1 source gets the same message as for a command that does not exist, while level
        // 2 runs both commands.
        assertHas(out, "[error] Unknown or incomplete command: mining zone toggle",
                "[error] Unknown or incomplete command: miningsimulation stone 0 1",
                "[feedback] Zone restriction: ENABLED", "[feedback] Simulation results for 1 rounds at Y=0:");
        // Both level-1 attempts run before the level-2 ones, so every error must come before the
        // first feedback line.
        assertTrue(out.indexOf("[error]") < out.indexOf("[feedback]"), out);
    }

    /** Runs in its own class loader: the mod's commands on a fresh dispatcher, run by a source at level 1, then 2. */
    static void permissions(Path dir) throws Exception {
        // The config directory must be loaded before onInitialize so the mod reads its configs
        // from dir.
        FabricLoader.getInstance().load(dir);
        new Pickaxeminigame().onInitialize();
        MinecraftServer server = new MinecraftServer();
        class_3218 world = new class_3218(server, "minecraft:overworld");
        server.addWorld(world);
        // onInitialize only registers listeners; calling each listener here is what puts the
        // commands on this server's dispatcher.
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(server.getCommandManager().getDispatcher(), null, null);
        }
        class_3222 player = new class_3222(server, world, UUID.randomUUID(), "Player");
        for (int level = 1; level <= 2; level++) {
            // The fifth argument is the permission level, and it is the only thing that differs
            // between the two passes.
            class_2168 source = new class_2168(server, world, new class_243(0, 64, 0), player, level, "Player", false);
            server.method_3734().method_44252(source, "/mining zone toggle");
            server.method_3734().method_44252(source, "/miningsimulation stone 0 1");
        }
    }
}
