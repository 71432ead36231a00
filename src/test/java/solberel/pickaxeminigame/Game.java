package solberel.pickaxeminigame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the stand-in game in a game folder, as a fresh start each time: the mod and the host load in a
 * class loader of their own, so nothing static carries over from another run. Gives back everything printed.
 */
final class Game {
    /**
     * Built once when the class loads and shared by every launch, so each run sees the same
     * entries.
     */
    private static final URL[] CLASSPATH = classpath();

    static String play(Path gameDir, String... lines) {
        // The trailing newline ends the last command as well, so a script such as "quit" is read
        // as a whole line.
        return launch("run", gameDir, String.join("\n", lines) + "\n");
    }

    static String datagen(Path gameDir) {
        return launch("runDatagen", gameDir, null);
    }

    private static String launch(String method, Path gameDir, String input) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try (URLClassLoader loader = new URLClassLoader(CLASSPATH, ClassLoader.getPlatformClassLoader())) {
            Class<?> game = Class.forName("standin.StandInGame", true, loader);
            if (input == null) {
                game.getMethod(method, Path.class).invoke(null, gameDir);
            } else {
                game.getMethod(method, Path.class, java.io.Reader.class).invoke(null, gameDir, new StringReader(input));
            }
        } catch (Exception e) {
            // A failing run carries everything it printed as the exception message, so the test
            // report shows the game's log.
            throw new IllegalStateException(buffer.toString(StandardCharsets.UTF_8), e);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private static URL[] classpath() {
        List<URL> urls = new ArrayList<>();
        try {
            // Each entry of java.class.path, split on the platform separator, becomes a file URL,
            // whether it is a directory or a jar.
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                urls.add(new File(entry).toURI().toURL());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return urls.toArray(new URL[0]);
    }
}
