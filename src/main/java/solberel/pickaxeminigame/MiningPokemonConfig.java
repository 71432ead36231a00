/*
 * Holds the settings for Pokemon spawns during mining as public, mutable fields with default
 * values, plus a nested entry type for the spawn table and a factory that fills that table with a
 * sample list. Entries are built with a constructor, refined by chained setters that return the
 * same entry, and then appended in order to the spawns list. A plain new instance starts with an
 * empty spawn table, and only createDefault fills it. Nothing here checks values, so ranges, grid
 * size names and identifier strings are kept exactly as given.
 */
package solberel.pickaxeminigame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Configuration for Pokemon spawning during mining.
 */
public class MiningPokemonConfig {
    // General settings
    public boolean enabled = true;
    /**
     * Nothing in this class keeps this value within 0 to 1; a value outside that range is stored
     * unchanged.
     */
    public float spawnChance = 0.15f;           // Base chance per grid completion (0-1)
    public boolean spawnOnLayerClear = false;   // Whether to add bonus spawn chance when clearing a layer
    /**
     * This value is stored even while spawnOnLayerClear is false, so changing it alone changes no
     * other field here.
     */
    public float layerSpawnBonus = 1.15f;       // Multiplier for spawn chance on layer clear (1.15 = +15%)
    public float shinyChance = 0.05f;        // Global shiny chance for all Pokemon (0-1)
    
    // Level settings
    public int minLevel = 10;
    /**
     * The defaults keep minLevel at or below targetLevel and targetLevel at or below maxLevel (10,
     * 30, 50), but no code here enforces that order if the values are edited.
     */
    public int maxLevel = 50;
    public int targetLevel = 30;                // Target level for level-based battle scaling
    
    // Global spawn rules
    public List<String> blockBlacklist = new ArrayList<>(Arrays.asList(
        "minecraft:budding_amethyst",
        "minecraft:amethyst_cluster",
        "minecraft:large_amethyst_bud",
        "minecraft:medium_amethyst_bud",
        "minecraft:small_amethyst_bud"
    ));
    
    // Spawn table - this is the main extensible part
    public List<PokemonSpawnEntry> spawns = new ArrayList<>();
    
    /**
     * Represents a single Pokemon spawn entry in the config.
     */
    public static class PokemonSpawnEntry {
        /**
         * The convenience constructors set this field, but the no-argument constructor leaves it
         * null until it is assigned directly.
         */
        public String pokemon;                  // Species ID (e.g., "geodude")
        /**
         * This default of 10 applies only when the no-argument constructor is used; each
         * convenience constructor overwrites it with its own weight argument.
         */
        public int weight = 10;                 // Spawn weight (higher = more likely)
        /**
         * The value is a plain string with no check, so a misspelled size name is stored as
         * written.
         */
        public String minGridSize;              // Minimum grid size: SMALL, MEDIUM (or 2x2, 3x3), LARGE, VERY_LARGE, HUGE
        public String maxGridSize;              // Maximum grid size (null = no limit)
        public List<String> miningTypes;        // Allowed mining types (null = all types)
        /**
         * This per-entry list is separate from the config-wide blockBlacklist, and it stays null
         * unless the builder method or a direct assignment sets it.
         */
        public List<String> blockBlacklist;     // Blocks that cannot spawn this Pokemon
        public List<String> worlds;             // Allowed worlds
        public List<String> biomes;             // Allowed biomes (null = all biomes)
        
        // Default constructor
        public PokemonSpawnEntry() {}
        
        // Convenience constructor for simple entries
        public PokemonSpawnEntry(String pokemon, int weight) {
            this.pokemon = pokemon;
            this.weight = weight;
        }
        
        // Convenience constructor with grid size requirement
        public PokemonSpawnEntry(String pokemon, int weight, String minGridSize) {
            // Leaves maxGridSize, miningTypes, blockBlacklist, worlds and biomes at null.
            this.pokemon = pokemon;
            this.weight = weight;
            this.minGridSize = minGridSize;
        }
        
        // Convenience constructor with min and max grid size
        public PokemonSpawnEntry(String pokemon, int weight, String minGridSize, String maxGridSize) {
            this.pokemon = pokemon;
            this.weight = weight;
            this.minGridSize = minGridSize;
            this.maxGridSize = maxGridSize;
        }
        
        // Builder-style methods for chaining
        public PokemonSpawnEntry worlds(String... worlds) {
            // Arrays.asList gives a fixed-size list backed by the varargs array, so add or remove
            // on it throws UnsupportedOperationException, unlike the ArrayList used for the
            // config-wide blacklist. Each call replaces any earlier list, and calling it with no
            // arguments stores an empty list rather than null.
            this.worlds = Arrays.asList(worlds);
            return this;
        }
        
        public PokemonSpawnEntry biomes(String... biomes) {
            // Replaces rather than extends an earlier biomes list, so a second call in the same
            // chain discards the first call's biomes.
            this.biomes = Arrays.asList(biomes);
            return this;
        }
        
        public PokemonSpawnEntry blockBlacklist(String... blacklist) {
            // Sets only this entry's list and leaves the config-wide blockBlacklist unchanged.
            this.blockBlacklist = Arrays.asList(blacklist);
            return this;
        }
    }
    
    /**
     * Creates the default configuration.
     */
    public static MiningPokemonConfig createDefault() {
        // A new object is built on every call, so callers can edit the returned config without
        // affecting later calls.
        MiningPokemonConfig config = new MiningPokemonConfig();
        
        // Common Overworld Pokemon
        // This is an example config.

        config.spawns.add(new PokemonSpawnEntry("geodude", 20).worlds("minecraft:overworld"));
        // The twelve overworld entries without a biome list have weights that sum to 115, ranging
        // from 20 for geodude and roggenrola down to 2 for dratini and bagon.
        config.spawns.add(new PokemonSpawnEntry("roggenrola", 20).worlds("minecraft:overworld"));
        config.spawns.add(new PokemonSpawnEntry("diglett", 15).worlds("minecraft:overworld"));
        config.spawns.add(new PokemonSpawnEntry("drilbur", 15).worlds("minecraft:overworld"));
        config.spawns.add(new PokemonSpawnEntry("aron", 12).worlds("minecraft:overworld"));
        config.spawns.add(new PokemonSpawnEntry("nosepass", 10).worlds("minecraft:overworld"));
        // Large Pokemon
        config.spawns.add(new PokemonSpawnEntry("onix", 8, "LARGE").worlds("minecraft:overworld"));
        // Only minGridSize is set; none of the default entries set maxGridSize, miningTypes or a
        // per-entry block blacklist.
        config.spawns.add(new PokemonSpawnEntry("larvitar", 5, "LARGE").worlds("minecraft:overworld"));
        // Very Large Pokemon
        config.spawns.add(new PokemonSpawnEntry("beldum", 3, "VERY_LARGE").worlds("minecraft:overworld"));
        config.spawns.add(new PokemonSpawnEntry("gible", 3, "VERY_LARGE").worlds("minecraft:overworld"));
        // Huge Pokemon
        config.spawns.add(new PokemonSpawnEntry("dratini", 2, "HUGE").worlds("minecraft:overworld"));
        config.spawns.add(new PokemonSpawnEntry("bagon", 2, "HUGE").worlds("minecraft:overworld"));
        
        // Nether Pokemon
        config.spawns.add(new PokemonSpawnEntry("magby", 20).worlds("minecraft:the_nether"));
        // The ten nether entries have weights that sum to 110 (20+20+15+15+12+10+8+5+3+2).
        config.spawns.add(new PokemonSpawnEntry("slugma", 20).worlds("minecraft:the_nether"));
        config.spawns.add(new PokemonSpawnEntry("numel", 15).worlds("minecraft:the_nether"));
        config.spawns.add(new PokemonSpawnEntry("houndour", 15).worlds("minecraft:the_nether"));
        config.spawns.add(new PokemonSpawnEntry("litwick", 12).worlds("minecraft:the_nether"));
        config.spawns.add(new PokemonSpawnEntry("salandit", 10).worlds("minecraft:the_nether"));
        // Large Pokemon
        config.spawns.add(new PokemonSpawnEntry("magmar", 8, "LARGE").worlds("minecraft:the_nether"));
        config.spawns.add(new PokemonSpawnEntry("houndoom", 5, "LARGE").worlds("minecraft:the_nether"));
        // Very Large Pokemon
        config.spawns.add(new PokemonSpawnEntry("camerupt", 3, "VERY_LARGE").worlds("minecraft:the_nether"));
        // Huge Pokemon
        config.spawns.add(new PokemonSpawnEntry("chandelure", 2, "HUGE").worlds("minecraft:the_nether"));
        
        // End Pokemon
        config.spawns.add(new PokemonSpawnEntry("elgyem", 20).worlds("minecraft:the_end"));
        // The ten end entries have weights that sum to 109, and deoxys is the only one in this
        // group with a weight of 1.
        config.spawns.add(new PokemonSpawnEntry("baltoy", 20).worlds("minecraft:the_end"));
        config.spawns.add(new PokemonSpawnEntry("solrock", 15).worlds("minecraft:the_end"));
        config.spawns.add(new PokemonSpawnEntry("lunatone", 15).worlds("minecraft:the_end"));
        config.spawns.add(new PokemonSpawnEntry("sigilyph", 12).worlds("minecraft:the_end"));
        config.spawns.add(new PokemonSpawnEntry("staryu", 10).worlds("minecraft:the_end"));
        // Large Pokemon
        config.spawns.add(new PokemonSpawnEntry("beheeyem", 8, "LARGE").worlds("minecraft:the_end"));
        config.spawns.add(new PokemonSpawnEntry("claydol", 5, "LARGE").worlds("minecraft:the_end"));
        // Very Large Pokemon
        config.spawns.add(new PokemonSpawnEntry("starmie", 3, "VERY_LARGE").worlds("minecraft:the_end"));
        // Huge Pokemon
        config.spawns.add(new PokemonSpawnEntry("deoxys", 1, "HUGE").worlds("minecraft:the_end"));
        
        // Desert Biome Pokemon
        config.spawns.add(new PokemonSpawnEntry("sandshrew", 8).worlds("minecraft:overworld").biomes("minecraft:desert", "minecraft:badlands", "minecraft:eroded_badlands"));
        // Entries with a biome list also set worlds to the overworld, so the world and biome
        // restrictions are stored side by side on one entry.
        config.spawns.add(new PokemonSpawnEntry("trapinch", 5, "LARGE").worlds("minecraft:overworld").biomes("minecraft:desert", "minecraft:badlands"));
        config.spawns.add(new PokemonSpawnEntry("hippopotas", 4, "LARGE").worlds("minecraft:overworld").biomes("minecraft:desert"));
        config.spawns.add(new PokemonSpawnEntry("flygon", 1, "HUGE").worlds("minecraft:overworld").biomes("minecraft:desert", "minecraft:badlands"));
        
        // Snowy Biome Pokemon
        config.spawns.add(new PokemonSpawnEntry("swinub", 8).worlds("minecraft:overworld").biomes("minecraft:snowy_slopes", "minecraft:frozen_peaks", "minecraft:jagged_peaks", "minecraft:stony_peaks"));
        // A biome name can appear in several entries: frozen_peaks is listed here and in the
        // swinub and absol entries.
        config.spawns.add(new PokemonSpawnEntry("snorunt", 6).worlds("minecraft:overworld").biomes("minecraft:snowy_slopes", "minecraft:frozen_peaks", "minecraft:ice_spikes"));
        config.spawns.add(new PokemonSpawnEntry("absol", 2, "VERY_LARGE").worlds("minecraft:overworld").biomes("minecraft:jagged_peaks", "minecraft:frozen_peaks", "minecraft:stony_peaks"));
        
        // Cave Biome Pokemon
        config.spawns.add(new PokemonSpawnEntry("zubat", 10).worlds("minecraft:overworld").biomes("minecraft:deep_dark", "minecraft:dripstone_caves", "minecraft:lush_caves"));
        // zubat and woobat share the deep_dark and dripstone_caves biomes, and zubat also lists
        // lush_caves.
        config.spawns.add(new PokemonSpawnEntry("woobat", 8).worlds("minecraft:overworld").biomes("minecraft:deep_dark", "minecraft:dripstone_caves"));
        config.spawns.add(new PokemonSpawnEntry("carbink", 3, "LARGE").worlds("minecraft:overworld").biomes("minecraft:deep_dark", "minecraft:dripstone_caves"));
        config.spawns.add(new PokemonSpawnEntry("diancie", 1, "HUGE").worlds("minecraft:overworld").biomes("minecraft:deep_dark"));
        
        // Lush Cave Biome Pokemon
        config.spawns.add(new PokemonSpawnEntry("shroomish", 8).worlds("minecraft:overworld").biomes("minecraft:lush_caves"));
        config.spawns.add(new PokemonSpawnEntry("paras", 6).worlds("minecraft:overworld").biomes("minecraft:lush_caves"));
        // The lush cave group adds 18 weight in total across shroomish, paras and morelull.
        config.spawns.add(new PokemonSpawnEntry("morelull", 4, "LARGE").worlds("minecraft:overworld").biomes("minecraft:lush_caves"));
        
        // Beach/Ocean Biome Pokemon
        config.spawns.add(new PokemonSpawnEntry("shellder", 8).worlds("minecraft:overworld").biomes("minecraft:beach", "minecraft:stony_shore"));
        // clamperl lists the ocean and deep_ocean biomes, which shellder does not.
        config.spawns.add(new PokemonSpawnEntry("clamperl", 5, "LARGE").worlds("minecraft:overworld").biomes("minecraft:beach", "minecraft:ocean", "minecraft:deep_ocean"));
        
        // Jungle Biome Pokemon
        config.spawns.add(new PokemonSpawnEntry("durant", 6).worlds("minecraft:overworld").biomes("minecraft:jungle", "minecraft:sparse_jungle", "minecraft:bamboo_jungle"));
        config.spawns.add(new PokemonSpawnEntry("heatmor", 4, "LARGE").worlds("minecraft:overworld").biomes("minecraft:jungle", "minecraft:sparse_jungle"));
        
        // Swamp Biome Pokemon
        config.spawns.add(new PokemonSpawnEntry("grimer", 8).worlds("minecraft:overworld").biomes("minecraft:swamp", "minecraft:mangrove_swamp"));
        config.spawns.add(new PokemonSpawnEntry("stunky", 6).worlds("minecraft:overworld").biomes("minecraft:swamp", "minecraft:mangrove_swamp"));
        
        // Mushroom Biome Pokemon
        config.spawns.add(new PokemonSpawnEntry("shiinotic", 5, "LARGE").worlds("minecraft:overworld").biomes("minecraft:mushroom_fields"));
        
        // List order matches the order of the add calls above, with the generic world groups first
        // and then the biome-specific entries.
        return config;
    }
}
