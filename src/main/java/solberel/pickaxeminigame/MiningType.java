/*
 * Describes each kind of mining area as three textures (hard, soft, background), a replacement
 * block and tuning numbers, and maps world blocks or type names to one of these kinds. The fixed
 * constants hold values resolved once when the enum is loaded. CUSTOM can be overwritten at run
 * time from a config entry: fromBlockEntry fills its dynamic fields and sets isDynamic, and the
 * getters then prefer those fields. fromBlockState checks Pickaxeminigame.BLOCKS first, while
 * fromTypeName checks it only after the enum names fail. Both send config matches through
 * fromBlockEntry, so every config-driven result is the same shared CUSTOM instance, holding the
 * values of the latest entry applied.
 */
package solberel.pickaxeminigame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Constant arguments follow the constructor order: hard, soft and background blocks, which become
 * texture ids, then the replacement block, rarity modifier, primary and secondary health, and
 * bedrock chance. All constants share health 3 and 2 and bedrock chance 0.15, and differ only in
 * their blocks and rarity modifier.
 */
public enum MiningType {
    STONE(
            class_2246.field_10340,
            class_2246.field_10566,
            class_2246.field_28888,
            class_2246.field_10340,
            0.8f,
            3, 2,
            0.15f
    ),

    DIRT(
            class_2246.field_10253,
            class_2246.field_28685,
            class_2246.field_37576,
            class_2246.field_10566,
            0.5f,
            3, 2,
            0.15f
    ),

    SAND(
            class_2246.field_9979,
            class_2246.field_10102,
            class_2246.field_10361,
            class_2246.field_9979,
            0.9f,
            3, 2,
            0.15f
    ),

    DEEPSLATE(
            class_2246.field_28888,
            class_2246.field_27165,
            class_2246.field_29031,
            class_2246.field_28888,
            1.2f,
            3, 2,
            0.15f
    ),

    NETHERRACK(
            class_2246.field_10515,
            class_2246.field_10114,
            class_2246.field_23869,
            class_2246.field_10515,
            1.1f,
            3, 2,
            0.15f
    ),

    END(
            class_2246.field_10471,
            class_2246.field_10286,
            class_2246.field_10540,
            class_2246.field_10471,
            1.2f,
            3, 2,
            0.15f
    ),

    /**
     * Until fromBlockEntry runs, CUSTOM acts like a fixed type with rarity 1.0. Once it is
     * dynamic, its own textures and replacement block are used only when the matching dynamic
     * field is null, and its numeric arguments are no longer read at all.
     */
    CUSTOM(
            class_2246.field_10340,
            class_2246.field_10566,
            class_2246.field_28888,
            class_2246.field_10340,
            1.0f,
            3, 2,
            0.15f
    );

    /** Overrides для имён текстур, когда файл не совпадает с id блока (например snow_block -> snow.png). */
    private static final Map<String, String> TEXTURE_NAME_OVERRIDES = new HashMap<>();
    static {
        // Enum constants are constructed before this map is assigned, so the constructor's
        // getBlockTexture calls see a null map and use the plain id path. These overrides only
        // take effect for later calls, such as those from fromBlockEntry. Keys must be full
        // "namespace:path" strings because lookups use the id's toString form, e.g.
        // "minecraft:grass_block" resolves to minecraft:textures/block/grass_block_side.png.
        TEXTURE_NAME_OVERRIDES.put("minecraft:snow_block", "snow");
        TEXTURE_NAME_OVERRIDES.put("minecraft:grass_block", "grass_block_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:podzol", "podzol_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:mycelium", "mycelium_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:tnt", "tnt_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:crafting_table", "crafting_table_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:furnace", "furnace_front");
        TEXTURE_NAME_OVERRIDES.put("minecraft:hay_block", "hay_block_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:bone_block", "bone_block_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:quartz_pillar", "quartz_pillar");
        TEXTURE_NAME_OVERRIDES.put("minecraft:melon", "melon_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:pumpkin", "pumpkin_side");
        TEXTURE_NAME_OVERRIDES.put("minecraft:jack_o_lantern", "jack_o_lantern");
        TEXTURE_NAME_OVERRIDES.put("minecraft:oak_log", "oak_log");
        TEXTURE_NAME_OVERRIDES.put("minecraft:spruce_log", "spruce_log");
        TEXTURE_NAME_OVERRIDES.put("minecraft:birch_log", "birch_log");
        TEXTURE_NAME_OVERRIDES.put("minecraft:jungle_log", "jungle_log");
        TEXTURE_NAME_OVERRIDES.put("minecraft:acacia_log", "acacia_log");
        TEXTURE_NAME_OVERRIDES.put("minecraft:dark_oak_log", "dark_oak_log");
        TEXTURE_NAME_OVERRIDES.put("minecraft:mangrove_log", "mangrove_log");
        TEXTURE_NAME_OVERRIDES.put("minecraft:cherry_log", "cherry_log");
        TEXTURE_NAME_OVERRIDES.put("minecraft:crimson_stem", "crimson_stem");
        TEXTURE_NAME_OVERRIDES.put("minecraft:warped_stem", "warped_stem");
    }

    /**
     * These public final fields hold only the constructor values, so code that must honour a
     * config-driven CUSTOM has to read through the getters, which switch to the dynamic fields.
     */
    public final class_2960 hardTexture;
    public final class_2960 softTexture;
    public final class_2960 backgroundTexture;
    private final class_2248 replacementBlock;

    public final float rarityModifier;
    public final int primaryHealth;
    public final int secondaryHealth;
    public final float bedrockChance;

    // Динамические значения для кастомных блоков
    private class_2960 dynamicHardTexture;
    private class_2960 dynamicSoftTexture;
    private class_2960 dynamicBackgroundTexture;
    private float dynamicRarityModifier;
    private int dynamicPrimaryHealth;
    private int dynamicSecondaryHealth;
    private float dynamicBedrockChance;
    private float dynamicBaseStability;
    private class_2248 dynamicReplacementBlock;
    /**
     * Only fromBlockEntry sets this flag, it always targets CUSTOM, and nothing here clears it.
     * For every other constant the getters return the constructor values, and CUSTOM stays dynamic
     * after its first configuration.
     */
    private boolean isDynamic = false;

    /**
     * Every constant gets 1.0 here because the constructor sets it directly instead of taking an
     * argument.
     */
    public final float baseStability;

    // Блок-специфичные настройки лута
    private boolean useOnlyBlockSpecificLoot = false;
    /**
     * These loot fields and requiredTool are written only by fromBlockEntry, and their getters do
     * not check isDynamic, so on a fixed constant they stay an empty list and null.
     */
    private List<MiningBlockConfig.BlockTreasureEntry> blockSpecificTreasures = new ArrayList<>();
    
    // Требуемый инструмент для добычи блока
    private String requiredTool = null;

    MiningType(
            class_2248 hard,
            class_2248 soft,
            class_2248 background,
            class_2248 replacement,
            float rarityModifier,
            int primaryHealth,
            int secondaryHealth,
            float bedrockChance
    ) {
        this.hardTexture = getBlockTexture(hard);
        this.softTexture = getBlockTexture(soft);
        this.baseStability = 1.0f;
        this.backgroundTexture = getBlockTexture(background);
        this.replacementBlock = replacement;
        this.rarityModifier = rarityModifier;
        this.primaryHealth = primaryHealth;
        this.secondaryHealth = secondaryHealth;
        this.bedrockChance = bedrockChance;
    }

    /**
     * The block's id (method_10221) supplies the namespace (method_12836) and path (method_12832),
     * giving "namespace:textures/block/<name>.png", where name is the override when the map is
     * non-null and holds the id, and otherwise the path.
     */
    private static class_2960 getBlockTexture(class_2248 block) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        String blockIdStr = id.toString();
        // Используем override для блоков, чья текстура не совпадает с path (snow_block -> snow)
        String textureName = (TEXTURE_NAME_OVERRIDES != null)
                ? TEXTURE_NAME_OVERRIDES.getOrDefault(blockIdStr, id.method_12832())
                : id.method_12832();
        return class_2960.method_60655(id.method_12836(), "textures/block/" + textureName + ".png");
    }
    
    /**
     * Получить текстуру блока из идентификатора блока.
     * Разбирает идентификатор (например "minecraft:stone") и возвращает его путь к текстуре.
     */
    private static class_2960 getBlockTexture(String blockId) {
        // Null or empty ids, and ids that parse to null, fall back to the fixed minecraft stone
        // texture path instead of throwing, so a bad config value still yields a texture location.
        if (blockId == null || blockId.isEmpty()) {
            return class_2960.method_60655("minecraft", "textures/block/stone.png");
        }
        class_2960 id = class_2960.method_12829(blockId);
        if (id == null) {
            return class_2960.method_60655("minecraft", "textures/block/stone.png");
        }
        // Overrides are looked up by the parsed id, so "snow_block" without the "minecraft:"
        // namespace finds the same override as "minecraft:snow_block".
        String textureName = (TEXTURE_NAME_OVERRIDES != null)
                ? TEXTURE_NAME_OVERRIDES.getOrDefault(id.toString(), id.method_12832())
                : id.method_12832();
        return class_2960.method_60655(id.method_12836(), "textures/block/" + textureName + ".png");
    }

    public class_2248 getReplacementBlock() {
        // The object-valued getters fall back to the constructor value when the dynamic field is
        // null. The numeric getters below have no such fallback, so on a dynamic CUSTOM they
        // return whatever the entry held, including 0.
        return isDynamic && dynamicReplacementBlock != null ? dynamicReplacementBlock : replacementBlock;
    }

    public class_2960 getHardTexture() {
        return isDynamic && dynamicHardTexture != null ? dynamicHardTexture : hardTexture;
    }

    public class_2960 getSoftTexture() {
        return isDynamic && dynamicSoftTexture != null ? dynamicSoftTexture : softTexture;
    }

    public class_2960 getBackgroundTexture() {
        return isDynamic && dynamicBackgroundTexture != null ? dynamicBackgroundTexture : backgroundTexture;
    }

    public float getRarityModifier() {
        return isDynamic ? dynamicRarityModifier : rarityModifier;
    }

    public int getPrimaryHealth() {
        return isDynamic ? dynamicPrimaryHealth : primaryHealth;
    }

    public int getSecondaryHealth() {
        return isDynamic ? dynamicSecondaryHealth : secondaryHealth;
    }

    public float getBedrockChance() {
        return isDynamic ? dynamicBedrockChance : bedrockChance;
    }

    public float getBaseStability() {
        return isDynamic ? dynamicBaseStability : baseStability;
    }

    /**
     * Only a dynamic CUSTOM can report block-specific-only loot; the fixed types always return
     * false here.
     */
    public boolean usesOnlyBlockSpecificLoot() {
        return isDynamic && useOnlyBlockSpecificLoot;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by a caller stay in CUSTOM
     * until the next fromBlockEntry replaces the list.
     */
    public List<MiningBlockConfig.BlockTreasureEntry> getBlockSpecificTreasures() {
        return blockSpecificTreasures;
    }
    
    public String getRequiredTool() {
        return requiredTool;
    }

    /**
     * Создаёт MiningType из BlockSpawnEntry
     */
    public static MiningType fromBlockEntry(MiningBlockConfig.BlockSpawnEntry entry) {
        // Используем CUSTOM как базовый тип
        MiningType type = CUSTOM;
        // Mutates the single CUSTOM instance because an enum cannot gain new instances at run
        // time. A reference returned by an earlier call therefore switches to the new entry's
        // values after each call.
        type.isDynamic = true;
        type.dynamicHardTexture = getBlockTexture(entry.primaryBlock);
        type.dynamicSoftTexture = getBlockTexture(entry.secondaryBlock);
        type.dynamicBackgroundTexture = getBlockTexture(entry.backgroundBlock);
        type.dynamicRarityModifier = entry.rarityMultiplier;
        type.dynamicPrimaryHealth = entry.primaryHealth;
        type.dynamicSecondaryHealth = entry.secondaryHealth;
        type.dynamicBedrockChance = entry.bedrockChance;
        type.dynamicBaseStability = entry.baseStability;
        type.useOnlyBlockSpecificLoot = entry.useOnlyBlockSpecificLoot;
        // Copying the list keeps later edits to the config entry from reaching CUSTOM, and a null
        // list becomes an empty one.
        type.blockSpecificTreasures = entry.possibleTreasures != null ? new ArrayList<>(entry.possibleTreasures) : new ArrayList<>();
        type.requiredTool = entry.requiredTool;
        
        // Пытаемся получить реальный блок замены из primaryBlock
        class_2960 primaryId = class_2960.method_12829(entry.primaryBlock);
        // Only primaryBlock's parsed id chooses the replacement block; when it parses to null, the
        // fixed fallback block is used instead.
        if (primaryId != null) {
            type.dynamicReplacementBlock = class_7923.field_41175.method_10223(primaryId);
        } else {
            // Если не удалось распарсить, используем stone как fallback
            type.dynamicReplacementBlock = class_2246.field_10340;
        }

        return type;
    }

    /**
     * Passes no dimension, so entries are matched by block id alone.
     */
    public static MiningType fromBlockState(class_2680 state) {
        return fromBlockState(state, null);
    }
    
    /**
     * A config entry always wins over the built-in mapping. With a dimension id the
     * dimension-aware findEntry is used, otherwise the plain one, and a null BLOCKS skips the
     * config entirely. A block that has no entry and matches none of the fixed checks below
     * returns null.
     */
    public static MiningType fromBlockState(class_2680 state, String dimensionId) {
        // Сначала пробуем найти в конфиге блоков (с учётом измерения)
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        if (Pickaxeminigame.BLOCKS != null) {
            MiningBlockConfig.BlockSpawnEntry entry = dimensionId != null ?
                    Pickaxeminigame.BLOCKS.findEntry(blockId, dimensionId) :
                    Pickaxeminigame.BLOCKS.findEntry(blockId);
            if (entry != null) {
                return fromBlockEntry(entry);
            }
        }

        // Fallback на стандартные типы
        if (state.method_27852(class_2246.field_10340)) return STONE;
        if (state.method_27852(class_2246.field_28888)) return DEEPSLATE;
        if (state.method_27852(class_2246.field_10515)) return NETHERRACK;
        if (state.method_27852(class_2246.field_10471)) return END;
        // SAND and DIRT accept some block fields that are not among those their constants are
        // built from, so more world blocks map to these types than their textures show.
        if (state.method_27852(class_2246.field_10102) ||
                state.method_27852(class_2246.field_9979) ||
                state.method_27852(class_2246.field_10534) ||
                state.method_27852(class_2246.field_10344)) return SAND;
        if (state.method_27852(class_2246.field_10566) ||
                state.method_27852(class_2246.field_10253) ||
                state.method_27852(class_2246.field_10219)) return DIRT;
        return null;
    }

    /**
     * Standard names match through toUpperCase, so "stone" and "Custom" both resolve, and "custom"
     * returns CUSTOM in whatever state the last fromBlockEntry left it. A null name throws
     * NullPointerException, which the catch below does not handle.
     */
    public static MiningType fromTypeName(String typeName) {
        try {
            return MiningType.valueOf(typeName.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Если не стандартный тип, ищем в конфиге блоков
            if (Pickaxeminigame.BLOCKS != null) {
                // Сначала пробуем найти по имени блока (с учётом namespace)
                String searchId = typeName.contains(":") ? typeName : "minecraft:" + typeName;
                // A name without a colon is placed in the minecraft namespace, so "gravel" is
                // searched as "minecraft:gravel" while "mymod:ore" is used as is.
                MiningBlockConfig.BlockSpawnEntry entry = Pickaxeminigame.BLOCKS.findEntry(searchId);
                if (entry != null) {
                    return fromBlockEntry(entry);
                }
                
                // Теперь ищем в spawnBlocks всех записей
                for (MiningBlockConfig.BlockSpawnEntry candidate : Pickaxeminigame.BLOCKS.blocks) {
                    // Disabled entries are skipped in this scan. The first enabled entry whose
                    // primaryBlock equals the search id exactly, or whose spawn block short name
                    // matches, wins, so the order of BLOCKS.blocks decides ties.
                    if (!candidate.enabled) continue;
                    
                    // Проверяем primaryBlock (с учётом namespace)
                    if (candidate.primaryBlock != null && candidate.primaryBlock.equals(searchId)) {
                        return fromBlockEntry(candidate);
                    }
                    
                    // Проверяем spawnBlocks
                    for (String spawnBlock : candidate.spawnBlocks) {
                        // Example: "Gravel" fails valueOf; if the lookup of "minecraft:Gravel"
                        // finds nothing, a spawn block "minecraft:gravel" gives the short name
                        // "gravel", which equals "Gravel" ignoring case, so that entry is
                        // returned. The short name never contains a colon, so a typeName with a
                        // namespace can only match through findEntry or primaryBlock.
                        String shortName = spawnBlock.contains(":") ? 
                            spawnBlock.substring(spawnBlock.lastIndexOf(':') + 1) : spawnBlock;
                        if (shortName.equalsIgnoreCase(typeName)) {
                            return fromBlockEntry(candidate);
                        }
                    }
                }
            }
            // Reached when the config is null or no entry matched the name.
            return null;
        }
    }
}
