/*
 * Defines loot entries and a factory that fills a config with a built-in list of them. Each entry
 * holds an item id, optional SNBT text, a width and height, a yield range, a rarity and optional
 * Y-range and dimension filters. A caller checks isAvailable for a dimension id and height, then
 * createStack builds the stack. Enchanted books get an enchantment parsed from the SNBT text or
 * drawn from the weighted CURATED_ENCHANTMENTS table, while other items get their SNBT decoded as
 * component changes. Enchantments resolve only through a registry that setEnchantmentRegistry
 * stores in a static field shared by every entry, so it has to be set before books are built.
 */
package solberel.pickaxeminigame;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public class MiningLootConfig {
    /**
     * Public and mutable; entries are appended as-is, so repeated item ids stay separate entries,
     * as the three enchanted_book entries in createDefault show.
     */
    public List<TreasureEntry> possibleTreasures = new ArrayList<>();

    public static class TreasureEntry {
        public String itemId;
        public String nbtData;
        public int width;
        public int height;
        public int minYield;
        public int maxYield;
        public int rarity;
        public boolean randomEnchantment;
        
        /**
         * Optional filters read by isAvailable: a null bound imposes no limit, and a null or empty
         * worlds list accepts every dimension.
         */
        public Integer minY;
        public Integer maxY;
        public List<String> worlds; 
        
        /**
         * Leaves every field at its Java default (rarity 0, maxYield 0, null ids and filters), so
         * the clamping done by the full constructor does not apply to entries built this way.
         */
        public TreasureEntry() {}

        /**
         * Shorter constructors forward to the full one, filling nbtData with null and
         * randomEnchantment with false where they are not given.
         */
        public TreasureEntry(String itemId, int width, int height, int minYield, int maxYield, int rarity) {
            this(itemId, null, width, height, minYield, maxYield, rarity, false);
        }
        
        public TreasureEntry(String itemId, String nbtData, int width, int height, int minYield, int maxYield, int rarity) {
            this(itemId, nbtData, width, height, minYield, maxYield, rarity, false);
        }

        public TreasureEntry(String itemId, int width, int height, int minYield, int maxYield, int rarity, boolean randomEnchantment) {
            this(itemId, null, width, height, minYield, maxYield, rarity, randomEnchantment);
        }

        public TreasureEntry(String itemId, String nbtData, int width, int height, int minYield, int maxYield, int rarity, boolean randomEnchantment) {
            this.itemId = itemId;
            this.nbtData = nbtData;
            this.width = width;
            this.height = height;
            this.minYield = minYield;
            // Clamps keep the range non-inverted and the rarity positive: minYield 5 with maxYield
            // 2 stores maxYield 5, and rarity 0 or -3 stores 1.
            this.maxYield = Math.max(minYield, maxYield); 
            this.rarity = Math.max(1, rarity);
            this.randomEnchantment = randomEnchantment;
        }

        public boolean isAvailable(String dimensionId, int y) {
            
            // Both bounds are inclusive: with minY -64 and maxY 16, y 16 passes and y 17 fails.
            if (minY != null && y < minY) return false;
            if (maxY != null && y > maxY) return false;
            
            // Dimension match is exact string equality on the id passed in, checked only after the
            // height test has passed.
            if (worlds != null && !worlds.isEmpty()) {
                return worlds.contains(dimensionId);
            }
            
            return true;
        }
        

        /**
         * Shared by every entry for the random enchantment draw.
         */
        private static final java.util.Random RANDOM = new java.util.Random();
        /**
         * Static, so one call to setEnchantmentRegistry serves every entry; while it is null,
         * books come out without an enchantment.
         */
        private static net.minecraft.class_2378<net.minecraft.class_1887> enchantmentRegistry = null;
        
        public static void setEnchantmentRegistry(net.minecraft.class_2378<net.minecraft.class_1887> registry) {
            enchantmentRegistry = registry;
        }
        
        /**
         * Resolves the id through the registry lookup, then decorates the stack in one of two ways
         * chosen by the item id alone.
         */
        public class_1799 createStack() {
            class_2960 id = class_2960.method_60654(itemId);
            class_1792 item = class_7923.field_41178.method_10223(id);
            class_1799 stack = new class_1799(item);
            
            if (itemId.equals("minecraft:enchanted_book")) {
                // A plain substring test: any SNBT text mentioning StoredEnchantments takes the
                // parsing path, and everything else, including null or empty text, gets a random
                // enchantment.
                if (nbtData != null && !nbtData.isEmpty() && nbtData.contains("StoredEnchantments")) {
                    applyEnchantmentFromNbt(stack, nbtData);
                } else {
                    applyRandomEnchantment(stack);
                }
                return stack;
            }
             
            // For every other item, null or empty SNBT leaves the stack as first built.
            if (nbtData != null && !nbtData.isEmpty()) {
                try {
                    // Parses the SNBT text, decodes it with the class_9326.field_49589 codec into
                    // a change set and applies that to the stack; any exception is swallowed, so
                    // malformed text yields the stack without changes.
                    net.minecraft.class_2487 nbt = net.minecraft.class_2522.method_10718(nbtData);
                    net.minecraft.class_9326 changes = net.minecraft.class_9326.field_49589
                        .decode(net.minecraft.class_2509.field_11560, nbt)
                        .getOrThrow()
                        .getFirst();
                    
                    stack.method_59692(changes);
                } catch (Exception e) {}
            }
            return stack;
        }
        
        // Reads the first id:"..." and lvl:... pair from the SNBT text; falls back to a random enchantment on failure.
        private void applyEnchantmentFromNbt(class_1799 stack, String nbt) {
            try {
                // Example: for {StoredEnchantments:[{id:"minecraft:sharpness",lvl:3s}]} the id is
                // the text between id:" and the next quote, minecraft:sharpness.
                int idStart = nbt.indexOf("id:\"") + 4;
                int idEnd = nbt.indexOf("\"", idStart);
                String enchantIdStr = nbt.substring(idStart, idEnd);
                
                int lvlStart = nbt.indexOf("lvl:") + 4;
                // The level ends at the first s after lvl:, or at the closing brace when there is
                // none, so lvl:3s gives 3; a missing pair or a non-numeric level throws and lands
                // in the catch.
                int lvlEnd = nbt.indexOf("s", lvlStart);
                if (lvlEnd == -1) lvlEnd = nbt.indexOf("}", lvlStart);
                int level = Integer.parseInt(nbt.substring(lvlStart, lvlEnd).trim());
                
                // With no registry set, nothing is applied and there is no random fallback,
                // because the fallback runs only on an exception.
                if (enchantmentRegistry != null) {
                    class_2960 enchantId = class_2960.method_60654(enchantIdStr);
                    class_5321<net.minecraft.class_1887> enchantKey = class_5321.method_29179(
                        class_7924.field_41265, enchantId
                    );
                    
                    Optional<class_6880.class_6883<net.minecraft.class_1887>> enchantmentEntry = 
                        enchantmentRegistry.method_40264(enchantKey);
                    
                    // An id the registry does not know leaves the stack unchanged, again without
                    // falling back.
                    if (enchantmentEntry.isPresent()) {
                        // Builds an enchantment set holding just this one entry and level, then
                        // stores it on the stack under class_9334.field_49643.
                        class_9304.class_9305 builder = new class_9304.class_9305(class_9304.field_49385);
                        builder.method_57550(enchantmentEntry.get(), level);
                        stack.method_57379(class_9334.field_49643, builder.method_57549());
                    }
                }
            } catch (Exception e) {
                // Any parsing or lookup exception switches to a random enchantment instead.
                applyRandomEnchantment(stack);
            }
        }
        /**
         * Weighted draw over CURATED_ENCHANTMENTS followed by a skewed level roll, applied through
         * the same registry path as the parsed case.
         */
        private void applyRandomEnchantment(class_1799 stack) {
            int totalWeight = 0;
            // With the table as filled below the weights sum to 194; an empty table leaves
            // totalWeight 0, and nextInt then throws IllegalArgumentException.
            for (int[] data : CURATED_ENCHANTMENTS.values()) {
                totalWeight += data[1];
            }
            
            int roll = RANDOM.nextInt(totalWeight);
            // These starting values survive only if no entry brings the roll below zero, which
            // cannot happen while the table matches the total computed above.
            String selectedEnchant = "unbreaking";
            int maxLevel = 3;
            
            // Walks the table in insertion order, subtracting weights: roll 45 passes protection,
            // sharpness, efficiency and unbreaking (45 to 5) and lands on power at -3.
            for (java.util.Map.Entry<String, int[]> entry : CURATED_ENCHANTMENTS.entrySet()) {
                roll -= entry.getValue()[1];
                if (roll < 0) {
                    selectedEnchant = entry.getKey();
                    maxLevel = entry.getValue()[0];
                    break;
                }
            }
            
            // For a maximum of 5 the levels come out 1 to 5 with chances 50, 25, 15, 7 and 3
            // percent; for a maximum of 3, rolls 90 to 99 match no branch and leave level 1.
            int level = 1;
            if (maxLevel > 1) {
                int levelRoll = RANDOM.nextInt(100);
                if (levelRoll < 50) {
                    level = 1;
                } else if (levelRoll < 75 && maxLevel >= 2) {
                    level = 2;
                } else if (levelRoll < 90 && maxLevel >= 3) {
                    level = 3;
                } else if (levelRoll < 97 && maxLevel >= 4) {
                    level = 4;
                } else if (maxLevel >= 5) {
                    level = 5;
                }
                level = Math.min(level, maxLevel);
            }
            
            // Progress and lookup results go to standard output, failures to standard error.
            System.out.println("[Pickaxeminigame] Applying enchantment: " + selectedEnchant + " level " + level);
            System.out.println("[Pickaxeminigame] Registry: " + (enchantmentRegistry != null ? "SET (size=" + enchantmentRegistry.method_10204() + ")" : "NULL"));
            
            if (enchantmentRegistry != null) {
                // Table keys are bare paths, so the namespace minecraft is added here before the
                // registry lookup.
                class_2960 enchantId = class_2960.method_60655("minecraft", selectedEnchant);
                class_5321<net.minecraft.class_1887> enchantKey = class_5321.method_29179(
                    class_7924.field_41265, enchantId
                );
                
                Optional<class_6880.class_6883<net.minecraft.class_1887>> enchantmentEntry = 
                    enchantmentRegistry.method_40264(enchantKey);
                
                System.out.println("[Pickaxeminigame] Looking up: " + enchantKey + " -> found: " + enchantmentEntry.isPresent());
                
                if (enchantmentEntry.isPresent()) {
                    class_9304.class_9305 builder = new class_9304.class_9305(class_9304.field_49385);
                    builder.method_57550(enchantmentEntry.get(), level);
                    stack.method_57379(class_9334.field_49643, builder.method_57549());
                    System.out.println("[Pickaxeminigame] Successfully applied enchantment!");
                } else {
                    System.err.println("[Pickaxeminigame] Enchantment not found: " + enchantId);
                }
            } else {
                System.err.println("[Pickaxeminigame] Enchantment registry not set!");
            }
        }

        public class_1792 getItem() {
            // Parses the id with class_2960.method_12829, unlike createStack, which uses
            // class_2960.method_60654.
            return class_7923.field_41178.method_10223(class_2960.method_12829(this.itemId));
        }
        
        /**
         * Lets a caller detect ids that do not parse or whose lookup returns
         * class_1802.field_8162, such as items from namespaces that are not registered.
         */
        public boolean isValid() {
            class_2960 id = class_2960.method_12829(this.itemId);
            if (id == null) return false;
            return class_7923.field_41178.method_10223(id) != class_1802.field_8162; 
        }
    }
    
    // Enchantment name -> {max level, selection weight}
    public static final java.util.Map<String, int[]> CURATED_ENCHANTMENTS = new java.util.LinkedHashMap<>();
    
    static {
        // The LinkedHashMap keeps this insertion order, which fixes the roll ranges: rolls 0 to 9
        // pick protection and 191 to 193 pick one of the last three.
        CURATED_ENCHANTMENTS.put("protection", new int[]{4, 10});
        CURATED_ENCHANTMENTS.put("sharpness", new int[]{5, 10});
        CURATED_ENCHANTMENTS.put("efficiency", new int[]{5, 10});
        CURATED_ENCHANTMENTS.put("unbreaking", new int[]{3, 10});
        CURATED_ENCHANTMENTS.put("power", new int[]{5, 8});
        CURATED_ENCHANTMENTS.put("smite", new int[]{5, 6});
        CURATED_ENCHANTMENTS.put("bane_of_arthropods", new int[]{5, 4});
        CURATED_ENCHANTMENTS.put("fire_aspect", new int[]{2, 7});
        CURATED_ENCHANTMENTS.put("knockback", new int[]{2, 6});
        CURATED_ENCHANTMENTS.put("looting", new int[]{3, 5});
        CURATED_ENCHANTMENTS.put("fortune", new int[]{3, 5});
        CURATED_ENCHANTMENTS.put("feather_falling", new int[]{4, 6});
        CURATED_ENCHANTMENTS.put("blast_protection", new int[]{4, 5});
        CURATED_ENCHANTMENTS.put("projectile_protection", new int[]{4, 5});
        CURATED_ENCHANTMENTS.put("fire_protection", new int[]{4, 5});
        CURATED_ENCHANTMENTS.put("respiration", new int[]{3, 5});
        CURATED_ENCHANTMENTS.put("aqua_affinity", new int[]{1, 5});
        CURATED_ENCHANTMENTS.put("depth_strider", new int[]{3, 5});
        CURATED_ENCHANTMENTS.put("frost_walker", new int[]{2, 4});
        CURATED_ENCHANTMENTS.put("thorns", new int[]{3, 4});
        CURATED_ENCHANTMENTS.put("sweeping_edge", new int[]{3, 5});
        CURATED_ENCHANTMENTS.put("punch", new int[]{2, 5});
        CURATED_ENCHANTMENTS.put("flame", new int[]{1, 5});
        CURATED_ENCHANTMENTS.put("infinity", new int[]{1, 3});
        CURATED_ENCHANTMENTS.put("luck_of_the_sea", new int[]{3, 4});
        CURATED_ENCHANTMENTS.put("lure", new int[]{3, 4});
        CURATED_ENCHANTMENTS.put("loyalty", new int[]{3, 5});
        CURATED_ENCHANTMENTS.put("riptide", new int[]{3, 4});
        CURATED_ENCHANTMENTS.put("channeling", new int[]{1, 3});
        CURATED_ENCHANTMENTS.put("impaling", new int[]{5, 4});
        CURATED_ENCHANTMENTS.put("multishot", new int[]{1, 4});
        CURATED_ENCHANTMENTS.put("quick_charge", new int[]{3, 5});
        CURATED_ENCHANTMENTS.put("piercing", new int[]{4, 5});
        CURATED_ENCHANTMENTS.put("soul_speed", new int[]{3, 3});
        CURATED_ENCHANTMENTS.put("swift_sneak", new int[]{3, 3});
        CURATED_ENCHANTMENTS.put("mending", new int[]{1, 2});
        CURATED_ENCHANTMENTS.put("silk_touch", new int[]{1, 2});
        CURATED_ENCHANTMENTS.put("wind_burst", new int[]{3, 1});
        CURATED_ENCHANTMENTS.put("density", new int[]{5, 1});
        CURATED_ENCHANTMENTS.put("breach", new int[]{4, 1});
    }
/**
 * Builds a fresh config each call; nothing here checks the ids, so isValid is the only test shown
 * for whether an entry resolves.
 */
public static MiningLootConfig createDefault() {
        MiningLootConfig config = new MiningLootConfig();
        List<TreasureEntry> t = config.possibleTreasures;
        
        // Each call passes id, width, height, minYield, maxYield and rarity in that order.
        t.add(new TreasureEntry("minecraft:coal", 2, 2, 2, 6, 1));
        t.add(new TreasureEntry("minecraft:iron_nugget", 2, 2, 2, 5, 2));
        t.add(new TreasureEntry("minecraft:gold_nugget", 2, 2, 1, 3, 4));
        t.add(new TreasureEntry("minecraft:raw_copper", 2, 2, 4, 10, 2));
        t.add(new TreasureEntry("minecraft:redstone", 2, 2, 6, 16, 3));
        t.add(new TreasureEntry("minecraft:lapis_lazuli", 1, 1, 4, 12, 5));
        t.add(new TreasureEntry("minecraft:diamond", 2, 2, 1, 2, 15));
        t.add(new TreasureEntry("minecraft:emerald", 2, 2, 1, 3, 12));
        t.add(new TreasureEntry("minecraft:amethyst_shard", 2, 2, 2, 6, 10));
        t.add(new TreasureEntry("minecraft:ender_pearl", 2, 2, 2, 6, 10));
        t.add(new TreasureEntry("minecraft:quartz", 2, 2, 4, 12, 4));
        
        t.add(new TreasureEntry("minecraft:elytra", 4, 4, 1, 1, 2000));
        t.add(new TreasureEntry("minecraft:heavy_core", 3, 3, 1, 1, 500));
        t.add(new TreasureEntry("minecraft:trident", 2, 3, 1, 1, 450));
        t.add(new TreasureEntry("minecraft:nether_star", 3, 3, 1, 1, 800));
        t.add(new TreasureEntry("minecraft:ominous_bottle", 1, 2, 1, 1, 100));
        t.add(new TreasureEntry("minecraft:mace", 2, 3, 1, 1, 1000));
        t.add(new TreasureEntry("minecraft:shulker_shell", 2, 2, 1, 2, 120));
        t.add(new TreasureEntry("minecraft:dragon_breath", 1, 2, 1, 3, 150));
        
        t.add(new TreasureEntry("minecraft:golden_apple", 3, 3, 1, 1, 100));
        t.add(new TreasureEntry("minecraft:golden_carrot", 3, 3, 1, 1, 100));
        t.add(new TreasureEntry("minecraft:enchanted_golden_apple", 3, 3, 1, 1, 600));
        t.add(new TreasureEntry("minecraft:totem_of_undying", 2, 3, 1, 1, 400));
        
        t.add(new TreasureEntry("minecraft:netherite_scrap", 3, 3, 1, 2, 250));
        t.add(new TreasureEntry("minecraft:ancient_debris", 3, 3, 1, 1, 250));
        
        t.add(new TreasureEntry("minecraft:wither_skull", 3, 3, 1, 1, 650));
        t.add(new TreasureEntry("minecraft:ghast_tear", 2, 2, 1, 1, 650));
        t.add(new TreasureEntry("minecraft:shulker_box", 3, 3, 1, 1, 400));
        t.add(new TreasureEntry("minecraft:iron_golem_spawn_egg", 3, 3, 1, 3, 500));
        
        // All three book entries go through the enchanted_book branch of createStack, so each
        // yields a book with a random enchantment; they differ only in rarity.
        t.add(new TreasureEntry("minecraft:enchanted_book", 2, 2, 1, 1, 80, true));  
        t.add(new TreasureEntry("minecraft:enchanted_book", 2, 2, 1, 1, 150, true));  
        t.add(new TreasureEntry("minecraft:enchanted_book", 2, 2, 1, 1, 250, true)); 
        
        String[] templates = {"netherite_upgrade", "silence", "tide", "ward", "vex", "wild", "wayfinder", "raiser", "shaper", "host"};
        for (String template : templates) {
            // netherite_upgrade becomes minecraft:netherite_upgrade_smithing_template, while
            // silence becomes minecraft:silence_armor_trim_smithing_template.
            String id = "minecraft:" + (template.equals("netherite_upgrade") ? template : template + "_armor_trim") + "_smithing_template";
            // silence alone gets rarity 1000; the other nine templates get 350.
            int rarity = template.equals("silence") ? 1000 : 350; 
            t.add(new TreasureEntry(id, 2, 2, 1, 1, rarity));
        }
        
        t.add(new TreasureEntry("minecraft:heart_of_the_sea", 2, 2, 1, 1, 300));
        t.add(new TreasureEntry("minecraft:echo_shard", 2, 2, 1, 3, 200));
        t.add(new TreasureEntry("minecraft:music_disc_5", 2, 2, 1, 1, 400));
        t.add(new TreasureEntry("minecraft:music_disc_pigstep", 2, 2, 1, 1, 500));
        t.add(new TreasureEntry("minecraft:sniffer_egg", 2, 2, 1, 1, 700));
        
        String[] sherds = {"archer", "prize", "arms_up", "skull", "danger", "friend", "heart", "miner", "burn", "snort"};
        // Ten sherd entries, each rarity 150 with a yield of exactly 1.
        for (String sherd : sherds) t.add(new TreasureEntry("minecraft:" + sherd + "_pottery_sherd", 2, 2, 1, 1, 150));

        
        // Entries from here on use namespaces other than minecraft and resolve only where those
        // ids are registered.
        t.add(new TreasureEntry("mega_showdown:blank_mega_stone", 2, 2, 1, 1, 60));
        t.add(new TreasureEntry("mega_showdown:key_stone", 1, 2, 1, 1, 300));
        t.add(new TreasureEntry("mega_showdown:blank_z_crystal", 2, 2, 1, 1, 80));
        t.add(new TreasureEntry("mega_showdown:wishing_star", 2, 2, 1, 1, 100));
        
        String[] teraTypes = {"normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison", "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy"};
        // Eighteen shard entries built from the type names, each yielding 1 to 4 at rarity 40.
        for (String type : teraTypes) t.add(new TreasureEntry("mega_showdown:" + type + "_tera_shard", 2, 2, 1, 4, 40));

        t.add(new TreasureEntry("mega_showdown:stellar_tera_shard", 2, 2, 1, 3, 200));
        
        t.add(new TreasureEntry("cobblemon:master_ball", 4, 4, 1, 1, 1500)); 
        t.add(new TreasureEntry("cobblemon:origin_ball", 4, 4, 1, 1, 2000));
        t.add(new TreasureEntry("cobblemon:cherish_ball", 2, 2, 1, 1, 500));
        t.add(new TreasureEntry("cobblemon:gs_ball", 2, 2, 1, 1, 600));
        
        String[] stones = {"fire", "water", "thunder", "leaf", "moon", "sun", "shiny", "dusk", "dawn", "ice"};
        for (String stone : stones) t.add(new TreasureEntry("cobblemon:" + stone + "_stone", 2, 2, 1, 2, 50));

        t.add(new TreasureEntry("cobblemon:relic_coin", 2, 2, 1, 3, 80));
        
        String[] plates = {"pixie", "draco", "dread", "earth", "fist", "flame", "icicle", "insect", "iron", "meadow", "mind", "sky", "splash", "spooky", "stone", "toxic", "zap"};
        for (String plate : plates) t.add(new TreasureEntry("cobblemon:" + plate + "_plate", 2, 2, 1, 1, 250)); 
        
        String[] fossils = {"helix", "dome", "old_amber", "root", "claw", "skull", "armor", "cover", "plume", "jaw", "sail"};
        // old_amber keeps its bare name (cobblemon:old_amber) while every other name gets the
        // _fossil suffix, as in cobblemon:helix_fossil.
        for (String fossil : fossils) t.add(new TreasureEntry("cobblemon:" + fossil + (fossil.equals("old_amber") ? "" : "_fossil"), 3, 3, 1, 1, 100));

        t.add(new TreasureEntry("ball_stickers:dirty_seal", 2, 2, 1, 1, 150));

        // The list is returned as built, in the order added.
        return config;
    }
}
