/*
 * Checks how the game handles its config files at startup, through Game.play and Game.datagen. A
 * first start writes the default settings, loot, Pokemon, block and language files. A restart
 * reads edited files. A broken or empty file is reported and left on disk while the game runs on
 * its defaults. Older file layouts are moved into the config folder, but only when the new files
 * are absent.
 */
package solberel.pickaxeminigame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void startCreatesDefaultConfigs() throws Exception {
        // quit alone is enough to run the start-up that writes the defaults.
        Game.play(dir, "quit");
        Path config = dir.resolve("config/undergroundmining");
        for (String file : new String[] {"settings.json", "loot.json", "pokemon.json", "blocks.json", "language/english.json", "language/chinese.json"}) {
            assertTrue(Files.exists(config.resolve(file)), file);
        }
        // a restart reads the existing files; a broken one is reported and left as it is
        Files.writeString(config.resolve("settings.json"), "{\"skipDialogue\": true}");
        Files.writeString(config.resolve("blocks.json"), "{broken");
        String out = Game.play(dir, "quit");
        assertTrue(out.contains("(skipDialogue=true)"), out);
        assertTrue(out.contains("ERROR: Failed to load blocks.json!"), out);
        // The broken blocks.json still leaves eight block types applied, the same count the
        // default file gives.
        assertTrue(out.contains("Applied block config from server (8 block types)"), out);
        // The unreadable file is not overwritten with defaults.
        assertEquals("{broken", Files.readString(config.resolve("blocks.json")));
        // an empty file is reported the same way
        Files.writeString(config.resolve("settings.json"), "");
        out = Game.play(dir, "tick", "quit");
        assertTrue(out.contains("ERROR: Failed to load settings.json!"), out);
        // The empty settings file brings skipDialogue back to false, so the value read on the
        // previous start is not kept.
        assertTrue(out.contains("(skipDialogue=false)"), out);
        assertEquals("", Files.readString(config.resolve("settings.json")));
    }

    @Test
    void olderConfigFilesAreMigrated() throws Exception {
        // the older per-file configs move in, and the oldest single file is split with a backup
        Path a = dir.resolve("a"), config = a.resolve("config");
        Files.createDirectories(config);
        Files.writeString(config.resolve("pickaxeminigame-blocks.json"), "{\"blocks\":[{\"spawnBlocks\":[\"minecraft:stone\"]}]}");
        // This single older file mixes settings keys with possibleTreasures, which belongs in
        // loot.json.
        Files.writeString(config.resolve("pickaxeminigame.json"), "{\"stabilityMultiplier\": 2.5, \"maxSpotsPerPlayer\": 7,"
                + " \"possibleTreasures\": [{\"itemId\": \"minecraft:diamond\", \"rarity\": 3}]}");
        String out = Game.play(a, "quit");
        assertTrue(out.contains("Applied block config from server (1 block types)"), out);
        // The one treasure from the combined file now shows up in loot.json.
        assertTrue(out.contains("Loaded loot.json successfully (1 treasures)"), out);
        assertFalse(Files.exists(config.resolve("pickaxeminigame-blocks.json")));
        assertFalse(Files.exists(config.resolve("pickaxeminigame.json")));
        assertTrue(Files.exists(config.resolve("pickaxeminigame.json.backup")));
        JsonObject settings = JsonParser.parseString(Files.readString(config.resolve("undergroundmining/settings.json"))).getAsJsonObject();
        assertEquals(2.5f, settings.get("stabilityMultiplier").getAsFloat());
        assertEquals(7, settings.get("maxSpotsPerPlayer").getAsInt());
        // The older file had no worldOverrides, yet the migrated settings carry a nether maxY of
        // 128, taken from the defaults.
        assertEquals(128, settings.getAsJsonObject("worldOverrides").getAsJsonObject("minecraft:the_nether").get("maxY").getAsInt());

        // existing new files win: nothing is moved or split over them
        Path b = dir.resolve("b"), oldConfig = b.resolve("config");
        Files.createDirectories(oldConfig.resolve("undergroundmining"));
        Files.writeString(oldConfig.resolve("undergroundmining/settings.json"), "{\"maxSpotsPerPlayer\": 5}");
        Files.writeString(oldConfig.resolve("pickaxeminigame-settings.json"), "{\"maxSpotsPerPlayer\": 9}");
        Files.writeString(oldConfig.resolve("pickaxeminigame.json"), "{\"maxSpotsPerPlayer\": 7}");
        out = Game.play(b, "quit");
        // Matching the prefix Migrat covers any message that starts that way.
        assertFalse(out.contains("Migrat"), out);
        assertTrue(Files.exists(oldConfig.resolve("pickaxeminigame-settings.json")));
        assertTrue(Files.exists(oldConfig.resolve("pickaxeminigame.json")));
        // The existing new settings file keeps 5 over the older files' 9 and 7.
        assertEquals("{\"maxSpotsPerPlayer\": 5}", Files.readString(oldConfig.resolve("undergroundmining/settings.json")));
    }

    @Test
    void datagenCreatesTheModsPack() {
        String out = Game.datagen(dir);
        // The -1 limit keeps a trailing empty piece. Output ending with the marker then gives two
        // pieces, so pieces minus one counts every occurrence, here exactly one.
        assertEquals(1, out.split("\\[datagen] created pack", -1).length - 1, out);
    }
}
