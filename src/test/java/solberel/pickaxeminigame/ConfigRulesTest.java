/*
 * Unit checks of the config classes' lookup rules, called directly without running a game session.
 * The tests cover per-dimension overrides, zones and marks, spot cooldowns, block entries by
 * dimension and biome, treasure availability and item stacks, and how a mining type resolves. The
 * config objects are static fields on Pickaxeminigame, and the tests change them in place, so each
 * test starts from freshly built defaults.
 */
package solberel.pickaxeminigame;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigRulesTest {
    /**
     * The tests add zones, spots and block entries to the shared static configs, so without this
     * reset one test would see another's changes.
     */
    @BeforeEach
    void defaults() {
        Pickaxeminigame.SETTINGS = MiningSettingsConfig.createDefault();
        Pickaxeminigame.LOOT = MiningLootConfig.createDefault();
        Pickaxeminigame.BLOCKS = MiningBlockConfig.createDefault();
        Pickaxeminigame.POKEMON = MiningPokemonConfig.createDefault();
    }

    @Test
    void settingsOverridesZonesAndCooldowns() {
        MiningSettingsConfig s = Pickaxeminigame.SETTINGS;
        s.spawnRadius = 9;
        s.worldOverrides.get("minecraft:the_nether").wallsOnly = true;
        // The nether override sets maxY 128 and spawnRadius 20, and wallsOnly was just added to
        // it. Fields the override leaves null, such as maxSpotsPerPlayer, come from the global
        // config: 3.
        MiningSettingsConfig.EffectiveSettings nether = s.getEffective("minecraft:the_nether");
        assertEquals(128, nether.maxY);
        assertEquals(20, nether.spawnRadius);
        assertTrue(nether.wallsOnly);
        assertEquals(3, nether.maxSpotsPerPlayer);
        MiningSettingsConfig.EffectiveSettings overworld = s.getEffective("minecraft:overworld");
        // The overworld has no override, so it gets the default maxY of 320 and the global
        // spawnRadius that was changed to 9.
        assertEquals(320, overworld.maxY);
        assertEquals(9, overworld.spawnRadius);
        assertFalse(overworld.wallsOnly);

        // With zone restriction off, any position is allowed, even one outside every zone.
        assertTrue(s.isPositionAllowed("minecraft:overworld", 100, 5, 100));
        s.useZoneRestriction = true;
        // The corners are given high-to-low, so the zone spans 0..10, 60..70, 0..10; both corners
        // are tested below as inside.
        s.zones.add(new MiningSettingsConfig.MiningZone("a", "minecraft:overworld", 10, 70, 10, 0, 60, 0));
        MiningSettingsConfig.MiningZone off = new MiningSettingsConfig.MiningZone("b", "minecraft:overworld", 20, 60, 20, 30, 70, 30);
        off.enabled = false;
        s.zones.add(off);
        // A marked block matches only its exact position and dimension.
        s.markedBlocks.add(new MiningSettingsConfig.MarkedBlock("minecraft:overworld", 50, 64, 50));
        assertTrue(s.isPositionAllowed("minecraft:overworld", 0, 60, 10));
        assertTrue(s.isPositionAllowed("minecraft:overworld", 10, 70, 0));
        assertTrue(s.isPositionAllowed("minecraft:overworld", 50, 64, 50));
        // x 11 is one past the zone, the nether point lies in zone a's box but in another
        // dimension, 25,65,25 lies only in the disabled zone, and 50,65,50 is one block above the
        // mark.
        assertFalse(s.isPositionAllowed("minecraft:overworld", 11, 65, 5));
        assertFalse(s.isPositionAllowed("minecraft:the_nether", 5, 65, 5));
        assertFalse(s.isPositionAllowed("minecraft:overworld", 25, 65, 25));
        assertFalse(s.isPositionAllowed("minecraft:overworld", 50, 65, 50));

        // A persistent spot with a 60-second cooldown on 1,64,4. The lookup only matches when the
        // dimension is the same too.
        MiningSettingsConfig.PersistentSpot spot = new MiningSettingsConfig.PersistentSpot("minecraft:overworld", 1, 64, 4, "stone", "", false, 60);
        s.persistentSpots.add(spot);
        assertSame(spot, s.findPersistentSpot("minecraft:overworld", 1, 64, 4));
        assertNull(s.findPersistentSpot("minecraft:the_end", 1, 64, 4));
        // An entry that ran out a second ago, so startCooldown should prune it.
        spot.playerCooldowns.put("old", System.currentTimeMillis() - 1000);
        spot.startCooldown("p1");
        // The end time is 60000 ms away minus a few ms, and rounding up gives 60. p2 has no entry,
        // so 0.
        assertEquals(60, spot.getRemainingCooldown("p1"));
        assertEquals(0, spot.getRemainingCooldown("p2"));
        assertFalse(spot.playerCooldowns.containsKey("old"));
        // With a cooldown of 0, startCooldown stores nothing, so p2 still reads 0.
        spot.cooldownSeconds = 0;
        spot.startCooldown("p2");
        assertEquals(0, spot.getRemainingCooldown("p2"));
        // A disabled spot stays in the list but can no longer be found.
        spot.enabled = false;
        assertNull(s.findPersistentSpot("minecraft:overworld", 1, 64, 4));
    }

    @Test
    void blockEntriesAreFoundByDimensionBiomeAndEnabled() {
        MiningBlockConfig blocks = Pickaxeminigame.BLOCKS;
        // The default netherrack entry only matches in the nether, and grass in the overworld maps
        // to the coarse-dirt entry.
        assertNull(blocks.findEntry("minecraft:netherrack", "minecraft:overworld"));
        assertEquals("minecraft:netherrack", blocks.findEntry("minecraft:netherrack", "minecraft:the_nether").primaryBlock);
        assertEquals("minecraft:coarse_dirt", blocks.findEntry("minecraft:grass_block", "minecraft:overworld").primaryBlock);

        MiningBlockConfig.BlockSpawnEntry desert = new MiningBlockConfig.BlockSpawnEntry("minecraft:granite", "minecraft:granite", "minecraft:sand", "minecraft:diorite", 1f).inBiome("minecraft:desert");
        MiningBlockConfig.BlockSpawnEntry anywhere = new MiningBlockConfig.BlockSpawnEntry("minecraft:granite", "minecraft:andesite", "minecraft:sand", "minecraft:diorite", 1f);
        blocks.blocks.add(desert);
        blocks.blocks.add(anywhere);
        // The desert entry was added first; plains skips it for the entry with no biome, and so
        // does a lookup with no biome argument.
        assertSame(desert, blocks.findEntry("minecraft:granite", "minecraft:overworld", "minecraft:desert"));
        assertSame(anywhere, blocks.findEntry("minecraft:granite", "minecraft:overworld", "minecraft:plains"));
        assertSame(anywhere, blocks.findEntry("minecraft:granite", "minecraft:overworld"));
        // With the only entry that has no biome disabled, plains and the no-biome lookup find
        // nothing, while the desert entry still gives granite to the desert spawn list.
        anywhere.enabled = false;
        assertNull(blocks.findEntry("minecraft:granite", "minecraft:overworld", "minecraft:plains"));
        assertNull(blocks.findEntry("minecraft:granite", "minecraft:overworld"));
        assertTrue(blocks.getSpawnableBlocks("minecraft:overworld", "minecraft:desert").contains("minecraft:granite"));
        assertFalse(blocks.getSpawnableBlocks("minecraft:overworld", "minecraft:plains").contains("minecraft:granite"));
    }

    @Test
    void lootAvailabilityStacksAndValidity() {
        // Both Y bounds are inclusive: 0 and 40 pass, -1 and 41 fail. Once worlds is set, any
        // dimension not in it is rejected at any Y.
        MiningLootConfig.TreasureEntry deep = new MiningLootConfig.TreasureEntry("minecraft:diamond", 2, 2, 1, 1, 5);
        deep.minY = 0;
        deep.maxY = 40;
        assertTrue(deep.isAvailable("minecraft:overworld", 40));
        assertTrue(deep.isAvailable("minecraft:overworld", 0));
        assertFalse(deep.isAvailable("minecraft:overworld", 41));
        assertFalse(deep.isAvailable("minecraft:overworld", -1));
        deep.worlds = List.of("minecraft:the_nether");
        assertTrue(deep.isAvailable("minecraft:the_nether", 10));
        assertFalse(deep.isAvailable("minecraft:overworld", 10));

        assertTrue(deep.isValid());
        // A malformed id and a well-formed id outside the minecraft namespace both fail isValid.
        assertFalse(new MiningLootConfig.TreasureEntry("minecraft:Not Valid", 1, 1, 1, 1, 1).isValid());
        assertFalse(new MiningLootConfig.TreasureEntry("othermod:gem", 1, 1, 1, 1, 1).isValid());

        class_2378<class_1887> enchantments = class_5455.vanilla().method_30530(class_7924.field_41265);
        // The enchantment registry is set before any enchanted book is built below.
        MiningLootConfig.TreasureEntry.setEnchantmentRegistry(enchantments);
        MiningLootConfig.TreasureEntry stored = new MiningLootConfig.TreasureEntry("minecraft:enchanted_book",
                "{StoredEnchantments:[{id:\"minecraft:efficiency\",lvl:4s}]}", 1, 1, 1, 1, 1);
        class_9304 book = stored.createStack().get(class_9334.field_49643);
        assertEquals(4, book.getLevel(enchantments.getEntry(class_2960.method_60654("minecraft:efficiency")).orElseThrow()));
        assertEquals(1, book.getLevels().size());

        // A book with no NBT gets exactly one random enchantment.
        class_9304 random = new MiningLootConfig.TreasureEntry("minecraft:enchanted_book", 1, 1, 1, 1, 1).createStack().get(class_9334.field_49643);
        assertEquals(1, random.getLevels().size());
        // The upper bound is the first number in the enchantment's CURATED_ENCHANTMENTS entry,
        // looked up by a string taken from the enchantment's registry key.
        random.getLevels().forEach((enchantment, level) -> {
            int max = MiningLootConfig.CURATED_ENCHANTMENTS.get(enchantment.method_40230().orElseThrow().method_29177().method_12832())[0];
            assertTrue(level >= 1 && level <= max, level + " > " + max);
        });

        // The data string here uses item component syntax, and the custom name is read back as
        // plain text.
        class_1799 named = new MiningLootConfig.TreasureEntry("minecraft:stick", "{\"minecraft:custom_name\":'\"Wand\"'}", 1, 1, 1, 1, 1).createStack();
        assertEquals("Wand", named.get(class_9334.CUSTOM_NAME).getString());
    }

    @Test
    void miningTypesResolveFromNamesStatesAndEntries() {
        // The lookup by type name ignores case, and an unknown name gives null.
        assertSame(MiningType.STONE, MiningType.fromTypeName("Stone"));
        assertNull(MiningType.fromTypeName("no_such_block"));
        // budding_amethyst resolves through its block config entry to CUSTOM, which carries the
        // amethyst block texture, 0.9 stability and block-only loot.
        MiningType amethyst = MiningType.fromTypeName("budding_amethyst");
        assertSame(MiningType.CUSTOM, amethyst);
        assertEquals("minecraft:textures/block/amethyst_block.png", amethyst.getHardTexture().toString());
        assertEquals(0.9f, amethyst.getBaseStability());
        assertTrue(amethyst.usesOnlyBlockSpecificLoot());

        // a configured block takes its config entry; a block limited to another dimension falls back to the built-in type
        MiningType stone = MiningType.fromBlockState(class_2246.field_10340.method_9564(), "minecraft:overworld");
        // A block with a config entry for this dimension resolves to CUSTOM with the entry's
        // textures.
        assertSame(MiningType.CUSTOM, stone);
        assertEquals("minecraft:textures/block/deepslate.png", stone.getBackgroundTexture().toString());
        // This block's entry is limited to another dimension, so it falls back to the built-in
        // NETHERRACK type. A block with neither an entry nor a built-in type gives null.
        assertSame(MiningType.NETHERRACK, MiningType.fromBlockState(class_2246.field_10515.method_9564(), "minecraft:overworld"));
        assertNull(MiningType.fromBlockState(class_2246.field_10540.method_9564(), "minecraft:overworld"));
        // With no block entries at all, the overload without a dimension returns the built-in
        // types.
        Pickaxeminigame.BLOCKS.blocks.clear();
        assertSame(MiningType.STONE, MiningType.fromBlockState(class_2246.field_10340.method_9564()));
        assertSame(MiningType.DIRT, MiningType.fromBlockState(class_2246.field_10219.method_9564()));

        MiningBlockConfig.BlockSpawnEntry snow = new MiningBlockConfig.BlockSpawnEntry("minecraft:snow_block", "minecraft:snow_block", "minecraft:ice", "minecraft:packed_ice", 1.5f)
                .withPrimaryHealth(5).withRequiredTool("minecraft:iron_shovel");
        // The texture is derived from the block id, and the fifth constructor argument becomes the
        // rarity modifier.
        MiningType custom = MiningType.fromBlockEntry(snow);
        assertEquals("minecraft:textures/block/snow.png", custom.getHardTexture().toString());
        assertEquals(5, custom.getPrimaryHealth());
        assertEquals(1.5f, custom.getRarityModifier());
        assertEquals("minecraft:iron_shovel", custom.getRequiredTool());
        // The replacement block is read back through the block registry and compared by id.
        assertEquals("minecraft:snow_block", class_7923.field_41175.method_10221(custom.getReplacementBlock()).toString());
    }
}
