package solberel.pickaxeminigame;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Using a spot, the minigame screen, its music and the claiming of what it reveals. */
class MinigameScreenTest {
    /** Stone spots open at once, on a normal grid without special kinds. */
    private static final String PLAIN = "\"enableNaturalSpawning\":false,\"superStableChance\":0,\"hugeGridChance\":0,"
            + "\"veryLargeGridChance\":0,\"largeGridChance\":0,\"timeLimitedChance\":0,\"deepGridChance\":0,\"skipDialogue\":true";
    /**
     * Creates a stone spot at 0 64 4, uses it and dumps the screen. With PLAIN's skipDialogue this
     * lands directly in the minigame.
     */
    private static final String[] OPEN_SPOT = {"tick", "look 0 64 4", "/mining transform stone", "use 0 64 4", "frame", "screen"};
    /**
     * Captures the x position and text of each label drawn at y 22; tools() turns these into the
     * selected tool's name.
     */
    private static final Pattern TOOL = Pattern.compile("\\[text] (\\d+),22 (.+)");

    @TempDir
    Path dir;

    /** A game folder with these settings; bare: stone grids whose layers are all gone, hiding 1x1 diamonds of rarity 100. */
    private Path game(String name, String settings, boolean bare) throws Exception {
        // Each named game lives in its own subfolder, so two games in one test never share config
        // files.
        Path config = dir.resolve(name + "/config/undergroundmining");
        Files.createDirectories(config);
        Files.writeString(config.resolve("settings.json"), "{" + settings + "}");
        if (bare) {
            // A single kind of treasure, one tile wide, always yields exactly one diamond.
            Files.writeString(config.resolve("loot.json"), "{\"possibleTreasures\":[{\"itemId\":\"minecraft:diamond\","
                    + "\"width\":1,\"height\":1,\"minYield\":1,\"maxYield\":1,\"rarity\":100}]}");
            // Both layers have health 0, so every treasure is uncovered from the start.
            Files.writeString(config.resolve("blocks.json"), "{\"blocks\":[{\"spawnBlocks\":[\"minecraft:stone\"],"
                    + "\"primaryBlock\":\"minecraft:stone\",\"primaryHealth\":0,\"secondaryBlock\":\"minecraft:dirt\","
                    + "\"secondaryHealth\":0,\"backgroundBlock\":\"minecraft:deepslate\",\"rarityMultiplier\":1.0,"
                    + "\"bedrockChance\":0,\"baseStability\":1.0,\"enabled\":true}]}");
        }
        return dir.resolve(name);
    }

    private static String play(Path game, String[] first, String... then) {
        List<String> lines = new ArrayList<>(List.of(first));
        lines.addAll(List.of(then));
        return Game.play(game, lines.toArray(new String[0]));
    }

    /** The name of the selected tool in each screen dump, in order. */
    private static List<String> tools(String out) {
        List<String> names = new ArrayList<>();
        Matcher m = TOOL.matcher(out);
        while (m.find()) {
            // The label at x 10 on the same row is the level timer ("⏱ 0:01" in the timeout test),
            // not a tool name.
            if (!m.group(1).equals("10")) names.add(m.group(2));
        }
        return names;
    }

    @Test
    void usingASpotOpensTheDigDialogAndSparklesNearby() throws Exception {
        // The first sounds dump is taken near the spot and the second after moving far away. Then
        // the dialog opens twice: the click at 360 210 hits No and closes it, and the click at 421
        // 210 hits Yes and opens the minigame.
        String out = Game.play(game("dialog", "\"enableNaturalSpawning\":false", false),
                "tick", "look 0 64 4", "/mining transform stone", "tick 300", "sounds", "tp 40 64 0", "tick 300", "sounds",
                "tp 0.5 64 0.5", "use 0 64 4", "frame", "screen", "click 360 210", "screen",
                "use 0 64 4", "frame", "click 421 210", "screen");
        // Each dump prints "[particles] " followed by a count. parts[1] therefore begins with the
        // count near the spot, and parts[2] with the far count followed by everything after it.
        String[] parts = out.split("\\[particles] ");
        assertFalse(parts[1].startsWith("0\n"), "sparkles near the spot");
        String after = parts[2];
        // parts[2] runs to the end of the output, so the dialog checks below also look in it.
        assertTrue(after.startsWith("0\n"), "none 30 blocks away");
        assertTrue(after.contains("[screen] DigDialogScreen\n[text] 20,235 The wall is sparkling slightly."), after);
        assertTrue(after.contains("[text] 359,206 No\n[text] 421,206 Yes\n[screen] none\n"), after);
        assertTrue(after.contains("[screen] MiningMinigameScreen"), after);

        // skipDialogue: the open request goes at once.
        out = play(game("skip", PLAIN, false), OPEN_SPOT);
        assertTrue(out.contains("[screen] MiningMinigameScreen"), out);
        assertFalse(out.contains("DigDialogScreen"), out);
    }

    @Test
    void toolsByButtonKeyTabAndRightClick() throws Exception {
        // A huge grid always puts the tool buttons at x 365 (y 100, 140, 180) and the TNT button at 112,140.
        String[] open = {"tick", "/mining open Player stone huge", "frame", "screen"};
        // Each "screen" adds one name to tools(out), so the fourteen expected names pair in order
        // with the opening dump and the thirteen inputs. For example, keys 49, 51 and 84 give
        // Brush, Hammer and TNT, key 256 returns from TNT to Hammer, and a right click (trailing
        // 1) moves Pickaxe to Hammer.
        String out = play(game("tools", PLAIN + ",\"requireToolAchievements\":false", false), open,
                "key 49", "frame", "screen", "key 51", "frame", "screen", "key 84", "frame", "screen",
                "key 256", "frame", "screen", "key 258", "frame", "screen", "key 50", "frame", "screen",
                "click 240 82 1", "frame", "screen", "click 365 100", "frame", "screen", "click 365 140", "frame", "screen",
                "click 365 180", "frame", "screen", "click 112 140", "frame", "screen", "click 240 82 1", "frame", "screen",
                "key 84", "click 240 82", "frame 21", "screen", "sounds");
        assertEquals(List.of("Pickaxe [+]", "Brush", "Hammer [3x3]", "TNT", "Hammer [3x3]", "Brush", "Pickaxe [+]",
                "Hammer [3x3]", "Brush", "Pickaxe [+]", "Hammer [3x3]", "TNT", "Hammer [3x3]", "Hammer [3x3]"), tools(out));
        // The final key 84 and grid click place TNT, and the 21 frames let it go off before the
        // sound dump.
        assertTrue(out.contains("[sound] minecraft:field_15152"), "the TNT went off: " + out);

        // Locked brush and TNT (no advancements yet): keys and buttons skip them.
        out = play(game("locked", PLAIN, false), open, "key 49", "frame", "screen", "key 258", "frame", "screen",
                "key 258", "frame", "screen", "key 84", "frame", "screen", "click 365 100", "frame", "screen",
                "click 112 140", "frame", "screen");
        assertEquals(List.of("Pickaxe [+]", "Pickaxe [+]", "Hammer [3x3]", "Pickaxe [+]", "Pickaxe [+]", "Pickaxe [+]",
                "Pickaxe [+]"), tools(out));
    }

    @Test
    void aWinClaimsReportsAndGoesOnToTheNextLevelThenCompletes() throws Exception {
        // The bare grid with maxNextLevelNormal 1 allows exactly one next level, so the second
        // clear finishes the spot.
        String out = play(game("win", PLAIN + ",\"maxNextLevelNormal\":1", true), OPEN_SPOT,
                "click 240 82", "frame", "screen", "frame 41", "screen", "click 240 82", "frame 42", "screen", "inv");
        // The bare diamonds pop on the first frame (rarity 100: the rare advancement), and a hit collects them.
        assertTrue(out.contains("[advancement] pickaxeminigame:rare_discovery"), out);
        assertTrue(out.contains("[text] 10,10 Items remaining: 0"), out);
        assertTrue(out.contains(" Level Cleared!\n"), out);
        assertTrue(out.contains("[advancement] pickaxeminigame:first_complete"), out);
        // The next level (its rarity bonus shows), then the last one completes the spot.
        assertTrue(out.contains("[text] 10,32 +10%"), out);
        assertTrue(out.contains("[advancement] pickaxeminigame:double_clear"), out);
        assertTrue(out.contains("[advancement] pickaxeminigame:spot_completed"), out);
        assertTrue(out.contains("[screen] none"), out);
        // Items remaining at the start, after the hit, at the start of the next level: both levels' treasures are claimed.
        Matcher m = Pattern.compile("Items remaining: (\\d+)").matcher(out);
        int claimed = 0;
        for (int i = 0; m.find(); i++) claimed += i == 1 ? 0 : Integer.parseInt(m.group(1));
        assertTrue(out.contains("[inv] 0: " + claimed + " minecraft:diamond\n"), out);
    }

    @Test
    void aTimedOutLevelCollapsesAndClaimsWhatWasRevealed() throws Exception {
        // The time limit is always on and fixed at one second, and the collapse spawns nothing
        // extra.
        String out = play(game("loss", PLAIN + ",\"timeLimitedChance\":1,\"timeLimitedMinTime\":1,\"timeLimitedMaxTime\":1,"
                + "\"spawnPokemonOnCollapse\":false", true), OPEN_SPOT, "frame 25", "screen", "inv");
        assertTrue(out.contains("[text] 10,22 ⏱ 0:01"), out);
        assertTrue(out.contains("[actionbar] The wall collapsed!\n[screen] none"), out);
        // Some positive number of diamonds lands in slot 0, even though the level was lost.
        assertTrue(out.matches("(?s).*\\[inv] 0: \\d+ minecraft:diamond\n.*"), out);
        assertFalse(out.contains("Level Cleared!"), out);

        // A hit takes the last of the stability (1 at this multiplier) without revealing anything.
        out = Game.play(game("hit", PLAIN + ",\"stabilityMultiplier\":0.018,\"spawnPokemonOnCollapse\":false", false),
                "tick", "/mining open Player stone normal", "frame", "screen", "click 240 82", "frame", "screen");
        assertTrue(out.contains("[screen] MiningMinigameScreen"), out);
        assertTrue(out.contains("[actionbar] The wall collapsed!\n[screen] none"), out);
    }

    @Test
    void bedrockCostsTheConfiguredPenalty() throws Exception {
        // A huge stone wall of stability 1 (9 px tiles from 150,80 at the least), brushed tile by tile at no cost: six
        // strokes take a tile's layers (3 and 2) and then hit what is under them.
        List<String> brush = new ArrayList<>(List.of("tick", "/mining open Player stone huge", "key 49", "frame"));
        // The loops cover the centres of 20 columns (x 154 to 325) and 13 rows (y 84 to 192), six
        // clicks each, 1560 brush strokes in all.
        for (int y = 84; y < 197; y += 9) {
            for (int x = 154; x < 330; x += 9) {
                for (int i = 0; i < 6; i++) brush.add("click " + x + " " + y);
            }
        }
        brush.add("screen");
        // With brushStabilityCost 0, only bedrock uncovered under a tile can drain stability.
        String settings = PLAIN + ",\"stabilityMultiplier\":0.0056,\"brushStabilityCost\":0,\"requireToolAchievements\":false,"
                + "\"spawnPokemonOnCollapse\":false";
        // With the penalty at 0 the whole wall is brushed without collapse. The same script under
        // the default penalty collapses the wall, so bare bedrock costs something by default.
        String out = Game.play(game("free", settings + ",\"bedrockStabilityPenalty\":0", false), brush.toArray(new String[0]));
        assertTrue(out.contains("[screen] MiningMinigameScreen"), out);
        assertFalse(out.contains("The wall collapsed!"), out);
        out = Game.play(game("default", settings, false), brush.toArray(new String[0]));
        assertTrue(out.contains("[actionbar] The wall collapsed!"), out);
    }

    @Test
    void closingClaimsAndDropsWhatDoesNotFit() throws Exception {
        // 2304 stone is 36 stacks of 64, enough to fill every slot up to 35 before the click at
        // 240 245 closes the screen.
        String out = play(game("close", PLAIN, true), OPEN_SPOT, "give minecraft:stone 2304", "click 240 245", "screen", "inv");
        assertTrue(out.contains("[screen] none"), out);
        // The last slot is full and dropped items follow, so the claimed diamonds have nowhere to
        // go.
        assertTrue(out.contains("[inv] 35: 64 minecraft:stone\n[entity] ItemEntity["), out);
        // The diamonds drop as item entities near the player at x 0.5, and none enters the
        // inventory.
        assertTrue(out.matches("(?s).*\\[entity] ItemEntity\\[\\d+ minecraft:diamond at 0.5, .*"), out);
        assertFalse(out.matches("(?s).*\\[inv] \\d+: \\d+ minecraft:diamond.*"), out);
    }

    @Test
    void hugeAndVeryLargeDepositsPlayTheMusicWhichFadesAfterClosing() throws Exception {
        // Large opens with no music. Very large plays it, and it is still heard 150 ticks after
        // Escape closes the screen, then fades by 300. Huge plays it louder.
        String out = Game.play(game("music", "", false), "tick", "/mining open Player stone large", "sounds", "key 256",
                "/mining open Player stone very_large", "key 256", "tick 150", "sounds", "tick 150", "sounds",
                "/mining open Player stone huge", "sounds");
        // Each dump's sound lines come before its "[particles] " count, so parts[0] to parts[3]
        // hold the four dumps in order.
        String[] parts = out.split("\\[particles] ");
        assertFalse(parts[0].contains("sinnoh_underground"), "no music for a large deposit");
        assertTrue(parts[1].contains("[sound] pickaxeminigame:sinnoh_underground volume 0.15"), parts[1]);
        assertFalse(parts[2].contains("sinnoh_underground"), "faded out");
        assertTrue(parts[3].contains("[sound] pickaxeminigame:sinnoh_underground volume 0.3"), parts[3]);

        // enableUndergroundMusic off silences even the huge deposit.
        out = Game.play(game("silent", "\"enableUndergroundMusic\":false", false), "tick", "/mining open Player stone huge", "sounds");
        assertFalse(out.contains("sinnoh_underground"), out);
    }

    @Test
    void claimsGiveEachIndexOnceAndDropAtTheSpotForADeadPlayer() throws Exception {
        FabricLoader.getInstance().load(dir);
        try {
            new Pickaxeminigame().onInitialize();
        } catch (RuntimeException registeredBefore) {
            // Another test in this class loader registered the receivers already.
        }
        // A server with one world and two players, so claims can be checked against the session's
        // owner.
        MinecraftServer server = new MinecraftServer();
        class_3218 world = new class_3218(server, "minecraft:overworld");
        class_3222 player = new class_3222(server, world, UUID.randomUUID(), "Player");
        class_3222 other = new class_3222(server, world, UUID.randomUUID(), "Other");
        class_2338 spot = new class_2338(3, 64, 4);
        List<MiningGrid.HiddenTreasure> treasures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three TNT treasures at x 0, 1 and 2. Index i yields i + 2 items, so index 0 gives 2
            // and index 1 gives 3.
            treasures.add(new MiningGrid.HiddenTreasure(class_1802.field_8626, new class_1799(class_1802.field_8626), i, 0, 1, 1, i + 2, 1));
        }
        // A 3 by 1 grid whose two layer arrays are all zeros.
        MiningGrid grid = new MiningGrid(MiningType.STONE, 3, 1, new int[1][3], new int[1][3], new boolean[1][3], 10, 10,
                MiningGrid.GridSize.NORMAL, false, 0, 0, treasures, false, 1f, 1f, 1f, true, true, false, false, 1, 35, 2,
                false, false, 0, false, 0, 1f, 1f, "", "", "", 3, 2);
        int id = 424242;
        // The session is keyed by id and owned by player's UUID; other has none.
        Pickaxeminigame.activeSessions.put(id, new Pickaxeminigame.MiningSession(id, player.method_5667(), MiningType.STONE, grid, spot));

        // A claim from another player on this session gives nothing.
        ServerPlayNetworking.receive(other, new Pickaxeminigame.ClaimRewardPayload(id, List.of(0)));
        assertTrue(other.method_31548().method_5438(0).method_7960(), "not the other player's session");
        // The duplicate 0 is paid only once, and -1 and 3 are out of range and ignored. The result
        // is exactly 2 TNT in slot 0 and an empty slot 1.
        ServerPlayNetworking.receive(player, new Pickaxeminigame.ClaimRewardPayload(id, List.of(0, 0, -1, 3)));
        assertEquals("2 minecraft:tnt", player.method_31548().method_5438(0).toString());
        assertTrue(player.method_31548().method_5438(1).method_7960());

        // For a dead player, index 0 is already claimed. Index 1's three TNT drop at the spot's
        // centre one block up, 3.5, 65.0, 4.5 for a spot at 3, 64, 4.
        player.setDead(true);
        ServerPlayNetworking.receive(player, new Pickaxeminigame.ClaimRewardPayload(id, List.of(0, 1)));
        assertEquals("2 minecraft:tnt", player.method_31548().method_5438(0).toString());
        List<class_1297> dropped = world.getEntities();
        assertEquals(List.of("ItemEntity[3 minecraft:tnt at 3.5, 65.0, 4.5]"), dropped.stream().map(Object::toString).toList());

        // Once the session is closed, a later claim for index 2 drops nothing more.
        ServerPlayNetworking.receive(player, new Pickaxeminigame.CloseSessionPayload(id));
        ServerPlayNetworking.receive(player, new Pickaxeminigame.ClaimRewardPayload(id, List.of(2)));
        assertEquals(1, world.getEntities().size(), "nothing after the session ended");
    }
}
