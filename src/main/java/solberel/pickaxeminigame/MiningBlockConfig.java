/*
 * Defines which world blocks can start the mining minigame and how each block's grid is set up:
 * layer blocks and health, bedrock chance, stability, clear rewards, treasures and an optional
 * required tool. All fields are public and mutable, and every class has a no-arg constructor;
 * entries can also be built in code with chaining methods that change the entry and return it.
 * Lookups walk the blocks list in order and return the first enabled entry whose spawn blocks,
 * dimensions and biomes match, so list order settles any overlap. createDefault builds the eight
 * built-in entries.
 */
package solberel.pickaxeminigame;

import java.util.ArrayList;
import java.util.List;

public class MiningBlockConfig {
    /**
     * One weighted command for clearing a grid; weight is 10 with either the no-arg constructor or
     * addClearReward(String).
     */
    public static class ClearRewardEntry {
        public String command;
        public int weight = 10;
        public boolean enabled = true;
        
        /**
         * Leaves command null, weight 10 and enabled true.
         */
        public ClearRewardEntry() {}
        
        /**
         * Does not touch enabled, so it stays true.
         */
        public ClearRewardEntry(String command, int weight) {
            this.command = command;
            this.weight = weight;
        }
    }
    /**
     * One item a grid of this block type may hold. Values are stored exactly as passed, and
     * nothing here checks that minYield is at most maxYield.
     */
    public static class BlockTreasureEntry {
        public String itemId; // ID предмета Minecraft
        public int width = 2; // Ширина предмета в плитках
        public int height = 2; // Высота предмета в плитках
        public int minYield = 1; // Минимальное количество
        public int maxYield = 1; // Максимальное количество
        public int rarity = 1; // Редкость предмета
        
        public BlockTreasureEntry() {}
        
        public BlockTreasureEntry(String itemId, int width, int height, int minYield, int maxYield, int rarity) {
            this.itemId = itemId;
            this.width = width;
            this.height = height;
            this.minYield = minYield;
            this.maxYield = maxYield;
            this.rarity = rarity;
        }
    }
    
    /**
     * One minigame setup, matched by any of its spawn blocks and filtered by dimension and biome
     * lists.
     */
    public static class BlockSpawnEntry {
        /**
         * Matched by exact string equality through List.contains, so IDs need their namespace,
         * such as "minecraft:stone".
         */
        public List<String> spawnBlocks = new ArrayList<>();
        
        public String primaryBlock;
        public int primaryHealth = MiningGrid.DEFAULT_STONE_LAYER_HEALTH;
        
        public String secondaryBlock;
        public int secondaryHealth = MiningGrid.DEFAULT_DIRT_LAYER_HEALTH;
        
        public String backgroundBlock;
        public float rarityMultiplier = 1.0f;
        public float bedrockChance = MiningGrid.DEFAULT_BEDROCK_CHANCE;
        
        public float baseStability = 1.0f;
        
        public List<String> dimensions = new ArrayList<>();
        public List<String> biomes = new ArrayList<>();
        
        public List<ClearRewardEntry> clearRewards = new ArrayList<>();
        
        public boolean useOnlyBlockSpecificLoot = false;
        
        public List<BlockTreasureEntry> possibleTreasures = new ArrayList<>();
        
        public boolean enabled = true;
        
        public String requiredTool = null;
        
        /**
         * Leaves spawnBlocks empty, so no lookup can return this entry until a block is added.
         */
        public BlockSpawnEntry() {}
        
        /**
         * spawnBlock becomes the first and only spawn block; addSpawnBlock appends more.
         */
        public BlockSpawnEntry(String spawnBlock, String primaryBlock, String secondaryBlock, String backgroundBlock, float rarityMultiplier) {
            this.spawnBlocks.add(spawnBlock);
            this.primaryBlock = primaryBlock;
            this.secondaryBlock = secondaryBlock;
            this.backgroundBlock = backgroundBlock;
            this.rarityMultiplier = rarityMultiplier;
        }
        
        /**
         * Each builder method changes this entry and returns it, so calls can chain; createDefault
         * calls them one by one and ignores the return value.
         */
        public BlockSpawnEntry addSpawnBlock(String block) {
            this.spawnBlocks.add(block);
            return this;
        }
        
        public BlockSpawnEntry withPrimaryHealth(int health) {
            this.primaryHealth = health;
            return this;
        }
        
        public BlockSpawnEntry withSecondaryHealth(int health) {
            this.secondaryHealth = health;
            return this;
        }
        
        public BlockSpawnEntry withBedrockChance(float chance) {
            this.bedrockChance = chance;
            return this;
        }
        
        /**
         * Appends rather than replaces, so two calls let the entry match in either dimension.
         */
        public BlockSpawnEntry inDimension(String dimension) {
            this.dimensions.add(dimension);
            return this;
        }
        
        public BlockSpawnEntry inBiome(String biome) {
            this.biomes.add(biome);
            return this;
        }
        
        /**
         * findEntry and getSpawnableBlocks both skip entries with enabled false.
         */
        public BlockSpawnEntry disabled() {
            this.enabled = false;
            return this;
        }
        
        public BlockSpawnEntry withBaseStability(float stability) {
            this.baseStability = stability;
            return this;
        }
        
        public BlockSpawnEntry addClearReward(String command, int weight) {
            this.clearRewards.add(new ClearRewardEntry(command, weight));
            return this;
        }
        
        public BlockSpawnEntry addClearReward(String command) {
            this.clearRewards.add(new ClearRewardEntry(command, 10));
            return this;
        }
        
        public BlockSpawnEntry withBlockSpecificLootOnly(boolean exclusive) {
            this.useOnlyBlockSpecificLoot = exclusive;
            return this;
        }

        public BlockSpawnEntry addTreasure(String itemId, int width, int height, int minYield, int maxYield, int rarity) {
            this.possibleTreasures.add(new BlockTreasureEntry(itemId, width, height, minYield, maxYield, rarity));
            return this;
        }
        
        public BlockSpawnEntry withRequiredTool(String toolId) {
            this.requiredTool = toolId;
            return this;
        }
    }
    
    /**
     * Order matters: the lookups return the first match, so an earlier entry hides a later one
     * that lists the same spawn block.
     */
    public List<BlockSpawnEntry> blocks = new ArrayList<>();
    
    /**
     * Checks only enabled and spawn blocks, never dimensions or biomes.
     * findEntry("minecraft:obsidian") returns the obsidian entry even though that entry is limited
     * to the End. Returns null when nothing matches.
     */
    public BlockSpawnEntry findEntry(String blockId) {
        for (BlockSpawnEntry entry : blocks) {
            if (entry.enabled && entry.spawnBlocks.contains(blockId)) {
                return entry;
            }
        }
        return null;
    }
    
    /**
     * Passes a null biome, so any entry with a non-empty biome list is skipped.
     */
    public BlockSpawnEntry findEntry(String blockId, String dimensionId) {
        return findEntry(blockId, dimensionId, null);
    }
    
    public BlockSpawnEntry findEntry(String blockId, String dimensionId, String biomeId) {
        for (BlockSpawnEntry entry : blocks) {
            if (!entry.enabled || !entry.spawnBlocks.contains(blockId)) {
                continue;
            }
            // An empty dimension list means no restriction. A non-empty list must contain
            // dimensionId exactly.
            if (entry.dimensions != null && !entry.dimensions.isEmpty() && !entry.dimensions.contains(dimensionId)) {
                continue;
            }
            // A non-empty biome list rejects a null biomeId. Trace with the defaults:
            // findEntry("minecraft:end_stone", "minecraft:overworld", null) reaches endStone,
            // fails here on the dimension check above because its list holds only the_end, finds
            // no other entry with that block, and returns null.
            if (entry.biomes != null && !entry.biomes.isEmpty() && (biomeId == null || !entry.biomes.contains(biomeId))) {
                continue;
            }
            return entry;
        }
        return null;
    }
    
    /**
     * Passes a null biome, so entries with a biome list contribute nothing.
     */
    public List<String> getSpawnableBlocks(String dimensionId) {
        return getSpawnableBlocks(dimensionId, null);
    }
    
    /**
     * Uses the same dimension and biome filters as findEntry and joins the spawn blocks of every
     * passing entry in list order. A block listed by two entries appears twice. With the defaults
     * and "minecraft:overworld", the result holds 11 IDs: the stone, deepslate, dirt, sand and
     * amethyst entries pass, and netherrack, end stone and obsidian are filtered out.
     */
    public List<String> getSpawnableBlocks(String dimensionId, String biomeId) {
        List<String> result = new ArrayList<>();
        for (BlockSpawnEntry entry : blocks) {
            if (!entry.enabled) continue;
            
            if (entry.dimensions != null && !entry.dimensions.isEmpty() && !entry.dimensions.contains(dimensionId)) {
                continue;
            }
            
            if (entry.biomes != null && !entry.biomes.isEmpty() && (biomeId == null || !entry.biomes.contains(biomeId))) {
                continue;
            }
            
            result.addAll(entry.spawnBlocks);
        }
        return result;
    }
    
    /**
     * Builds a new config on each call, so callers can change the result without touching other
     * copies.
     */
    public static MiningBlockConfig createDefault() {
        MiningBlockConfig config = new MiningBlockConfig();
        
        BlockSpawnEntry stone = new BlockSpawnEntry(
            "minecraft:stone", 
            "minecraft:stone",
            "minecraft:dirt",
            "minecraft:deepslate",
            0.8f
        );
        stone.withBaseStability(1.0f);
        config.blocks.add(stone);
        
        BlockSpawnEntry deepslate = new BlockSpawnEntry(
            "minecraft:deepslate",
            "minecraft:deepslate",
            "minecraft:tuff",
            "minecraft:cobbled_deepslate",
            1.2f
        );
        // Deepslate layers take more hits than the MiningGrid defaults, which stone keeps.
        deepslate.withPrimaryHealth(4);
        deepslate.withSecondaryHealth(2);
        deepslate.withBaseStability(1.1f);
        config.blocks.add(deepslate);
        
        BlockSpawnEntry dirt = new BlockSpawnEntry(
            "minecraft:coarse_dirt",
            "minecraft:coarse_dirt",
            "minecraft:rooted_dirt",
            "minecraft:mud",
            0.5f
        );
        // The dirt entry is matched by three blocks: coarse_dirt from the constructor plus dirt
        // and grass_block.
        dirt.addSpawnBlock("minecraft:dirt");
        dirt.addSpawnBlock("minecraft:grass_block");
        dirt.withBedrockChance(0.05f);
        dirt.withBaseStability(0.7f);
        // Dirt and amethyst are the two default entries that set this flag, and they are also the
        // two that list treasures.
        dirt.withBlockSpecificLootOnly(true);
        // Arguments are item, width, height, minYield, maxYield, rarity. Wheat seeds take one tile
        // and yield 2 to 8, with rarity 1.
        dirt.addTreasure("minecraft:wheat_seeds", 1, 1, 2, 8, 1);
        dirt.addTreasure("minecraft:melon_seeds", 1, 1, 1, 4, 2);
        dirt.addTreasure("minecraft:pumpkin_seeds", 1, 1, 1, 4, 2);
        dirt.addTreasure("minecraft:beetroot_seeds", 1, 1, 1, 4, 2);
        dirt.addTreasure("minecraft:torchflower_seeds", 1, 1, 1, 2, 8);
        dirt.addTreasure("minecraft:pitcher_pod", 1, 1, 1, 2, 10);

        dirt.addTreasure("minecraft:bone", 1, 2, 1, 4, 1);
        dirt.addTreasure("minecraft:rotten_flesh", 1, 1, 1, 5, 1);
        dirt.addTreasure("minecraft:spider_eye", 1, 1, 1, 3, 2);
        dirt.addTreasure("minecraft:string", 1, 1, 2, 6, 1);
        dirt.addTreasure("minecraft:feather", 1, 1, 2, 6, 1);
        dirt.addTreasure("minecraft:leather", 1, 1, 1, 3, 2);
        dirt.addTreasure("minecraft:slime_ball", 1, 1, 1, 4, 3);
        dirt.addTreasure("minecraft:gunpowder", 1, 1, 1, 4, 2);

        dirt.addTreasure("minecraft:clay_ball", 1, 1, 2, 8, 1);
        dirt.addTreasure("minecraft:flint", 1, 1, 1, 4, 1);
        dirt.addTreasure("minecraft:brick", 1, 1, 1, 4, 2);
        dirt.addTreasure("minecraft:rabbit_foot", 1, 1, 1, 1, 15);
        dirt.addTreasure("minecraft:phantom_membrane", 1, 1, 1, 2, 12);
        dirt.addTreasure("minecraft:honey_bottle", 1, 2, 1, 2, 8);
        dirt.addTreasure("minecraft:honeycomb", 1, 1, 1, 3, 6);
        config.blocks.add(dirt);
        
        BlockSpawnEntry sand = new BlockSpawnEntry(
            "minecraft:sand",
            "minecraft:sandstone",
            "minecraft:sand",
            "minecraft:cut_sandstone",
            0.9f
        );
        // The primary layer here is sandstone and the secondary is sand, the reverse of the
        // constructor's first argument. The entry is matched by four blocks.
        sand.addSpawnBlock("minecraft:sandstone");
        sand.addSpawnBlock("minecraft:red_sand");
        sand.addSpawnBlock("minecraft:red_sandstone");
        sand.withBedrockChance(0.05f);
        sand.withBaseStability(0.8f);
        config.blocks.add(sand);
        
        BlockSpawnEntry netherrack = new BlockSpawnEntry(
            "minecraft:netherrack",
            "minecraft:netherrack",
            "minecraft:soul_sand",
            "minecraft:blackstone",
            1.1f
        );
        // Limited to the Nether, so dimension-aware lookups skip it elsewhere.
        netherrack.inDimension("minecraft:the_nether");
        netherrack.withBaseStability(0.75f);
        config.blocks.add(netherrack);
        
        BlockSpawnEntry endStone = new BlockSpawnEntry(
            "minecraft:end_stone",
            "minecraft:end_stone",
            "minecraft:purpur_block",
            "minecraft:obsidian",
            1.2f
        );
        endStone.inDimension("minecraft:the_end");
        config.blocks.add(endStone);
        
        BlockSpawnEntry obsidian = new BlockSpawnEntry(
            "minecraft:obsidian",
            "minecraft:obsidian",
            "minecraft:end_stone",
            "minecraft:crying_obsidian",
            1.3f
        );
        obsidian.withPrimaryHealth(8);
        obsidian.withSecondaryHealth(3);
        obsidian.withBedrockChance(0.3f);
        obsidian.withBaseStability(1.5f);
        // Limited to the End, like endStone, which uses obsidian as its background block.
        obsidian.inDimension("minecraft:the_end");
        // The {player} token is stored as written; nothing in this class replaces it.
        obsidian.addClearReward("effect give {player} minecraft:mining_fatigue 30 0", 10);
        // Obsidian is the only default entry that sets a required tool; the others keep null.
        obsidian.withRequiredTool("minecraft:diamond_pickaxe");
        config.blocks.add(obsidian);
        
        BlockSpawnEntry amethyst = new BlockSpawnEntry(
            "minecraft:amethyst_block",
            "minecraft:amethyst_block",
            "minecraft:calcite",
            "minecraft:smooth_basalt",
            1.0f
        );
        amethyst.addSpawnBlock("minecraft:budding_amethyst");
        amethyst.withPrimaryHealth(3);
        amethyst.withSecondaryHealth(2);
        amethyst.withBedrockChance(0.1f);
        amethyst.withBaseStability(0.9f);
        amethyst.withBlockSpecificLootOnly(true);
        amethyst.addTreasure("minecraft:amethyst_shard", 2, 2, 2, 6, 1);
        amethyst.addTreasure("minecraft:lapis_lazuli", 2, 2, 2, 6, 50);

        // The spyglass takes a 2 by 3 area, the largest footprint in the defaults, with rarity
        // 100, the highest listed.
        amethyst.addTreasure("minecraft:spyglass", 2, 3, 1, 1, 100);
        amethyst.addTreasure("minecraft:tinted_glass", 2, 2, 1, 4, 30);
        config.blocks.add(amethyst);
        
        return config;
    }
}
