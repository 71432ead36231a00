// Stand-in for Minecraft's LivingEntity (class_1309): an entity with health that can die.
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    public static final float MAX_HEALTH = 20.0f;

    private float health = MAX_HEALTH;
    private boolean dead;

    public class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public boolean method_29504() {
        return dead || health <= 0.0f;
    }

    /** Stand-in: marks the entity dead (or alive again, with full health). */
    public void setDead(boolean dead) {
        this.dead = dead;
        if (!dead) {
            health = MAX_HEALTH;
        }
    }

    /** Stand-in: the current health. */
    public float getHealth() {
        return health;
    }

    /** damage: takes the amount off the health; a dead entity takes none. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_29504() || amount <= 0.0f) {
            return false;
        }
        health = Math.max(0.0f, health - amount);
        return true;
    }
}
