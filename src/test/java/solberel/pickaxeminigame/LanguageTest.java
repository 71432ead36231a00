/*
 * Checks how the client picks a language file from the lang code in options.txt, and how it asks
 * the server for one. It also checks how files under config/undergroundmining/language are
 * created, migrated, reloaded and sent back. Each test writes options.txt into a game folder and
 * reads the printed log from Game.play.
 */
package solberel.pickaxeminigame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LanguageTest {
    @TempDir
    Path dir;

    /**
     * Turns the stone at 0 64 4 into a spot, uses it and dumps the screen, so the dialog's
     * translated text appears in the output.
     */
    private static final String[] DIG_DIALOG = {"look 0 64 4", "/mining transform stone", "tick", "use 0 64 4", "frame", "screen", "quit"};

    private String playIn(Path gameDir, String lang, String... lines) throws Exception {
        Files.createDirectories(gameDir);
        // Only the lang line matters here, and it sits between other options so the parser has to
        // pick it out of a full file.
        Files.writeString(gameDir.resolve("options.txt"), "fov:0.0\nlang:" + lang + "\nmaxFps:120\n");
        return Game.play(gameDir, lines);
    }

    @Test
    void serverSendsItsLanguageFileAndBlockConfig() throws Exception {
        Path language = dir.resolve("config/undergroundmining/language");
        Files.createDirectories(language);
        Files.writeString(language.resolve("french.json"), "{\"buttonYes\": \"Oui, creusons\"}");
        String out = playIn(dir, "fr_fr", DIG_DIALOG);
        // The server's answer has to come after the client's request, which a plain contains check
        // would not prove.
        int answer = out.indexOf("Loaded language from server config: french.json");
        assertTrue(answer > out.indexOf("Requesting language from server: fr_fr"), out);
        // Searching from the answer's position requires the language and the block config to be
        // applied after the file was loaded.
        assertTrue(out.indexOf("Applied language from server", answer) > 0, out);
        assertTrue(out.indexOf("Applied block config from server (8 block types)", answer) > 0, out);
        // The leading space and newline pin the text to a whole drawn label, here the Yes button
        // in the server's French.
        assertTrue(out.contains(" Oui, creusons\n"), out);
    }

    @Test
    void clientLanguageComesFromOptionsTxt() throws Exception {
        Path config = dir.resolve("config");
        Files.createDirectories(config);
        // The older single-file config is expected to end up as english.json. A German client must
        // still show German text, so this file does not override the chosen language.
        Files.writeString(config.resolve("pickaxeminigame-language.json"), "{\"buttonYes\": \"Yes!\"}");
        String out = playIn(dir, "de_de", DIG_DIALOG);
        assertTrue(out.contains("Loaded language file: german.json"), out);
        assertTrue(out.contains(" Ja\n"), out);
        assertTrue(out.contains("Die Wand glitzert leicht."), out);
        // A first run writes all seven default language files.
        for (String file : new String[] {"english", "german", "spanish", "french", "portuguese", "japanese", "chinese"}) {
            assertTrue(Files.exists(config.resolve("undergroundmining/language/" + file + ".json")), file);
        }
        // the older file is moved in as english.json
        assertFalse(Files.exists(config.resolve("pickaxeminigame-language.json")));
        assertTrue(Files.readString(config.resolve("undergroundmining/language/english.json")).contains("Yes!"));

        // an empty language file gives way to the defaults, which are written in its place
        Files.writeString(config.resolve("undergroundmining/language/german.json"), "");
        // Only "quit" is needed here, since loading happens at start-up.
        out = playIn(dir, "de_de", "quit");
        assertTrue(out.contains("Failed to load language config, using defaults: empty file"), out);
        assertTrue(Files.readString(config.resolve("undergroundmining/language/german.json")).contains("Die Wand glitzert leicht."));
    }

    @Test
    void languageFileIsChosenByCodePrefix() throws Exception {
        // PT_BR shows that case does not matter, and ko_kr, which has no file of its own, falls
        // back to english.json. Each case plays in its own subfolder, so files written by one case
        // do not affect the next.
        String[][] cases = {{"PT_BR", "portuguese.json"}, {"ja_jp", "japanese.json"}, {"ko_kr", "english.json"}};
        for (String[] c : cases) {
            String out = playIn(dir.resolve(c[0]), c[0], "quit");
            assertTrue(out.contains("Loaded language file: " + c[1]), out);
            assertTrue(out.contains("Loaded language from server config: " + c[1]), out);
        }
        // no lang line: English
        Files.writeString(dir.resolve("options.txt"), "fov:0.0\n");
        String out = Game.play(dir, "quit");
        assertTrue(out.contains("Requesting language from server: en_us"), out);
        // Without a lang line the client requests en_us and prints no detection message.
        assertEquals(-1, out.indexOf("Detected client language"), out);
    }
}
