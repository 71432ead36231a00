// Stand-in for Minecraft's ServerAdvancementLoader (class_2989): the advancements of data/<ns>/advancement/ on the classpath.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class class_2989 {
    private static final Pattern ADVANCEMENT_FILE = Pattern.compile("data/([^/]+)/advancement/(.+)\\.json");

    private Map<class_2960, class_8779> advancements;

    public class_2989() {
    }

    /** get(id): the advancement, or null. */
    public class_8779 method_12896(class_2960 id) {
        return loaded().get(id);
    }

    /** Stand-in: reads the files again on the next use. */
    public void reload() {
        advancements = null;
    }

    private Map<class_2960, class_8779> loaded() {
        if (advancements == null) {
            advancements = new LinkedHashMap<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = class_2989.class.getClassLoader();
                }
                for (String marker : new String[] {"data", "fabric.mod.json"}) {
                    Enumeration<URL> urls = loader.getResources(marker);
                    while (urls.hasMoreElements()) {
                        scanRoot(urls.nextElement());
                    }
                }
            } catch (IOException e) {
                System.err.println("[advancements] Could not list the classpath: " + e);
            }
        }
        return advancements;
    }

    private void scanRoot(URL url) throws IOException {
        if (url.getProtocol().equals("file")) {
            Path root;
            try {
                root = Paths.get(url.toURI()).getParent();
            } catch (Exception e) {
                return;
            }
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                return;
            }
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    if (Files.isRegularFile(file)) {
                        try (InputStream in = Files.newInputStream(file)) {
                            read(name, in);
                        }
                    }
                }
            }
        } else if (url.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (!entry.isDirectory()) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(entry.getName(), in);
                        }
                    }
                }
            }
        }
    }

    private void read(String name, InputStream in) throws IOException {
        Matcher m = ADVANCEMENT_FILE.matcher(name);
        if (!m.matches()) {
            return;
        }
        class_2960 id = class_2960.method_12829(m.group(1) + ":" + m.group(2));
        if (id == null || advancements.containsKey(id)) {
            return;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
            List<List<String>> requirements = new ArrayList<>();
            if (json.has("requirements")) {
                for (JsonElement group : json.getAsJsonArray("requirements")) {
                    List<String> names = new ArrayList<>();
                    for (JsonElement criterion : (JsonArray) group) {
                        names.add(criterion.getAsString());
                    }
                    requirements.add(names);
                }
            } else {
                for (String criterion : criteria) {
                    requirements.add(List.of(criterion));
                }
            }
            advancements.put(id, new class_8779(id, List.copyOf(criteria), List.copyOf(requirements)));
        } catch (RuntimeException e) {
            System.err.println("[advancements] Skipping " + id + ": " + e);
        }
    }
}
