package solberel.pickaxeminigame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void startCreatesDefaultConfigs() {
        Game.play(dir, "quit");
        Path config = dir.resolve("config/undergroundmining");
        for (String file : new String[] {"settings.json", "loot.json", "pokemon.json", "blocks.json", "language/english.json", "language/chinese.json"}) {
            assertTrue(Files.exists(config.resolve(file)), file);
        }
    }
}
