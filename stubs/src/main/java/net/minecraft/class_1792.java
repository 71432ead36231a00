// Stand-in for Minecraft's Item (class_1792): a kind of item.
package net.minecraft;

public class class_1792 {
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

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }
}
