// Stand-in for Minecraft's ServerAdvancementLoader (class_2989): the advancements in data/<ns>/advancement/ of each mod
// on the classpath (a folder or a jar with a fabric.mod.json at its root).
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Builds its id-to-advancement map lazily on the first lookup by scanning each classpath root that
 * holds a fabric.mod.json, not from data pack reloads as Minecraft's loader does, and keeps only
 * the criteria names of each file.
 */
public class class_2989 {
    private static final Pattern ADVANCEMENT_FILE = Pattern.compile("data/([^/]+)/advancement/(.+)\\.json");

    private Map<class_2960, class_8779> advancements;

    /** get(id): the advancement, or null. */
    public class_8779 method_12896(class_2960 id) {
        if (advancements == null) {
            advancements = new LinkedHashMap<>();
            try {
                for (URL url : Collections.list(class_2989.class.getClassLoader().getResources("fabric.mod.json"))) {
                    scanRoot(url);
                }
            } catch (Exception e) {
                System.err.println("[advancements] Could not read the mods: " + e);
            }
        }
        return advancements.get(id);
    }

    private void scanRoot(URL modJson) throws Exception {
        if (modJson.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) modJson.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        read(entry.getName(), in);
                    }
                }
            }
            return;
        }
        Path root = Path.of(modJson.toURI()).getParent();
        if (!Files.isDirectory(root.resolve("data"))) {
            return;
        }
        try (Stream<Path> files = Files.walk(root.resolve("data"))) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    read(root.relativize(file).toString().replace('\\', '/'), in);
                }
            }
        }
    }

    private void read(String name, InputStream in) throws IOException {
        Matcher m = ADVANCEMENT_FILE.matcher(name);
        class_2960 id = m.matches() ? class_2960.method_12829(m.group(1) + ":" + m.group(2)) : null;
        if (id == null) {
            return;
        }
        List<String> criteria = new ArrayList<>(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("criteria").keySet());
        advancements.put(id, new class_8779(id, criteria));
    }
}
