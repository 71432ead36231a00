// Stand-in for Minecraft's SoundCategory (class_3419): the volume slider a sound belongs to.
package net.minecraft;

/**
 * Only two categories; Minecraft's enum also has others, such as weather and blocks.
 */
public enum class_3419 {
    field_15250("master"),
    field_15253("music");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    /** Stand-in: the category's name ("master", "music"). */
    public String getName() {
        return name;
    }
}
