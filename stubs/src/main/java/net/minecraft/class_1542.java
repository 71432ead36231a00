// Stand-in for Minecraft's ItemEntity (class_1542): an item stack lying in the world.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;
    private int pickupDelay;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, UUID.randomUUID());
        setPosition(x, y, z);
        this.stack = stack;
    }

    /** Stand-in (ItemEntity.getStack): the stack lying there. */
    public class_1799 getStack() {
        return stack;
    }

    /**
     * Only stored here; nothing reads the delay, unlike Minecraft, where it holds off pickup.
     */
    public void method_6982(int ticks) {
        this.pickupDelay = ticks;
    }

    @Override
    public class_2561 method_5477() {
        return stack.method_7909().method_7848();
    }

    @Override
    public String toString() {
        return "ItemEntity[" + stack + " at " + method_23317() + ", " + method_23318() + ", " + method_23321() + "]";
    }
}
