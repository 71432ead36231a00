package solberel.pickaxeminigame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The setting fields of the top level are the global values; worldOverrides replaces some of them for
 * one dimension, and getEffective merges the two. EffectiveSettings has the same fields and defaults,
 * so one built field by field (as the client does) keeps sane values for the fields it does not set.
 */
public class MiningSettingsConfig extends MiningSettingValues {
    /**
     * Weight and enabled start at 10 and true for an entry built without them.
     */
    public static class ClearRewardEntry {
        public String command;
        public int weight = 10;
        public boolean enabled = true;
    }

    /**
     * Declares nothing itself: getEffective fills every public field it inherits, and each of
     * those must have a WorldOverride field of the same name.
     */
    public static class EffectiveSettings extends MiningSettingValues {
    }

    /**
     * A null field leaves the global value in place.
     */
    public static class WorldOverride {
        /**
         * Each field here must share its name with a public field of MiningSettingValues and hold
         * its boxed type. A setting with no field here makes getEffective throw for every
         * dimension that has an override.
         */
        public Boolean debugMode;

        public Boolean enableNaturalSpawning;
        public Integer spawnCheckTickRate;
        public Float spawnChancePerTick;
        public Integer spawnRadius;
        public Integer maxSpotsPerPlayer;
        public Integer maxY;
        public Integer minSpotDistance;
        public Integer spotTimeoutSeconds;
        public Boolean wallsOnly;

        public Float stabilityMultiplier;
        public Float superStableChance;
        public Float superStableBonus;

        public Float hugeGridChance;
        public Float veryLargeGridChance;
        public Float largeGridChance;

        public Float timeLimitedChance;
        public Integer timeLimitedMinTime;
        public Integer timeLimitedMaxTime;
        public Float deepGridChance;
        public Integer deepGridMinExtraLayers;
        public Integer deepGridMaxExtraLayers;

        public Float baseRarityMultiplier;
        public Float layerClearRarityBonus;
        public Float largeGridRarityBonus;
        public Float veryLargeGridRarityBonus;
        public Float hugeGridRarityBonus;
        public Float timeLimitedRarityBonus;
        public Float deepGridRarityBonus;

        public Integer maxNextLevelNormal;
        public Integer maxNextLevelLarge;
        public Integer maxNextLevelVeryLarge;
        public Integer maxNextLevelHuge;

        public Boolean enableBrush;
        public Boolean enableTnt;
        public Boolean requiresTntFromInventory;
        public Boolean requiresBrushItem;
        public Boolean requireToolAchievements;
        public Integer bedrockStabilityPenalty;
        public Integer brushStabilityCost;
        public Integer tntStabilityCost;

        public Boolean breakBlockOnSuccess;
        public Boolean breakBlockOnCollapse;
        public Boolean clearRewardEnabled;
        /**
         * A list here replaces the global list whole. The two are never merged.
         */
        public List<ClearRewardEntry> clearRewards;

        public Boolean spawnPokemonOnCollapse;
        public Float collapseSpawnChance;

        public Boolean enableUndergroundMusic;
    }

    public static class PersistentSpot {
        public String dimension;
        public int x;
        public int y;
        public int z;
        public String miningType;
        public String gridSize;
        public boolean superStable;
        public int cooldownSeconds;
        public boolean enabled = true;
        /**
         * Player UUID string -> end of that player's cooldown in epoch millis.
         */
        public Map<String, Long> playerCooldowns = new HashMap<>();

        public PersistentSpot() {}

        public PersistentSpot(String dimension, int x, int y, int z, String miningType, String gridSize, boolean superStable, int cooldownSeconds) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.miningType = miningType;
            this.gridSize = gridSize;
            this.superStable = superStable;
            this.cooldownSeconds = cooldownSeconds;
        }

        /**
         * Also drops cooldowns that have run out, so the saved map only holds running ones.
         */
        public void startCooldown(String uuid) {
            long now = System.currentTimeMillis();
            // A null map is replaced rather than treated as an error.
            if (playerCooldowns == null) playerCooldowns = new HashMap<>();
            // Removing through values() drops the whole entry. A running cooldown for uuid is not
            // removed here but is overwritten by the put below.
            playerCooldowns.values().removeIf(end -> end == null || end <= now);
            // With cooldownSeconds 0 or less nothing is recorded, so the spot can be used again at
            // once. A still running entry for this uuid is kept.
            if (cooldownSeconds > 0) {
                // 1000L keeps the product in long: 3,000,000 seconds times an int 1000 would
                // overflow int. 60 seconds gives now + 60,000.
                playerCooldowns.put(uuid, now + cooldownSeconds * 1000L);
            }
        }

        /**
         * Whole seconds left, rounded up, so a running cooldown never reads as 0.
         */
        public long getRemainingCooldown(String uuid) {
            if (playerCooldowns == null) return 0;
            Long end = playerCooldowns.get(uuid);
            if (end == null) return 0;
            // Expired entries stay in the map until the next startCooldown, but they read as 0
            // here.
            long remainingMillis = end - System.currentTimeMillis();
            // 1 ms left gives 1, 60,000 gives 60, and 60,001 gives 61.
            return remainingMillis > 0 ? (remainingMillis + 999) / 1000 : 0;
        }
    }

    public static class MiningZone {
        public String name;
        public String dimension;
        public int x1;
        public int y1;
        public int z1;
        public int x2;
        public int y2;
        public int z2;
        public boolean enabled = true;

        public MiningZone() {}

        public MiningZone(String name, String dimension, int x1, int y1, int z1, int x2, int y2, int z2) {
            this.name = name;
            this.dimension = dimension;
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;
            this.x2 = x2;
            this.y2 = y2;
            this.z2 = z2;
        }

        /**
         * Both corners are inclusive and may be given in any order.
         */
        public boolean contains(String dimension, int x, int y, int z) {
            // Objects.equals lets two null dimensions match.
            return Objects.equals(this.dimension, dimension)
                && x >= Math.min(x1, x2) && x <= Math.max(x1, x2)
                && y >= Math.min(y1, y2) && y <= Math.max(y1, y2)
                && z >= Math.min(z1, z2) && z <= Math.max(z1, z2);
        }
    }

    public static class MarkedBlock {
        public String dimension;
        public int x;
        public int y;
        public int z;

        public MarkedBlock() {}

        public MarkedBlock(String dimension, int x, int y, int z) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public boolean matches(String dimension, int x, int y, int z) {
            return this.x == x && this.y == y && this.z == z && Objects.equals(this.dimension, dimension);
        }
    }

    /**
     * Keyed by dimension id, such as "minecraft:the_nether".
     */
    public Map<String, WorldOverride> worldOverrides = new HashMap<>();

    /**
     * These fields and the ones below are global only. They are not in MiningSettingValues, so
     * getEffective never copies them and no dimension can change them.
     */
    public boolean skipDialogue = false;
    public boolean invincibleDuringMinigame = true;

    /**
     * While on, spots spawn only inside enabled zones or on marked blocks.
     */
    public boolean useZoneRestriction = false;
    /**
     * Several spots may sit on one block. findPersistentSpot returns the first enabled one in list
     * order.
     */
    public List<PersistentSpot> persistentSpots = new ArrayList<>();
    public List<MiningZone> zones = new ArrayList<>();
    public List<MarkedBlock> markedBlocks = new ArrayList<>();

    /**
     * Builds a fresh object on each call, so callers may keep or change it. The clearRewards list
     * is shared with this config, not copied.
     */
    public EffectiveSettings getEffective(String dimensionId) {
        EffectiveSettings eff = new EffectiveSettings();
        // A null id or a null map gives the global values unchanged.
        WorldOverride override = dimensionId != null && worldOverrides != null ? worldOverrides.get(dimensionId) : null;
        try {
            // WorldOverride has a field of the same name for each setting.
            for (Field field : EffectiveSettings.class.getFields()) {
                // getField runs only when an override exists, so a missing WorldOverride field
                // goes unnoticed in dimensions without one.
                Object value = override != null ? WorldOverride.class.getField(field.getName()).get(override) : null;
                // A null override value falls back to the same field on this config, which
                // inherits every setting.
                field.set(eff, value != null ? value : field.get(this));
            }
        } catch (ReflectiveOperationException e) {
            // NoSuchFieldException and IllegalAccessException are checked, so they are rethrown
            // unchecked. A type mismatch in set throws IllegalArgumentException, which is not
            // caught here.
            throw new IllegalStateException(e);
        }
        return eff;
    }

    /**
     * Disabled spots are skipped, so a disabled spot on the block is not found.
     */
    public PersistentSpot findPersistentSpot(String dimension, int x, int y, int z) {
        if (persistentSpots == null) return null;
        for (PersistentSpot spot : persistentSpots) {
            if (spot.enabled && spot.x == x && spot.y == y && spot.z == z && Objects.equals(spot.dimension, dimension)) {
                return spot;
            }
        }
        return null;
    }

    /**
     * Removes every spot on the block, enabled or not.
     */
    public boolean removePersistentSpot(String dimension, int x, int y, int z) {
        if (persistentSpots == null) return false;
        return persistentSpots.removeIf(spot -> spot.x == x && spot.y == y && spot.z == z && Objects.equals(spot.dimension, dimension));
    }

    public boolean isPositionAllowed(String dimension, int x, int y, int z) {
        // With restriction off every position is allowed, and zones and marks are ignored.
        if (!useZoneRestriction) return true;
        if (zones != null) {
            for (MiningZone zone : zones) {
                // A disabled zone never allows a position.
                if (zone.enabled && zone.contains(dimension, x, y, z)) return true;
            }
        }
        if (markedBlocks != null) {
            for (MarkedBlock markedBlock : markedBlocks) {
                // Marked blocks have no enabled flag and match one exact block.
                if (markedBlock.matches(dimension, x, y, z)) return true;
            }
        }
        // With restriction on and no zones or marks, nothing is allowed.
        return false;
    }

    /**
     * The same nether and end overrides that the migration from pickaxeminigame.json writes.
     */
    public static MiningSettingsConfig createDefault() {
        MiningSettingsConfig config = new MiningSettingsConfig();

        WorldOverride nether = new WorldOverride();
        nether.maxY = 128;
        nether.spawnRadius = 20;
        // Keys must equal the dimension ids that getEffective is called with.
        config.worldOverrides.put("minecraft:the_nether", nether);

        WorldOverride end = new WorldOverride();
        end.maxY = 256;
        config.worldOverrides.put("minecraft:the_end", end);

        return config;
    }
}

/**
 * The settings a dimension may change: the global values at the top level of MiningSettingsConfig,
 * and one dimension's in EffectiveSettings.
 */
class MiningSettingValues {
    public boolean debugMode = false;

    public boolean enableNaturalSpawning = true;
    public int spawnCheckTickRate = 20;
    /**
     * Per tick: each check, every spawnCheckTickRate ticks, rolls spawnChancePerTick *
     * spawnCheckTickRate, so the defaults give a 25% roll once a second.
     */
    public float spawnChancePerTick = 0.0125f;
    public int spawnRadius = 12;
    public int maxSpotsPerPlayer = 3;
    public int maxY = 320;
    public int minSpotDistance = 4;
    public int spotTimeoutSeconds = 300;
    public boolean wallsOnly = false;

    public float stabilityMultiplier = 1.0f;
    public float superStableChance = 0.1f;
    public float superStableBonus = 1.5f;

    public float hugeGridChance = 0.02f;
    public float veryLargeGridChance = 0.05f;
    public float largeGridChance = 0.15f;

    public float timeLimitedChance = 0.1f;
    public int timeLimitedMinTime = 60; // seconds
    public int timeLimitedMaxTime = 120;
    public float deepGridChance = 0.1f;
    public int deepGridMinExtraLayers = 1;
    public int deepGridMaxExtraLayers = 3;

    public float baseRarityMultiplier = 1.0f;
    /**
     * Compounds per cleared layer: level n gets layerClearRarityBonus^n.
     */
    public float layerClearRarityBonus = 1.1f;
    public float largeGridRarityBonus = 1.2f;
    public float veryLargeGridRarityBonus = 1.5f;
    public float hugeGridRarityBonus = 2.0f;
    public float timeLimitedRarityBonus = 1.3f;
    public float deepGridRarityBonus = 1.2f;

    /**
     * Extra layers after the first, per grid size.
     */
    public int maxNextLevelNormal = 1;
    public int maxNextLevelLarge = 2;
    public int maxNextLevelVeryLarge = 3;
    public int maxNextLevelHuge = 4;

    public boolean enableBrush = true;
    public boolean enableTnt = true;
    public boolean requiresTntFromInventory = false;
    public boolean requiresBrushItem = false;
    /**
     * The brush unlocks with the pickaxe-only advancement and TNT with the hammer-only one.
     */
    public boolean requireToolAchievements = true;
    /**
     * Follows MiningGrid's constant, so changing that constant moves this default too.
     */
    public int bedrockStabilityPenalty = MiningGrid.BEDROCK_STABILITY_PENALTY;
    public int brushStabilityCost = 1;
    public int tntStabilityCost = 35;

    public boolean breakBlockOnSuccess = false;
    public boolean breakBlockOnCollapse = false;
    public boolean clearRewardEnabled = false;
    public List<MiningSettingsConfig.ClearRewardEntry> clearRewards = new ArrayList<>();

    public boolean spawnPokemonOnCollapse = true;
    /**
     * Multiplies the Pokemon config's spawn chance when a grid collapses.
     */
    public float collapseSpawnChance = 0.5f;

    public boolean enableUndergroundMusic = true;
}
