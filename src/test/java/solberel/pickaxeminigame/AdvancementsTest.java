/*
 * End-to-end test of which advancements the mod grants and when, plus how the brush and TNT
 * unlock. Each test writes a config folder into a temporary game directory, then plays a scripted
 * list of input lines through Game.play. It cuts the returned log wherever a "screen" line was
 * scripted. The first test builds its script and its expected grants together through step, so the
 * two lists stay in step index by index. The second test reads the selected tool's name from the
 * text drawn at y 22.
 */
package solberel.pickaxeminigame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AdvancementsTest {
    /**
     * Captures only the id after the mod's namespace, so each segment becomes a space-joined list
     * of ids that can be compared with the expected string.
     */
    private static final Pattern GRANTED = Pattern.compile("\\[advancement] pickaxeminigame:(\\w+)");
    private static final String OPEN = "/mining open Player stone";
    private static final String CLOSE = "key 256";

    @TempDir
    Path dir;

    /**
     * The script starts with one "tick" before any step adds its lines.
     */
    private final List<String> lines = new ArrayList<>(List.of("tick"));
    private final List<String> expected = new ArrayList<>();

    /** Plain normal grids without treasures (the first hit clears a level), no Pokemon; later keys override these. */
    private static void config(Path gameDir, String settings) throws IOException {
        Path c = Files.createDirectories(gameDir.resolve("config/undergroundmining"));
        // The caller's settings string is appended after enableNaturalSpawning, so it must begin
        // with a comma, or be empty, for the JSON to stay valid.
        Files.writeString(c.resolve("settings.json"), "{\"timeLimitedChance\":0,\"deepGridChance\":0,\"superStableChance\":0,"
                + "\"largeGridChance\":0,\"veryLargeGridChance\":0,\"hugeGridChance\":0,\"enableNaturalSpawning\":false" + settings + "}");
        Files.writeString(c.resolve("loot.json"), "{\"possibleTreasures\":[]}");
        Files.writeString(c.resolve("pokemon.json"), "{\"enabled\":false}");
    }

    /** Plays these lines, then `screen` as a mark; exactly these advancements (in order) are to come from them. */
    private void step(String advancements, String... play) {
        lines.addAll(List.of(play));
        lines.add("screen");
        expected.add(advancements);
    }

    @Test
    void advancementsAreGrantedWhenEarned() throws IOException {
        // With four extra layers, a normal spot has 1 + 4 = 5 screens, which is what lets one spot
        // go from double_clear up to penta_clear.
        config(dir, ",\"maxNextLevelNormal\":4");
        // An andesite grid has no layers, so its very rare diamond shows at once.
        Files.writeString(dir.resolve("config/undergroundmining/blocks.json"), "{\"blocks\":[{\"spawnBlocks\":[\"minecraft:andesite\"],"
                + "\"primaryBlock\":\"minecraft:andesite\",\"secondaryBlock\":\"minecraft:dirt\",\"backgroundBlock\":\"minecraft:stone\",\"primaryHealth\":0,"
                + "\"secondaryHealth\":0,\"useOnlyBlockSpecificLoot\":true,\"possibleTreasures\":[{\"itemId\":\"minecraft:diamond\",\"width\":1,\"height\":1,\"rarity\":100}]}]}");
        step("root rare_discovery", "/mining open Player andesite", "frame", CLOSE);
        for (String size : new String[] {"large", "very_large", "huge"}) {
            for (int i = 1; i <= 10; i++) {
                // Only the 1st, 5th and 10th opening of each size grant anything; every other step
                // expects an empty string, so an extra grant fails the test.
                step(i == 1 || i == 5 || i == 10 ? size + "_spot_" + i : "", OPEN + " " + size + " false", CLOSE);
            }
        }
        // Clearing a spot's first screen with only the pickaxe grants both ids; the spot is then
        // left open with four screens to go.
        step("first_complete pickaxe_only", OPEN, "click 240 100", "frame 45");
        // A new spot counts its screens from zero; its last (fifth) screen completes it.
        step("hammer_only", CLOSE, OPEN, "key 51", "click 240 100", "frame 45");
        step("double_clear", "click 240 100", "frame 45");
        step("triple_clear", "click 240 100", "frame 45");
        step("quad_clear", "click 240 100", "frame 45");
        step("penta_clear spot_completed", "click 240 100", "frame 45");
        // Screens cleared in all spots together: 50 and 100.
        for (int total = 7; total <= 100; total++) {
            // Before this loop, 1 screen was cleared in the first spot and 5 in the second, so the
            // count starts at 7. A new spot is opened at 7, 12, 17 and so on, and each spot gets
            // five clears. The double to penta clears granted above must not come again here.
            String[] clear = (total - 7) % 5 == 0 ? new String[] {OPEN, "click 240 100", "frame 45"} : new String[] {"click 240 100", "frame 45"};
            step(total == 50 ? "dedicated_miner" : total == 100 ? "master_miner" : "", clear);
        }

        // Segment i holds the output from just after mark i-1 up to mark i, and segment 0 holds
        // everything before the first mark. The text after the last mark is never checked.
        String[] segments = Game.play(dir, lines.toArray(String[]::new)).split("\\[screen] ");
        for (int i = 0; i < expected.size(); i++) {
            List<String> granted = new ArrayList<>();
            Matcher m = GRANTED.matcher(segments[i]);
            while (m.find()) granted.add(m.group(1));
            assertEquals(expected.get(i), String.join(" ", granted), "step " + i);
        }
    }

    @Test
    void brushAndTntUnlockWithThePickaxeOnlyAndHammerOnlyAdvancements() throws IOException {
        // '1' picks the brush and T the TNT, each only when unlocked; the tool's name shows at y 22.
        config(dir, ",\"maxNextLevelNormal\":0");
        String[] screens = Game.play(dir, "tick", OPEN, "key 49", "key 84", "frame", "screen", "click 240 100", "frame 45",
                OPEN, "key 84", "key 49", "frame", "screen", "key 51", "click 240 100", "frame 45",
                OPEN, "key 84", "frame", "screen").split("\\[screen] ");
        // screens[1] is the first screen: neither advancement is earned yet, so keys 49 and 84
        // leave the pickaxe selected.
        assertTrue(screens[1].contains(",22 Pickaxe"), screens[1]);
        assertTrue(screens[2].contains(",22 Brush"), screens[2]);
        assertTrue(screens[3].contains(",22 TNT"), screens[3]);

        // A separate game directory with tool achievements turned off, so both tools work at once
        // without any advancement.
        Path free = dir.resolve("free");
        config(free, ",\"requireToolAchievements\":false");
        screens = Game.play(free, "tick", OPEN, "key 49", "frame", "screen", "key 84", "frame", "screen").split("\\[screen] ");
        assertTrue(screens[1].contains(",22 Brush"), screens[1]);
        assertTrue(screens[2].contains(",22 TNT"), screens[2]);
    }
}
