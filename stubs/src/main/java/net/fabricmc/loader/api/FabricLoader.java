// Stand-in for Fabric Loader's FabricLoader: the game folder, and the mods whose fabric.mod.json is on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("").toAbsolutePath();
    private final List<JsonObject> mods = new ArrayList<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Stand-in: sets the game folder and reads every fabric.mod.json on the classpath. */
    public void load(Path gameDir) throws Exception {
        this.gameDir = gameDir.toAbsolutePath();
        mods.clear();
        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        // Only mods whose fabric.mod.json is on the classpath count here, so built-in ids such as
        // minecraft or java give false, unlike Fabric Loader, which reports them as loaded.
        return mods.stream().anyMatch(mod -> id.equals(mod.get("id").getAsString()));
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) continue;
            for (JsonElement entry : all.getAsJsonArray(key)) {
                try {
                    Class<?> cls = Class.forName(entry.getAsString(), true, FabricLoader.class.getClassLoader());
                    entrypoints.add(type.cast(cls.getConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    // Fabric Loader reports a failed entrypoint as an EntrypointException; here it
                    // is an IllegalStateException.
                    throw new IllegalStateException("Could not create entrypoint " + entry.getAsString(), e);
                }
            }
        }
        return entrypoints;
    }
}
