/*
 * Client entry point for the mining minigame: it loads a language config from the config folder,
 * then registers handlers that turn server payloads into static client state and screens. Local
 * language files are read first, so LANGUAGE is set before any server data arrives; a
 * LanguageDataPayload may later replace it. The spot, block config and settings receivers each run
 * their work through context.client().execute, so they change the shared statics on the client
 * thread and not on the thread that received the packet. A grid payload either opens a
 * MiningMinigameScreen or refreshes the one already shown. The end-of-tick handler advances the
 * music fade and sends a spot sync request when the dimension changes. Disconnecting clears the
 * spot map, the dimension and skipDialogue.
 */
package solberel.pickaxeminigame.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import solberel.pickaxeminigame.MiningBlockConfig;
import solberel.pickaxeminigame.MiningGrid;
import solberel.pickaxeminigame.MiningLanguageConfig;
import solberel.pickaxeminigame.MiningType;
import solberel.pickaxeminigame.Pickaxeminigame;
import solberel.pickaxeminigame.client.minigame.InteractionManager;
import solberel.pickaxeminigame.client.minigame.MiningMinigameScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class PickaxeminigameClient implements ClientModInitializer {
    /**
     * Active spots keyed by dimension string. The receivers below fill it, and
     * getSpotsForCurrentDimension reads it using the key the tick handler builds.
     */
    public static final Map<String, Set<class_2338>> clientActiveSpots = new HashMap<>();
    /**
     * Stays null until the first tick with a non-null field_1687 and field_1724, and again after a
     * disconnect; while it is null no spots are reported.
     */
    private static String currentDimension = null;
    /**
     * Always set by loadLanguageConfig during init and replaced whenever a server language pack
     * parses to a non-null value.
     */
    public static MiningLanguageConfig LANGUAGE; // Client-side language config
    /**
     * Pretty printing only shapes the files written to disk; the same instance also parses the
     * JSON the server sends.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Overwritten by each GridDataPayload. The disconnect handler does not reset it, unlike
     * skipDialogue.
     */
    private static boolean brushUnlocked = false; // Track if client has unlocked brush

    private static boolean tntUnlocked = false; // Track if client has unlocked tnt

    /**
     * Has no setter here; only ClientSettingsPayload changes it, and a disconnect puts it back to
     * false.
     */
    private static boolean skipDialogue = false; // Server setting to skip dialogues

    
    /**
     * For a known dimension this returns the set stored in the map, not a copy, so callers see
     * later spot updates. With no current dimension or no entry, the result is an empty set that
     * cannot be changed.
     */
    public static Set<class_2338> getSpotsForCurrentDimension() {
        if (currentDimension == null) {
            return Collections.emptySet();
        }
        return clientActiveSpots.getOrDefault(currentDimension, Collections.emptySet());
    }
    
    public static String getCurrentDimension() {
        return currentDimension;
    }
    
    public static boolean isBrushUnlocked() {
        return brushUnlocked;
    }
    
    public static void setBrushUnlocked(boolean unlocked) {
        brushUnlocked = unlocked;
    }

    public static boolean isTntUnlocked() {
        return tntUnlocked;
    }
    
    public static void setTntUnlocked(boolean unlocked) {
        tntUnlocked = unlocked;
    }
    
    public static boolean isSkipDialogue() {
        return skipDialogue;
    }
    
    @Override
    public void onInitializeClient() {
        // Load language config on client-side
        loadLanguageConfig();
        
        // Register client-side interaction handler
        InteractionManager.register();

        // Builds the client grid and picks the screen on the client thread, because it reads and
        // replaces the current screen.
        ClientPlayNetworking.registerGlobalReceiver(Pickaxeminigame.GridDataPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                MiningType type;
                try {
                    type = MiningType.valueOf(payload.typeName());
                } catch (Exception e) { 
                    type = MiningType.STONE; 
                }
                
                // Update brush unlock status from payload
                setBrushUnlocked(payload.brushUnlocked());
                // Both unlock flags are set before the screen is created or refreshed, so the
                // screen sees the values from this same payload.
                setTntUnlocked(payload.tntUnlocked());
                
                // Reconstruct MiningGrid from payload - no texture lookup needed
                MiningGrid clientGrid = reconstructGridFromPayload(payload, type);
                
                class_2338 spotPos = new class_2338(payload.spotX(), payload.spotY(), payload.spotZ());
                class_437 currentScreen = class_310.method_1551().field_1755;
                
                // An open minigame screen is reused with the new session and grid. On this path
                // the payload's type and spot position are not passed on.
                if (currentScreen instanceof MiningMinigameScreen existingScreen) {
                    existingScreen.applyNewLevelData(payload.sessionId(), clientGrid);
                } else {
                    class_310.method_1551().method_1507(
                            new MiningMinigameScreen(type, payload.sessionId(), clientGrid, spotPos));
                }
            });
        });

        // Single-spot add or remove. computeIfAbsent creates the dimension's set even for a
        // removal. Removing a missing position and adding one already present both leave the set
        // unchanged.
        ClientPlayNetworking.registerGlobalReceiver(Pickaxeminigame.SpotUpdatePayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                String dimension = payload.dimension();
                Set<class_2338> spots = clientActiveSpots.computeIfAbsent(dimension, k -> new HashSet<>());
                if (payload.add()) {
                    spots.add(payload.pos());
                } else {
                    spots.remove(payload.pos());
                }
            });
        });
        
        // Handle bulk spot sync for a dimension
        ClientPlayNetworking.registerGlobalReceiver(Pickaxeminigame.BulkSpotSyncPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                String dimension = payload.dimension();
                // The payload's spots are copied into a new HashSet, so later SpotUpdatePayloads
                // change this map's own set. The whole entry for the dimension is replaced, which
                // drops spots the server no longer lists.
                Set<class_2338> spots = new HashSet<>(payload.spots());
                clientActiveSpots.put(dimension, spots);
                System.out.println("[UndergroundMining] Synced " + spots.size() + " spots for dimension " + dimension);
            });
        });
        
        // Clear spots when disconnecting
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clearing the dimension too means the first world after the next join counts as a
            // first sighting, so no sync request is sent for it.
            clientActiveSpots.clear();
            currentDimension = null;
            skipDialogue = false; // Reset to default
        });
        
        // Request server language pack when joining a server
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // The code comes from options.txt, not from the server. The reply arrives as a
            // LanguageDataPayload handled below.
            String langCode = getClientLanguage();
            System.out.println("[UndergroundMining] Requesting language from server: " + langCode);
            sender.sendPacket(new Pickaxeminigame.LanguageRequestPayload(langCode));
        });
        
        // Receive server language pack and apply it
        ClientPlayNetworking.registerGlobalReceiver(Pickaxeminigame.LanguageDataPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                try {
                    // Gson returns null for empty input, and that keeps the current LANGUAGE.
                    // Malformed JSON throws; the error is logged and LANGUAGE stays unchanged.
                    MiningLanguageConfig serverLang = GSON.fromJson(
                        payload.languageJson(), 
                        MiningLanguageConfig.class
                    );
                    if (serverLang != null) {
                        LANGUAGE = serverLang; // Override with server language
                        System.out.println("[UndergroundMining] Applied language from server");
                    }
                } catch (Exception e) {
                    System.err.println("[UndergroundMining] Failed to parse server language: " + e.getMessage());
                }
            });
        });
        
        // Receive server block config and apply it
        ClientPlayNetworking.registerGlobalReceiver(Pickaxeminigame.BlockConfigPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                try {
                    MiningBlockConfig serverBlocks = GSON.fromJson(
                        payload.blocksJson(), 
                        MiningBlockConfig.class
                    );
                    if (serverBlocks != null) {
                        // Replaces the shared Pickaxeminigame.BLOCKS on this client with the
                        // server's copy for as long as it is loaded.
                        Pickaxeminigame.BLOCKS = serverBlocks; // Override with server blocks
                        System.out.println("[UndergroundMining] Applied block config from server (" + 
                            serverBlocks.blocks.size() + " block types)");
                    }
                } catch (Exception e) {
                    System.err.println("[UndergroundMining] Failed to parse server block config: " + e.getMessage());
                }
            });
        });
        
        // Receive client settings from server
        ClientPlayNetworking.registerGlobalReceiver(Pickaxeminigame.ClientSettingsPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                // Applied on the client thread like the other receivers; it lasts until the next
                // ClientSettingsPayload or a disconnect.
                skipDialogue = payload.skipDialogue();
                System.out.println("[UndergroundMining] Applied client settings from server (skipDialogue=" + skipDialogue + ")");
            });
        });
        
        // Handle music tick and dimension change detection
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Update music fade (assuming ~50ms per tick at 20 TPS)
            MiningMusicHandler.getInstance().tick(1.0f);
            
            // The music fade above runs before this check, so a fade keeps progressing even on
            // ticks with no world or player.
            if (client.field_1687 == null || client.field_1724 == null) {
                return;
            }
            
            // This string is the key getSpotsForCurrentDimension uses to look up
            // clientActiveSpots.
            String newDimension = client.field_1687.method_27983().method_29177().toString();
            // On the first tick with a world, currentDimension is null, so equals is false and the
            // dimension is recorded. Because oldDimension is null then, only later changes send a
            // DimensionSyncRequestPayload.
            if (!newDimension.equals(currentDimension)) {
                String oldDimension = currentDimension;
                currentDimension = newDimension;
                
                // Request sync for new dimension if we changed previously
                if (oldDimension != null) {
                    // Request sync from server
                    ClientPlayNetworking.send(new Pickaxeminigame.DimensionSyncRequestPayload(newDimension));
                    System.out.println("[UndergroundMining] Dimension changed from " + oldDimension + " to " + newDimension + ", requesting spot sync");
                }
            }
        });
    }
    
    /**
     * Reconstructs a MiningGrid from a GridDataPayload.
     * No texture lookup needed since textures are received directly from the server.
     */
    private static MiningGrid reconstructGridFromPayload(Pickaxeminigame.GridDataPayload payload, MiningType type) {
        // The flat arrays are row-major, with index y * w + x. For example, with w = 9 the cell x
        // = 2, y = 1 is index 11. Each flat array needs at least w * h entries, or the copy throws
        // ArrayIndexOutOfBoundsException.
        int w = payload.gridWidth();
        int h = payload.gridHeight();
        
        // Reconstruct 2D arrays from flattened data
        int[][] stoneHealth = new int[h][w];
        // Arrays are indexed [row][column], so the outer size is h and the inner size is w.
        int[][] dirtHealth = new int[h][w];
        boolean[][] hasBedrock = new boolean[h][w];
        
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                stoneHealth[y][x] = payload.stoneHealthFlat()[y * w + x];
                dirtHealth[y][x] = payload.dirtHealthFlat()[y * w + x];
                hasBedrock[y][x] = payload.bedrockFlat()[y * w + x];
            }
        }
        
        // Reconstruct treasures from payload, including display stacks
        List<MiningGrid.HiddenTreasure> treasures = new ArrayList<>();
        for (Pickaxeminigame.TreasureDisplayData td : payload.treasures()) {
            // Resolves each treasure's item id string to a class_1792 through
            // class_7923.field_41178.method_10223.
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(td.itemId()));
            class_1799 displayStack = td.displayStack().method_7972();
            treasures.add(new MiningGrid.HiddenTreasure(
                    item, displayStack, td.x(), td.y(), td.width(), td.height(), td.yieldAmount(), td.rarity()));
        }
        
        // Parse grid size
        MiningGrid.GridSize gridSize;
        try {
            // An unknown or null size name falls back to NORMAL, the same way the mining type
            // falls back to STONE.
            gridSize = MiningGrid.GridSize.valueOf(payload.gridSizeName());
        } catch (Exception e) {
            gridSize = MiningGrid.GridSize.NORMAL;
        }
        
        // Create MiningGrid with texture data from payload (no registry lookup)
        return new MiningGrid(type, w, h, stoneHealth, dirtHealth, hasBedrock, 
                payload.stabilityRemaining(), payload.maxStability(), gridSize, 
                payload.isSuperStable(), payload.currentLevel(), payload.maxNextLevels(),
                treasures, payload.debugMode(), payload.layerClearRarityBonus(),
                payload.baseRarityMultiplier(), payload.gridRarityBonus(),
                payload.enableBrush(), payload.enableTnt(),
                payload.requiresTntFromInventory(), payload.requiresBrushItem(),
                payload.brushStabilityCost(), payload.tntStabilityCost(), payload.bedrockStabilityPenalty(),
                payload.requireToolAchievements(),
                payload.isTimeLimited(), payload.timeLimitSeconds(), 
                payload.isDeep(), payload.extraDirtLayers(),
                payload.timeLimitedRarityBonus(), payload.deepGridRarityBonus(),
                // Pass textures from payload - no registry lookup needed
                payload.hardTextureId(), payload.softTextureId(), payload.backgroundTextureId(),
                payload.maxPrimaryHealth(), payload.maxSecondaryHealth()
        );
    }
    
    /**
     * The steps run in a fixed order: create the folder, write any missing default files, choose
     * the file from the client language, migrate old files, then read. Migration happens after
     * english.json has been written and before it is read, so an English client loads the migrated
     * content.
     */
    private void loadLanguageConfig() {
        File configDir = FabricLoader.getInstance().getConfigDir().toFile();
        // Use config/undergroundmining/ folder structure
        File modFolder = new File(configDir, "undergroundmining");
        File languageFolder = new File(modFolder, "language");
        if (!languageFolder.exists()) {
            languageFolder.mkdirs();
        }
        
        // Create default language files if they don't exist
        createDefaultLanguageFiles(languageFolder);
        
        // Auto-detect client language
        String clientLang = getClientLanguage();
        // The file name is chosen before migration, but the file is only opened after it, so a
        // file that migration moves in is the one that gets read.
        String languageFileName = getLanguageFileName(clientLang);
        File languageFile = new File(languageFolder, languageFileName);
        
        // Migrate old language file if exists
        migrateOldLanguageFiles(configDir, modFolder, languageFolder);
        
        // An empty file makes fromJson return null, and requireNonNull then throws. That case and
        // malformed JSON both fall back to the built-in text for the client language.
        if (languageFile.exists()) {
            try (FileReader reader = new FileReader(languageFile)) {
                LANGUAGE = Objects.requireNonNull(GSON.fromJson(reader, MiningLanguageConfig.class), "empty file");
                System.out.println("[UndergroundMining] Loaded language file: " + languageFileName);
            } catch (Exception e) {
                System.err.println("[UndergroundMining] Failed to load language config, using defaults: " + e.getMessage());
                LANGUAGE = MiningLanguageConfig.forLanguage(clientLang);
            }
            // The file is always rewritten with what was loaded. After a failed parse, this
            // replaces the unreadable file with the defaults.
            try (FileWriter writer = new FileWriter(languageFile)) {
                GSON.toJson(LANGUAGE, writer);
            } catch (Exception e) {
                // Silent fail - not critical
            }
        } else {
            // createDefaultLanguageFiles writes every name getLanguageFileName can return, so this
            // branch runs only when that write failed or the file is gone again.
            LANGUAGE = MiningLanguageConfig.forLanguage(clientLang);
            try (FileWriter writer = new FileWriter(languageFile)) {
                GSON.toJson(LANGUAGE, writer);
                System.out.println("[UndergroundMining] Created language file: " + languageFileName);
            } catch (Exception e) {
                // Silent fail - not critical
            }
        }
    }
    
    /**
     * Gets the client's current Minecraft language setting
     */
    private String getClientLanguage() {
        // Takes the first line starting with "lang:" and trims the rest, so "lang:de_de" gives
        // "de_de". A missing client, directory, file or line, or any exception, gives "en_us".
        try {
            class_310 client = class_310.method_1551();
            if (client != null && client.field_1697 != null) {
                File optionsFile = new File(client.field_1697, "options.txt");
                if (optionsFile.exists()) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(optionsFile))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (line.startsWith("lang:")) {
                                String lang = line.substring(5).trim();
                                System.out.println("[UndergroundMining] Detected client language from options.txt: " + lang);
                                return lang;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[UndergroundMining] Could not detect client language: " + e.getMessage());
        }
        return "en_us"; // Default fallback
    }
    
    /**
     * Maps Minecraft language codes to our language file names
     */
    private String getLanguageFileName(String langCode) {
        // Matching is by lowercase prefix, so "de_de" and "de_at" both map to german.json and
        // "pt_br" to portuguese.json. "en_us" and any code without a listed prefix map to
        // english.json.
        if (langCode == null) return "english.json";
        
        String lang = langCode.toLowerCase();
        if (lang.startsWith("de")) return "german.json";
        if (lang.startsWith("es")) return "spanish.json";
        if (lang.startsWith("fr")) return "french.json";
        if (lang.startsWith("pt")) return "portuguese.json";
        if (lang.startsWith("ja")) return "japanese.json";
        if (lang.startsWith("zh")) return "chinese.json";
        
        // Default to English for unknown languages
        return "english.json";
    }
    
    /**
     * Creates default language files for all supported languages
     */
    private void createDefaultLanguageFiles(File languageFolder) {
        // Only missing files are written, so files that already exist keep their content.
        createLanguageFileIfNotExists(languageFolder, "english.json", MiningLanguageConfig.createDefault());
        createLanguageFileIfNotExists(languageFolder, "german.json", MiningLanguageConfig.createGerman());
        createLanguageFileIfNotExists(languageFolder, "spanish.json", MiningLanguageConfig.createSpanish());
        createLanguageFileIfNotExists(languageFolder, "french.json", MiningLanguageConfig.createFrench());
        createLanguageFileIfNotExists(languageFolder, "portuguese.json", MiningLanguageConfig.createPortuguese());
        createLanguageFileIfNotExists(languageFolder, "japanese.json", MiningLanguageConfig.createJapanese());
        createLanguageFileIfNotExists(languageFolder, "chinese.json", MiningLanguageConfig.createChinese());
    }
    
    /**
     * Creates a language file if it doesn't exist
     */
    private void createLanguageFileIfNotExists(File folder, String fileName, MiningLanguageConfig config) {
        // A failed write is only logged. loadLanguageConfig then takes its branch for a missing
        // file.
        File file = new File(folder, fileName);
        if (!file.exists()) {
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(config, writer);
            } catch (Exception e) {
                System.err.println("[UndergroundMining] Failed to create " + fileName + ": " + e.getMessage());
            }
        }
    }
    
    /**
     * Migrates old language config files to the new language/ folder structure
     */
    private void migrateOldLanguageFiles(File configDir, File modFolder, File languageFolder) {
        // Check for old config/pickaxeminigame-language.json
        File oldRootFile = new File(configDir, "pickaxeminigame-language.json");
        // Moves the oldest file over the freshly written default english.json. If both old files
        // exist, the second move runs after this one, so the language.json from the mod folder is
        // what remains.
        if (oldRootFile.exists()) {
            try {
                // The main entrypoint has already written a default english.json, so the old file replaces it.
                File englishFile = new File(languageFolder, "english.json");
                // REPLACE_EXISTING is needed because english.json always exists by now. Without it
                // the move would fail and the old file would stay where it is.
                Files.move(oldRootFile.toPath(), englishFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("[UndergroundMining] Migrated pickaxeminigame-language.json to language/english.json");
            } catch (Exception e) {
                System.err.println("[UndergroundMining] Failed to migrate old language config: " + e.getMessage());
            }
        }
        
        // Check for old config/undergroundmining/language.json
        File oldModFolderFile = new File(modFolder, "language.json");
        // Handled the same way as the root file; the source file is removed by the move, so it is
        // migrated only once.
        if (oldModFolderFile.exists()) {
            try {
                File englishFile = new File(languageFolder, "english.json");
                Files.move(oldModFolderFile.toPath(), englishFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("[UndergroundMining] Migrated language.json to language/english.json");
            } catch (Exception e) {
                System.err.println("[UndergroundMining] Failed to migrate old language config: " + e.getMessage());
            }
        }
    }
}
