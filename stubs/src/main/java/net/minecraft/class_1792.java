// Stand-in for Minecraft's Item (class_1792): a kind of item, with the stack size the game gives it.
package net.minecraft;

public class class_1792 {
    private final int maxCount;

    public class_1792() {
        this(64);
    }

    public class_1792(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Stand-in: how many fit in one slot. */
    public int getMaxCount() {
        return maxCount;
    }

    /** getName: the id's path in words, e.g. "Iron Nugget" for minecraft:iron_nugget. */
    public class_2561 method_7848() {
        String path = class_7923.field_41178.method_10221(this).method_12832();
        StringBuilder name = new StringBuilder();
        for (String word : path.split("[_/]")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    /** The stack size of a vanilla item: 1 for tools, armour, discs and other unstackables, 16 for some, else 64. */
    static int vanillaMaxCount(class_2960 id) {
        String path = id.method_12832();
        if (path.equals("air")) {
            return 64;
        }
        if (path.equals("elytra") || path.equals("trident") || path.equals("mace") || path.equals("totem_of_undying")
                || path.equals("enchanted_book") || path.endsWith("shulker_box") || path.startsWith("music_disc_")
                || path.equals("bow") || path.equals("crossbow") || path.equals("shield") || path.equals("fishing_rod")
                || path.equals("flint_and_steel") || path.equals("shears") || path.equals("brush")
                || path.equals("saddle") || path.equals("potion") || path.equals("splash_potion")
                || path.equals("lingering_potion") || path.equals("written_book") || path.equals("writable_book")
                || path.endsWith("_bucket") || path.endsWith("_sword") || path.endsWith("_pickaxe")
                || path.endsWith("_axe") || path.endsWith("_shovel") || path.endsWith("_hoe")
                || path.endsWith("_helmet") || path.endsWith("_chestplate") || path.endsWith("_leggings")
                || path.endsWith("_boots") || path.endsWith("_boat") || path.endsWith("_minecart")
                || path.equals("minecart") || path.endsWith("_bed")) {
            return 1;
        }
        if (path.equals("ender_pearl") || path.equals("snowball") || path.equals("egg") || path.equals("bucket")
                || path.equals("honey_bottle") || path.equals("armor_stand") || path.endsWith("_sign")
                || path.endsWith("_banner")) {
            return 16;
        }
        return 64;
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }
}
