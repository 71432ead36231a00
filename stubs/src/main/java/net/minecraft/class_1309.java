// Stand-in for Minecraft's LivingEntity (class_1309): an entity that can die.
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    private boolean dead;

    public class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public boolean method_29504() {
        return dead;
    }

    /** Stand-in: marks the entity dead or alive. */
    public void setDead(boolean dead) {
        this.dead = dead;
    }
}
