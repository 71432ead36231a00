// Stand-in for Minecraft's DamageSource (class_1282): what damages an entity, by name.
package net.minecraft;

public class class_1282 {
    private final String name;

    public class_1282(String name) {
        this.name = name;
    }

    /** Stand-in: the damage type's name, e.g. "generic". */
    public String getName() {
        return name;
    }
}
