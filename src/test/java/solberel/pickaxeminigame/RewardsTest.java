/*
 * Runs scripted games through Game.play and checks the lines the run prints. These are the chat,
 * entity, screen and actionbar lines. Before each run, config writes settings.json, loot.json and
 * pokemon.json into a temporary game directory, so it must come before play. dig prefixes every
 * script with the steps that create and open a stone spot. cleared adds one hit and the closing
 * frames for each level to clear.
 */
package solberel.pickaxeminigame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RewardsTest {
    /** Makes a spot of the wall's stone block at 0 64 4, right-clicks it and says Yes. */
    private static final String[] DIG = {"tick", "look 0 64 4", "/mining transform stone", "use 0 64 4", "frame", "click 421 210"};
    private static final String DIAMOND = "{\"itemId\":\"minecraft:diamond\",\"width\":1,\"height\":1,\"minYield\":1,\"maxYield\":1,\"rarity\":1}";
    /** A hit on the grid, then the frames until the cleared level is over. */
    private static final String[] CLEAR = {"click 240 100", "frame 45"};

    /**
     * JUnit gives each test a fresh directory, so files never leak between tests.
     */
    @TempDir
    Path dir;

    /**
     * Plain grids (no timer, depth, super stability or size roll), the given loot (none: the first hit clears a level)
     * and Pokemon of level 7 that always spawn and are never shiny; later keys override these.
     */
    private static void config(Path gameDir, String settings, String loot, String pokemon) throws IOException {
        // createDirectories also succeeds when the folder exists, so tests that call config twice
        // on different roots work.
        Path c = Files.createDirectories(gameDir.resolve("config/undergroundmining"));
        // The settings and pokemon arguments are pasted after a fixed key, so they must be empty
        // or start with a comma.
        Files.writeString(c.resolve("settings.json"), "{\"timeLimitedChance\":0,\"deepGridChance\":0,\"superStableChance\":0,"
                + "\"largeGridChance\":0,\"veryLargeGridChance\":0,\"hugeGridChance\":0,\"enableNaturalSpawning\":false" + settings + "}");
        // The loot argument is the inside of the array: an empty string gives an empty treasure
        // list.
        Files.writeString(c.resolve("loot.json"), "{\"possibleTreasures\":[" + loot + "]}");
        Files.writeString(c.resolve("pokemon.json"), "{\"spawnChance\":1,\"shinyChance\":0,\"minLevel\":7,\"maxLevel\":7,\"targetLevel\":7" + pokemon + "}");
    }

    private static String dig(Path gameDir, String... more) {
        List<String> lines = new ArrayList<>(List.of(DIG));
        lines.addAll(List.of(more));
        // The script is DIG followed by the extra lines, in order.
        return Game.play(gameDir, lines.toArray(String[]::new));
    }

    private static String[] cleared(int times, String... after) {
        List<String> lines = new ArrayList<>();
        // For example, cleared(2, "inv") gives "click 240 100", "frame 45", "click 240 100",
        // "frame 45", "inv".
        for (int i = 0; i < times; i++) lines.addAll(List.of(CLEAR));
        lines.addAll(List.of(after));
        return lines.toArray(String[]::new);
    }

    private static long count(String out, String text) {
        // Counts lines, not occurrences: a line holding the text twice counts once.
        return out.lines().filter(l -> l.contains(text)).count();
    }

    @Test
    void clearedLevelIsFollowedByTheNextUpToTheGridSizeLimit() throws IOException {
        // With maxNextLevelLarge at 2, a large grid opened by command allows three layers.
        config(dir, ",\"debugMode\":true,\"maxNextLevelLarge\":2", "", ",\"enabled\":false");
        String out = Game.play(dir, "tick", "/mining open Player stone large false", "frame", "screen",
                "click 240 100", "frame 45", "screen", "click 240 100", "frame 45", "screen", "click 240 100", "frame 45", "screen");
        // screens[0] is the output before the first screen line, so screens[1] through screens[4]
        // are the four screen commands in order.
        String[] screens = out.split("\\[screen\\] ");
        assertTrue(screens[1].contains("Layer 1/3"), out);
        assertTrue(screens[2].contains("Layer 2/3"), out);
        assertTrue(screens[3].contains("Layer 3/3"), out);
        // After the third layer no further level follows, so the last screen shows none.
        assertTrue(screens[4].startsWith("none"), out);
    }

    @Test
    void completedSpotBreaksItsBlockRunsTheClearRewardAndSpawnsAPokemon() throws IOException {
        config(dir, ",\"maxNextLevelNormal\":0,\"breakBlockOnSuccess\":true,\"clearRewardEnabled\":true,"
                + "\"clearRewards\":[{\"command\":\"pokespawn {player} lvl={playery}\"}]", "",
                ",\"minLevel\":5,\"maxLevel\":9,\"targetLevel\":30,\"spawns\":[{\"pokemon\":\"geodude\"}]");
        // After the clear, the script asks to transform the same block again.
        String out = dig(dir, cleared(1, "inv", "/mining transform stone true 0"));
        // Levels around the target (30) are held within 5..9.
        assertTrue(out.contains("[chat] A wild Geodude (Lv.9) appeared from the mining spot!"), out);
        assertTrue(out.contains("[entity] Pokemon[geodude lvl 9 at 0, 64, 0]"), out);
        // The clear reward command filled its placeholders. {player} became Player and {playery}
        // became 64, giving a Pokemon named Player of level 64.
        assertTrue(out.contains("[entity] Pokemon[Player lvl 64 at 0, 0, 0]"), out);
        // breakBlockOnSuccess removed the block at 0 64 4, so the later transform finds no block
        // to use.
        assertTrue(out.contains("[chat] Look at a block to transform it"), out);
    }

    @Test
    void clearRewardAndPokemonFollowTheBlockRewardsWeightsAndFilters() throws IOException {
        // The block's own rewards win over the global ones; disabled and weightless rewards never run. Of the
        // Pokemon only the one that passes every filter (large grid, overworld, plains, stone) is drawn.
        Path own = dir.resolve("own");
        config(own, ",\"largeGridChance\":1,\"maxNextLevelLarge\":0,\"clearRewardEnabled\":true,\"clearRewards\":[{\"command\":\"pokespawn global\"}]", "",
                ",\"blockBlacklist\":[],\"spawns\":[{\"pokemon\":\"nether\",\"worlds\":[\"minecraft:the_nether\"]},"
                + "{\"pokemon\":\"desert\",\"biomes\":[\"minecraft:desert\"]},{\"pokemon\":\"huge\",\"minGridSize\":\"HUGE\"},"
                + "{\"pokemon\":\"small\",\"maxGridSize\":\"NORMAL\"},{\"pokemon\":\"nostone\",\"blockBlacklist\":[\"minecraft:stone\"]},"
                + "{\"pokemon\":\"none\",\"weight\":0},{\"pokemon\":\"geodude\",\"minGridSize\":\"LARGE\",\"maxGridSize\":\"LARGE\","
                + "\"worlds\":[\"minecraft:overworld\"],\"biomes\":[\"minecraft:plains\"],\"blockBlacklist\":[\"minecraft:dirt\"]}]");
        Files.writeString(own.resolve("config/undergroundmining/blocks.json"), "{\"blocks\":[{\"spawnBlocks\":[\"minecraft:stone\"],"
                + "\"primaryBlock\":\"minecraft:stone\",\"secondaryBlock\":\"minecraft:dirt\",\"backgroundBlock\":\"minecraft:deepslate\",\"clearRewards\":["
                + "{\"command\":\"pokespawn off\",\"enabled\":false},{\"command\":\"pokespawn none\",\"weight\":0},{\"command\":\"pokespawn block\"}]}]}");
        String out = dig(own, cleared(1, "inv"));
        // Exactly two entities come from this run: the block's own clear reward and the filtered
        // geodude.
        assertEquals(2, count(out, "[entity]"), out);
        assertTrue(out.contains("[entity] Pokemon[block lvl 1 at 0, 0, 0]"), out);
        assertTrue(out.contains("[entity] Pokemon[geodude lvl 7 at 0, 64, 0]"), out);

        // Without block rewards the global one runs; a block on the global blacklist spawns no Pokemon.
        Path global = dir.resolve("global");
        config(global, ",\"maxNextLevelNormal\":0,\"clearRewardEnabled\":true,\"clearRewards\":[{\"command\":\"pokespawn global\"}]", "",
                ",\"blockBlacklist\":[\"minecraft:stone\"],\"spawns\":[{\"pokemon\":\"geodude\"}]");
        out = dig(global, cleared(1, "inv"));
        // Only the global reward spawns here, because stone is on the global blacklist.
        assertEquals(1, count(out, "[entity]"), out);
        assertTrue(out.contains("[entity] Pokemon[global lvl 1 at 0, 0, 0]"), out);
    }

    @Test
    void layerClearSpawnChanceGrowsWithTheLayer() throws IOException {
        // Layer n has 1e-20 * 1e12^n: the first cleared layer (1e-8) brings none, the second (1e4) always one.
        config(dir, ",\"maxNextLevelNormal\":1", "",
                ",\"spawnOnLayerClear\":true,\"spawnChance\":1e-20,\"layerSpawnBonus\":1e12,\"spawns\":[{\"pokemon\":\"geodude\"}]");
        // maxNextLevelNormal 1 allows two levels, so two clears reach the second layer.
        String out = dig(dir, cleared(2, "inv"));
        // A count of exactly one shows that the first layer spawned nothing.
        assertEquals(1, count(out, "[chat] A wild Geodude (Lv.7) appeared from the depths!"), out);
        assertEquals(1, count(out, "[entity] Pokemon[geodude"), out);
    }

    @Test
    void collapseBreaksTheBlockAndBringsAPokemon() throws IOException {
        // Next to no stability: the first hit brings the wall down before the diamond shows.
        config(dir, ",\"stabilityMultiplier\":0.001,\"breakBlockOnCollapse\":true,\"collapseSpawnChance\":1", DIAMOND,
                ",\"shinyChance\":1,\"spawns\":[{\"pokemon\":\"onix\"}]");
        // A single hit and one frame are enough for the collapse. The later transform checks
        // whether the block survived.
        String out = dig(dir, "click 240 100", "frame", "inv", "/mining transform stone true 0");
        // shinyChance 1 forces the shiny marker.
        assertTrue(out.contains("SHINY") && out.contains("Onix (Lv.7) emerged from the collapsed rubble!"), out);
        assertTrue(out.contains("[entity] Pokemon[onix lvl 7 shiny at 0, 64, 0]"), out);
        assertTrue(out.contains("[chat] Look at a block to transform it"), out);
    }

    @Test
    void collapseKeepsTheBlockAndScalesTheSpawnChanceBySettings() throws IOException {
        // collapseSpawnChance 0 keeps the Pokemon away even though spawns are set.
        // breakBlockOnCollapse is not set here.
        config(dir, ",\"stabilityMultiplier\":0.001,\"collapseSpawnChance\":0", DIAMOND, ",\"spawns\":[{\"pokemon\":\"onix\"}]");
        String out = dig(dir, "click 240 100", "frame", "inv", "/mining transform stone true 0");
        assertTrue(out.contains("[actionbar] The wall collapsed!"), out);
        assertFalse(out.contains("[entity]"), out);
        // The block survived the collapse, so transforming it again creates a spot.
        assertTrue(out.contains("[chat] Created persistent mining spot: stone"), out);
    }
}
