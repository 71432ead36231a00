package solberel.pickaxeminigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Represents a single mining grid for the mini-game.
 * Synced to the client for rendering.
 */
public class MiningGrid {
    
    /**
     * Grid size categories with different properties.
     */
    public enum GridSize {
        NORMAL(""),
        LARGE("Large"),
        VERY_LARGE("Very Large"),
        HUGE("Huge");
        
        public final String displayName;
        
        GridSize(String displayName) {
            this.displayName = displayName;
        }
        
        /**
         * Get the rarity bonus for this grid size from effective config settings.
         */
        public float getRarityBonus(MiningSettingsConfig.EffectiveSettings eff) {
            return switch (this) {
                case NORMAL -> 1.0f; // Normal grid has no bonus
                case LARGE -> eff.largeGridRarityBonus;
                case VERY_LARGE -> eff.veryLargeGridRarityBonus;
                case HUGE -> eff.hugeGridRarityBonus;
            };
        }
    }
    
    public static final int DEFAULT_STONE_LAYER_HEALTH = 3;
    public static final int DEFAULT_DIRT_LAYER_HEALTH = 2;
    public static final float DEFAULT_BEDROCK_CHANCE = 0.15f;

    public static final int BEDROCK_STABILITY_PENALTY = 2;

    private final int stoneLayerHealth;
    private final int dirtLayerHealth;
    private final float bedrockChance;
    private final float baseStabilityMultiplier;

    // Client-side synced data
    private int width;
    private int height;
    private int[][] stoneHealth;
    private int[][] dirtHealth;
    private class_1792[][] hiddenItems;
    private boolean[][] hasBedrock;
    
    // Mining type for texture selection
    private final MiningType type;
    
    // Texture IDs (optional override)
    private String hardTextureIdOverride;
    private String softTextureIdOverride;
    private String backgroundTextureIdOverride;
    
    // Max health override for the hard and soft layers
    private int maxPrimaryHealthOverride = -1;
    private int maxSecondaryHealthOverride = -1;
    
    // Server-side logic data
    private final Set<HiddenTreasure> collectedTreasures = new HashSet<>();
    private final List<HiddenTreasure> treasures = new ArrayList<>();
    private final List<class_1799> collectedItemStacks = new ArrayList<>(); // Collected items with proper ItemStacks
    private final Random random = new Random();
    private int stabilityRemaining; // Current grid health
    private int maxStability;       // Max health for return calculation

    public static enum Tool {
        BRUSH(1, 1),
        STONE_PICKAXE(1, 1),
        DIAMOND_PICKAXE(3, 3);

        public final int size;
        public final int stabilityCost;

        Tool(int size, int cost) {
            this.size = size;
            this.stabilityCost = cost;
        }
    }
    private Tool currentTool = Tool.STONE_PICKAXE;

    public static enum HitFeedback {
        NONE, DIRT, STONE, BEDROCK, REVEAL_ITEM
    }
    public HitFeedback lastHitFeedback = HitFeedback.NONE;

    private final float effectiveRarityModifier; // Mining type modifier adjusted by block height
    private final MiningSettingsConfig.EffectiveSettings effectiveSettings; // Effective per-dimension mining settings
    private GridSize currentGridSize = GridSize.NORMAL; // Current grid size for this level
    private boolean isSuperStable = false; // Super stable grid for this level
    private int currentLevel = 0; // Current level number (0-indexed, 0 = first level)
    private int maxNextLevelsOverride = -1; // Override for max next levels (for persisted grids)
    
    // Special grid type tracking
    private boolean isTimeLimited = false; // Time limited grid for current level
    private int timeLimitSeconds = 0; // Time limit in seconds for time-limited grids
    private boolean isDeep = false; // Deep grid for current level
    private int extraDirtLayers = 0; // Number of extra dirt layers for deep grids
    
    private final String dimensionId; // Dimension ID for filtering loot config
    private final int blockY; // Y-coordinate of the mining block for filtering loot config
    private boolean useOnlyBlockSpecificLoot = false; // If true, only use block-specific loot, ignore global config
    private List<MiningBlockConfig.BlockTreasureEntry> blockSpecificTreasures = new ArrayList<>(); // Block-specific treasures
    
    // Forced grid properties
    private GridSize forcedGridSize = null; // If set, use this grid size instead of random
    private Boolean forcedSuperStable = null; // If set, use this super stable value instead of random

    public MiningGrid(MiningType type, class_2338 pos) {
        this(type, pos, null, null, null);
    }

    public MiningGrid(MiningType type, class_2338 pos, String forcedGridSizeStr, Boolean forcedSuperStable) {
        this(type, pos, forcedGridSizeStr, forcedSuperStable, null);
    }
    
    public MiningGrid(MiningType type, class_2338 pos, String forcedGridSizeStr, Boolean forcedSuperStable, String dimensionId) {
        this.type = type;
        this.blockY = pos.method_10264(); // Store Y-coordinate for filtering loot config
        this.dimensionId = dimensionId; // Store dimension ID for filtering loot config
        this.effectiveSettings = Pickaxeminigame.SETTINGS.getEffective(dimensionId);
        
        // Handle forced grid properties
        if (forcedGridSizeStr != null && !forcedGridSizeStr.isEmpty()) {
            try {
                this.forcedGridSize = GridSize.valueOf(forcedGridSizeStr.toUpperCase());
            } catch (IllegalArgumentException e) {
                this.forcedGridSize = null;
            }
        }
        this.forcedSuperStable = forcedSuperStable;
        
        // Calculate rarity modifier from mining type and block height
        this.effectiveRarityModifier = calculateEffectiveModifier(type, pos);
        
        // Use dynamic values from MiningType
        this.stoneLayerHealth = type.getPrimaryHealth();
        this.dirtLayerHealth = type.getSecondaryHealth();
        this.bedrockChance = type.getBedrockChance();
        this.baseStabilityMultiplier = type.getBaseStability();
        
        // Load block-specific loot settings
        this.useOnlyBlockSpecificLoot = type.usesOnlyBlockSpecificLoot();
        this.blockSpecificTreasures = new ArrayList<>(type.getBlockSpecificTreasures());
        
        initNewGame();
    }

    /**
     * Client-side constructor for rendering from synced data.
     */
    public MiningGrid(MiningType type, int width, int height, 
                     int[][] stoneHealth, int[][] dirtHealth, boolean[][] hasBedrock,
                     int stabilityRemaining, int maxStability, GridSize gridSize, boolean isSuperStable,
                     int currentLevel, int maxNextLevels, List<HiddenTreasure> treasures,
                     boolean debugMode, float layerClearRarityBonus, float baseRarityMultiplier,
                     float gridRarityBonus, boolean enableBrush, boolean enableTnt,
                     boolean requiresTntFromInventory, boolean requiresBrushItem, int brushStabilityCost, int tntStabilityCost, int bedrockStabilityPenalty,
                     boolean requireToolAchievements,
                     boolean isTimeLimited, int timeLimitSeconds,
                     boolean isDeep, int extraDirtLayers,
                     float timeLimitedRarityBonus, float deepGridRarityBonus,
                     String hardTextureId, String softTextureId, String backgroundTextureId,
                     int maxPrimaryHealth, int maxSecondaryHealth) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.stoneHealth = stoneHealth;
        this.dirtHealth = dirtHealth;
        this.hasBedrock = hasBedrock;
        this.stabilityRemaining = stabilityRemaining;
        this.maxStability = maxStability;
        this.currentGridSize = gridSize;
        this.isSuperStable = isSuperStable;
        this.currentLevel = currentLevel;
        this.maxNextLevelsOverride = maxNextLevels;
        this.treasures.addAll(treasures);
        
        // Rebuilt from the treasure rectangles, because only the treasure list is synced and not
        // the per-tile item array.
        this.hiddenItems = new class_1792[height][width];
        for (HiddenTreasure t : treasures) {
            for (int dy = 0; dy < t.height; dy++) {
                for (int dx = 0; dx < t.width; dx++) {
                    hiddenItems[t.y + dy][t.x + dx] = t.item;
                }
            }
        }
        
        // Client uses synced config values - create EffectiveSettings from parameters
        this.effectiveSettings = new MiningSettingsConfig.EffectiveSettings();
        effectiveSettings.debugMode = debugMode;
        effectiveSettings.layerClearRarityBonus = layerClearRarityBonus;
        effectiveSettings.baseRarityMultiplier = baseRarityMultiplier;
        
        // Set the correct grid size bonus
        switch (gridSize) {
            case LARGE -> effectiveSettings.largeGridRarityBonus = gridRarityBonus;
            case VERY_LARGE -> effectiveSettings.veryLargeGridRarityBonus = gridRarityBonus;
            case HUGE -> effectiveSettings.hugeGridRarityBonus = gridRarityBonus;
        }

        effectiveSettings.enableBrush = enableBrush;
        effectiveSettings.enableTnt = enableTnt;
        effectiveSettings.requiresTntFromInventory = requiresTntFromInventory;
        effectiveSettings.requiresBrushItem = requiresBrushItem;
        effectiveSettings.brushStabilityCost = brushStabilityCost;
        effectiveSettings.tntStabilityCost = tntStabilityCost;
        effectiveSettings.bedrockStabilityPenalty = bedrockStabilityPenalty;
        effectiveSettings.requireToolAchievements = requireToolAchievements;
        effectiveSettings.timeLimitedRarityBonus = timeLimitedRarityBonus;
        effectiveSettings.deepGridRarityBonus = deepGridRarityBonus;
        this.isTimeLimited = isTimeLimited;
        this.timeLimitSeconds = timeLimitSeconds;
        this.isDeep = isDeep;
        this.extraDirtLayers = extraDirtLayers;
        // The server-only fields below are fixed so that their final fields get assigned.
        this.effectiveRarityModifier = 1.0f; // Not used on client, set to default
        this.dimensionId = null; // Not used on client side
        this.blockY = 0; // Not used on client side
        this.isGameOver = false;
        this.isWon = false;
        this.stoneLayerHealth = DEFAULT_STONE_LAYER_HEALTH;
        this.dirtLayerHealth = DEFAULT_DIRT_LAYER_HEALTH;
        this.bedrockChance = DEFAULT_BEDROCK_CHANCE;
        this.baseStabilityMultiplier = 1.0f;
        this.hardTextureIdOverride = hardTextureId;
        this.softTextureIdOverride = softTextureId;
        this.backgroundTextureIdOverride = backgroundTextureId;
        this.maxPrimaryHealthOverride = maxPrimaryHealth;
        this.maxSecondaryHealthOverride = maxSecondaryHealth;
    }
    
    /**
     * Get the hard texture ID for this grid.
     */
    public class_2960 getHardTexture() {
        if (hardTextureIdOverride != null && !hardTextureIdOverride.isEmpty()) {
            return class_2960.method_60654(hardTextureIdOverride);
        }
        return type.getHardTexture();
    }
    
    /**
     * Get the soft texture ID for this grid.
     */
    public class_2960 getSoftTexture() {
        if (softTextureIdOverride != null && !softTextureIdOverride.isEmpty()) {
            return class_2960.method_60654(softTextureIdOverride);
        }
        return type.getSoftTexture();
    }
    
    /**
     * Get the background texture for this grid.
     */
    public class_2960 getBackgroundTexture() {
        if (backgroundTextureIdOverride != null && !backgroundTextureIdOverride.isEmpty()) {
            return class_2960.method_60654(backgroundTextureIdOverride);
        }
        return type.getBackgroundTexture();
    }
    
    /**
     * Get max primary (hard layer) health for calculating damage percentage.
     */
    public int getMaxPrimaryHealth() {
        // Overrides of 0 or less mean there is no override.
        if (maxPrimaryHealthOverride > 0) {
            return maxPrimaryHealthOverride;
        }
        return stoneLayerHealth;
    }
    
    /**
     * Get max secondary (soft layer) health for calculating damage percentage.
     */
    public int getMaxSecondaryHealth() {
        int baseHealth = maxSecondaryHealthOverride > 0 ? maxSecondaryHealthOverride : dirtLayerHealth;
        // Deep grids have extra dirt layers that increase max secondary health
        if (isDeep && extraDirtLayers > 0) {
            // This must match the scaling in generateDirtLayer, or damage percentages
            // will be wrong on deep grids.
            return baseHealth * (1 + extraDirtLayers);
        }
        return baseHealth;
    }

    /**
     * Start a fresh game with a new grid.
     */
    public void initNewGame() {
        MiningSettingsConfig.EffectiveSettings config = this.effectiveSettings;
        
        // Determine grid size based on chances or forced size
        if (forcedGridSize != null) {
            // Use forced grid size
            currentGridSize = forcedGridSize;
            switch (forcedGridSize) {
                case LARGE -> {
                    width = 14 + random.nextInt(3);
                    height = 9 + random.nextInt(2);
                }
                case VERY_LARGE -> {
                    width = 17 + random.nextInt(3);
                    height = 11 + random.nextInt(2);
                }
                case HUGE -> {
                    width = 20 + random.nextInt(3);
                    height = 13 + random.nextInt(2);
                }
                default -> { // NORMAL
                    width = 10 + random.nextInt(4);
                    height = 6 + random.nextInt(3);
                }
            }
        } else {
            // Determine grid size based on chances
            float sizeRoll = random.nextFloat();
            // The thresholds stack from HUGE down. If the chances add up to more than 1, the
            // smaller sizes get squeezed out.
            float hugeThreshold = config.hugeGridChance;
            float veryLargeThreshold = hugeThreshold + config.veryLargeGridChance;
            float largeThreshold = veryLargeThreshold + config.largeGridChance;
            
            if (sizeRoll < hugeThreshold) {
                currentGridSize = GridSize.HUGE;
                width = 20 + random.nextInt(3);  // 20-22 width (wider)
                height = 13 + random.nextInt(2); // 13-14 height (taller)
            } else if (sizeRoll < veryLargeThreshold) {
                currentGridSize = GridSize.VERY_LARGE;
                width = 17 + random.nextInt(3);  // 17-19 width
                height = 11 + random.nextInt(2); // 11-12 height
            } else if (sizeRoll < largeThreshold) {
                currentGridSize = GridSize.LARGE;
                width = 14 + random.nextInt(3);  // 14-16 width
                height = 9 + random.nextInt(2);  // 9-10 height
            } else {
                currentGridSize = GridSize.NORMAL;
                width = 10 + random.nextInt(4);  // 10-13 width
                height = 6 + random.nextInt(3);  // 6-8 height
            }
        }
        
        // Determine super stable chance, or use forced value
        if (forcedSuperStable != null) {
            isSuperStable = forcedSuperStable;
        } else {
            isSuperStable = random.nextFloat() < config.superStableChance;
        }
        
        // Determine special grid type
        isTimeLimited = random.nextFloat() < config.timeLimitedChance;
        if (isTimeLimited) {
            int range = config.timeLimitedMaxTime - config.timeLimitedMinTime;
            // The time limit is inclusive of both min and max. If max is not above min, min is
            // used.
            timeLimitSeconds = config.timeLimitedMinTime + (range > 0 ? random.nextInt(range + 1) : 0);
        } else {
            timeLimitSeconds = 0;
        }
        
        isDeep = random.nextFloat() < config.deepGridChance;
        if (isDeep) {
            int range = config.deepGridMaxExtraLayers - config.deepGridMinExtraLayers;
            extraDirtLayers = config.deepGridMinExtraLayers + (range > 0 ? random.nextInt(range + 1) : 0);
        } else {
            extraDirtLayers = 0;
        }
        
        float multiplier = config.stabilityMultiplier;
        int baseStability = 60 + random.nextInt(25);
        // Scale stability based on grid area to ensure bigger grids have proportional stability
        float sizeMultiplier = (width * height) / 80.0f;
        baseStability = (int) (baseStability * Math.max(1.0f, sizeMultiplier));
        
        // Super stable grids have more health
        if (isSuperStable) {
            baseStability = (int) (baseStability * config.superStableBonus);
        }
        // Deep grids have more health due to extra layers
        if (isDeep) {
            // Each extra dirt layer adds 15 percent. For example, 2 layers give a factor of 1.3.
            baseStability = (int) (baseStability * (1.0f + extraDirtLayers * 0.15f));
        }
        
        // Apply global multiplier (config) and block-specific multiplier (block stability)
        this.maxStability = (int) (baseStability * multiplier * baseStabilityMultiplier);
        this.stabilityRemaining = this.maxStability;

        generateLevel();
    }
    
    /**
     * Start the next level with leftover grid health plus bonus.
     */
    public void startNextLevel() {
        currentLevel++;
        
        // Restore 45 stability (HP) on level up
        this.stabilityRemaining = Math.min(maxStability, stabilityRemaining + 45);
        
        // Generate new level (keeps the same grid size and super stable status)
        generateLevel();
    }

    /**
     * Get the current level number (0-indexed).
     */
    public int getCurrentLevel() {
        return currentLevel;
    }
    
    /**
     * Get maximum number of next levels allowed for this grid.
     */
    public int getMaxNextLevels() {
        // A negative override means none is set, so the per-size config value is used.
        if (maxNextLevelsOverride >= 0) {
            return maxNextLevelsOverride;
        }
        return switch (currentGridSize) {
            case NORMAL -> effectiveSettings.maxNextLevelNormal;
            case LARGE -> effectiveSettings.maxNextLevelLarge;
            case VERY_LARGE -> effectiveSettings.maxNextLevelVeryLarge;
            case HUGE -> effectiveSettings.maxNextLevelHuge;
        };
    }
    
    /**
     * Check if player can start next level.
     */
    public boolean canStartNextLevel() {
        // currentLevel starts at 0, so a max of N allows N extra levels after the first.
        return currentLevel < getMaxNextLevels();
    }
    
    /**
     * Get total number of treasures on the grid.
     */
    public int getTotalTreasureCount() {
        return treasures.size();
    }
    
    /**
     * Get number of treasures found by player.
     */
    public int getFoundTreasureCount() {
        return collectedTreasures.size();
    }
    
    /**
     * Check if this grid is time limited.
     */
    public boolean isTimeLimited() {
        return isTimeLimited;
    }
    
    /**
     * Get time limit in seconds for this grid.
     */
    public int getTimeLimitSeconds() {
        return timeLimitSeconds;
    }
    
    /**
     * Check if this grid is deep.
     */
    public boolean isDeep() {
        return isDeep;
    }
    
    /**
     * Get number of extra dirt layers for deep grids.
     */
    public int getExtraDirtLayers() {
        return extraDirtLayers;
    }
    
    /**
     * Get the combined rarity bonus from special grid types for this level.
     */
    public float getSpecialGridRarityBonus() {
        float bonus = 1.0f;
        if (isTimeLimited) {
            bonus *= effectiveSettings.timeLimitedRarityBonus;
        }
        if (isDeep) {
            bonus *= effectiveSettings.deepGridRarityBonus;
        }
        return bonus;
    }

    private void generateLevel() {
        this.stoneHealth = new int[height][width];
        this.dirtHealth = new int[height][width];
        this.hiddenItems = new class_1792[height][width];
        this.hasBedrock = new boolean[height][width];
        this.isGameOver = false;
        this.isWon = false;
        this.collectedItemStacks.clear();
        this.collectedTreasures.clear();
        this.treasures.clear();

        // Generate stone hardness with some variation
        float multiLayerChance = 0.2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Use higher health for stone tiles
                stoneHealth[y][x] = (random.nextFloat() < multiLayerChance) ? stoneLayerHealth * 2 : stoneLayerHealth;
            }
        }

        // Fill the dirt layer
        generateDirtLayer();

        // Place treasures from config with rarity modifier
        int area = width * height;
        // The extra item count scales with area. A 10x6 grid (area 60) gives 2 to 5 base items.
        // max(1, ...) keeps nextInt above zero on tiny grids.
        int baseItems = 2 + random.nextInt(Math.max(1, area / 15));
        // At least 3 items are always targeted, whatever the rarity modifier.
        int targetItems = (int) Math.max(3, baseItems * effectiveRarityModifier);

        int attempts = 0;
        // Placement can fail, so the loop is capped at 150 tries. A crowded grid may end with
        // fewer than targetItems treasures.
        while (treasures.size() < targetItems && attempts < 150) {
            placeTreasureFromConfig();
            attempts++;
        }
        
        // Place bedrock blocks
        placeBedrockBlocks();
    }
    
    /**
     * Fill the dirt layer with a uniform depth across the grid.
     * Deep grids get extra dirt layers on every tile.
     */
    private void generateDirtLayer() {
        // Calculate effective dirt health (multiply for deep grids)
        int effectiveDirtHealth = dirtLayerHealth;
        if (isDeep && extraDirtLayers > 0) {
            effectiveDirtHealth = dirtLayerHealth * (1 + extraDirtLayers);
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Uniform dirt depth across the entire grid
                dirtHealth[y][x] = effectiveDirtHealth;
            }
        }
    }

    /**
     * Place bedrock blocks on the grid.
     * Bedrock is unbreakable and blocks digging through those columns.
     */
    private void placeBedrockBlocks() {
        int area = width * height;
        int bedrockCount = (int) (area * bedrockChance);
        // Adds a random amount between 0 and count/3 and subtracts count/6. With area 100 and
        // chance 0.15, count 15 becomes 13 to 17. The result is never below 1.
        bedrockCount = Math.max(1, bedrockCount + random.nextInt(Math.max(1, bedrockCount / 3 + 1)) - (bedrockCount / 6));
        
        for (int i = 0; i < bedrockCount; i++) {
            placeSingleBedrock();
        }
    }
    
    /**
     * Place a single bedrock block at a random location not occupied by treasures.
     */
    private void placeSingleBedrock() {
        // After 50 failed tries no bedrock is placed, so the final count can be lower than
        // requested.
        for (int attempt = 0; attempt < 50; attempt++) {
            int x = random.nextInt(width);
            int y = random.nextInt(height);
            
            // Check if this location is free
            if (hiddenItems[y][x] == null && !hasBedrock[y][x]) {
                hasBedrock[y][x] = true;
                return;
            }
        }
    }

    /**
     * Pick a treasure from the loot tables by weighted rarity and try to place it on the grid.
     */
    private void placeTreasureFromConfig() {
        // If using only block-specific loot, skip global config
        if (useOnlyBlockSpecificLoot && !blockSpecificTreasures.isEmpty()) {
            placeTreasureFromBlockSpecificLoot();
            return;
        }
        
        // Get all available entries from global config, filtered by dimension ID and block Y
        List<MiningLootConfig.TreasureEntry> validEntries = Pickaxeminigame.LOOT.possibleTreasures.stream()
                .filter(MiningLootConfig.TreasureEntry::isValid)
                .filter(e -> e.isAvailable(dimensionId, blockY))
                .toList();
        
        // If we have block-specific treasures, combine them with global ones
        if (!blockSpecificTreasures.isEmpty()) {
            placeTreasureFromCombinedLoot(validEntries);
            return;
        }
        
        if (validEntries.isEmpty()) return;

        // Calculate total weight using effective rarity modifier
        // Grid size multiplier comes from effective settings (per-dimension)
        // Apply layer clear bonus: each finished level reduces rarer items chance
        float layerClearBonus = (float) Math.pow(effectiveSettings.layerClearRarityBonus, currentLevel);
        float totalRarityMod = effectiveSettings.baseRarityMultiplier * effectiveRarityModifier * currentGridSize.getRarityBonus(effectiveSettings) * layerClearBonus;
        
        double totalWeight = 0;
        for (MiningLootConfig.TreasureEntry e : validEntries) {
            // Each entry's weight is (1/rarity)^(1/mod), so a higher rarity number is a rarer
            // item. When mod is above 1 the exponent shrinks and weights move toward 1, which
            // flattens the odds toward rare items. With mod 2, rarity 4 weighs 0.5 and rarity 100
            // weighs 0.1; with mod 1 they weigh 0.25 and 0.01.
            totalWeight += Math.pow((1.0 / e.rarity), 1.0 / totalRarityMod);
        }

        // Draws a point in [0, totalWeight) and walks the entries, subtracting weights until the
        // point is used up. The walk must use the same weight formula as the sum above, or the
        // picks go skewed.
        double randomValue = random.nextDouble() * totalWeight;
        // Starts from the first entry so the pick still has a value if rounding leaves randomValue
        // just above zero after the walk. When the list is empty this call never runs, because the
        // caller returns earlier.
        MiningLootConfig.TreasureEntry selectedEntry = validEntries.get(0);

        for (MiningLootConfig.TreasureEntry e : validEntries) {
            randomValue -= Math.pow((1.0 / e.rarity), 1.0 / totalRarityMod);
            if (randomValue <= 0) {
                selectedEntry = e;
                break;
            }
        }

        // Create ItemStack using TreasureEntry method (supports NBT/components)
        class_1799 itemStack = selectedEntry.createStack();
        class_1792 item = itemStack.method_7909();
        
        int w = selectedEntry.width;
        int h = selectedEntry.height;

        for (int i = 0; i < 50; i++) {
            // The range is clamped to at least 1 so nextInt does not throw when the treasure is
            // wider than the grid. canPlaceTreasure then rejects the position, since it would go
            // out of bounds.
            int startX = random.nextInt(Math.max(1, width - w + 1));
            int startY = random.nextInt(Math.max(1, height - h + 1));
            if (canPlaceTreasure(startX, startY, w, h)) {
                // The yield range is inclusive on both ends. If maxYield is below minYield,
                // nextInt gets a bound of zero or less and throws.
                int amount = selectedEntry.minYield
                        + random.nextInt(selectedEntry.maxYield - selectedEntry.minYield + 1);
                HiddenTreasure t = new HiddenTreasure(item, itemStack, startX, startY, w, h, amount, selectedEntry.rarity);
                treasures.add(t);

                for (int dy = 0; dy < h; dy++) {
                    for (int dx = 0; dx < w; dx++) {
                        hiddenItems[startY + dy][startX + dx] = item;
                        // A treasure tile never keeps bedrock. Bedrock is placed after all
                        // treasures, and placeSingleBedrock also skips tiles that hold items.
                        hasBedrock[startY + dy][startX + dx] = false; // Remove bedrock where treasure is
                        // Covered tiles get plain dirt health, without the deep-grid extra layers.
                        // A deep grid is therefore shallower over its treasures.
                        dirtHealth[startY + dy][startX + dx] = dirtLayerHealth; // Reset dirt layers
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Place treasures using only block-specific loot table (useOnlyBlockSpecificLoot mode).
     */
    private void placeTreasureFromBlockSpecificLoot() {
        if (blockSpecificTreasures.isEmpty()) return;
        
        // Calculate total weight using effective rarity modifier
        // Grid size multiplier from effective settings (per-dimension)
        // Apply layer clear bonus: each finished level reduces rarer items chance
        float layerClearBonus = (float) Math.pow(effectiveSettings.layerClearRarityBonus, currentLevel);
        float totalRarityMod = effectiveSettings.baseRarityMultiplier * effectiveRarityModifier * currentGridSize.getRarityBonus(effectiveSettings) * layerClearBonus;
        
        double totalWeight = 0;
        for (MiningBlockConfig.BlockTreasureEntry e : blockSpecificTreasures) {
            totalWeight += Math.pow((1.0 / e.rarity), 1.0 / totalRarityMod);
        }
        
        double randomValue = random.nextDouble() * totalWeight;
        MiningBlockConfig.BlockTreasureEntry selectedEntry = blockSpecificTreasures.get(0);
        
        for (MiningBlockConfig.BlockTreasureEntry e : blockSpecificTreasures) {
            randomValue -= Math.pow((1.0 / e.rarity), 1.0 / totalRarityMod);
            if (randomValue <= 0) {
                selectedEntry = e;
                break;
            }
        }
        
        // Get the item from registry
        class_2960 itemId = class_2960.method_12829(selectedEntry.itemId);
        if (itemId == null) return;
        
        class_1792 item = class_7923.field_41178.method_10223(itemId);
        if (item == class_1802.field_8162) return;
        
        // Create a basic ItemStack - block-specific entries don't have NBT/components
        class_1799 itemStack = new class_1799(item);
        
        int w = selectedEntry.width;
        int h = selectedEntry.height;
        
        for (int i = 0; i < 50; i++) {
            int startX = random.nextInt(Math.max(1, width - w + 1));
            int startY = random.nextInt(Math.max(1, height - h + 1));
            if (canPlaceTreasure(startX, startY, w, h)) {
                int amount = selectedEntry.minYield
                        + random.nextInt(selectedEntry.maxYield - selectedEntry.minYield + 1);
                HiddenTreasure t = new HiddenTreasure(item, itemStack, startX, startY, w, h, amount, selectedEntry.rarity);
                treasures.add(t);
                
                for (int dy = 0; dy < h; dy++) {
                    for (int dx = 0; dx < w; dx++) {
                        hiddenItems[startY + dy][startX + dx] = item;
                        hasBedrock[startY + dy][startX + dx] = false;
                        dirtHealth[startY + dy][startX + dx] = dirtLayerHealth;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Place treasures from combined loot table (global config + block-specific entries).
     */
    private void placeTreasureFromCombinedLoot(List<MiningLootConfig.TreasureEntry> globalEntries) {
        // Calculate total weight for both global and block-specific entries
        // Apply layer clear bonus: each finished level reduces rarer items chance
        float layerClearBonus = (float) Math.pow(effectiveSettings.layerClearRarityBonus, currentLevel);
        float totalRarityMod = effectiveSettings.baseRarityMultiplier * effectiveRarityModifier * currentGridSize.getRarityBonus(effectiveSettings) * layerClearBonus;
        
        double totalWeight = 0;
        for (MiningBlockConfig.BlockTreasureEntry e : blockSpecificTreasures) {
            totalWeight += Math.pow((1.0 / e.rarity), 1.0 / totalRarityMod);
        }
        for (MiningLootConfig.TreasureEntry e : globalEntries) {
            totalWeight += Math.pow((1.0 / e.rarity), 1.0 / totalRarityMod);
        }
        
        // A zero total means both lists are empty, so there is nothing to place.
        if (totalWeight <= 0) return;
        
        // The block-specific entries and the global entries share one weight range. Both walks
        // below must go in the same order and use the same formula as the totals above.
        double randomValue = random.nextDouble() * totalWeight;
        
        // Iterate through block-specific treasures first
        for (MiningBlockConfig.BlockTreasureEntry e : blockSpecificTreasures) {
            randomValue -= Math.pow((1.0 / e.rarity), 1.0 / totalRarityMod);
            if (randomValue <= 0) {
                placeBlockSpecificTreasure(e);
                return;
            }
        }
        
        // Then iterate through global treasures
        for (MiningLootConfig.TreasureEntry e : globalEntries) {
            randomValue -= Math.pow((1.0 / e.rarity), 1.0 / totalRarityMod);
            if (randomValue <= 0) {
                placeGlobalTreasure(e);
                return;
            }
        }
        
        // Fallback
        if (!blockSpecificTreasures.isEmpty()) {
            placeBlockSpecificTreasure(blockSpecificTreasures.get(0));
        } else if (!globalEntries.isEmpty()) {
            placeGlobalTreasure(globalEntries.get(0));
        }
    }
    
    /**
     * Place a block-specific treasure (no NBT/components support).
     */
    private void placeBlockSpecificTreasure(MiningBlockConfig.BlockTreasureEntry entry) {
        class_2960 itemId = class_2960.method_12829(entry.itemId);
        if (itemId == null) return;
        
        class_1792 item = class_7923.field_41178.method_10223(itemId);
        if (item == class_1802.field_8162) return;
        
        class_1799 itemStack = new class_1799(item);
        
        int w = entry.width;
        int h = entry.height;
        
        for (int i = 0; i < 50; i++) {
            int startX = random.nextInt(Math.max(1, width - w + 1));
            int startY = random.nextInt(Math.max(1, height - h + 1));
            if (canPlaceTreasure(startX, startY, w, h)) {
                int amount = entry.minYield + random.nextInt(entry.maxYield - entry.minYield + 1);
                HiddenTreasure t = new HiddenTreasure(item, itemStack, startX, startY, w, h, amount, entry.rarity);
                treasures.add(t);
                
                for (int dy = 0; dy < h; dy++) {
                    for (int dx = 0; dx < w; dx++) {
                        hiddenItems[startY + dy][startX + dx] = item;
                        hasBedrock[startY + dy][startX + dx] = false;
                        dirtHealth[startY + dy][startX + dx] = dirtLayerHealth;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Place a global treasure from MiningLootConfig.
     */
    private void placeGlobalTreasure(MiningLootConfig.TreasureEntry entry) {
        class_1799 itemStack = entry.createStack();
        class_1792 item = itemStack.method_7909();
        
        int w = entry.width;
        int h = entry.height;
        
        for (int i = 0; i < 50; i++) {
            int startX = random.nextInt(Math.max(1, width - w + 1));
            int startY = random.nextInt(Math.max(1, height - h + 1));
            if (canPlaceTreasure(startX, startY, w, h)) {
                int amount = entry.minYield + random.nextInt(entry.maxYield - entry.minYield + 1);
                HiddenTreasure t = new HiddenTreasure(item, itemStack, startX, startY, w, h, amount, entry.rarity);
                treasures.add(t);
                
                for (int dy = 0; dy < h; dy++) {
                    for (int dx = 0; dx < w; dx++) {
                        hiddenItems[startY + dy][startX + dx] = item;
                        hasBedrock[startY + dy][startX + dx] = false;
                        dirtHealth[startY + dy][startX + dx] = dirtLayerHealth;
                    }
                }
                break;
            }
        }
    }

    private boolean canPlaceTreasure(int x, int y, int w, int h) {
        if (x + w > width || y + h > height)
            return false;
        for (int dy = 0; dy < h; dy++) {
            for (int dx = 0; dx < w; dx++) {
                if (hiddenItems[y + dy][x + dx] != null)
                    return false;
            }
        }
        return true;
    }

    public Tool getCurrentTool() {
        return currentTool;
    }

    public void setTool(Tool tool) {
        this.currentTool = tool;
    }

    public void cycleTool() {
        Tool[] tools = Tool.values();
        // Wraps from the last tool back to BRUSH in declaration order.
        int nextOrdinal = (currentTool.ordinal() + 1) % tools.length;
        currentTool = tools[nextOrdinal];
    }

    /**
     * Offsets hit by the current tool as {dx, dy, stoneDamage, dirtDamage}.
     */
    public int[][] getToolOffsetsWithDamage() {
        return switch (currentTool) {
            case BRUSH ->
                new int[][] { { 0, 0, 1, 1 } };
            case STONE_PICKAXE -> new int[][] {
                { 0, 0, 2, 2 },
                { -1, 0, 1, 1 }, { 1, 0, 1, 1 },
                { 0, -1, 1, 1 }, { 0, 1, 1, 1 }
            };
            case DIAMOND_PICKAXE -> new int[][] {
                { -1, -1, 1, 1 }, { 0, -1, 1, 1 }, { 1, -1, 1, 1 },
                { -1, 0, 1, 1 }, { 0, 0, 1, 1 }, { 1, 0, 1, 1 },
                { -1, 1, 1, 1 }, { 0, 1, 1, 1 }, { 1, 1, 1, 1 }
            };
        };
    }

    public int[][] getToolOffsets() {
        int[][] withDamage = getToolOffsetsWithDamage();
        int[][] offsets = new int[withDamage.length][2];
        for (int i = 0; i < withDamage.length; i++) {
            offsets[i][0] = withDamage[i][0];
            offsets[i][1] = withDamage[i][1];
        }
        return offsets;
    }
    private boolean isGameOver;
    private boolean isWon;

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getStoneHealth(int x, int y) { return (x >= 0 && x < width && y >= 0 && y < height) ? stoneHealth[y][x] : 0; }
    public int getDirtHealth(int x, int y) { return (x >= 0 && x < width && y >= 0 && y < height) ? dirtHealth[y][x] : 0; }
    public boolean hasBedrock(int x, int y) { return (x >= 0 && x < width && y >= 0 && y < height) && hasBedrock[y][x]; }
    public int getStabilityRemaining() { return stabilityRemaining; }
    public int getMaxStability() { return maxStability; }
    public boolean isGameOver() { return isGameOver; }
    public boolean hasWon() { return isWon; }
    
    /**
     * Force the grid to end in a game over state (loss).
     */
    public void forceGameOver() {
        this.isGameOver = true;
        this.isWon = false;
    }

    public List<class_1799> getCollectedItemStacks() { return Collections.unmodifiableList(collectedItemStacks); }
    
    @Deprecated
    public Map<class_1792, Integer> getCollectedItems() {
        Map<class_1792, Integer> itemCounts = new HashMap<>();
        for (class_1799 stack : collectedItemStacks) {
            itemCounts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
        }
        return itemCounts;
    }

    public List<HiddenTreasure> getTreasures() { return treasures; }
    public boolean isValidTile(int x, int y) { return x >= 0 && x < width && y >= 0 && y < height; }
    
    /**
     * Get the current grid size.
     */
    public GridSize getGridSize() { return currentGridSize; }
    
    /**
     * Check if this is a super stable grid.
     */
    public boolean isSuperStable() { return isSuperStable; }
    
    /**
     * Get the effective settings for this grid's dimension.
     */
    public MiningSettingsConfig.EffectiveSettings getEffectiveSettings() { return effectiveSettings; }

    public boolean explodeTnt(int cx, int cy) {
        if (!isValidTile(cx, cy) || isGameOver)
            return false;
        // The constant 35 applies only if there are no effective settings.
        int cost = effectiveSettings != null ? effectiveSettings.tntStabilityCost : 35;
        this.stabilityRemaining -= cost;

        // TNT explosion: damage both stone AND dirt, plus destroy surrounding area
        // Apply damage to center 3x3
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int nx = cx + dx;
                int ny = cy + dy;
                if (isValidTile(nx, ny)) {
                    // Skip if this tile is behind bedrock (can't dig there)
                    if (hasBedrock[ny][nx]) continue;

                    // TNT deals 2 damage per layer pass, stone first, then dirt
                    for (int layer = 0; layer < 3; layer++) {
                        if (stoneHealth[ny][nx] > 0) {
                            stoneHealth[ny][nx] = Math.max(0, stoneHealth[ny][nx] - 2);
                        } else if (dirtHealth[ny][nx] > 0) {
                            dirtHealth[ny][nx] = Math.max(0, dirtHealth[ny][nx] - 2);
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // Extended blast radius (outer 5x5)
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1)
                    continue; // Skip center
                int nx = cx + dx;
                int ny = cy + dy;
                if (isValidTile(nx, ny)) {
                    // Skip if this tile is behind bedrock (can't dig there)
                    if (hasBedrock[ny][nx]) continue;

                    // Damage stone, then dirt, in blast radius
                    for (int layer = 0; layer < 2; layer++) {
                        if (stoneHealth[ny][nx] > 0) {
                            stoneHealth[ny][nx] = Math.max(0, stoneHealth[ny][nx] - 2);
                        } else if (dirtHealth[ny][nx] > 0) {
                            dirtHealth[ny][nx] = Math.max(0, dirtHealth[ny][nx] - 2);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        
        // Outer ring - damage but don't necessarily destroy
        for (int dy = -3; dy <= 3; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                if (Math.abs(dx) <= 2 && Math.abs(dy) <= 2)
                    continue; // Skip inner
                int nx = cx + dx;
                int ny = cy + dy;
                if (isValidTile(nx, ny)) {
                    if (!hasBedrock[ny][nx]) {
                        // Random damage to outer blocks
                        int damage = 1 + random.nextInt(3);
                        if (stoneHealth[ny][nx] > 0) {
                            stoneHealth[ny][nx] = Math.max(0, stoneHealth[ny][nx] - damage);
                        } else if (dirtHealth[ny][nx] > 0) {
                            dirtHealth[ny][nx] = Math.max(0, dirtHealth[ny][nx] - damage);
                        }
                    }
                }
            }
        }

        // The win is checked before the loss, so revealing the last treasure wins even when
        // stability drops to 0 or below.
        if (isAllTreasuresRevealed()) {
            isGameOver = true;
            isWon = true;
        } else if (stabilityRemaining <= 0) {
            isGameOver = true;
            isWon = false;
        }
        return true;
    }

    public boolean hitTile(int cx, int cy) {
        if (!isValidTile(cx, cy) || isGameOver)
            return false;

        boolean anyHit = false;
        this.lastHitFeedback = HitFeedback.NONE;
        boolean hitBedrock = false;

        for (int[] off : getToolOffsetsWithDamage()) {
            int nx = cx + off[0];
            int ny = cy + off[1];
            int stoneDamage = off[2];
            int dirtDamage = off[3];

            if (isValidTile(nx, ny)) {
                // Check bedrock - if bedrock is there and all layers are gone, penalize stability
                if (hasBedrock[ny][nx]) {
                    // Bare bedrock counts as a hit, so it costs the tool cost plus the bedrock
                    // penalty.
                    if (stoneHealth[ny][nx] == 0 && dirtHealth[ny][nx] == 0) {
                        // All layers gone but bedrock remains
                        hitBedrock = true;
                        if (lastHitFeedback != HitFeedback.REVEAL_ITEM) {
                            lastHitFeedback = HitFeedback.BEDROCK;
                        }
                        anyHit = true;
                        continue;
                    }
                    // Bedrock still has layers on top, allow hitting them
                }
                
                if (stoneHealth[ny][nx] > 0) {
                    stoneHealth[ny][nx] = Math.max(0, stoneHealth[ny][nx] - stoneDamage);
                    anyHit = true;
                    // If stone just got cleared and there's an item underneath, show reveal feedback
                    if (stoneHealth[ny][nx] == 0 && dirtHealth[ny][nx] == 0 && hiddenItems[ny][nx] != null) {
                        lastHitFeedback = HitFeedback.REVEAL_ITEM;
                    } else if (lastHitFeedback == HitFeedback.NONE || lastHitFeedback == HitFeedback.DIRT) {
                        lastHitFeedback = HitFeedback.STONE;
                    }
                } else if (dirtHealth[ny][nx] > 0) {
                    dirtHealth[ny][nx] = Math.max(0, dirtHealth[ny][nx] - dirtDamage);
                    anyHit = true;
                    // If dirt just got cleared and there's an item underneath, show reveal feedback
                    if (dirtHealth[ny][nx] == 0 && hiddenItems[ny][nx] != null) {
                        lastHitFeedback = HitFeedback.REVEAL_ITEM;
                    } else if (lastHitFeedback == HitFeedback.NONE) {
                        lastHitFeedback = HitFeedback.DIRT;
                    }
                }
            }
        }

        if (anyHit) {
            int cost = currentTool.stabilityCost;
            if (currentTool == Tool.BRUSH && effectiveSettings != null) {
                cost = effectiveSettings.brushStabilityCost;
            }
            this.stabilityRemaining -= cost;
        }

        // Apply bedrock penalty
        if (hitBedrock && effectiveSettings != null) {
            this.stabilityRemaining -= effectiveSettings.bedrockStabilityPenalty;
        } else if (hitBedrock) {
            this.stabilityRemaining -= BEDROCK_STABILITY_PENALTY; // Default fallback
        }

        // Check win condition: all treasures are revealed
        // Once all treasures are found, the grid is won regardless of remaining health
        if (isAllTreasuresRevealed()) {
            isGameOver = true;
            isWon = true;
        } else if (stabilityRemaining <= 0) {
            isGameOver = true;
            isWon = false;
        }

        return anyHit;
    }

    public boolean checkAndCollectTreasures() {
        boolean collectedAny = false;
        for (HiddenTreasure t : treasures) {
            // The set keeps each treasure from being collected twice across calls.
            if (!collectedTreasures.contains(t) && isTreasureFullyRevealed(t)) {
                collectedTreasures.add(t);
                // Create ItemStack from HiddenTreasure - preserve NBT/components
                class_1799 stack = t.itemStack.method_7972();
                stack.method_7939(t.yieldAmount);
                collectedItemStacks.add(stack);
                collectedAny = true;
            }
        }
        return collectedAny;
    }

    private boolean isAllTreasuresRevealed() {
        for (HiddenTreasure t : treasures) {
            if (!isTreasureFullyRevealed(t))
                return false;
        }
        // A level with no treasures counts as all revealed, so the first hit wins it.
        return true;
    }

    public boolean isTreasureFullyRevealed(HiddenTreasure t) {
        for (int dy = 0; dy < t.height; dy++) {
            for (int dx = 0; dx < t.width; dx++) {
                if (stoneHealth[t.y + dy][t.x + dx] > 0 || dirtHealth[t.y + dy][t.x + dx] > 0)
                    return false;
            }
        }
        return true;
    }

    public static class HiddenTreasure {
        public final class_1792 item;
        public final class_1799 itemStack; // Full ItemStack with NBT/components
        public final int x, y, width, height, yieldAmount, rarity;

        public HiddenTreasure(class_1792 item, class_1799 itemStack, int x, int y, int width, int height, int yieldAmount, int rarity) {
            this.item = item;
            this.itemStack = itemStack;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.yieldAmount = yieldAmount;
            this.rarity = rarity;
        }
    }

    private float calculateEffectiveModifier(MiningType type, class_2338 pos) {
        float mod = type.rarityModifier;

        // Stone and deepslate get a bonus deep down and a penalty high up
        if (type == MiningType.STONE || type == MiningType.DEEPSLATE) {
            // Below y 10 the modifier rises by 0.5. Above y 64 it drops by at least 0.3; for
            // example, y 320 subtracts 2.0.
            if (pos.method_10264() < 10)
                mod += 0.5f;
            else if (pos.method_10264() > 64)
                mod -= Math.max(0.3f, (pos.method_10264() - 64) / 128f);
        }

        return mod;
    }

}
