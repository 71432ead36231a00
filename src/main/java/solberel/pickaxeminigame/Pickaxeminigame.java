/*
 * Server side of a grid-mining minigame: it loads four JSON configs, registers network payloads,
 * spawns and expires mining spots in the world, opens one mining session per player, and pays out
 * treasure, clear rewards and creature spawns. Spots are held in three places: activeSpots maps a
 * position to an expiry time, activeSpotData holds command-made spots with a type, forced grid
 * options and per-player cooldowns, and persistent spots live in SETTINGS. The OpenMinigamePayload
 * handler checks those sources in that order and then creates a MiningSession. Creating a session
 * drops any older session of the same player, and the server sends a GridDataPayload that later
 * claim, next-level, advancement and close packets refer to by session id. Every 100 server ticks
 * expired spots and stale sessions are removed. Each spot change goes out as a SpotUpdatePayload
 * to players within 128 blocks; the static config fields are set in onInitialize and replaced by
 * /mining reload.
 */
package solberel.pickaxeminigame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class Pickaxeminigame implements ModInitializer {
    /**
     * Global config objects, null until loadConfig runs at the start of onInitialize and replaced
     * as whole objects by /mining reload. Handlers read the static field on each call, so they see
     * a reload at once; a local copy kept across calls would not.
     */
    public static MiningSettingsConfig SETTINGS;
    public static MiningLootConfig LOOT;
    public static MiningPokemonConfig POKEMON;
    public static MiningBlockConfig BLOCKS;
    /**
     * Language JSON strings keyed by the lower-cased client language code. getLanguageJson fills
     * it lazily and loadConfigWithErrors empties it, so a reload makes the next request read the
     * language files again.
     */
    private static final Map<String, String> LANGUAGE_CACHE = new ConcurrentHashMap<>();
    /**
     * One pretty-printing Gson instance serves every config file write and read, and also builds
     * the JSON strings sent to clients in BlockConfigPayload and LanguageDataPayload.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Shared source for spot placement, the spawn-chance and weight rolls, the creature levels and
     * the shiny checks; every one of those calls happens on the server thread.
     */
    private static final Random random = new Random();
    /**
     * Name of the subfolder under the loader's config directory that holds settings.json,
     * loot.json, pokemon.json, blocks.json and the language folder.
     */
    private static final String CONFIG_FOLDER = "undergroundmining";

    /**
     * Client-to-server request to open the spot at pos. The receiving handler finds the spot from
     * pos and from server-side state, and works out the mining type there.
     */
    public record OpenMinigamePayload(String typeName, class_2338 pos, String forcedGridSize, boolean forcedSuperStable) implements class_8710 {
        public static final class_8710.class_9154<OpenMinigamePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "open_screen"));
        /**
         * The four fields are written and read in the order listed here, so the client build that
         * shares this record must list the same fields in the same order with the same field
         * codecs.
         */
        public static final class_9139<class_9129, OpenMinigamePayload> CODEC = class_9139.method_56905(
                class_9135.field_48554, OpenMinigamePayload::typeName,
                class_2338.field_48404, OpenMinigamePayload::pos,
                class_9135.field_48554, OpenMinigamePayload::forcedGridSize,
                class_9135.field_48547, OpenMinigamePayload::forcedSuperStable,
                OpenMinigamePayload::new
        );

        /**
         * Shorthand used when no grid size or super-stable flag is forced: an empty size string
         * and false.
         */
        public OpenMinigamePayload(String typeName, class_2338 pos) {
            this(typeName, pos, "", false);
        }

        /**
         * Returns the static ID so the networking layer can route the payload to the codec
         * registered under that ID in onInitialize.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Spots created by the transform command with the infinite and cooldown arguments (only
     * non-infinite ones are created in the shown code) plus any forced grid size. Entries flagged
     * infinite are never dropped by the expiry tick; the others leave when their expiry passes or
     * when one player opens them.
     */
    public static final Map<class_2338, SpotData> activeSpotData = new ConcurrentHashMap<>();
    /**
     * Position to expiry time in epoch milliseconds for naturally spawned spots and for the plain
     * /mining transform spot. Keys carry no dimension, so removals are announced in every world.
     */
    public static final Map<class_2338, Long> activeSpots = new ConcurrentHashMap<>();
    /**
     * Per-player corners for /mining zone create, set by pos1 and pos2. Both are removed once a
     * zone is created, so the next zone needs both corners set again.
     */
    private static final Map<UUID, class_2338> zonePos1 = new ConcurrentHashMap<>();
    private static final Map<UUID, class_2338> zonePos2 = new ConcurrentHashMap<>();

    /**
     * Runtime state of one command-made spot in activeSpotData. The gridSize and superStable
     * fields are filled in after construction, and only by executeTransformCommandInternal.
     */
    public static class SpotData {
        public MiningType type;
        /**
         * Epoch milliseconds after which the tick handler removes the spot; it is not checked when
         * infinite is true.
         */
        public long expiry;
        public boolean infinite;
        /**
         * Seconds a player must wait before opening the same spot again. The open handler stamps
         * it only on infinite spots, because a finite spot is removed from the map the first time
         * it is opened.
         */
        public int cooldownSeconds;
        /**
         * Null for both means no forced value, and the open handler passes them to createSession
         * as they are. The boxed Boolean keeps null apart from false.
         */
        public String gridSize;
        public Boolean superStable;
        /**
         * Player UUID to the epoch millisecond at which that player may open this spot again; a
         * missing player reads as 0, which means no wait.
         */
        public Map<UUID, Long> playerCooldowns = new HashMap<>();

        public SpotData(MiningType type, long expiry, boolean infinite, int cooldown) {
            this.type = type;
            this.expiry = expiry;
            this.infinite = infinite;
            this.cooldownSeconds = cooldown;
        }
    }

    /**
     * Server-to-client notice that one spot position in the named dimension was added (add true)
     * or removed (add false).
     */
    public record SpotUpdatePayload(String dimension, class_2338 pos, boolean add) implements class_8710 {
        public static final class_8710.class_9154<SpotUpdatePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "spot_update"));
        public static final class_9139<class_9129, SpotUpdatePayload> CODEC = class_9139.method_56436(
                class_9135.field_48554, SpotUpdatePayload::dimension,
                class_2338.field_48404, SpotUpdatePayload::pos,
                class_9135.field_48547, SpotUpdatePayload::add,
                SpotUpdatePayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Server-to-client list of every spot near a player, sent on join and in answer to a
     * DimensionSyncRequestPayload.
     */
    public record BulkSpotSyncPayload(String dimension, List<class_2338> spots) implements class_8710 {
        public static final class_8710.class_9154<BulkSpotSyncPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "bulk_spot_sync"));
        /**
         * Written by hand because the list has variable length. The dimension string goes first,
         * then the count, then that many positions, and decode reads them back in the same order.
         */
        public static final class_9139<class_9129, BulkSpotSyncPayload> CODEC = new class_9139<class_9129, BulkSpotSyncPayload>() {
            @Override
            public void encode(class_9129 buf, BulkSpotSyncPayload value) {
                buf.method_10814(value.dimension());
                // The count must be written before the positions, because decode needs it to know
                // how many positions to read and to size the list.
                buf.method_10804(value.spots().size());
                for (class_2338 pos : value.spots()) {
                    class_2338.field_48404.encode(buf, pos);
                }
            }
            @Override
            public BulkSpotSyncPayload decode(class_9129 buf) {
                String dimension = buf.method_19772();
                int count = buf.method_10816();
                // The list is created with room for exactly count positions, the number the loop
                // below reads.
                List<class_2338> spots = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    spots.add(class_2338.field_48404.decode(buf));
                }
                return new BulkSpotSyncPayload(dimension, spots);
            }
        };
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Client-to-server request for the spot list of a dimension. The handler answers for the
     * dimension the player is really in, even when the requested name differs.
     */
    public record DimensionSyncRequestPayload(String dimension) implements class_8710 {
        public static final class_8710.class_9154<DimensionSyncRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "dimension_sync_request"));
        /**
         * A single string field; method_56434 is the one-field form of the composite codec
         * builders used for the other payloads.
         */
        public static final class_9139<class_9129, DimensionSyncRequestPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, DimensionSyncRequestPayload::dimension,
            DimensionSyncRequestPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Events a client reports through AdvancementPayload, sent by name. The handler parses them
     * with valueOf, and an unknown name throws IllegalArgumentException, which the catch around
     * the switch swallows.
     */
    public enum AdvancementTrigger {
        SPOT_OPENED,
        SCREEN_CLEARED,
        LAYER_CLEARED,
        RARE_ITEM_FOUND,
        HAMMER_ONLY_CLEAR,
        PICKAXE_ONLY_CLEAR,
        SPOT_FULLY_COMPLETED,
        SPOT_COLLAPSED
    }

    /**
     * Client report of a minigame event. The format of extraData depends on the trigger: a grid
     * size name for SPOT_OPENED, "x,y,z,gridSize,layer" for LAYER_CLEARED, "x,y,z,gridSize" or a
     * bare grid size for SPOT_FULLY_COMPLETED, and "x,y,z" with an optional gridSize for
     * SPOT_COLLAPSED.
     */
    public record AdvancementPayload(String trigger, String extraData) implements class_8710 {
        public static final class_8710.class_9154<AdvancementPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "advancement"));
        public static final class_9139<class_9129, AdvancementPayload> CODEC = class_9139.method_56435(
                class_9135.field_48554, AdvancementPayload::trigger,
                class_9135.field_48554, AdvancementPayload::extraData,
                AdvancementPayload::new
        );

        /**
         * Sends the trigger with empty extraData; for SPOT_OPENED the server reads that as the
         * NORMAL grid size.
         */
        public AdvancementPayload(AdvancementTrigger trigger) {
            this(trigger.name(), "");
        }

        public AdvancementPayload(AdvancementTrigger trigger, String extraData) {
            this(trigger.name(), extraData);
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * One treasure as the client draws it. index is the treasure's place in the grid's treasure
     * list, and ClaimRewardPayload sends that same index back to claim the item.
     */
    public record TreasureDisplayData(int index, String itemId, class_1799 displayStack, int x, int y, int width, int height, int yieldAmount, int rarity) {}

    /**
     * Full snapshot of a session's grid and the settings that apply to it, built by
     * buildGridPayload when a session opens and when a next level starts. The three cell arrays
     * are row-major, so cell (x, y) sits at index y * gridWidth + x.
     */
    public record GridDataPayload(int sessionId, String typeName, int gridWidth, int gridHeight, int[] stoneHealthFlat, int[] dirtHealthFlat, boolean[] bedrockFlat, int stabilityRemaining, int maxStability, String gridSizeName, boolean isSuperStable, int currentLevel, int maxNextLevels, List<TreasureDisplayData> treasures, boolean debugMode, float layerClearRarityBonus, float baseRarityMultiplier, float gridRarityBonus, int spotX, int spotY, int spotZ, boolean enableBrush, boolean enableTnt, boolean requiresTntFromInventory, boolean requiresBrushItem, int brushStabilityCost, int tntStabilityCost, int bedrockStabilityPenalty, boolean requireToolAchievements, boolean isTimeLimited, int timeLimitSeconds, boolean isDeep, int extraDirtLayers, float timeLimitedRarityBonus, float deepGridRarityBonus, boolean brushUnlocked, boolean tntUnlocked, String hardTextureId, String softTextureId, String backgroundTextureId, int maxPrimaryHealth, int maxSecondaryHealth) implements class_8710 {
        public static final class_8710.class_9154<GridDataPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "grid_data"));
        /**
         * Written by hand because of the flat arrays and the treasure list. Field order is the
         * whole contract: each value encode writes must be read by decode at the same place and
         * with the same width.
         */
        public static final class_9139<class_9129, GridDataPayload> CODEC = new class_9139<class_9129, GridDataPayload>() {
            @Override
            public GridDataPayload decode(class_9129 buf) {
                // The read order here mirrors the write order in encode below, field by field.
                // Adding a field means adding it at the same place in both methods.
                int sessionId = buf.readInt();
                String typeName = buf.method_19772();
                int w = buf.readInt(), h = buf.readInt();
                // All three arrays take their length from width times height read just above.
                // encode writes exactly that many entries because buildGridPayload sizes its
                // arrays the same way; for example, 7 by 5 gives 35 entries each.
                int[] stone = new int[w * h];
                // Each health value travels as one byte and is masked with 0xFF back to 0..255, so
                // health values must stay in that range to survive the trip; 200 comes back as
                // 200.
                for (int i = 0; i < stone.length; i++) stone[i] = buf.readByte() & 0xFF;
                int[] dirt = new int[w * h];
                for (int i = 0; i < dirt.length; i++) dirt[i] = buf.readByte() & 0xFF;
                boolean[] bedrock = new boolean[w * h];
                for (int i = 0; i < bedrock.length; i++) bedrock[i] = buf.readBoolean();
                int stabRem = buf.readInt(), maxStab = buf.readInt();
                String gridSize = buf.method_19772();
                boolean superStable = buf.readBoolean();
                int curLevel = buf.readInt(), maxLevels = buf.readInt();
                int tCount = buf.readInt();
                List<TreasureDisplayData> treasures = new ArrayList<>();
                for (int i = 0; i < tCount; i++) {
                    // Java evaluates constructor arguments left to right, so these inline reads
                    // consume the buffer in the order encode wrote them: index, item id, stack, x,
                    // y, width, height, yield, rarity.
                    treasures.add(new TreasureDisplayData(buf.readInt(), buf.method_19772(), class_1799.field_48349.decode(buf), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()));
                }
                // From here on, each read matches one encode call further down; floats and ints
                // use their fixed widths on both sides.
                boolean debug = buf.readBoolean();
                float layerBonus = buf.readFloat();
                float baseMult = buf.readFloat();
                float gridBonus = buf.readFloat();
                int spotX = buf.readInt(), spotY = buf.readInt(), spotZ = buf.readInt();
                boolean enableBrush = buf.readBoolean();
                boolean enableTnt = buf.readBoolean();
                boolean requiresTntFromInventory = buf.readBoolean();
                boolean requiresBrushItem = buf.readBoolean();
                int brushStabilityCost = buf.readInt();
                int tntStabilityCost = buf.readInt();
                int bedrockStabilityPenalty = buf.readInt();
                boolean requireToolAchievements = buf.readBoolean();
                boolean isTimeLimited = buf.readBoolean();
                int timeLimitSeconds = buf.readInt();
                boolean isDeep = buf.readBoolean();
                int extraDirtLayers = buf.readInt();
                float timeLimitedRarityBonus = buf.readFloat();
                float deepGridRarityBonus = buf.readFloat();
                boolean brushUnlocked = buf.readBoolean();
                boolean tntUnlocked = buf.readBoolean();
                String hardTextureId = buf.method_19772();
                String softTextureId = buf.method_19772();
                String backgroundTextureId = buf.method_19772();
                int maxPrimaryHealth = buf.readInt();
                int maxSecondaryHealth = buf.readInt();
                // Argument order must match the record's component order; several neighbouring
                // components share a type, so a swap would still compile.
                return new GridDataPayload(sessionId, typeName, w, h, stone, dirt, bedrock, stabRem, maxStab, gridSize, superStable, curLevel, maxLevels, treasures, debug, layerBonus, baseMult, gridBonus, spotX, spotY, spotZ, enableBrush, enableTnt, requiresTntFromInventory, requiresBrushItem, brushStabilityCost, tntStabilityCost, bedrockStabilityPenalty, requireToolAchievements, isTimeLimited, timeLimitSeconds, isDeep, extraDirtLayers, timeLimitedRarityBonus, deepGridRarityBonus, brushUnlocked, tntUnlocked, hardTextureId, softTextureId, backgroundTextureId, maxPrimaryHealth, maxSecondaryHealth);
            }
            @Override
            public void encode(class_9129 buf, GridDataPayload p) {
                // Session id and type name come first, then the dimensions decode needs before it
                // can size the cell arrays.
                buf.method_53002(p.sessionId());
                buf.method_10814(p.typeName());
                buf.method_53002(p.gridWidth()); buf.method_53002(p.gridHeight());
                // Each value is written as a single byte; decode reads it back with & 0xFF.
                for (int v : p.stoneHealthFlat()) buf.method_52997(v);
                for (int v : p.dirtHealthFlat()) buf.method_52997(v);
                // Bedrock flags are written one boolean per cell, in the same row-major order as
                // the two health arrays.
                for (boolean v : p.bedrockFlat()) buf.method_52964(v);
                buf.method_53002(p.stabilityRemaining()); buf.method_53002(p.maxStability());
                buf.method_10814(p.gridSizeName());
                buf.method_52964(p.isSuperStable());
                buf.method_53002(p.currentLevel()); buf.method_53002(p.maxNextLevels());
                // The treasure count is written before the treasures so decode knows how many to
                // read.
                buf.method_53002(p.treasures().size());
                for (var t : p.treasures()) {
                    buf.method_53002(t.index()); buf.method_10814(t.itemId());
                    class_1799.field_48349.encode(buf, t.displayStack());
                    buf.method_53002(t.x()); buf.method_53002(t.y()); buf.method_53002(t.width()); buf.method_53002(t.height());
                    buf.method_53002(t.yieldAmount()); buf.method_53002(t.rarity());
                }
                buf.method_52964(p.debugMode());
                buf.method_52941(p.layerClearRarityBonus());
                buf.method_52941(p.baseRarityMultiplier());
                buf.method_52941(p.gridRarityBonus());
                buf.method_53002(p.spotX()); buf.method_53002(p.spotY()); buf.method_53002(p.spotZ());
                buf.method_52964(p.enableBrush());
                buf.method_52964(p.enableTnt());
                buf.method_52964(p.requiresTntFromInventory());
                buf.method_52964(p.requiresBrushItem());
                buf.method_53002(p.brushStabilityCost());
                buf.method_53002(p.tntStabilityCost());
                buf.method_53002(p.bedrockStabilityPenalty());
                buf.method_52964(p.requireToolAchievements());
                buf.method_52964(p.isTimeLimited());
                buf.method_53002(p.timeLimitSeconds());
                buf.method_52964(p.isDeep());
                buf.method_53002(p.extraDirtLayers());
                buf.method_52941(p.timeLimitedRarityBonus());
                buf.method_52941(p.deepGridRarityBonus());
                buf.method_52964(p.brushUnlocked());
                buf.method_52964(p.tntUnlocked());
                buf.method_10814(p.hardTextureId());
                buf.method_10814(p.softTextureId());
                buf.method_10814(p.backgroundTextureId());
                buf.method_53002(p.maxPrimaryHealth());
                buf.method_53002(p.maxSecondaryHealth());
            }
        };
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Client request to hand out the listed treasures of a session. The server skips indices that
     * are out of range or already claimed in the current level.
     */
    public record ClaimRewardPayload(int sessionId, List<Integer> treasureIndices) implements class_8710 {
        public static final class_8710.class_9154<ClaimRewardPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "claim_reward"));
        /**
         * The indices use the integer codec inside a collection codec, so the list is written with
         * its length.
         */
        public static final class_9139<class_9129, ClaimRewardPayload> CODEC = class_9139.method_56435(
                class_9135.field_49675, ClaimRewardPayload::sessionId,
                class_9135.field_49675.method_56433(class_9135.method_56363()), ClaimRewardPayload::treasureIndices,
                ClaimRewardPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Client request to move the given session on to its next level. The server checks
     * canStartNextLevel and answers with a fresh GridDataPayload.
     */
    public record NextLevelRequestPayload(int sessionId) implements class_8710 {
        public static final class_8710.class_9154<NextLevelRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "next_level"));
        public static final class_9139<class_9129, NextLevelRequestPayload> CODEC = class_9139.method_56434(
                class_9135.field_49675, NextLevelRequestPayload::sessionId,
                NextLevelRequestPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Client request for UI text. The reply is a LanguageDataPayload followed by a
     * BlockConfigPayload.
     */
    public record LanguageRequestPayload(String languageCode) implements class_8710 {
        public static final class_8710.class_9154<LanguageRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "language_request"));
        public static final class_9139<class_9129, LanguageRequestPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, LanguageRequestPayload::languageCode,
                LanguageRequestPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * The language file content for the requested code as a JSON string, either the server's
     * language file or the built-in fallback.
     */
    public record LanguageDataPayload(String languageJson) implements class_8710 {
        public static final class_8710.class_9154<LanguageDataPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "language_data"));
        public static final class_9139<class_9129, LanguageDataPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, LanguageDataPayload::languageJson,
                LanguageDataPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * BLOCKS serialized with GSON, sent on join, on a language request and to every online player
     * after /mining reload.
     */
    public record BlockConfigPayload(String blocksJson) implements class_8710 {
        public static final class_8710.class_9154<BlockConfigPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "block_config"));
        public static final class_9139<class_9129, BlockConfigPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, BlockConfigPayload::blocksJson,
                BlockConfigPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Carries the skipDialogue setting, sent on join and after a reload.
     */
    public record ClientSettingsPayload(boolean skipDialogue) implements class_8710 {
        public static final class_8710.class_9154<ClientSettingsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "client_settings"));
        public static final class_9139<class_9129, ClientSettingsPayload> CODEC = class_9139.method_56434(
                class_9135.field_48547, ClientSettingsPayload::skipDialogue,
                ClientSettingsPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Client notice that the player closed the screen. The server removes the session only when it
     * belongs to the sender.
     */
    public record CloseSessionPayload(int sessionId) implements class_8710 {
        public static final class_8710.class_9154<CloseSessionPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "close_session"));
        public static final class_9139<class_9129, CloseSessionPayload> CODEC = class_9139.method_56434(
                class_9135.field_49675, CloseSessionPayload::sessionId,
                CloseSessionPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Next session id. It starts at 1 and only createSession increments it, so ids keep rising for
     * the life of the server process and are never reused.
     */
    private static int nextSessionId = 1;

    /**
     * Session id to session. createSession removes a player's earlier sessions before adding a new
     * one, so each player has at most one entry. Close, completion, collapse, the 30-minute age
     * limit and the player no longer being found all remove entries.
     */
    public static final Map<Integer, MiningSession> activeSessions = new ConcurrentHashMap<>();

    /**
     * One player's open grid. spotPos links the session back to the world position that
     * LAYER_CLEARED, SPOT_FULLY_COMPLETED and SPOT_COLLAPSED packets must match.
     */
    public static class MiningSession {
        public final int sessionId;
        public final UUID playerId;
        public final MiningType type;
        public final MiningGrid grid;
        /**
         * Creation time in epoch milliseconds; the tick handler drops the session once it is more
         * than 1,800,000 ms (30 minutes) old.
         */
        public final long createdAt;
        /**
         * For /mining open this is the target player's own position rather than a spot block.
         */
        public final class_2338 spotPos;
        /**
         * Treasure indices already paid out in the current level. The next-level handler clears it
         * because indices then refer to the new treasure list.
         */
        public final Set<Integer> claimedIndices = new HashSet<>();

        public MiningSession(int sessionId, UUID playerId, MiningType type, MiningGrid grid, class_2338 spotPos) {
            this.sessionId = sessionId;
            this.playerId = playerId;
            this.type = type;
            this.grid = grid;
            this.spotPos = spotPos;
            this.createdAt = System.currentTimeMillis();
        }
    }

    /**
     * True when the player carries the item named by itemId. A null, empty or unparsable id counts
     * as no requirement and returns true.
     */
    public static boolean hasItemInInventory(class_3222 player, String itemId) {
        if (itemId == null || itemId.isEmpty()) return true;
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) return true;
        class_1792 targetItem = class_7923.field_41178.method_10223(id);
        
        // Goes through every inventory slot by index and compares each stack's item with the
        // registry lookup by identity; the first match ends the scan.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == targetItem) return true;
        }
        return false;
    }
    
    /**
     * Linear scan for a session owned by this player whose spot is exactly pos. LAYER_CLEARED uses
     * it so a creature spawn is only tried for a position that has a real open session.
     */
    private static boolean hasSessionAt(class_3222 player, class_2338 pos) {
        for (MiningSession session : activeSessions.values()) {
            if (session.playerId.equals(player.method_5667()) && pos.equals(session.spotPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the player's session at pos; false when there is none.
     */
    private static boolean endSessionAt(class_3222 player, class_2338 pos) {
        // removeIf reports whether anything was removed. After the first completion or collapse
        // packet for a spot, a repeat finds no session, and the caller returns before any reward.
        return activeSessions.values().removeIf(s -> s.playerId.equals(player.method_5667()) && pos.equals(s.spotPos));
    }

    /**
     * True when any session belongs to the UUID; a null UUID returns false without scanning.
     */
    public static boolean isPlayerInMinigame(UUID playerUuid) {
        if (playerUuid == null) return false;
        for (MiningSession session : activeSessions.values()) {
            if (session.playerId.equals(playerUuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a session into the GridDataPayload sent to its owner. Grid cells are flattened row by
     * row, treasures are listed in grid order so their index matches later claims, and texture ids
     * and maximum health values come from the session's type.
     */
    private static GridDataPayload buildGridPayload(MiningSession session, class_3222 player) {
        MiningGrid grid = session.grid;
        MiningType type = session.type;
        int w = grid.getWidth(), h = grid.getHeight();
        int[] stoneFlat = new int[w * h];
        int[] dirtFlat = new int[w * h];
        boolean[] bedrockFlat = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: in a 7-wide grid, cell (2, 3) goes to 3 * 7 + 2 = 23, the same
                // layout the client uses to rebuild the grid.
                stoneFlat[y * w + x] = grid.getStoneHealth(x, y);
                dirtFlat[y * w + x] = grid.getDirtHealth(x, y);
                bedrockFlat[y * w + x] = grid.hasBedrock(x, y);
            }
        }

        // The loop counter i becomes TreasureDisplayData.index. The claim handler reads it back
        // against the same grid.getTreasures() list, so that list's order must not change while
        // the session lives.
        List<TreasureDisplayData> treasureData = new ArrayList<>();
        for (int i = 0; i < grid.getTreasures().size(); i++) {
            MiningGrid.HiddenTreasure t = grid.getTreasures().get(i);
            // The item is sent as its registry id string, in addition to the display stack.
            String itemId = class_7923.field_41178.method_10221(t.item).toString();
            treasureData.add(new TreasureDisplayData(i, itemId, t.itemStack.method_7972(), t.x, t.y, t.width, t.height, t.yieldAmount, t.rarity));
        }

        MiningSettingsConfig.EffectiveSettings eff = grid.getEffectiveSettings();
        // A session without a spot position sends the constant fallback position instead, so
        // spotX/Y/Z are never read from null.
        class_2338 pos = session.spotPos != null ? session.spotPos : class_2338.field_10980;
        // Both tools stay unlocked unless the settings require tool achievements and a player is
        // known. In that case the brush depends on the PICKAXE_ONLY advancement and the TNT on
        // HAMMER_ONLY.
        boolean brushUnlocked = true;
        boolean tntUnlocked = true;
        if (eff.requireToolAchievements && player != null) {
            brushUnlocked = ModAdvancements.has(player, ModAdvancements.PICKAXE_ONLY);
            tntUnlocked = ModAdvancements.has(player, ModAdvancements.HAMMER_ONLY);
        }
        
        // Texture ids go as strings built from the type's identifiers, and the two health maxima
        // let the client scale its health display.
        String hardTextureId = type.getHardTexture().toString();
        String softTextureId = type.getSoftTexture().toString();
        String backgroundTextureId = type.getBackgroundTexture().toString();
        int maxPrimaryHealth = type.getPrimaryHealth();
        int maxSecondaryHealth = type.getSecondaryHealth();
        
        // Arguments follow the record's component order. The grid rarity bonus is worked out here
        // from the grid size and the effective settings, not stored on the grid.
        return new GridDataPayload(session.sessionId, type.name(), w, h, stoneFlat, dirtFlat, bedrockFlat, grid.getStabilityRemaining(), grid.getMaxStability(), grid.getGridSize().name(), grid.isSuperStable(), grid.getCurrentLevel(), grid.getMaxNextLevels(), treasureData, eff.debugMode, eff.layerClearRarityBonus, eff.baseRarityMultiplier, grid.getGridSize().getRarityBonus(eff), pos.method_10263(), pos.method_10264(), pos.method_10260(), eff.enableBrush, eff.enableTnt, eff.requiresTntFromInventory, eff.requiresBrushItem, eff.brushStabilityCost, eff.tntStabilityCost, eff.bedrockStabilityPenalty, eff.requireToolAchievements, grid.isTimeLimited(), grid.getTimeLimitSeconds(), grid.isDeep(), grid.getExtraDirtLayers(), eff.timeLimitedRarityBonus, eff.deepGridRarityBonus, brushUnlocked, tntUnlocked, hardTextureId, softTextureId, backgroundTextureId, maxPrimaryHealth, maxSecondaryHealth);
    }

    /**
     * Builds the grid for type at pos, registers a new session and returns it; callers then send
     * buildGridPayload to the player.
     */
    private MiningSession createSession(class_3222 player, MiningType type, class_2338 pos, String forcedGridSize, Boolean forcedSuperStable) {
        // The player's current dimension id, passed to MiningGrid so its dimension-specific
        // settings apply.
        String dimensionId = player.method_37908().method_27983().method_29177().toString();
        // Hands the world's enchantment registry to TreasureEntry before the grid is built, so
        // that any treasure entries made while the grid is built have it available.
        MiningLootConfig.TreasureEntry.setEnchantmentRegistry(player.method_51469().method_30349().method_30530(class_7924.field_41265));
        MiningGrid grid = new MiningGrid(type, pos, forcedGridSize, forcedSuperStable, dimensionId);
        // The id is taken before old sessions are removed. The removeIf below then drops every
        // earlier session of this player, including one still open at another spot.
        int sessionId = nextSessionId++;
        // A player keeps only one open session
        activeSessions.entrySet().removeIf(e -> e.getValue().playerId.equals(player.method_5667()));
        // Session creation time is stamped in the constructor, which starts the 30-minute clock
        // checked by the tick handler.
        MiningSession session = new MiningSession(sessionId, player.method_5667(), type, grid, pos);
        activeSessions.put(sessionId, session);
        return session;
    }

    @Override
    public void onInitialize() {
        // Configs load first: the JOIN, tick and packet handlers registered below all read
        // SETTINGS, BLOCKS or POKEMON.
        loadConfig();
        
        ModSounds.register();

        // Codecs are registered per direction, playC2S for packets the client sends and playS2C
        // for packets the server sends. Each ID must be registered before a receiver for it is
        // added or a packet of that type is sent.
        PayloadTypeRegistry.playC2S().register(OpenMinigamePayload.ID, OpenMinigamePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SpotUpdatePayload.ID, SpotUpdatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AdvancementPayload.ID, AdvancementPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(GridDataPayload.ID, GridDataPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimRewardPayload.ID, ClaimRewardPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(NextLevelRequestPayload.ID, NextLevelRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(LanguageRequestPayload.ID, LanguageRequestPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LanguageDataPayload.ID, LanguageDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BlockConfigPayload.ID, BlockConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClientSettingsPayload.ID, ClientSettingsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CloseSessionPayload.ID, CloseSessionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BulkSpotSyncPayload.ID, BulkSpotSyncPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DimensionSyncRequestPayload.ID, DimensionSyncRequestPayload.CODEC);

        // On join the player receives the block config, the skipDialogue flag and every spot
        // within 128 blocks in their current dimension, so the client can show markers without
        // waiting for changes.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            String blocksJson = GSON.toJson(BLOCKS);
            ServerPlayNetworking.send(player, new BlockConfigPayload(blocksJson));
            ServerPlayNetworking.send(player, new ClientSettingsPayload(SETTINGS.skipDialogue));
            String dimensionId = player.method_37908().method_27983().method_29177().toString();
            // Collects from activeSpots, activeSpotData and the enabled persistent spots of this
            // dimension.
            List<class_2338> nearbySpots = collectNearbySpotsForPlayer(player, dimensionId);
            ServerPlayNetworking.send(player, new BulkSpotSyncPayload(dimensionId, nearbySpots));
        });

        // Housekeeping after server ticks, run only on ticks whose counter is a multiple of 100 to
        // keep the cost low.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % 100 != 0) return;
            // One timestamp serves all three clean-ups, so a spot or session is judged against the
            // same instant throughout the pass.
            long now = System.currentTimeMillis();
            
            // Removes expired natural spots. The map key has no dimension, so the removal is
            // announced in every loaded world, and each world sends it only to its players near
            // that position.
            activeSpots.entrySet().removeIf(entry -> {
                if (now > entry.getValue()) {
                    class_2338 pos = entry.getKey();
                    for (class_3218 world : server.method_3738()) {
                        sendSpotUpdateToNearby(world, pos, false);
                    }
                    return true;
                }
                return false;
            });

            // Removes expired command spots. Entries flagged infinite are always kept, and so are
            // finite ones whose expiry has not passed.
            activeSpotData.entrySet().removeIf(entry -> {
                if (entry.getValue().infinite || now <= entry.getValue().expiry) return false;
                for (class_3218 world : server.method_3738()) {
                    sendSpotUpdateToNearby(world, entry.getKey(), false);
                }
                return true;
            });

            // Sessions end after 1,800,000 ms (30 minutes), or when looking the owner up by UUID
            // in the player list returns null.
            activeSessions.entrySet().removeIf(entry -> {
                MiningSession session = entry.getValue();
                if (now - session.createdAt > 1800000L) {
                    return true;
                }
                return server.method_3760().method_14602(session.playerId) == null;
            });
        });

        // Natural spot spawning, run per world after each of its ticks. Client worlds and worlds
        // without players are skipped.
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            if (world.field_9236 || world.method_18456().isEmpty()) return;
            
            String dimensionId = world.method_27983().method_29177().toString();
            // Effective settings merge the global values with this dimension's override, so spawn
            // rate, radius and limits can differ per dimension.
            MiningSettingsConfig.EffectiveSettings eff = SETTINGS.getEffective(dimensionId);
            
            // Spawning runs when natural spawning is on, or when zone restriction is on. In the
            // latter-only case the spawn call gets zonesOnly as true.
            if (!eff.enableNaturalSpawning && !SETTINGS.useZoneRestriction) return;
            
            // A tick rate below 1 is raised to 1, which keeps the modulo below from dividing by
            // zero.
            int tickRate = Math.max(1, eff.spawnCheckTickRate);
            long worldTime = world.method_8510();
            
            for (class_3222 player : world.method_18456()) {
                // Spreads players over the ticks of each cycle. With tickRate 20, a UUID whose low
                // bits give -7 modulo 20 gets offset 7 and is checked at world times 7, 27, 47 and
                // so on. Math.abs keeps the offset in 0..tickRate-1.
                long playerOffset = Math.abs(player.method_5667().getLeastSignificantBits() % tickRate);
                if (worldTime % tickRate != playerOffset) continue;
                
                // Each player is checked once every tickRate ticks, so the per-tick chance is
                // multiplied by tickRate to keep the same average rate: 0.001 with tickRate 20
                // gives 0.02 per check.
                if (random.nextFloat() < eff.spawnChancePerTick * tickRate) {
                    spawnSpotNearPlayer(world, player, eff, !eff.enableNaturalSpawning);
                }
            }
        });

        // Breaking a block that is a natural spot removes the spot and tells nearby players.
        // Entries in activeSpotData and persistent spots are not touched here.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, be) -> {
            if (!world.field_9236 && activeSpots.containsKey(pos)) {
                activeSpots.remove(pos);
                sendSpotUpdateToNearby((class_3218) world, pos, false);
            }
        });

        // Payout of claimed treasures. Network handlers hand their work to the server thread
        // through execute, so sessions and inventories change on the same thread as the game.
        ServerPlayNetworking.registerGlobalReceiver(ClaimRewardPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                MiningSession session = activeSessions.get(payload.sessionId());
                // Unknown session ids and sessions owned by another player are ignored without a
                // reply.
                if (session == null || !session.playerId.equals(player.method_5667())) return;

                List<MiningGrid.HiddenTreasure> treasures = session.grid.getTreasures();
                // Each index is marked before it is paid, so a repeated index in one packet, such
                // as [2, 2], pays once, and a later packet with 2 pays nothing until the next
                // level.
                for (int index : payload.treasureIndices()) {
                    if (index < 0 || index >= treasures.size()) continue;
                    if (session.claimedIndices.contains(index)) continue;
                    session.claimedIndices.add(index);

                    MiningGrid.HiddenTreasure t = treasures.get(index);
                    // The payout stack is built from the treasure's stack, with its count set to
                    // yieldAmount.
                    class_1799 stack = t.itemStack.method_7972();
                    stack.method_7939(t.yieldAmount);

                    // When this player check holds, the stack is placed as an item entity half a
                    // block into the spot's column and one block above it. The player's own
                    // position is used when the session has no spot. Otherwise it goes to the
                    // inventory.
                    if (player.method_29504()) {
                        class_2338 spotPos = session.spotPos != null ? session.spotPos : player.method_24515();
                        class_1542 itemEntity = new class_1542(
                            player.method_37908(),
                            spotPos.method_10263() + 0.5,
                            spotPos.method_10264() + 1,
                            spotPos.method_10260() + 0.5,
                            stack
                        );
                        // Sets a delay value of 20 on the dropped item before it is added to the
                        // world.
                        itemEntity.method_6982(20);
                        player.method_37908().method_8649(itemEntity);
                    } else if (!player.method_31548().method_7394(stack)) {
                        player.method_7328(stack, false);
                    }
                }
            });
        });

        // Advances a session to its next level and resends the grid. Ownership is checked exactly
        // as for claims.
        ServerPlayNetworking.registerGlobalReceiver(NextLevelRequestPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                MiningSession session = activeSessions.get(payload.sessionId());
                if (session == null || !session.playerId.equals(player.method_5667())) return;

                // The grid decides whether another level exists or is allowed; when it refuses,
                // the client gets no answer.
                if (!session.grid.canStartNextLevel()) return;
                
                // The enchantment registry is set again before the new level's treasures are
                // rolled, as createSession does before the first level.
                MiningLootConfig.TreasureEntry.setEnchantmentRegistry(player.method_51469().method_30349().method_30530(class_7924.field_41265));
                session.grid.startNextLevel();
                // Claimed indices refer to the old treasure list, so they are cleared before the
                // new list is exposed, or its treasures at those indices could never be claimed.
                session.claimedIndices.clear();

                ServerPlayNetworking.send(player, buildGridPayload(session, player));
            });
        });

        // Dispatches client-reported minigame events. An IllegalArgumentException, whether from a
        // bad trigger name or from anywhere else inside the switch, is caught by the outer catch
        // and the packet is dropped.
        ServerPlayNetworking.registerGlobalReceiver(AdvancementPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                try {
                    AdvancementTrigger trigger = AdvancementTrigger.valueOf(payload.trigger());
                    switch (trigger) {
                        case SPOT_OPENED -> {
                            // The grid size defaults to NORMAL; an empty or unknown name in
                            // extraData keeps that default instead of failing.
                            MiningGrid.GridSize gridSize = MiningGrid.GridSize.NORMAL;
                            try {
                                if (!payload.extraData().isEmpty()) {
                                    gridSize = MiningGrid.GridSize.valueOf(payload.extraData());
                                }
                            } catch (IllegalArgumentException ignored) {}
                            ModAdvancements.onSpotOpened(player, gridSize);
                        }
                        case SCREEN_CLEARED -> ModAdvancements.onScreenCleared(player);
                        case LAYER_CLEARED -> {
                            // Layer-clear spawns only run when the POKEMON config enables them.
                            // extraData must hold at least five comma-separated parts, for example
                            // "10,64,-3,LARGE,2".
                            if (POKEMON.spawnOnLayerClear) {
                                String[] parts = payload.extraData().split(",");
                                if (parts.length >= 5) {
                                    try {
                                        int x = Integer.parseInt(parts[0]);
                                        int y = Integer.parseInt(parts[1]);
                                        int z = Integer.parseInt(parts[2]);
                                        String gridSize = parts[3];
                                        int layerNum = Integer.parseInt(parts[4]);
                                        class_2338 pos = new class_2338(x, y, z);
                                        // The reported coordinates must match an open session of
                                        // this player, so a layer event without such a session
                                        // does nothing.
                                        if (!hasSessionAt(player, pos)) return;
                                        // The block at the spot is read so its registry id can be
                                        // checked against the blacklists in the spawn method.
                                        class_2680 blockState = player.method_37908().method_8320(pos);
                                        String blockId = class_7923.field_41175.method_10221(blockState.method_26204()).toString();
                                        trySpawnPokemonOnLayerClear(player, gridSize, pos, layerNum, blockId);
                                    } catch (NumberFormatException ignored) {}
                                }
                            }
                        }
                        case RARE_ITEM_FOUND -> ModAdvancements.onRareItemFound(player);
                        case HAMMER_ONLY_CLEAR -> ModAdvancements.onHammerOnlyClear(player);
                        case PICKAXE_ONLY_CLEAR -> ModAdvancements.onPickaxeOnlyClear(player);
                        // Completion handling: grants the advancement, ends the session at the
                        // reported spot, optionally breaks the block, runs clear rewards and tries
                        // a creature spawn.
                        case SPOT_FULLY_COMPLETED -> {
                            // A player without any open session gets nothing, not even the
                            // advancement.
                            if (!isPlayerInMinigame(player.method_5667())) return;
                            ModAdvancements.onSpotFullyCompleted(player);
                            // Well-formed data is "x,y,z,gridSize", for example "10,64,-3,HUGE".
                            // Fewer parts, or coordinates that are not numbers, take the fallback
                            // branches below.
                            String[] parts = payload.extraData().split(",");
                            if (parts.length >= 4) {
                                try {
                                    int x = Integer.parseInt(parts[0]);
                                    int y = Integer.parseInt(parts[1]);
                                    int z = Integer.parseInt(parts[2]);
                                    String gridSize = parts[3];
                                    class_2338 pos = new class_2338(x, y, z);
                                    // A spot completes once: its session ends here.
                                    if (!endSessionAt(player, pos)) return;
                                    // Settings are resolved for the player's dimension, which is
                                    // taken as the spot's dimension.
                                    String dimId = player.method_37908().method_27983().method_29177().toString();
                                    MiningSettingsConfig.EffectiveSettings eff = SETTINGS.getEffective(dimId);
                                    
                                    // The block id is read before the optional break below, so
                                    // reward lookup and spawn filters see the spot's block rather
                                    // than what replaces it.
                                    class_2680 blockState = player.method_37908().method_8320(pos);
                                    String blockId = class_7923.field_41175.method_10221(blockState.method_26204()).toString();
                                    MiningBlockConfig.BlockSpawnEntry blockEntry = BLOCKS.findEntry(blockId, dimId);
                                    
                                    // With breakBlockOnSuccess the spot's block is broken through
                                    // the world call with false as its second argument.
                                    if (eff.breakBlockOnSuccess) {
                                        player.method_37908().method_22352(pos, false);
                                    }
                                    
                                    // A block entry's own clear rewards take precedence. The
                                    // global clear rewards run only when the block has none and
                                    // clearRewardEnabled is set.
                                    if (blockEntry != null && blockEntry.clearRewards != null && !blockEntry.clearRewards.isEmpty()) {
                                        executeBlockClearReward(player, blockEntry.clearRewards);
                                    } else if (eff.clearRewardEnabled && eff.clearRewards != null && !eff.clearRewards.isEmpty()) {
                                        executeClearReward(player, eff.clearRewards);
                                    }
                                    
                                    // The creature spawn gets the real spot and block id, so
                                    // grid-size, world, biome and blacklist filters all apply.
                                    trySpawnPokemon(player, gridSize, pos, blockId);
                                } catch (NumberFormatException ignored) {
                                    // Coordinates that do not parse: every session of the player
                                    // is removed, and a spawn is tried with the whole extraData as
                                    // the grid size and no block. An unknown size name then falls
                                    // back to NORMAL.
                                    activeSessions.values().removeIf(s -> s.playerId.equals(player.method_5667()));
                                    trySpawnPokemon(player, payload.extraData(), null, null);
                                }
                            } else {
                                // Fewer than four parts, for example a bare "HUGE": the whole
                                // string is taken as the grid size and the player's sessions are
                                // removed, with no block checks.
                                activeSessions.values().removeIf(s -> s.playerId.equals(player.method_5667()));
                                trySpawnPokemon(player, payload.extraData(), null, null);
                            }
                        }
                        // Collapse handling: needs at least "x,y,z", with an optional fourth part
                        // for the grid size that defaults to "NORMAL".
                        case SPOT_COLLAPSED -> {
                            String[] parts = payload.extraData().split(",");
                            if (parts.length >= 3) {
                                try {
                                    int x = Integer.parseInt(parts[0]);
                                    int y = Integer.parseInt(parts[1]);
                                    int z = Integer.parseInt(parts[2]);
                                    // With exactly three parts, such as "10,64,-3", the spawn
                                    // filters use NORMAL.
                                    String gridSize = parts.length >= 4 ? parts[3] : "NORMAL";
                                    class_2338 pos = new class_2338(x, y, z);
                                    // A collapse ends the session, so it is reported once.
                                    if (!endSessionAt(player, pos)) return;
                                    // Dimension and block id are resolved after the session is
                                    // confirmed ended, and before the optional break, so the spawn
                                    // sees the spot's own block.
                                    String dimId = player.method_37908().method_27983().method_29177().toString();
                                    class_2680 blockState = player.method_37908().method_8320(pos);
                                    String blockId = class_7923.field_41175.method_10221(blockState.method_26204()).toString();

                                    MiningSettingsConfig.EffectiveSettings eff = SETTINGS.getEffective(dimId);

                                    // With breakBlockOnCollapse the block is broken, separately
                                    // from breakBlockOnSuccess, which applies to completion.
                                    if (eff.breakBlockOnCollapse) {
                                        player.method_37908().method_22352(pos, false);
                                    }

                                    // The collapse spawn scales the base spawn chance by
                                    // collapseSpawnChance from the effective settings.
                                    if (eff.spawnPokemonOnCollapse) {
                                        trySpawnPokemonOnCollapse(player, gridSize, pos, eff.collapseSpawnChance, blockId);
                                    }
                                } catch (NumberFormatException ignored) {}
                            }
                        }
                    }
                } catch (IllegalArgumentException ignored) {}
            });
        });

        // Opens a spot for the sending player. It checks a command spot in activeSpotData first,
        // then a persistent spot from SETTINGS, then the block's own mining type backed by an
        // activeSpots entry; whichever matches creates the session and sends the grid.
        ServerPlayNetworking.registerGlobalReceiver(OpenMinigamePayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_2338 pos = payload.pos();
                class_3222 player = context.player();
                // A spot farther than a player can reach is not opened, nor its chunk loaded.
                if (!player.method_24515().method_19771(pos, 8.0)) return;
                // The dimension id is needed for persistent spot lookup and for type resolution in
                // the later branches.
                String dimensionId = player.method_37908().method_27983().method_29177().toString();
                
                // Command spots are looked up by position only, since activeSpotData keys carry no
                // dimension.
                SpotData data = activeSpotData.get(pos);
                if (data != null) {
                    long now = System.currentTimeMillis();
                    // The cooldown is checked before the tool requirement, so a waiting player
                    // sees the wait even while lacking the tool.
                    long playerCooldown = data.playerCooldowns.getOrDefault(player.method_5667(), 0L);
                    if (now < playerCooldown) {
                        // Remaining whole seconds by integer division: 4,500 ms left shows "4s",
                        // and under one second shows "0s".
                        long remaining = (playerCooldown - now) / 1000;
                        player.method_7353(class_2561.method_43470("§cCooldown: " + remaining + "s"), true);
                        return;
                    }

                    // A required tool must be somewhere in the inventory. The message shows the id
                    // without its namespace and with spaces: "minecraft:iron_pickaxe" becomes
                    // "iron pickaxe".
                    String requiredTool = data.type.getRequiredTool();
                    if (requiredTool != null && !requiredTool.isEmpty() && !hasItemInInventory(player, requiredTool)) {
                        String toolName = requiredTool.contains(":") ? requiredTool.substring(requiredTool.indexOf(':') + 1) : requiredTool;
                        toolName = toolName.replace('_', ' ');
                        player.method_7353(class_2561.method_43470("§cYou need a " + toolName + " to mine this!"), true);
                        return;
                    }

                    // A finite spot is single use. remove(pos, data) succeeds only if this exact
                    // entry is still mapped, so only one opener gets it and any other sees "Spot
                    // already taken!".
                    if (!data.infinite) {
                        if (!activeSpotData.remove(pos, data)) {
                            player.method_7353(class_2561.method_43470("§cSpot already taken!"), true);
                            return;
                        }
                        // Removal is announced so nearby clients drop the marker.
                        sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, false);
                    } else {
                        // An infinite spot stays, and each opener gets a personal cooldown,
                        // stamped only after the tool check passes. Seconds become milliseconds as
                        // a long: 30 gives 30,000.
                        if (data.cooldownSeconds > 0) {
                            data.playerCooldowns.put(player.method_5667(), now + (data.cooldownSeconds * 1000L));
                        }
                    }
                    
                    // The spot's forced grid size and super-stable flag go to the grid, with null
                    // meaning the grid chooses.
                    MiningSession session = createSession(player, data.type, pos, data.gridSize, data.superStable);
                    ServerPlayNetworking.send(player, buildGridPayload(session, player));
                } else {
                    // Check for persistent spot
                    MiningSettingsConfig.PersistentSpot persistentSpot = SETTINGS.findPersistentSpot(dimensionId, pos.method_10263(), pos.method_10264(), pos.method_10260());
                    // Persistent spots are matched by dimension and exact coordinates; their
                    // cooldown bookkeeping lives in the PersistentSpot, keyed by the player
                    // argument passed to it.
                    if (persistentSpot != null) {
                        // Check cooldown for persistent spot
                        long remaining = persistentSpot.getRemainingCooldown(player.method_5845());
                        // A positive remaining value is shown in seconds and stops the open; zero
                        // or less lets the player in.
                        if (remaining > 0) {
                            player.method_7353(class_2561.method_43470("§cCooldown: " + remaining + "s"), true);
                            return;
                        }

                        // Resolve type and tool requirement
                        MiningType type = resolveMiningType(persistentSpot.miningType, dimensionId);
                        // The configured type string must resolve, either to a MiningType name or
                        // to an enabled block entry; otherwise the player sees the bad name.
                        if (type == null) {
                            player.method_7353(class_2561.method_43470("§cInvalid mining type: " + persistentSpot.miningType), true);
                            return;
                        }
                        
                        // The tool check here follows the same rule and message as for command
                        // spots.
                        String requiredTool = type.getRequiredTool();
                        if (requiredTool != null && !requiredTool.isEmpty() && !hasItemInInventory(player, requiredTool)) {
                            String toolName = requiredTool.contains(":") ? requiredTool.substring(requiredTool.indexOf(':') + 1) : requiredTool;
                            toolName = toolName.replace('_', ' ');
                            player.method_7353(class_2561.method_43470("§cYou need a " + toolName + " to mine this!"), true);
                            return;
                        }

                        // Start cooldown and open session
                        persistentSpot.startCooldown(player.method_5845());
                        
                        // The persistent spot's grid size and super-stable flag are passed as
                        // forced values; the return keeps the natural-spot branch below from
                        // running.
                        MiningSession session = createSession(player, type, pos, persistentSpot.gridSize, persistentSpot.superStable);
                        ServerPlayNetworking.send(player, buildGridPayload(session, player));
                        return;
                    }

                    // Natural spot path: the type comes from the block now at pos, and only a spot
                    // still present in activeSpots can be opened.
                    class_2680 state = player.method_37908().method_8320(pos);
                    MiningType type = MiningType.fromBlockState(state);
                    if (type != null) {
                        String requiredTool = type.getRequiredTool();
                        if (requiredTool != null && !requiredTool.isEmpty() && !hasItemInInventory(player, requiredTool)) {
                            String toolName = requiredTool.contains(":") ? requiredTool.substring(requiredTool.indexOf(':') + 1) : requiredTool;
                            toolName = toolName.replace('_', ' ');
                            player.method_7353(class_2561.method_43470("§cYou need a " + toolName + " to mine this!"), true);
                            return;
                        }

                        // remove returns the expiry only for the first caller, so a natural spot
                        // opens once. A null means it expired, was opened, was broken or never
                        // existed.
                        Long expiry = activeSpots.remove(pos);
                        // The spot is consumed here: nearby players are told it is gone, then the
                        // session opens with no forced grid options.
                        if (expiry != null) {
                            sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, false);
                            MiningSession session = createSession(player, type, pos, null, null);
                            ServerPlayNetworking.send(player, buildGridPayload(session, player));
                        } else {
                            // The client asked to open a position the server does not hold as a
                            // spot, so the server sends a removal to correct that player's marker.
                            ServerPlayNetworking.send(player, new SpotUpdatePayload(dimensionId, pos, false));
                        }
                    } else {
                        // The block has no mining type at all; the same removal is sent so the
                        // stale marker goes away.
                        ServerPlayNetworking.send(player, new SpotUpdatePayload(dimensionId, pos, false));
                    }
                }
            });
        });

        // Answers a language request with the JSON for that code and the current block config, in
        // that order.
        ServerPlayNetworking.registerGlobalReceiver(LanguageRequestPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                String langCode = payload.languageCode();
                String languageJson = getLanguageJson(langCode);
                ServerPlayNetworking.send(player, new LanguageDataPayload(languageJson));
                // Block config is resent here as well, in addition to the join and reload sends.
                String blocksJson = GSON.toJson(BLOCKS);
                ServerPlayNetworking.send(player, new BlockConfigPayload(blocksJson));
            });
        });

        // Drops the session only when the sender owns it, so one player's close cannot end another
        // player's session.
        ServerPlayNetworking.registerGlobalReceiver(CloseSessionPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                MiningSession session = activeSessions.get(payload.sessionId());
                if (session != null && session.playerId.equals(player.method_5667())) {
                    activeSessions.remove(payload.sessionId());
                }
            });
        });

        // Resends nearby spots for the sender's actual dimension; a requested dimension that
        // differs is replaced by the real one.
        ServerPlayNetworking.registerGlobalReceiver(DimensionSyncRequestPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                String dimensionId = payload.dimension();
                String actualDimension = player.method_37908().method_27983().method_29177().toString();
                if (!dimensionId.equals(actualDimension)) {
                    dimensionId = actualDimension;
                }
                // Same collection as on join: runtime spots within 128 blocks plus the enabled
                // persistent spots of this dimension.
                List<class_2338> nearbySpots = collectNearbySpotsForPlayer(player, dimensionId);
                ServerPlayNetworking.send(player, new BulkSpotSyncPayload(dimensionId, nearbySpots));
            });
        });

        // Builds the admin command trees; each root requires permission level 2. /mining is
        // registered twice, and Brigadier merges a second literal of the same name into the
        // existing node, so both trees together form the one /mining command.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("mining")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("transform")
                    .then(class_2170.method_9244("mining_type", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Add enum types
                            for (MiningType t : MiningType.values()) {
                                // Suggestions list every MiningType name in lower case except
                                // CUSTOM, then the short name of the first spawn block of each
                                // enabled block entry.
                                if (t != MiningType.CUSTOM) {
                                    builder.suggest(t.name().toLowerCase());
                                }
                            }

                            // Add active block types
                            if (BLOCKS != null) {
                                // BLOCKS can be null only before configs load; the check keeps
                                // suggestions working in that window.
                                for (MiningBlockConfig.BlockSpawnEntry entry : BLOCKS.blocks) {
                                    if (entry.enabled && !entry.spawnBlocks.isEmpty()) {
                                        // The short name is the part after the last colon:
                                        // "minecraft:amethyst_block" suggests "amethyst_block". An
                                        // id without a colon is kept whole, since lastIndexOf
                                        // returns -1.
                                        String blockId = entry.spawnBlocks.get(0);
                                        String shortName = blockId.substring(blockId.lastIndexOf(':') + 1);
                                        builder.suggest(shortName);
                                    }
                                }
                            }

                            return builder.buildFuture();
                        })
                        .executes(this::executeTransformCommand))));

            // /miningsimulation <type> <height> <amount> rolls amount grids, from 1 to 100, for
            // the type at the given Y and prints the summed yields.
            dispatcher.register(class_2170.method_9247("miningsimulation")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("type", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        for (MiningType t : MiningType.values()) {
                            if (t != MiningType.CUSTOM) builder.suggest(t.name().toLowerCase());
                        }
                        if (BLOCKS != null) {
                            for (MiningBlockConfig.BlockSpawnEntry entry : BLOCKS.blocks) {
                                if (entry.enabled && !entry.spawnBlocks.isEmpty()) {
                                    String blockId = entry.spawnBlocks.get(0);
                                    builder.suggest(blockId.substring(blockId.lastIndexOf(':') + 1));
                                }
                            }
                        }
                        return builder.buildFuture();
                    })
                    .then(class_2170.method_9244("height", IntegerArgumentType.integer())
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 100))
                            .executes(this::executeSimulation)))));

            // Admin commands
            dispatcher.register(class_2170.method_9247("mining")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("open")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                            .suggests((context, builder) -> { 
                                for (MiningType t : MiningType.values()) if(t!=MiningType.CUSTOM) builder.suggest(t.name().toLowerCase()); 
                                if (BLOCKS != null) {
                                    for (MiningBlockConfig.BlockSpawnEntry entry : BLOCKS.blocks) {
                                        if (entry.enabled && !entry.spawnBlocks.isEmpty()) {
                                            String blockId = entry.spawnBlocks.get(0);
                                            builder.suggest(blockId.substring(blockId.lastIndexOf(':') + 1));
                                        }
                                    }
                                }
                                return builder.buildFuture(); 
                            })
                            .executes(context -> {
                                // /mining open <player> <type>: opens a grid for the target player
                                // at their own block position, with no spot in the world and no
                                // cooldown or tool checks.
                                class_3222 target = class_2186.method_9315(context, "player");
                                String typeName = StringArgumentType.getString(context, "type");
                                // Here the type is resolved by MiningType.fromTypeName, not by
                                // resolveMiningType as in the other commands.
                                MiningType type = MiningType.fromTypeName(typeName);
                                if (type != null) {
                                    MiningSession session = createSession(target, type, target.method_24515(), null, null);
                                    ServerPlayNetworking.send(target, buildGridPayload(session, target));
                                } else {
                                    context.getSource().method_9213(class_2561.method_43470("Unknown mining type: " + typeName));
                                    return 0;
                                }
                                return 1;
                            })
                            .then(class_2170.method_9244("gridSize", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    for (MiningGrid.GridSize gs : MiningGrid.GridSize.values()) {
                                        builder.suggest(gs.name().toLowerCase());
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(context -> {
                                    class_3222 target = class_2186.method_9315(context, "player");
                                    String typeName = StringArgumentType.getString(context, "type");
                                    MiningType type = MiningType.fromTypeName(typeName);
                                    if (type != null) {
                                        // The grid size argument is upper-cased to match the
                                        // GridSize enum names, and super-stable is forced to false
                                        // in this form.
                                        String gridSize = StringArgumentType.getString(context, "gridSize").toUpperCase();
                                        MiningSession session = createSession(target, type, target.method_24515(), gridSize, false);
                                        ServerPlayNetworking.send(target, buildGridPayload(session, target));
                                        context.getSource().method_9226(() -> class_2561.method_43470("§aOpened " + gridSize + " grid for " + target.method_5477().getString()), false);
                                    } else {
                                        context.getSource().method_9213(class_2561.method_43470("Unknown mining type: " + typeName));
                                        return 0;
                                    }
                                    return 1;
                                })
                                .then(class_2170.method_9244("superStable", BoolArgumentType.bool())
                                    .executes(context -> {
                                        class_3222 target = class_2186.method_9315(context, "player");
                                        String typeName = StringArgumentType.getString(context, "type");
                                        MiningType type = MiningType.fromTypeName(typeName);
                                        if (type != null) {
                                            String gridSize = StringArgumentType.getString(context, "gridSize").toUpperCase();
                                            boolean superStable = BoolArgumentType.getBool(context, "superStable");
                                            // The full form forces both the grid size and the
                                            // super-stable flag.
                                            MiningSession session = createSession(target, type, target.method_24515(), gridSize, superStable);
                                            ServerPlayNetworking.send(target, buildGridPayload(session, target));
                                            context.getSource().method_9226(() -> class_2561.method_43470("§aOpened " + gridSize + (superStable ? " SUPER STABLE" : "") + " grid for " + target.method_5477().getString()), false);
                                        } else {
                                            context.getSource().method_9213(class_2561.method_43470("Unknown mining type: " + typeName));
                                            return 0;
                                        }
                                        return 1;
                                    })
                                )
                            )
                        )
                    )
                )
                .then(class_2170.method_9247("transform")
                    .then(class_2170.method_9244("mining_type", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            for (MiningType t : MiningType.values()) {
                                if (t != MiningType.CUSTOM) {
                                    builder.suggest(t.name().toLowerCase());
                                }
                            }

                            if (BLOCKS != null) {
                                for (MiningBlockConfig.BlockSpawnEntry entry : BLOCKS.blocks) {
                                    if (entry.enabled && !entry.spawnBlocks.isEmpty()) {
                                        String blockId = entry.spawnBlocks.get(0);
                                        String shortName = blockId.substring(blockId.lastIndexOf(':') + 1);
                                        builder.suggest(shortName);
                                    }
                                }
                            }

                            return builder.buildFuture();
                        })
                        .then(class_2170.method_9244("infinite", BoolArgumentType.bool())
                            .then(class_2170.method_9244("cooldown", IntegerArgumentType.integer(0))
                                .executes(this::executeTransformCommandExtended)
                                .then(class_2170.method_9244("gridSize", StringArgumentType.word())
                                    .suggests((context, builder) -> {
                                        for (MiningGrid.GridSize gs : MiningGrid.GridSize.values()) {
                                            builder.suggest(gs.name().toLowerCase());
                                        }
                                        return builder.buildFuture();
                                    })
                                    .executes(this::executeTransformCommandWithGridSize)
                                    .then(class_2170.method_9244("superStable", BoolArgumentType.bool())
                                        .executes(this::executeTransformCommandFull)))))))
                .then(class_2170.method_9247("transform")
                    .then(class_2170.method_9247("remove")
                        .executes(context -> {
                            // /mining transform remove: removes the spot at the block the sender
                            // is looking at, within 5 blocks.
                            class_3222 player = context.getSource().method_9207();
                            class_239 hit = player.method_5745(5.0, 0.0F, false);
                            // Only a ray that ends on a block gives a position; a miss reports
                            // that the player must look at a block.
                            if (hit.method_17783() == class_239.class_240.field_1332) {
                                class_2338 pos = ((class_3965) hit).method_17777();
                                String dimId = player.method_37908().method_27983().method_29177().toString();
                                
                                // A persistent spot is removed and saved first. Only when none
                                // matched is activeSpotData tried, and that change is not saved
                                // because the map lives only in memory.
                                boolean removed = SETTINGS.removePersistentSpot(dimId, pos.method_10263(), pos.method_10264(), pos.method_10260());
                                if (removed) {
                                    saveConfig();
                                    sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, false);
                                    player.method_7353(class_2561.method_43470("§aRemoved persistent mining spot"), false);
                                    return 1;
                                }
                                
                                if (activeSpotData.remove(pos) != null) {
                                    sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, false);
                                    player.method_7353(class_2561.method_43470("§aRemoved mining spot"), false);
                                    return 1;
                                }
                                
                                // Reached when neither store held the position; the command then
                                // returns 0.
                                player.method_7353(class_2561.method_43470("§cNo persistent spot at this location"), false);
                                return 0;
                            }
                            player.method_7353(class_2561.method_43470("§cLook at a block to remove its spot"), false);
                            return 0;
                        })
                        .then(class_2170.method_9247("all")
                            .executes(context -> {
                                // /mining transform remove all: clears every persistent spot,
                                // saves settings and reports how many were removed. Runtime spots
                                // are not touched.
                                int count = SETTINGS.persistentSpots != null ? SETTINGS.persistentSpots.size() : 0;
                                if (SETTINGS.persistentSpots != null) {
                                    SETTINGS.persistentSpots.clear();
                                }
                                saveConfig();
                                context.getSource().method_9226(() -> class_2561.method_43470("§aRemoved " + count + " persistent spots"), false);
                                return 1;
                            })))
                    .then(class_2170.method_9247("list")
                        .executes(context -> {
                            // Lists persistent spots with on/off state, type, coordinates, grid
                            // size, a super-stable mark and, when set, the cooldown in seconds.
                            if (SETTINGS.persistentSpots != null && !SETTINGS.persistentSpots.isEmpty()) {
                                context.getSource().method_9226(() -> class_2561.method_43470("§6Persistent spots (" + SETTINGS.persistentSpots.size() + "):"), false);
                                for (MiningSettingsConfig.PersistentSpot spot : SETTINGS.persistentSpots) {
                                    String status = spot.enabled ? "§a[ON]" : "§c[OFF]";
                                    context.getSource().method_9226(() -> class_2561.method_43470(status + " §f" + spot.miningType + " §7at [" + spot.x + "," + spot.y + "," + spot.z + "] " + spot.gridSize + (spot.superStable ? " §bSuper" : "") + (spot.cooldownSeconds > 0 ? " §e" + spot.cooldownSeconds + "s" : "")), false);
                                }
                            } else {
                                context.getSource().method_9226(() -> class_2561.method_43470("§7No persistent spots defined"), false);
                            }
                            return 1;
                        })))
                .then(class_2170.method_9247("book")
                    .executes(context -> {
                        // /mining book gives the sender one enchanted book made through
                        // TreasureEntry.createStack, with the enchantment registry set first from
                        // the source's world.
                        class_3222 player = context.getSource().method_9207();
                        MiningLootConfig.TreasureEntry.setEnchantmentRegistry(context.getSource().method_9225().method_30349().method_30530(class_7924.field_41265));
                        MiningLootConfig.TreasureEntry bookEntry = new MiningLootConfig.TreasureEntry("minecraft:enchanted_book", 1, 1, 1, 1, 1, true);
                        class_1799 book = bookEntry.createStack();
                        player.method_31548().method_7394(book);
                        context.getSource().method_9226(() -> class_2561.method_43470("§aGave random enchanted book"), false);
                        return 1;
                    }))
                .then(class_2170.method_9247("pokemon")
                    .executes(context -> {
                        class_3222 player = context.getSource().method_9207();
                        // Without an argument the test spawn uses the NORMAL grid size; the
                        // argument form upper-cases the given size.
                        forceSpawnPokemon(player, "NORMAL");
                        return 1;
                    })
                    .then(class_2170.method_9244("gridSize", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            for (MiningGrid.GridSize gs : MiningGrid.GridSize.values()) {
                                builder.suggest(gs.name().toLowerCase());
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> {
                            class_3222 player = context.getSource().method_9207();
                            String gridSize = StringArgumentType.getString(context, "gridSize").toUpperCase();
                            forceSpawnPokemon(player, gridSize);
                            return 1;
                        })))
                .then(class_2170.method_9247("zone")
                    .then(class_2170.method_9247("pos1")
                        .executes(context -> {
                            // Zone corners are the player's current block position, stored per
                            // player until create uses them.
                            class_3222 player = context.getSource().method_9207();
                            class_2338 pos = player.method_24515();
                            zonePos1.put(player.method_5667(), pos);
                            context.getSource().method_9226(() -> class_2561.method_43470("§aZone pos1 set to " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260()), false);
                            return 1;
                        }))
                    .then(class_2170.method_9247("pos2")
                        .executes(context -> {
                            class_3222 player = context.getSource().method_9207();
                            class_2338 pos = player.method_24515();
                            zonePos2.put(player.method_5667(), pos);
                            context.getSource().method_9226(() -> class_2561.method_43470("§aZone pos2 set to " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260()), false);
                            return 1;
                        }))
                    .then(class_2170.method_9247("create")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                String name = StringArgumentType.getString(context, "name");
                                // Both corners must be set by the same player; a missing corner
                                // stops the command before anything changes.
                                class_2338 p1 = zonePos1.get(player.method_5667());
                                class_2338 p2 = zonePos2.get(player.method_5667());
                                
                                if (p1 == null || p2 == null) {
                                    context.getSource().method_9213(class_2561.method_43470("§cSet both pos1 and pos2 first with /mining zone pos1 and /mining zone pos2"));
                                    return 0;
                                }
                                
                                String dim = player.method_37908().method_27983().method_29177().toString();
                                // The zone takes the creator's current dimension and both corners
                                // as given, in whatever order they were set.
                                MiningSettingsConfig.MiningZone zone = new MiningSettingsConfig.MiningZone(name, dim, p1.method_10263(), p1.method_10264(), p1.method_10260(), p2.method_10263(), p2.method_10264(), p2.method_10260());
                                SETTINGS.zones.add(zone);
                                // Creating a zone also turns zone restriction on and saves, so
                                // spawning becomes limited to allowed positions at once.
                                SETTINGS.useZoneRestriction = true;
                                saveConfig();
                                
                                // Pending corners are cleared, so the next zone needs both set
                                // again.
                                zonePos1.remove(player.method_5667());
                                zonePos2.remove(player.method_5667());
                                context.getSource().method_9226(() -> class_2561.method_43470("§aCreated zone '" + name + "' and enabled zone restrictions"), false);
                                return 1;
                            })))
                    .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                            .suggests((context, builder) -> {
                                if (SETTINGS.zones != null) {
                                    for (MiningSettingsConfig.MiningZone z : SETTINGS.zones) {
                                        builder.suggest(z.name);
                                    }
                                }
                                return builder.buildFuture();
                            })
                            .executes(context -> {
                                String name = StringArgumentType.getString(context, "name");
                                // Removes every zone with that exact name, so duplicate names go
                                // together; the command returns 1 only if one or more were
                                // removed.
                                boolean removed = SETTINGS.zones.removeIf(z -> z.name.equals(name));
                                if (removed) {
                                    saveConfig();
                                    context.getSource().method_9226(() -> class_2561.method_43470("§aRemoved zone '" + name + "'"), false);
                                } else {
                                    context.getSource().method_9213(class_2561.method_43470("§cZone '" + name + "' not found"));
                                }
                                return removed ? 1 : 0;
                            })))
                    .then(class_2170.method_9247("list")
                        .executes(context -> {
                            if (SETTINGS.zones != null && !SETTINGS.zones.isEmpty()) {
                                context.getSource().method_9226(() -> class_2561.method_43470("§6Zones (" + SETTINGS.zones.size() + "):"), false);
                                for (MiningSettingsConfig.MiningZone z : SETTINGS.zones) {
                                    String status = z.enabled ? "§a[ON]" : "§c[OFF]";
                                    context.getSource().method_9226(() -> class_2561.method_43470(status + " §f" + z.name + " §7(" + z.dimension + ") [" + z.x1 + "," + z.y1 + "," + z.z1 + "] to [" + z.x2 + "," + z.y2 + "," + z.z2 + "]"), false);
                                }
                            } else {
                                context.getSource().method_9226(() -> class_2561.method_43470("§7No zones defined"), false);
                            }
                            context.getSource().method_9226(() -> class_2561.method_43470("§7Zone restriction: " + (SETTINGS.useZoneRestriction ? "§aENABLED" : "§cDISABLED")), false);
                            return 1;
                        }))
                    .then(class_2170.method_9247("toggle")
                        .executes(context -> {
                            // Flips zone restriction and saves it; zones and marked blocks stay as
                            // they are.
                            SETTINGS.useZoneRestriction = !SETTINGS.useZoneRestriction;
                            saveConfig();
                            String status = SETTINGS.useZoneRestriction ? "§aENABLED" : "§cDISABLED";
                            context.getSource().method_9226(() -> class_2561.method_43470("§6Zone restriction: " + status), false);
                            return 1;
                        })))
                .then(class_2170.method_9247("mark")
                    .executes(context -> {
                        class_3222 player = context.getSource().method_9207();
                        // mark and unmark act on the block the player is looking at within 5
                        // blocks.
                        class_2338 target = getTargetBlock(player, 5);
                        if (target == null) {
                            context.getSource().method_9213(class_2561.method_43470("§cLook at a block within 5 blocks"));
                            return 0;
                        }
                        
                        String dim = player.method_37908().method_27983().method_29177().toString();
                        // A block already marked at the same dimension and coordinates is
                        // rejected, so each position is stored once.
                        for (MiningSettingsConfig.MarkedBlock mb : SETTINGS.markedBlocks) {
                            if (mb.matches(dim, target.method_10263(), target.method_10264(), target.method_10260())) {
                                context.getSource().method_9213(class_2561.method_43470("§cBlock already marked"));
                                return 0;
                            }
                        }
                        SETTINGS.markedBlocks.add(new MiningSettingsConfig.MarkedBlock(dim, target.method_10263(), target.method_10264(), target.method_10260()));
                        // Marking a block turns zone restriction on, as creating a zone does.
                        SETTINGS.useZoneRestriction = true;
                        saveConfig();
                        context.getSource().method_9226(() -> class_2561.method_43470("§aMarked block at " + target.method_10263() + ", " + target.method_10264() + ", " + target.method_10260()), false);
                        return 1;
                    }))
                .then(class_2170.method_9247("unmark")
                    .executes(context -> {
                        class_3222 player = context.getSource().method_9207();
                        class_2338 target = getTargetBlock(player, 5);
                        if (target == null) {
                            context.getSource().method_9213(class_2561.method_43470("§cLook at a block within 5 blocks"));
                            return 0;
                        }
                        
                        String dim = player.method_37908().method_27983().method_29177().toString();
                        // Removes every marked entry that matches this position.
                        boolean removed = SETTINGS.markedBlocks.removeIf(mb -> mb.matches(dim, target.method_10263(), target.method_10264(), target.method_10260()));
                        if (removed) {
                            saveConfig();
                            context.getSource().method_9226(() -> class_2561.method_43470("§aUnmarked block at " + target.method_10263() + ", " + target.method_10264() + ", " + target.method_10260()), false);
                        } else {
                            context.getSource().method_9213(class_2561.method_43470("§cBlock not marked"));
                        }
                        return removed ? 1 : 0;
                    }))
                .then(class_2170.method_9247("marks")
                    .executes(context -> {
                        // A null marked list counts as zero, both for reporting and for clear.
                        int count = SETTINGS.markedBlocks != null ? SETTINGS.markedBlocks.size() : 0;
                        context.getSource().method_9226(() -> class_2561.method_43470("§6Marked blocks: §f" + count), false);
                        context.getSource().method_9226(() -> class_2561.method_43470("§7Zone restriction: " + (SETTINGS.useZoneRestriction ? "§aENABLED" : "§cDISABLED")), false);
                        return 1;
                    })
                    .then(class_2170.method_9247("clear")
                        .executes(context -> {
                            int count = SETTINGS.markedBlocks != null ? SETTINGS.markedBlocks.size() : 0;
                            if (SETTINGS.markedBlocks != null) {
                                SETTINGS.markedBlocks.clear();
                            }
                            saveConfig();
                            context.getSource().method_9226(() -> class_2561.method_43470("§aCleared " + count + " marked blocks"), false);
                            return 1;
                        })))
                .then(class_2170.method_9247("reload").executes(context -> {
                    // /mining reload: the count is taken before both runtime spot maps are
                    // emptied, so the report shows how many spots were dropped. Persistent spots
                    // come back with the reloaded settings, and open sessions stay.
                    int clearedSpots = activeSpots.size() + activeSpotData.size();
                    activeSpots.clear();
                    activeSpotData.clear();

                    // Reload uses the variant that collects errors instead of logging them, so
                    // each failed file is reported to the command sender and its defaults are
                    // used.
                    List<String> errors = loadConfigWithErrors();
                    if (!errors.isEmpty()) {
                        context.getSource().method_9226(() -> class_2561.method_43470("§eConfigs reloaded with " + errors.size() + " error(s):"), false);
                        for (String error : errors) {
                            context.getSource().method_9213(class_2561.method_43470("§c" + error));
                        }
                    } else {
                        context.getSource().method_9226(() -> class_2561.method_43470("§aConfigs reloaded successfully"), false);
                    }

                    if (clearedSpots > 0) {
                        context.getSource().method_9226(() -> class_2561.method_43470("§7Cleared " + clearedSpots + " ghost spot(s)"), false);
                    }

                    // Every online player gets the new block config and skipDialogue flag,
                    // serialized once and sent to all.
                    String blocksJson = GSON.toJson(BLOCKS);
                    for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
                        ServerPlayNetworking.send(player, new BlockConfigPayload(blocksJson));
                        ServerPlayNetworking.send(player, new ClientSettingsPayload(SETTINGS.skipDialogue));
                    }
                    int playerCount = context.getSource().method_9211().method_3760().method_14571().size();
                    context.getSource().method_9226(() -> class_2561.method_43470("§aSent block config to " + playerCount + " player(s)"), false);
                    return 1;
                })));
        });
    }

    /**
     * Position of the block hit by a ray of maxDistance from the player, or null when the ray ends
     * on no block.
     */
    private static class_2338 getTargetBlock(class_3222 player, int maxDistance) {
        class_239 hit = player.method_5745(maxDistance, 0.0F, false);
        if (hit.method_17783() == class_239.class_240.field_1332) {
            return ((class_3965) hit).method_17777();
        }
        return null;
    }

    /**
     * Writes only SETTINGS to settings.json; loot, creature and block configs are never saved from
     * here. Called after each command that changes persistent spots, zones or marked blocks. A
     * write error is printed and otherwise ignored.
     */
    private static void saveConfig() {
        try {
            File configDir = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FOLDER).toFile();
            File settingsFile = new File(configDir, "settings.json");
            try (FileWriter writer = new FileWriter(settingsFile)) {
                GSON.toJson(SETTINGS, writer);
            }
        } catch (Exception e) {
            System.err.println("[UndergroundMining] Failed to save config: " + e.getMessage());
        }
    }

    /**
     * Delegates with zonesOnly false.
     */
    private void spawnSpotNearPlayer(class_3218 world, class_3222 player, MiningSettingsConfig.EffectiveSettings eff) {
        spawnSpotNearPlayer(world, player, eff, false);
    }
    
    /**
     * Tries to place at most one natural spot near the player. It makes up to three random
     * attempts and keeps the first position that passes every check, then records it with an
     * expiry and announces it.
     */
    private void spawnSpotNearPlayer(class_3218 world, class_3222 player, MiningSettingsConfig.EffectiveSettings eff, boolean zonesOnly) {
        class_2338 playerPos = player.method_24515();
        String dimensionId = world.method_27983().method_29177().toString();
        int radius = eff.spawnRadius;
        
        // Spots within radius are counted by squared distance: radius 32 compares against 1,024.
        // Once maxSpotsPerPlayer is reached, nothing spawns.
        long count = activeSpots.keySet().stream().filter(p -> p.method_10262(playerPos) < radius * radius).count();
        if (count >= eff.maxSpotsPerPlayer) return;

        for (int i = 0; i < 3; i++) {
            // Horizontal offsets fall in -radius..radius-1: radius 32 gives -32..31.
            int dx = random.nextInt(radius * 2) - radius;
            // Vertical offset is random in 0..min(radius, 10)-1, minus 5: radius 32 gives -5..4,
            // and radius 6 gives -5..0.
            int dy = random.nextInt(Math.min(radius, 10)) - 5;
            int dz = random.nextInt(radius * 2) - radius;
            class_2338 targetPos = playerPos.method_10069(dx, dy, dz);

            // Candidates above the dimension's maxY are skipped.
            if (targetPos.method_10264() > eff.maxY) continue;

            // Check zone restrictions
            if (!SETTINGS.isPositionAllowed(dimensionId, targetPos.method_10263(), targetPos.method_10264(), targetPos.method_10260())) {
                // Positions outside the allowed zones and marked blocks (when restriction is on)
                // are skipped.
                continue;
            }

            // A position already holding a spot is skipped, as is one within minSpotDistance of
            // any spot when that distance is positive.
            if (activeSpots.containsKey(targetPos)) continue;
            
            if (eff.minSpotDistance > 0) {
                boolean tooClose = activeSpots.keySet().stream().anyMatch(p -> p.method_19771(targetPos, eff.minSpotDistance));
                if (tooClose) continue;
            }

            // The candidate's block id, dimension and biome pick its block entry; a block with no
            // matching entry cannot hold a spot.
            class_2680 state = world.method_8320(targetPos);
            String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
            // A biome without a registry key gives an empty string, which then only matches
            // entries that accept any biome.
            String biomeId = world.method_23753(targetPos).method_40230().map(key -> key.method_29177().toString()).orElse("");
            MiningBlockConfig.BlockSpawnEntry blockEntry = BLOCKS.findEntry(blockId, dimensionId, biomeId);

            if (blockEntry == null) {
                continue;
            }

            // The block above is read for wallsOnly, and every neighbour is tested for the
            // exposed-face rule; one neighbour passing either state check is enough.
            boolean touchesExposedFace = false;
            boolean hasAirAbove = world.method_8320(targetPos.method_10084()).method_26215();
            
            for (class_2350 dir : class_2350.values()) {
                class_2680 neighborState = world.method_8320(targetPos.method_10093(dir));
                if (neighborState.method_26215() || neighborState.method_26227().method_15771()) {
                    touchesExposedFace = true;
                    break;
                }
            }

            // With wallsOnly, a candidate with air directly above is rejected, so spots form in
            // walls rather than on floors.
            if (eff.wallsOnly && hasAirAbove) {
                continue;
            }

            // A candidate must touch a neighbour that passes the exposed-face test, which keeps
            // spots on visible surfaces.
            if (!touchesExposedFace) {
                continue;
            }

            // Expiry is now plus spotTimeoutSeconds in milliseconds; the return stops after the
            // first success, so one call adds at most one spot.
            activeSpots.put(targetPos, System.currentTimeMillis() + (eff.spotTimeoutSeconds * 1000L));
            sendSpotUpdateToNearby(world, targetPos, true);
            return;
        }
    }

    /**
     * Sends one spot change to players in this world within 128 blocks of pos, the same radius
     * collectNearbySpotsForPlayer uses for the full list.
     */
    private void sendSpotUpdateToNearby(class_3218 world, class_2338 pos, boolean add) {
        String dimension = world.method_27983().method_29177().toString();
        SpotUpdatePayload payload = new SpotUpdatePayload(dimension, pos, add);
        for (class_3222 player : world.method_18456()) {
            if (player.method_24515().method_19771(pos, 128.0)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    /**
     * All spot positions within 128 blocks of the player. Runtime maps carry no dimension, so only
     * distance filters them; persistent spots must also be enabled and in dimensionId.
     */
    private List<class_2338> collectNearbySpotsForPlayer(class_3222 player, String dimensionId) {
        List<class_2338> spots = new ArrayList<>();
        class_2338 playerPos = player.method_24515();
        int radius = 128;
        for (class_2338 pos : activeSpots.keySet()) {
            if (playerPos.method_19771(pos, radius)) {
                spots.add(pos);
            }
        }
        for (class_2338 pos : activeSpotData.keySet()) {
            if (playerPos.method_19771(pos, radius)) {
                spots.add(pos);
            }
        }
        // Persistent spots are matched against the dimension id string the caller passes in.
        for (MiningSettingsConfig.PersistentSpot ps : SETTINGS.persistentSpots) {
            if (ps.enabled && dimensionId.equals(ps.dimension)) {
                class_2338 pos = new class_2338(ps.x, ps.y, ps.z);
                if (playerPos.method_19771(pos, radius)) {
                    spots.add(pos);
                }
            }
        }
        return spots;
    }

    /**
     * Resolves a type string. An enum name matches in any case ("deepslate" gives DEEPSLATE).
     * Otherwise the first enabled block entry whose first spawn block matches by short name or
     * full id, ignoring case, is used, and null means no match.
     */
    private MiningType resolveMiningType(String typeStr, String dimensionId) {
        try {
            return MiningType.valueOf(typeStr.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            // Only the first spawn block of each entry is compared, the same name the command
            // suggestions offer.
            if (BLOCKS != null) {
                for (MiningBlockConfig.BlockSpawnEntry entry : BLOCKS.blocks) {
                    if (entry.enabled && !entry.spawnBlocks.isEmpty()) {
                        String blockId = entry.spawnBlocks.get(0);
                        String shortName = blockId.substring(blockId.lastIndexOf(':') + 1);
                        if (shortName.equalsIgnoreCase(typeStr) || blockId.equalsIgnoreCase(typeStr)) {
                            return MiningType.fromBlockEntry(entry);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the block the transform commands place. Enum types map to their representative block,
     * and block entries map to their first spawn block by registry lookup. The result is null when
     * nothing matches or the id does not parse.
     */
    private class_2248 resolveBlockForType(String typeStr) {
        try {
            MiningType type = MiningType.valueOf(typeStr.toUpperCase());
            return getRepresentativeBlockForType(type);
        } catch (IllegalArgumentException ignored) {
            if (BLOCKS != null) {
                for (MiningBlockConfig.BlockSpawnEntry entry : BLOCKS.blocks) {
                    if (entry.enabled && !entry.spawnBlocks.isEmpty()) {
                        String blockId = entry.spawnBlocks.get(0);
                        String shortName = blockId.substring(blockId.lastIndexOf(':') + 1);
                        if (shortName.equalsIgnoreCase(typeStr) || blockId.equalsIgnoreCase(typeStr)) {
                            class_2960 id = class_2960.method_12829(blockId);
                            if (id != null) {
                                return class_7923.field_41175.method_10223(id);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Plain /mining transform <type>: places the type's block where the player looks and adds it
     * to activeSpots with the normal timeout, like a natural spot.
     */
    private int executeTransformCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String typeStr = StringArgumentType.getString(context, "mining_type");
        
        MiningType type = null;
        try {
            // An enum name wins; only when it fails are block entries searched.
            type = MiningType.valueOf(typeStr.toUpperCase());
        } catch (IllegalArgumentException ignored) {}

        class_2248 targetBlock = null;
        if (type == null && BLOCKS != null) {
            for (var entry : BLOCKS.blocks) {
                if (entry.enabled && !entry.spawnBlocks.isEmpty()) {
                    String blockId = entry.spawnBlocks.get(0);
                    String shortName = blockId.substring(blockId.lastIndexOf(':') + 1);
                    // This path matches block entries by short name only, while resolveMiningType
                    // also accepts the full id.
                    if (shortName.equalsIgnoreCase(typeStr)) {
                        type = MiningType.fromBlockEntry(entry);
                        class_2960 id = class_2960.method_12829(blockId);
                        if (id != null) targetBlock = class_7923.field_41175.method_10223(id);
                        break;
                    }
                }
            }
        }

        if (type == null) {
            player.method_7353(class_2561.method_43470("§cUnknown mining type: " + typeStr), false);
            return 0;
        }

        class_239 hit = player.method_5745(5.0, 0.0F, false);
        if (hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) hit).method_17777();
            String dimId = player.method_37908().method_27983().method_29177().toString();
            MiningSettingsConfig.EffectiveSettings eff = SETTINGS.getEffective(dimId);

            // A block-entry type places its own first spawn block, and an enum type its
            // representative block.
            class_2248 blockToPlace = targetBlock != null ? targetBlock : getRepresentativeBlockForType(type);
            player.method_37908().method_8501(pos, blockToPlace.method_9564());
            // The spot expires after the dimension's spotTimeoutSeconds and is announced as added
            // to nearby players.
            activeSpots.put(pos, System.currentTimeMillis() + (eff.spotTimeoutSeconds * 1000L));
            sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, true);
            player.method_7353(class_2561.method_43470("§aCreated mining spot: " + typeStr), false);
            return 1;
        }
        return 0;
    }

    /**
     * Reload-time loader. For each of the four files: a missing file gets defaults, which are also
     * written out; a file that fails to parse or is empty gets defaults and an error line, and the
     * file on disk is left alone.
     */
    private List<String> loadConfigWithErrors() {
        List<String> errors = new ArrayList<>();
        File configDir = FabricLoader.getInstance().getConfigDir().toFile();
        File modConfigDir = new File(configDir, CONFIG_FOLDER);
        // The folder is created on demand, so the default writes below have somewhere to go.
        if (!modConfigDir.exists()) modConfigDir.mkdirs();

        File settingsFile = new File(modConfigDir, "settings.json");
        File lootFile = new File(modConfigDir, "loot.json");
        File pokemonFile = new File(modConfigDir, "pokemon.json");
        File blocksFile = new File(modConfigDir, "blocks.json");

        if (settingsFile.exists()) {
            try (FileReader reader = new FileReader(settingsFile)) {
                // Gson returns null for an empty file; requireNonNull turns that into an
                // exception, so "empty file" shows up in the error list.
                SETTINGS = Objects.requireNonNull(GSON.fromJson(reader, MiningSettingsConfig.class), "empty file");
            } catch (Exception e) {
                errors.add("settings.json: " + e.getMessage());
                // Defaults replace the failed config in memory only; nothing is written back, so
                // the broken file can be corrected and reloaded.
                SETTINGS = MiningSettingsConfig.createDefault();
            }
        } else {
            SETTINGS = MiningSettingsConfig.createDefault();
            // First run for this file: defaults are written so there is a file to edit, and a
            // write failure is ignored.
            try (FileWriter writer = new FileWriter(settingsFile)) { GSON.toJson(SETTINGS, writer); } catch (Exception ignored) {}
        }

        if (lootFile.exists()) {
            try (FileReader reader = new FileReader(lootFile)) {
                LOOT = Objects.requireNonNull(GSON.fromJson(reader, MiningLootConfig.class), "empty file");
            } catch (Exception e) {
                errors.add("loot.json: " + e.getMessage());
                LOOT = MiningLootConfig.createDefault();
            }
        } else {
            LOOT = MiningLootConfig.createDefault();
            try (FileWriter writer = new FileWriter(lootFile)) { GSON.toJson(LOOT, writer); } catch (Exception ignored) {}
        }

        if (pokemonFile.exists()) {
            try (FileReader reader = new FileReader(pokemonFile)) {
                POKEMON = Objects.requireNonNull(GSON.fromJson(reader, MiningPokemonConfig.class), "empty file");
            } catch (Exception e) {
                errors.add("pokemon.json: " + e.getMessage());
                POKEMON = MiningPokemonConfig.createDefault();
            }
        } else {
            POKEMON = MiningPokemonConfig.createDefault();
            try (FileWriter writer = new FileWriter(pokemonFile)) { GSON.toJson(POKEMON, writer); } catch (Exception ignored) {}
        }

        if (blocksFile.exists()) {
            try (FileReader reader = new FileReader(blocksFile)) {
                BLOCKS = Objects.requireNonNull(GSON.fromJson(reader, MiningBlockConfig.class), "empty file");
            } catch (Exception e) {
                errors.add("blocks.json: " + e.getMessage());
                BLOCKS = MiningBlockConfig.createDefault();
            }
        } else {
            BLOCKS = MiningBlockConfig.createDefault();
            try (FileWriter writer = new FileWriter(blocksFile)) { GSON.toJson(BLOCKS, writer); } catch (Exception ignored) {}
        }

        // Clearing the cache makes the next language request reread the language files.
        LANGUAGE_CACHE.clear();
        return errors;
    }

    /**
     * Startup loader: first moves older config files into the folder, then loads the four configs
     * like loadConfigWithErrors but with console messages, then writes any missing language files.
     */
    private void loadConfig() {
        File configDir = FabricLoader.getInstance().getConfigDir().toFile();
        File modConfigDir = new File(configDir, CONFIG_FOLDER);
        if (!modConfigDir.exists()) modConfigDir.mkdirs();

        File settingsFile = new File(modConfigDir, "settings.json");
        File lootFile = new File(modConfigDir, "loot.json");
        File pokemonFile = new File(modConfigDir, "pokemon.json");
        File blocksFile = new File(modConfigDir, "blocks.json");
        
        File oldSettingsFile = new File(configDir, "pickaxeminigame-settings.json");
        File oldLootFile = new File(configDir, "pickaxeminigame-loot.json");
        File oldPokemonFile = new File(configDir, "pickaxeminigame-pokemon.json");
        File oldBlocksFile = new File(configDir, "pickaxeminigame-blocks.json");
        File oldFile = new File(configDir, "pickaxeminigame.json");

        // Each older per-file config moves into the folder under its new name, only when the new
        // file does not exist yet.
        migrateConfigFile(oldSettingsFile, settingsFile);
        migrateConfigFile(oldLootFile, lootFile);
        migrateConfigFile(oldPokemonFile, pokemonFile);
        migrateConfigFile(oldBlocksFile, blocksFile);

        // The single legacy file is split only when neither settings.json nor loot.json exists, so
        // a later start never overwrites split files.
        if (oldFile.exists() && !settingsFile.exists() && !lootFile.exists()) {
            migrateOldConfig(oldFile, settingsFile, lootFile);
        }

        if (settingsFile.exists()) {
            try (FileReader reader = new FileReader(settingsFile)) {
                // The same null check as the reload loader, so an empty settings file falls back
                // to defaults instead of leaving SETTINGS null.
                SETTINGS = Objects.requireNonNull(GSON.fromJson(reader, MiningSettingsConfig.class), "empty file");
                System.out.println("[UndergroundMining] Loaded settings.json successfully");
            } catch (Exception e) {
                System.err.println("[UndergroundMining] ========================================");
                System.err.println("[UndergroundMining] ERROR: Failed to load settings.json!");
                System.err.println("[UndergroundMining] Your config file may have a JSON syntax error.");
                System.err.println("[UndergroundMining] Error: " + e.getMessage());
                System.err.println("[UndergroundMining] Using default settings (your file was NOT overwritten).");
                System.err.println("[UndergroundMining] ========================================");
                // A broken file leaves the defaults in memory and the file untouched, as the
                // console message says.
                SETTINGS = MiningSettingsConfig.createDefault();
            }
        } else {
            SETTINGS = MiningSettingsConfig.createDefault();
            // A missing file is created from defaults; write errors are ignored.
            try (FileWriter writer = new FileWriter(settingsFile)) { GSON.toJson(SETTINGS, writer); } catch (Exception ignored) {}
        }

        if (lootFile.exists()) {
            try (FileReader reader = new FileReader(lootFile)) {
                LOOT = Objects.requireNonNull(GSON.fromJson(reader, MiningLootConfig.class), "empty file");
                System.out.println("[UndergroundMining] Loaded loot.json successfully (" + LOOT.possibleTreasures.size() + " treasures)");
            } catch (Exception e) {
                System.err.println("[UndergroundMining] ========================================");
                System.err.println("[UndergroundMining] ERROR: Failed to load loot.json!");
                System.err.println("[UndergroundMining] Your config file may have a JSON syntax error.");
                System.err.println("[UndergroundMining] Error: " + e.getMessage());
                System.err.println("[UndergroundMining] Using default loot (your file was NOT overwritten).");
                System.err.println("[UndergroundMining] ========================================");
                LOOT = MiningLootConfig.createDefault();
            }
        } else {
            LOOT = MiningLootConfig.createDefault();
            try (FileWriter writer = new FileWriter(lootFile)) { GSON.toJson(LOOT, writer); } catch (Exception ignored) {}
        }

        if (pokemonFile.exists()) {
            try (FileReader reader = new FileReader(pokemonFile)) {
                POKEMON = Objects.requireNonNull(GSON.fromJson(reader, MiningPokemonConfig.class), "empty file");
                System.out.println("[UndergroundMining] Loaded pokemon.json successfully");
            } catch (Exception e) {
                System.err.println("[UndergroundMining] ========================================");
                System.err.println("[UndergroundMining] ERROR: Failed to load pokemon.json!");
                System.err.println("[UndergroundMining] Your config file may have a JSON syntax error.");
                System.err.println("[UndergroundMining] Error: " + e.getMessage());
                System.err.println("[UndergroundMining] Using default pokemon config (your file was NOT overwritten).");
                System.err.println("[UndergroundMining] ========================================");
                POKEMON = MiningPokemonConfig.createDefault();
            }
        } else {
            POKEMON = MiningPokemonConfig.createDefault();
            try (FileWriter writer = new FileWriter(pokemonFile)) { GSON.toJson(POKEMON, writer); } catch (Exception ignored) {}
        }

        if (blocksFile.exists()) {
            try (FileReader reader = new FileReader(blocksFile)) {
                BLOCKS = Objects.requireNonNull(GSON.fromJson(reader, MiningBlockConfig.class), "empty file");
                System.out.println("[UndergroundMining] Loaded blocks.json successfully (" + BLOCKS.blocks.size() + " block types)");
            } catch (Exception e) {
                System.err.println("[UndergroundMining] ========================================");
                System.err.println("[UndergroundMining] ERROR: Failed to load blocks.json!");
                System.err.println("[UndergroundMining] Your config file may have a JSON syntax error.");
                System.err.println("[UndergroundMining] Error: " + e.getMessage());
                System.err.println("[UndergroundMining] Using default blocks config (your file was NOT overwritten).");
                System.err.println("[UndergroundMining] ========================================");
                BLOCKS = MiningBlockConfig.createDefault();
            }
        } else {
            BLOCKS = MiningBlockConfig.createDefault();
            try (FileWriter writer = new FileWriter(blocksFile)) { GSON.toJson(BLOCKS, writer); } catch (Exception ignored) {}
        }
        
        // Language files are written after the configs load; only missing ones are created.
        createDefaultLanguageFiles(modConfigDir);
    }
    
    /**
     * Writes the built-in language sets as editable files in the language folder. Existing files
     * are kept, so server edits survive restarts.
     */
    private void createDefaultLanguageFiles(File modConfigDir) {
        File langDir = new File(modConfigDir, "language");
        if (!langDir.exists()) langDir.mkdirs();
        
        createLanguageFileIfMissing(langDir, "english.json", MiningLanguageConfig.createDefault());
        createLanguageFileIfMissing(langDir, "german.json", MiningLanguageConfig.createGerman());
        createLanguageFileIfMissing(langDir, "spanish.json", MiningLanguageConfig.createSpanish());
        createLanguageFileIfMissing(langDir, "french.json", MiningLanguageConfig.createFrench());
        createLanguageFileIfMissing(langDir, "portuguese.json", MiningLanguageConfig.createPortuguese());
        createLanguageFileIfMissing(langDir, "japanese.json", MiningLanguageConfig.createJapanese());
        createLanguageFileIfMissing(langDir, "chinese.json", MiningLanguageConfig.createChinese());
    }
    
    /**
     * Writes config as JSON to fileName only when that file is missing; a failure is printed and
     * the other language files still get written.
     */
    private void createLanguageFileIfMissing(File langDir, String fileName, MiningLanguageConfig config) {
        File file = new File(langDir, fileName);
        if (!file.exists()) {
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(config, writer);
                System.out.println("[UndergroundMining] Created default language file: " + fileName);
            } catch (Exception e) {
                System.err.println("[UndergroundMining] Failed to create " + fileName + ": " + e.getMessage());
            }
        }
    }
    
    /**
     * Moves oldFile to newFile only if the old exists and the new does not, so an existing new
     * file is never replaced; a failed move is printed.
     */
    private void migrateConfigFile(File oldFile, File newFile) {
        if (oldFile.exists() && !newFile.exists()) {
            try {
                Files.move(oldFile.toPath(), newFile.toPath());
                System.out.println("[UndergroundMining] Migrated " + oldFile.getName() + " to undergroundmining/" + newFile.getName());
            } catch (Exception e) {
                System.err.println("[UndergroundMining] Failed to migrate " + oldFile.getName() + ": " + e.getMessage());
            }
        }
    }
    
    /**
     * Splits the legacy single config into settings.json and loot.json. Listed keys found in the
     * old JSON override the defaults of a fresh MiningSettingsConfig, and keys that are absent
     * keep those defaults.
     */
    private void migrateOldConfig(File oldFile, File settingsFile, File lootFile) {
        System.out.println("[UndergroundMining] Migrating old pickaxeminigame.json to split config files...");
        try (FileReader reader = new FileReader(oldFile)) {
            // The whole legacy file is read as a generic JSON object, so only the keys checked
            // below are carried over.
            JsonObject oldJson = GSON.fromJson(reader, JsonObject.class);
            
            MiningSettingsConfig settings = new MiningSettingsConfig();
            
            if (oldJson.has("stabilityMultiplier")) {
                settings.stabilityMultiplier = oldJson.get("stabilityMultiplier").getAsFloat();
            }
            if (oldJson.has("maxSpotsPerPlayer")) {
                settings.maxSpotsPerPlayer = oldJson.get("maxSpotsPerPlayer").getAsInt();
            }
            if (oldJson.has("spotTimeoutSeconds")) {
                settings.spotTimeoutSeconds = oldJson.get("spotTimeoutSeconds").getAsInt();
            }
            if (oldJson.has("spawnRadius")) {
                settings.spawnRadius = oldJson.get("spawnRadius").getAsInt();
            }
            if (oldJson.has("spawnChancePerTick")) {
                settings.spawnChancePerTick = oldJson.get("spawnChancePerTick").getAsFloat();
            }
            if (oldJson.has("superStableChance")) {
                settings.superStableChance = oldJson.get("superStableChance").getAsFloat();
            }
            if (oldJson.has("superStableBonus")) {
                settings.superStableBonus = oldJson.get("superStableBonus").getAsFloat();
            }
            if (oldJson.has("hugeGridChance")) {
                settings.hugeGridChance = oldJson.get("hugeGridChance").getAsFloat();
            }
            if (oldJson.has("veryLargeGridChance")) {
                settings.veryLargeGridChance = oldJson.get("veryLargeGridChance").getAsFloat();
            }
            if (oldJson.has("largeGridChance")) {
                settings.largeGridChance = oldJson.get("largeGridChance").getAsFloat();
            }
            if (oldJson.has("hugeGridRarityBonus")) {
                settings.hugeGridRarityBonus = oldJson.get("hugeGridRarityBonus").getAsFloat();
            }
            if (oldJson.has("veryLargeGridRarityBonus")) {
                settings.veryLargeGridRarityBonus = oldJson.get("veryLargeGridRarityBonus").getAsFloat();
            }
            if (oldJson.has("largeGridRarityBonus")) {
                settings.largeGridRarityBonus = oldJson.get("largeGridRarityBonus").getAsFloat();
            }
            
            // Every migrated config gets two dimension overrides with fixed values, a lower maxY
            // and radius for the nether and a higher maxY for the end.
            MiningSettingsConfig.WorldOverride nether = new MiningSettingsConfig.WorldOverride();
            nether.maxY = 128;
            nether.spawnRadius = 20;
            settings.worldOverrides.put("minecraft:the_nether", nether);
            
            MiningSettingsConfig.WorldOverride end = new MiningSettingsConfig.WorldOverride();
            end.maxY = 256;
            settings.worldOverrides.put("minecraft:the_end", end);
            
            try (FileWriter writer = new FileWriter(settingsFile)) {
                GSON.toJson(settings, writer);
            }
            
            MiningLootConfig loot;
            // Loot comes from the old possibleTreasures array when present, wrapped in a new
            // object so Gson can map it onto MiningLootConfig; otherwise default loot is written.
            if (oldJson.has("possibleTreasures")) {
                JsonObject lootJson = new JsonObject();
                lootJson.add("possibleTreasures", oldJson.get("possibleTreasures"));
                loot = GSON.fromJson(lootJson, MiningLootConfig.class);
            } else {
                loot = MiningLootConfig.createDefault();
            }
            
            try (FileWriter writer = new FileWriter(lootFile)) {
                GSON.toJson(loot, writer);
            }
            
            // After both files are written the legacy file is renamed with a .backup suffix. An
            // exception at any earlier step is printed and skips the later steps, including this
            // rename.
            File backupFile = new File(oldFile.getParent(), "pickaxeminigame.json.backup");
            if (oldFile.renameTo(backupFile)) {
                System.out.println("[UndergroundMining] Old config backed up to pickaxeminigame.json.backup");
            }
            System.out.println("[UndergroundMining] Migration complete!");
            
        } catch (Exception e) {
            System.err.println("[UndergroundMining] Migration failed: " + e.getMessage());
        }
    }

    /**
     * Block placed by the transform commands for an enum type. The switch covers every constant,
     * so a new MiningType constant needs a case here before this compiles.
     */
    private class_2248 getRepresentativeBlockForType(MiningType type) {
        return switch(type) {
            case STONE -> class_2246.field_10340;
            case DEEPSLATE -> class_2246.field_28888;
            case NETHERRACK -> class_2246.field_10515;
            case DIRT -> class_2246.field_10253;
            case SAND -> class_2246.field_9979;
            case END -> class_2246.field_10471;
            // CUSTOM uses the block the type itself names as its replacement.
            case CUSTOM -> type.getReplacementBlock();
        };
    }
    
    /**
     * Returns the language JSON for a client code and caches it. A null code becomes "en_us", the
     * server file is preferred, and the built-in set is used when the file is missing or
     * unreadable.
     */
    private String getLanguageJson(String langCode) {
        String normalizedCode = langCode != null ? langCode.toLowerCase() : "en_us";
        
        // Cache keys are the lower-cased code, so "de_DE" and "de_de" share an entry.
        if (LANGUAGE_CACHE.containsKey(normalizedCode)) {
            return LANGUAGE_CACHE.get(normalizedCode);
        }
        
        // The code's prefix picks the file: "de_de" reads german.json.
        String fileName = getLanguageFileName(normalizedCode);
        
        File configDir = FabricLoader.getInstance().getConfigDir().toFile();
        File langDir = new File(new File(configDir, CONFIG_FOLDER), "language");
        File langFile = new File(langDir, fileName);
        
        MiningLanguageConfig langConfig = null;
        
        if (langFile.exists()) {
            try (FileReader reader = new FileReader(langFile)) {
                langConfig = GSON.fromJson(reader, MiningLanguageConfig.class);
                System.out.println("[UndergroundMining] Loaded language from server config: " + fileName);
            } catch (Exception e) {
                System.err.println("[UndergroundMining] Failed to load language file " + fileName + ": " + e.getMessage());
            }
        }
        
        // A missing, unreadable or empty file falls back to the built-in set for the code.
        if (langConfig == null) {
            langConfig = MiningLanguageConfig.forLanguage(normalizedCode);
            System.out.println("[UndergroundMining] Using built-in language for: " + normalizedCode);
        }
        
        // Built-in results are cached too, so a language file added later is seen only after the
        // cache is cleared by a reload.
        String json = GSON.toJson(langConfig);
        LANGUAGE_CACHE.put(normalizedCode, json);
        
        return json;
    }
    
    /**
     * Maps a language code to its file by two-letter prefix: "pt_br" gives portuguese.json, and
     * any other prefix gives english.json.
     */
    private String getLanguageFileName(String langCode) {
        if (langCode == null) return "english.json";
        String lang = langCode.toLowerCase();
        if (lang.startsWith("de")) return "german.json";
        if (lang.startsWith("es")) return "spanish.json";
        if (lang.startsWith("fr")) return "french.json";
        if (lang.startsWith("pt")) return "portuguese.json";
        if (lang.startsWith("ja")) return "japanese.json";
        if (lang.startsWith("zh")) return "chinese.json";
        return "english.json";
    }

    /**
     * Rolls amount grids of the type at (0, height, 0) and sums each treasure's yield per item,
     * then prints one line per item. No world or player state changes.
     */
    private int executeSimulation(CommandContext<class_2168> context) {
        String typeStr = StringArgumentType.getString(context, "type");
        int height = IntegerArgumentType.getInteger(context, "height");
        int amount = IntegerArgumentType.getInteger(context, "amount");

        // The type is resolved once up front so an unknown name can be reported before any rolls.
        MiningType type = resolveMiningType(typeStr, "minecraft:overworld");
        if (type == null) {
            context.getSource().method_9213(class_2561.method_43470("§cUnknown mining type: " + typeStr));
            return 0;
        }

        class_2338 mockPos = new class_2338(0, height, 0);
        Map<class_1792, Integer> totalResults = new HashMap<>();

        for (int i = 0; i < amount; i++) {
            // The type is resolved again each round, falling back to the first result if that
            // lookup returns null.
            MiningType iterType = resolveMiningType(typeStr, "minecraft:overworld");
            if (iterType == null) iterType = type;
            
            // A grid built from just the type and position; its treasures are read right away.
            MiningGrid grid = new MiningGrid(iterType, mockPos);
            // Yields add up per item: two rounds giving 3 and 5 of the same item print 8.
            grid.getTreasures().forEach(t -> totalResults.merge(t.item, t.yieldAmount, Integer::sum));
        }

        context.getSource().method_9226(() -> class_2561.method_43470("§6Simulation results for " + amount + " rounds at Y=" + height + ":"), false);
        totalResults.forEach((item, count) -> {
            context.getSource().method_9226(() -> class_2561.method_43470("§7- " + item.method_7848().getString() + ": §e" + count), false);
        });

        return 1;
    }

    /**
     * /mining transform <type> <infinite> <cooldown>: places the type's block where the player
     * looks and records it as a persistent spot (infinite) or as a timed command spot.
     */
    private int executeTransformCommandExtended(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String typeStr = StringArgumentType.getString(context, "mining_type");
        boolean infinite = BoolArgumentType.getBool(context, "infinite");
        int cooldown = IntegerArgumentType.getInteger(context, "cooldown");
        String dimensionId = player.method_37908().method_27983().method_29177().toString();

        // Both the type and a placeable block must resolve; either one missing rejects the command
        // before the world changes.
        MiningType type = resolveMiningType(typeStr, dimensionId);
        class_2248 targetBlock = resolveBlockForType(typeStr);

        if (type == null || targetBlock == null) {
            player.method_7353(class_2561.method_43470("§cUnknown mining type: " + typeStr), false);
            return 0;
        }

        class_239 hit = player.method_5745(5.0, 0.0F, false);
        if (hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) hit).method_17777();
            // The block is placed before the spot is recorded, so the stored type and the world
            // block agree.
            player.method_37908().method_8501(pos, targetBlock.method_9564());
            
            // Persistent spots store the raw type string, a NORMAL grid size and no super-stable.
            // Any older spot at the same coordinates is removed first, so there is one per
            // position, and the change is saved.
            if (infinite) {
                MiningSettingsConfig.PersistentSpot persistentSpot = new MiningSettingsConfig.PersistentSpot(
                    dimensionId, pos.method_10263(), pos.method_10264(), pos.method_10260(), typeStr, "NORMAL", false, cooldown);
                SETTINGS.removePersistentSpot(dimensionId, pos.method_10263(), pos.method_10264(), pos.method_10260());
                SETTINGS.persistentSpots.add(persistentSpot);
                saveConfig();
                player.method_7353(class_2561.method_43470("§aCreated persistent mining spot: " + typeStr + (cooldown > 0 ? " (cooldown: " + cooldown + "s)" : "")), false);
            } else {
                // Non-infinite spots go to activeSpotData with the normal timeout and the given
                // cooldown, in memory only.
                MiningSettingsConfig.EffectiveSettings eff = SETTINGS.getEffective(dimensionId);
                activeSpotData.put(pos, new SpotData(type, System.currentTimeMillis() + (eff.spotTimeoutSeconds * 1000L), false, cooldown));
                player.method_7353(class_2561.method_43470("§aCreated mining spot: " + typeStr), false);
            }
            
            // Both cases are announced as added, so nearby clients show the new marker.
            sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, true);
            return 1;
        }
        player.method_7353(class_2561.method_43470("§cLook at a block to transform it"), false);
        return 0;
    }

    /**
     * Transform with a grid size: the size is upper-cased to the enum's spelling, and super-stable
     * is false.
     */
    private int executeTransformCommandWithGridSize(CommandContext<class_2168> context) throws CommandSyntaxException {
        return executeTransformCommandInternal(context, StringArgumentType.getString(context, "gridSize").toUpperCase(), false);
    }

    private int executeTransformCommandFull(CommandContext<class_2168> context) throws CommandSyntaxException {
        return executeTransformCommandInternal(context, StringArgumentType.getString(context, "gridSize").toUpperCase(), BoolArgumentType.getBool(context, "superStable"));
    }

    /**
     * Shared body of the grid-size transform forms. It matches executeTransformCommandExtended,
     * with the chosen grid size and super-stable flag stored on the spot.
     */
    private int executeTransformCommandInternal(CommandContext<class_2168> context, String gridSize, boolean superStable) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String typeStr = StringArgumentType.getString(context, "mining_type");
        boolean infinite = BoolArgumentType.getBool(context, "infinite");
        int cooldown = IntegerArgumentType.getInteger(context, "cooldown");
        String dimensionId = player.method_37908().method_27983().method_29177().toString();

        MiningType type = resolveMiningType(typeStr, dimensionId);
        class_2248 targetBlock = resolveBlockForType(typeStr);

        if (type == null || targetBlock == null) {
            player.method_7353(class_2561.method_43470("§cUnknown mining type: " + typeStr), false);
            return 0;
        }

        class_239 hit = player.method_5745(5.0, 0.0F, false);
        if (hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) hit).method_17777();
            player.method_37908().method_8501(pos, targetBlock.method_9564());

            if (infinite) {
                MiningSettingsConfig.PersistentSpot persistentSpot = new MiningSettingsConfig.PersistentSpot(
                    dimensionId, pos.method_10263(), pos.method_10264(), pos.method_10260(), typeStr, gridSize, superStable, cooldown);
                SETTINGS.removePersistentSpot(dimensionId, pos.method_10263(), pos.method_10264(), pos.method_10260());
                SETTINGS.persistentSpots.add(persistentSpot);
                saveConfig();
                String msg = "§aCreated persistent " + gridSize.toLowerCase() + (superStable ? " super-stable" : "") + " mining spot: " + typeStr + (cooldown > 0 ? " (cooldown: " + cooldown + "s)" : "");
                player.method_7353(class_2561.method_43470(msg), false);
            } else {
                MiningSettingsConfig.EffectiveSettings eff = SETTINGS.getEffective(dimensionId);
                SpotData spot = new SpotData(type, System.currentTimeMillis() + (eff.spotTimeoutSeconds * 1000L), false, cooldown);
                // The forced grid size and flag are set on the SpotData so the open handler passes
                // them to createSession.
                spot.gridSize = gridSize;
                spot.superStable = superStable;
                activeSpotData.put(pos, spot);
                player.method_7353(class_2561.method_43470("§aCreated " + gridSize.toLowerCase() + " mining spot: " + typeStr), false);
            }

            sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, true);
            return 1;
        }
        player.method_7353(class_2561.method_43470("§cLook at a block to transform it"), false);
        return 0;
    }

    /**
     * Cached result of the loader's mod-presence check; null until first asked, then fixed for the
     * rest of the run.
     */
    private static Boolean cobblemonLoaded = null;

    /**
     * Checks the mod list once and prints a notice the first time the mod is found.
     */
    private static boolean isCobblemonLoaded() {
        if (cobblemonLoaded == null) {
            cobblemonLoaded = FabricLoader.getInstance().isModLoaded("cobblemon");
            if (cobblemonLoaded) {
                System.out.println("[UndergroundMining] Cobblemon detected! Pokemon spawns enabled.");
            }
        }
        return cobblemonLoaded;
    }

    /**
     * Completion spawn. Gates run in order: mod present, spawns enabled, non-empty spawn list,
     * global block blacklist (skipped when blockId is null), and the chance roll. It then filters
     * entries, picks one by weight, rolls level and shiny, and runs the spawn command.
     */
    private void trySpawnPokemon(class_3222 player, String gridSizeStr, class_2338 spotPos, String blockId) {
        System.out.println("[UndergroundMining] trySpawnPokemon called for grid size: " + gridSizeStr + " block: " + blockId);
        
        if (!isCobblemonLoaded()) {
            System.out.println("[UndergroundMining] Cobblemon not loaded, skipping Pokemon spawn");
            return;
        }
        
        if (!POKEMON.enabled) {
            System.out.println("[UndergroundMining] Pokemon spawns disabled in config");
            return;
        }
        
        if (POKEMON.spawns == null || POKEMON.spawns.isEmpty()) {
            System.out.println("[UndergroundMining] No Pokemon configured in spawn list");
            return;
        }

        // The global blacklist is only checked when a block id is known; the fallback completion
        // paths pass null and skip it.
        if (blockId != null && POKEMON.blockBlacklist != null && POKEMON.blockBlacklist.contains(blockId)) {
            System.out.println("[UndergroundMining] Block " + blockId + " is blacklisted, skipping Pokemon spawn");
            return;
        }

        // The roll passes when it is at most spawnChance: with 0.25, a roll of 0.2 spawns and 0.3
        // does not.
        float chanceRoll = random.nextFloat();
        System.out.println("[UndergroundMining] Spawn chance roll: " + chanceRoll + " vs threshold: " + POKEMON.spawnChance);
        if (chanceRoll > POKEMON.spawnChance) {
            System.out.println("[UndergroundMining] Spawn chance failed");
            return;
        }

        // An empty, null or unknown grid size name falls back to NORMAL.
        MiningGrid.GridSize gridSize = MiningGrid.GridSize.NORMAL;
        try {
            if (gridSizeStr != null && !gridSizeStr.isEmpty()) {
                gridSize = MiningGrid.GridSize.valueOf(gridSizeStr);
            }
        } catch (IllegalArgumentException e) {
            // Default to NORMAL
        }


        // Filter Pokemon based on grid size and world/biome
        String dimensionId = player.method_37908().method_27983().method_29177().toString();
        // The biome is read at the player's position, not at the spot.
        String biomeId = player.method_37908().method_23753(player.method_24515()).method_40230()
                .map(key -> key.method_29177().toString())
                .orElse("");
        
        // Copied to a final local because the filter lambda can only capture effectively final
        // variables.
        MiningGrid.GridSize finalGridSize = gridSize;
        // An entry stays when its grid-size bounds hold by enum ordinal, inclusive, and its world
        // and biome lists (if not empty) contain the current ones, and its own blacklist (if any)
        // lacks the block. Unknown bound names are ignored.
        List<MiningPokemonConfig.PokemonSpawnEntry> validPokemon = POKEMON.spawns.stream()
                .filter(pokeEntry -> {
                    // Min grid size check
                    if (pokeEntry.minGridSize != null && !pokeEntry.minGridSize.isEmpty()) {
                        try {
                            MiningGrid.GridSize minSize = MiningGrid.GridSize.valueOf(pokeEntry.minGridSize);
                            // Ordinal comparison: an entry with minGridSize LARGE rejects a NORMAL
                            // grid only if NORMAL comes before LARGE in the GridSize declaration
                            // order.
                            if (finalGridSize.ordinal() < minSize.ordinal()) {
                                return false;
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }
                    
                    // Max grid size check
                    if (pokeEntry.maxGridSize != null && !pokeEntry.maxGridSize.isEmpty()) {
                        try {
                            MiningGrid.GridSize maxSize = MiningGrid.GridSize.valueOf(pokeEntry.maxGridSize);
                            if (finalGridSize.ordinal() > maxSize.ordinal()) {
                                return false;
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }
                    
                    // Dimension check
                    if (pokeEntry.worlds != null && !pokeEntry.worlds.isEmpty()) {
                        // An empty or null worlds list places no limit on dimension.
                        if (!pokeEntry.worlds.contains(dimensionId)) {
                            return false;
                        }
                    }
                    
                    // Biome check
                    if (pokeEntry.biomes != null && !pokeEntry.biomes.isEmpty()) {
                        // An empty or null biomes list places no limit on biome.
                        if (!pokeEntry.biomes.contains(biomeId)) {
                            return false;
                        }
                    }

                    // The per-entry blacklist is skipped when blockId is null, as the global one
                    // is.
                    if (blockId != null && pokeEntry.blockBlacklist != null && !pokeEntry.blockBlacklist.isEmpty()) {
                        if (pokeEntry.blockBlacklist.contains(blockId)) {
                            return false;
                        }
                    }
                    
                    return true;
                })
                .toList();
        
        // No entry passed the filters, so nothing spawns and a console line records the grid size,
        // dimension and biome.
        if (validPokemon.isEmpty()) {
            System.out.println("[UndergroundMining] No valid Pokemon for grid size: " + gridSize + " in " + dimensionId + "/" + biomeId);
            return;
        }
        System.out.println("[UndergroundMining] Valid Pokemon count: " + validPokemon.size());
        
        // Select Pokemon based on weight
        int totalWeight = validPokemon.stream().mapToInt(e -> e.weight).sum();
        // Weighted pick: with weights 5, 3, 2 the total is 10. A roll of 6 goes 6-5=1, then
        // 1-3=-2, which selects the second entry; rolls 0..4 pick the first.
        int roll = random.nextInt(totalWeight);
        
        // Preset to the first valid entry before the loop runs.
        String selectedPokemon = validPokemon.get(0).pokemon;
        for (MiningPokemonConfig.PokemonSpawnEntry entry : validPokemon) {
            roll -= entry.weight;
            if (roll < 0) {
                selectedPokemon = entry.pokemon;
                break;
            }
        }
        
        // Generate level
        int level = generateWeightedLevel(POKEMON.minLevel, POKEMON.maxLevel, POKEMON.targetLevel);
        
        // Check for shiny
        boolean isShiny = random.nextFloat() < POKEMON.shinyChance;
        
        // Build command: "pokespawn <pokemon> lvl=X [shiny]"
        StringBuilder command = new StringBuilder("pokespawn ");
        // The command text is "pokespawn <name> lvl=<level>", with " shiny" appended when the
        // shiny roll passed.
        command.append(selectedPokemon);
        command.append(" lvl=").append(level);
        if (isShiny) {
            command.append(" shiny");
        }
        
        System.out.println("[UndergroundMining] Attempting to spawn Pokemon: " + selectedPokemon + " lvl=" + level + (isShiny ? " SHINY" : "") + " for player " + player.method_5477().getString());
        
        // Execute command as server
        try {
            // Runs the command from the server's command source, placed at the player's position
            // and in the player's world, so the creature appears by the player. Failures are
            // caught and printed.
            player.method_5682().method_3734()
                    .method_44252(player.method_5682().method_3739().method_9208(player.method_19538()).method_9227(player.method_51469()), command.toString());
            System.out.println("[UndergroundMining] Pokemon spawn command executed");
            
            // Send message to player
            String shinyText = isShiny ? "§d✦ SHINY ✦ " : "";
            player.method_7353(class_2561.method_43470("§6A wild " + shinyText + capitalize(selectedPokemon) + " §6(Lv." + level + ") appeared from the mining spot!"), false);
        } catch (Exception e) {
            System.err.println("[UndergroundMining] Failed to spawn Pokemon: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Collapse spawn: the same gates and selection as trySpawnPokemon, with the chance scaled by
     * the collapse multiplier.
     */
    private void trySpawnPokemonOnCollapse(class_3222 player, String gridSizeStr, class_2338 spotPos, float collapseChanceMultiplier, String blockId) {
        System.out.println("[UndergroundMining] trySpawnPokemonOnCollapse called for grid size: " + gridSizeStr + " with collapse multiplier: " + collapseChanceMultiplier + " block: " + blockId);

        if (!isCobblemonLoaded()) {
            System.out.println("[UndergroundMining] Cobblemon not loaded, skipping Pokemon spawn");
            return;
        }

        if (!POKEMON.enabled) {
            System.out.println("[UndergroundMining] Pokemon spawns disabled in config");
            return;
        }

        if (POKEMON.spawns == null || POKEMON.spawns.isEmpty()) {
            System.out.println("[UndergroundMining] No Pokemon configured in spawn list");
            return;
        }

        if (blockId != null && POKEMON.blockBlacklist != null && POKEMON.blockBlacklist.contains(blockId)) {
            System.out.println("[UndergroundMining] Block " + blockId + " is blacklisted, skipping Pokemon spawn");
            return;
        }

        // Scale spawn chance by the collapse multiplier
        float adjustedChance = POKEMON.spawnChance * collapseChanceMultiplier;
        // Scaled chance: spawnChance 0.2 with multiplier 0.5 gives 0.1, so only rolls up to 0.1
        // spawn.
        float chanceRoll = random.nextFloat();
        System.out.println("[UndergroundMining] Collapse spawn chance roll: " + chanceRoll + " vs adjusted threshold: " + adjustedChance);
        // The gate uses the adjusted threshold computed just above instead of the raw spawnChance.
        if (chanceRoll > adjustedChance) {
            System.out.println("[UndergroundMining] Collapse spawn chance failed");
            return;
        }

        MiningGrid.GridSize gridSize = MiningGrid.GridSize.NORMAL;
        try {
            if (gridSizeStr != null && !gridSizeStr.isEmpty()) {
                gridSize = MiningGrid.GridSize.valueOf(gridSizeStr);
            }
        } catch (IllegalArgumentException e) {
            // Default to NORMAL
        }


        // Filter Pokemon based on grid size and world/biome
        String dimensionId = player.method_37908().method_27983().method_29177().toString();
        String biomeId = player.method_37908().method_23753(player.method_24515()).method_40230()
                .map(key -> key.method_29177().toString())
                .orElse("");

        MiningGrid.GridSize finalGridSize = gridSize;
        List<MiningPokemonConfig.PokemonSpawnEntry> validPokemon = POKEMON.spawns.stream()
                .filter(pokeEntry -> {
                    // Min grid size check
                    if (pokeEntry.minGridSize != null && !pokeEntry.minGridSize.isEmpty()) {
                        try {
                            MiningGrid.GridSize minSize = MiningGrid.GridSize.valueOf(pokeEntry.minGridSize);
                            if (finalGridSize.ordinal() < minSize.ordinal()) {
                                return false;
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }

                    // Max grid size check
                    if (pokeEntry.maxGridSize != null && !pokeEntry.maxGridSize.isEmpty()) {
                        try {
                            MiningGrid.GridSize maxSize = MiningGrid.GridSize.valueOf(pokeEntry.maxGridSize);
                            if (finalGridSize.ordinal() > maxSize.ordinal()) {
                                return false;
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }

                    // Dimension check
                    if (pokeEntry.worlds != null && !pokeEntry.worlds.isEmpty()) {
                        if (!pokeEntry.worlds.contains(dimensionId)) {
                            return false;
                        }
                    }

                    // Biome check
                    if (pokeEntry.biomes != null && !pokeEntry.biomes.isEmpty()) {
                        if (!pokeEntry.biomes.contains(biomeId)) {
                            return false;
                        }
                    }

                    if (blockId != null && pokeEntry.blockBlacklist != null && !pokeEntry.blockBlacklist.isEmpty()) {
                        if (pokeEntry.blockBlacklist.contains(blockId)) {
                            return false;
                        }
                    }

                    return true;
                })
                .toList();

        if (validPokemon.isEmpty()) {
            System.out.println("[UndergroundMining] No valid Pokemon for grid size: " + gridSize + " in " + dimensionId + "/" + biomeId);
            return;
        }
        System.out.println("[UndergroundMining] Valid Pokemon count for collapse spawn: " + validPokemon.size());

        // Select Pokemon based on weight
        int totalWeight = validPokemon.stream().mapToInt(e -> e.weight).sum();
        int roll = random.nextInt(totalWeight);

        String selectedPokemon = validPokemon.get(0).pokemon;
        for (MiningPokemonConfig.PokemonSpawnEntry entry : validPokemon) {
            roll -= entry.weight;
            if (roll < 0) {
                selectedPokemon = entry.pokemon;
                break;
            }
        }

        // Generate level
        int level = generateWeightedLevel(POKEMON.minLevel, POKEMON.maxLevel, POKEMON.targetLevel);

        // Check for shiny
        boolean isShiny = random.nextFloat() < POKEMON.shinyChance;

        // Build command: "pokespawn <pokemon> lvl=X [shiny]"
        StringBuilder command = new StringBuilder("pokespawn ");
        command.append(selectedPokemon);
        command.append(" lvl=").append(level);
        if (isShiny) {
            command.append(" shiny");
        }

        System.out.println("[UndergroundMining] Attempting to spawn Pokemon on collapse: " + selectedPokemon + " lvl=" + level + (isShiny ? " SHINY" : "") + " for player " + player.method_5477().getString());

        // Execute command as server
        try {
            player.method_5682().method_3734()
                    .method_44252(player.method_5682().method_3739().method_9208(player.method_19538()).method_9227(player.method_51469()), command.toString());
            System.out.println("[UndergroundMining] Pokemon collapse spawn command executed");

            // Send message to player
            String shinyText = isShiny ? "§d✦ SHINY ✦ " : "";
            player.method_7353(class_2561.method_43470("§6A wild " + shinyText + capitalize(selectedPokemon) + " §6(Lv." + level + ") emerged from the collapsed rubble!"), false);
        } catch (Exception e) {
            System.err.println("[UndergroundMining] Failed to spawn Pokemon on collapse: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void trySpawnPokemonOnLayerClear(class_3222 player, String gridSizeStr, class_2338 spotPos, int layerNum, String blockId) {
        // Spawn chance scales with the layer number
        float layerBonus = (float) Math.pow(POKEMON.layerSpawnBonus, layerNum);
        // Chance grows as layerSpawnBonus to the power of the layer: bonus 1.5 at layer 2 gives
        // 2.25, so base 0.1 becomes 0.225. Layer 0 gives a factor of 1.
        float adjustedChance = POKEMON.spawnChance * layerBonus;

        System.out.println("[UndergroundMining] trySpawnPokemonOnLayerClear called for layer " + layerNum + " with bonus " + layerBonus + " (adjusted chance: " + adjustedChance + ") block: " + blockId);

        if (!isCobblemonLoaded()) {
            System.out.println("[UndergroundMining] Cobblemon not loaded, skipping Pokemon spawn");
            return;
        }

        if (!POKEMON.enabled) {
            System.out.println("[UndergroundMining] Pokemon spawns disabled in config");
            return;
        }

        if (POKEMON.spawns == null || POKEMON.spawns.isEmpty()) {
            System.out.println("[UndergroundMining] No Pokemon configured in spawn list");
            return;
        }

        if (blockId != null && POKEMON.blockBlacklist != null && POKEMON.blockBlacklist.contains(blockId)) {
            System.out.println("[UndergroundMining] Block " + blockId + " is blacklisted, skipping Pokemon spawn");
            return;
        }

        // The roll is compared with the layer-adjusted chance; once that chance reaches 1 every
        // roll passes.
        float chanceRoll = random.nextFloat();
        System.out.println("[UndergroundMining] Layer spawn chance roll: " + chanceRoll + " vs adjusted threshold: " + adjustedChance);
        if (chanceRoll > adjustedChance) {
            System.out.println("[UndergroundMining] Layer spawn chance failed");
            return;
        }

        MiningGrid.GridSize gridSize = MiningGrid.GridSize.NORMAL;
        try {
            if (gridSizeStr != null && !gridSizeStr.isEmpty()) {
                gridSize = MiningGrid.GridSize.valueOf(gridSizeStr);
            }
        } catch (IllegalArgumentException e) {
            // Default to NORMAL
        }

        // Filter Pokemon based on grid size and world/biome
        String dimensionId = player.method_37908().method_27983().method_29177().toString();
        String biomeId = player.method_37908().method_23753(player.method_24515()).method_40230()
                .map(key -> key.method_29177().toString())
                .orElse("");

        MiningGrid.GridSize finalGridSize = gridSize;
        List<MiningPokemonConfig.PokemonSpawnEntry> validPokemon = POKEMON.spawns.stream()
                .filter(pokeEntry -> {
                    // Min grid size check
                    if (pokeEntry.minGridSize != null && !pokeEntry.minGridSize.isEmpty()) {
                        try {
                            MiningGrid.GridSize minSize = MiningGrid.GridSize.valueOf(pokeEntry.minGridSize);
                            if (finalGridSize.ordinal() < minSize.ordinal()) {
                                return false;
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }

                    // Max grid size check
                    if (pokeEntry.maxGridSize != null && !pokeEntry.maxGridSize.isEmpty()) {
                        try {
                            MiningGrid.GridSize maxSize = MiningGrid.GridSize.valueOf(pokeEntry.maxGridSize);
                            if (finalGridSize.ordinal() > maxSize.ordinal()) {
                                return false;
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }

                    // Dimension check
                    if (pokeEntry.worlds != null && !pokeEntry.worlds.isEmpty()) {
                        if (!pokeEntry.worlds.contains(dimensionId)) {
                            return false;
                        }
                    }

                    // Biome check
                    if (pokeEntry.biomes != null && !pokeEntry.biomes.isEmpty()) {
                        if (!pokeEntry.biomes.contains(biomeId)) {
                            return false;
                        }
                    }

                    if (blockId != null && pokeEntry.blockBlacklist != null && !pokeEntry.blockBlacklist.isEmpty()) {
                        if (pokeEntry.blockBlacklist.contains(blockId)) {
                            return false;
                        }
                    }

                    return true;
                })
                .toList();

        if (validPokemon.isEmpty()) {
            System.out.println("[UndergroundMining] No valid Pokemon for grid size: " + gridSize + " in " + dimensionId + "/" + biomeId);
            return;
        }
        System.out.println("[UndergroundMining] Valid Pokemon count for layer spawn: " + validPokemon.size());

        // Select Pokemon based on weight
        int totalWeight = validPokemon.stream().mapToInt(e -> e.weight).sum();
        int roll = random.nextInt(totalWeight);

        String selectedPokemon = validPokemon.get(0).pokemon;
        for (MiningPokemonConfig.PokemonSpawnEntry entry : validPokemon) {
            roll -= entry.weight;
            if (roll < 0) {
                selectedPokemon = entry.pokemon;
                break;
            }
        }

        // Generate level
        int level = generateWeightedLevel(POKEMON.minLevel, POKEMON.maxLevel, POKEMON.targetLevel);

        // Check for shiny
        boolean isShiny = random.nextFloat() < POKEMON.shinyChance;

        // Build command: "pokespawn <pokemon> lvl=X [shiny]"
        StringBuilder command = new StringBuilder("pokespawn ");
        command.append(selectedPokemon);
        command.append(" lvl=").append(level);
        if (isShiny) {
            command.append(" shiny");
        }

        System.out.println("[UndergroundMining] Attempting to spawn Pokemon on layer clear: " + selectedPokemon + " lvl=" + level + (isShiny ? " SHINY" : "") + " for player " + player.method_5477().getString());

        // Execute command as server
        try {
            player.method_5682().method_3734()
                    .method_44252(player.method_5682().method_3739().method_9208(player.method_19538()).method_9227(player.method_51469()), command.toString());
            System.out.println("[UndergroundMining] Pokemon layer spawn command executed");

            // Send message to player
            String shinyText = isShiny ? "§d✦ SHINY ✦ " : "";
            player.method_7353(class_2561.method_43470("§6A wild " + shinyText + capitalize(selectedPokemon) + " §6(Lv." + level + ") appeared from the depths!"), false);
        } catch (Exception e) {
            System.err.println("[UndergroundMining] Failed to spawn Pokemon on layer clear: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Bell-shaped level around target. The mean of three uniforms clusters near 0.5 and is scaled
     * to plus or minus half of (max - min), then clamped. With min 5, max 35, target 20: 0.7 gives
     * 20 + 6 = 26, and 0.1 gives 20 - 12 = 8.
     */
    private int generateWeightedLevel(int min, int max, int target) {
        // Sum of three uniform samples in [0, 1)
        double sum = 0.0;
        // Averaging three samples instead of one makes values near the centre more likely than the
        // ends.
        for (int i = 0; i < 3; i++) {
            sum += random.nextDouble();
        }
        // The result is in [0, 1), centred on 0.5.
        double normalized = sum / 3.0; // Average for bell curve distribution

        // The range sets the spread: offsets run from -range/2 to +range/2.
        int range = max - min;
        double offset = (normalized - 0.5) * range;

        // Offsets are added to target and rounded, so an off-centre target can land outside the
        // range: target 10 with offset -12 gives -2.
        int level = target + (int) Math.round(offset);
        // Clamping pulls such values back to the bounds; in the example above -2 becomes min 5.
        return Math.max(min, Math.min(max, level));
    }
    
    /**
     * First character upper case, the rest lower: "hELLO" becomes "Hello". Null and empty input
     * come back as they are.
     */
    private static String capitalize(String str) {
        if (str == null || str.isEmpty()) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }
    
    /**
     * Admin test spawn that reports each step to the player. It skips the chance roll, both
     * blacklists and the per-entry block filter, and an unknown grid size stops it with a message
     * instead of falling back.
     */
    private void forceSpawnPokemon(class_3222 player, String gridSizeStr) {
        player.method_7353(class_2561.method_43470("§eTesting Pokemon spawn for grid size: " + gridSizeStr), false);
        
        // The same presence, enabled and list checks as the automatic spawns, each reported in
        // chat.
        if (!isCobblemonLoaded()) {
            player.method_7353(class_2561.method_43470("§cCobblemon is not installed!"), false);
            return;
        }
        
        if (!POKEMON.enabled) {
            player.method_7353(class_2561.method_43470("§cPokemon spawns are disabled in config"), false);
            return;
        }
        
        if (POKEMON.spawns == null || POKEMON.spawns.isEmpty()) {
            player.method_7353(class_2561.method_43470("§cNo Pokemon configured in spawn list"), false);
            return;
        }
        
        MiningGrid.GridSize gridSize = MiningGrid.GridSize.NORMAL;
        try {
            // The name is already upper case from the command, so it must match an enum constant
            // exactly.
            gridSize = MiningGrid.GridSize.valueOf(gridSizeStr);
        } catch (IllegalArgumentException e) {
            player.method_7353(class_2561.method_43470("§cInvalid grid size: " + gridSizeStr), false);
            return;
        }

        // Filter Pokemon based on grid size and world/biome
        String dimensionId = player.method_37908().method_27983().method_29177().toString();
        // Dimension and biome are shown to the player so filter results can be compared with the
        // config.
        String biomeId = player.method_37908().method_23753(player.method_24515()).method_40230()
                .map(key -> key.method_29177().toString())
                .orElse("");
        
        player.method_7353(class_2561.method_43470("§7Dimension: " + dimensionId + ", Biome: " + biomeId), false);
        
        MiningGrid.GridSize finalGridSize = gridSize;
        // Filters only by grid size, world and biome.
        List<MiningPokemonConfig.PokemonSpawnEntry> validPokemon = POKEMON.spawns.stream()
                .filter(pokeEntry -> {
                    // Min grid size check
                    if (pokeEntry.minGridSize != null && !pokeEntry.minGridSize.isEmpty()) {
                        try {
                            MiningGrid.GridSize minSize = MiningGrid.GridSize.valueOf(pokeEntry.minGridSize);
                            if (finalGridSize.ordinal() < minSize.ordinal()) {
                                return false;
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }
                    
                    // Max grid size check
                    if (pokeEntry.maxGridSize != null && !pokeEntry.maxGridSize.isEmpty()) {
                        try {
                            MiningGrid.GridSize maxSize = MiningGrid.GridSize.valueOf(pokeEntry.maxGridSize);
                            if (finalGridSize.ordinal() > maxSize.ordinal()) {
                                return false;
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }
                    
                    // Dimension check
                    if (pokeEntry.worlds != null && !pokeEntry.worlds.isEmpty()) {
                        if (!pokeEntry.worlds.contains(dimensionId)) {
                            return false;
                        }
                    }
                    
                    // Biome check
                    if (pokeEntry.biomes != null && !pokeEntry.biomes.isEmpty()) {
                        if (!pokeEntry.biomes.contains(biomeId)) {
                            return false;
                        }
                    }
                    
                    return true;
                })
                .toList();
        
        if (validPokemon.isEmpty()) {
            player.method_7353(class_2561.method_43470("§cNo valid Pokemon for grid size: " + gridSize + " in this dimension/biome"), false);
            return;
        }
        
        player.method_7353(class_2561.method_43470("§aValid Pokemon count: " + validPokemon.size()), false);

        // Select Pokemon based on weight
        int totalWeight = validPokemon.stream().mapToInt(e -> e.weight).sum();
        // The same weighted pick as the other spawn methods, followed by level and shiny rolls
        // that are echoed with their settings.
        int roll = random.nextInt(totalWeight);
        
        String selectedPokemon = validPokemon.get(0).pokemon;
        for (MiningPokemonConfig.PokemonSpawnEntry entry : validPokemon) {
            roll -= entry.weight;
            if (roll < 0) {
                selectedPokemon = entry.pokemon;
                break;
            }
        }
        
        player.method_7353(class_2561.method_43470("§aSelected Pokemon: " + selectedPokemon), false);

        // Generate level
        int level = generateWeightedLevel(POKEMON.minLevel, POKEMON.maxLevel, POKEMON.targetLevel);
        player.method_7353(class_2561.method_43470("§aLevel: " + level + " (range " + POKEMON.minLevel + "-" + POKEMON.maxLevel + ", target " + POKEMON.targetLevel + ")"), false);
        
        // Check for shiny
        boolean isShiny = random.nextFloat() < POKEMON.shinyChance;
        player.method_7353(class_2561.method_43470("§aShiny: " + isShiny + " (chance " + (POKEMON.shinyChance * 100.0F) + "%)"), false);

        // Build command: "pokespawn <pokemon> lvl=X [shiny]"
        StringBuilder command = new StringBuilder("pokespawn ");
        command.append(selectedPokemon);
        command.append(" lvl=").append(level);
        if (isShiny) {
            command.append(" shiny");
        }
        
        player.method_7353(class_2561.method_43470("§7Executing: /" + command), false);
        
        // Execute command as server
        try {
            player.method_5682().method_3734()
                    .method_44252(player.method_5682().method_3739().method_9208(player.method_19538()).method_9227(player.method_51469()), command.toString());
            player.method_7353(class_2561.method_43470("§aCommand executed!"), false);
            
            // Send message to player
            String shinyText = isShiny ? "§d✦ SHINY ✦ " : "";
            player.method_7353(class_2561.method_43470("§6A wild " + shinyText + capitalize(selectedPokemon) + " §6(Lv." + level + ") appeared!"), false);
        } catch (Exception e) {
            player.method_7353(class_2561.method_43470("§cError: " + e.getMessage()), false);
            e.printStackTrace();
        }
    }

    /**
     * Runs one global clear reward command, chosen by weight from the enabled entries that have a
     * non-empty command; nothing runs when none qualify.
     */
    private void executeClearReward(class_3222 player, List<MiningSettingsConfig.ClearRewardEntry> rewards) {
        List<MiningSettingsConfig.ClearRewardEntry> enabledRewards = rewards.stream()
                .filter(r -> r.enabled && r.command != null && !r.command.isEmpty())
                .toList();
        
        if (enabledRewards.isEmpty()) return;
        
        // A total weight of zero or less stops here, so nextInt is never called with a bound below
        // 1.
        int totalWeight = enabledRewards.stream().mapToInt(e -> e.weight).sum();
        if (totalWeight <= 0) return;
        
        int roll = random.nextInt(totalWeight);
        // Weighted pick as for spawns: weights 1 and 3 give a total of 4, and a roll of 0 selects
        // the first entry while 1..3 select the second.
        MiningSettingsConfig.ClearRewardEntry selected = enabledRewards.get(0);
        for (MiningSettingsConfig.ClearRewardEntry entry : enabledRewards) {
            roll -= entry.weight;
            if (roll < 0) {
                selected = entry;
                break;
            }
        }
        
        // Placeholders are replaced with the player's name and truncated coordinates, so x = -3.7
        // becomes -3. The text "{player}" never occurs inside "{playerx}" because of the brace, so
        // the replacement order does not matter.
        String command = selected.command
                .replace("{player}", player.method_5477().getString())
                .replace("{playerx}", String.valueOf((int) player.method_23317()))
                .replace("{playery}", String.valueOf((int) player.method_23318()))
                .replace("{playerz}", String.valueOf((int) player.method_23321()));
        
        try {
            // The command runs from the server's own command source, and a failure is printed
            // without reaching the player.
            player.method_5682().method_3734().method_44252(player.method_5682().method_3739().method_9217(), command);
        } catch (Exception e) {
            System.err.println("[UndergroundMining] Failed to execute clear reward command: " + e.getMessage());
        }
    }

    /**
     * Same as executeClearReward, but for the reward entries defined on a block entry in the block
     * config.
     */
    private void executeBlockClearReward(class_3222 player, List<MiningBlockConfig.ClearRewardEntry> rewards) {
        List<MiningBlockConfig.ClearRewardEntry> enabledRewards = rewards.stream()
                .filter(r -> r.enabled && r.command != null && !r.command.isEmpty())
                .toList();
        
        if (enabledRewards.isEmpty()) return;
        
        int totalWeight = enabledRewards.stream().mapToInt(e -> e.weight).sum();
        if (totalWeight <= 0) return;
        
        int roll = random.nextInt(totalWeight);
        MiningBlockConfig.ClearRewardEntry selected = enabledRewards.get(0);
        for (MiningBlockConfig.ClearRewardEntry entry : enabledRewards) {
            roll -= entry.weight;
            if (roll < 0) {
                selected = entry;
                break;
            }
        }
        
        // The same placeholders and truncated coordinates as the global rewards.
        String command = selected.command
                .replace("{player}", player.method_5477().getString())
                .replace("{playerx}", String.valueOf((int) player.method_23317()))
                .replace("{playery}", String.valueOf((int) player.method_23318()))
                .replace("{playerz}", String.valueOf((int) player.method_23321()));
        
        try {
            // Runs with the server's command source; errors are printed under a separate message
            // so block rewards can be told apart from global ones.
            player.method_5682().method_3734().method_44252(player.method_5682().method_3739().method_9217(), command);
        } catch (Exception e) {
            System.err.println("[UndergroundMining] Failed to execute block clear reward command: " + e.getMessage());
        }
    }
}
