// Stand-in for Minecraft's PlayerEntity (class_1657): a named player with an inventory; messages print as [chat]/[actionbar].
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661();

    public class_1657(class_1937 world, UUID uuid, String name) {
        super(world, uuid);
        this.name = name;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    @Override
    public double getEyeHeight() {
        return PLAYER_EYE_HEIGHT;
    }

    /** sendMessage(text, overlay): the action bar when overlay is true, else the chat. */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[actionbar] " : "[chat] ") + stripFormatting(message.getString()));
    }

    /**
     * dropItem(stack, retainOwnership): throws the stack from the player's eyes as an item entity spawned into the
     * world (pickup delay 40 ticks); null for an empty stack.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 entity = new class_1542(method_37908(), method_23317(), method_23318() + getEyeHeight() - 0.3,
                method_23321(), stack);
        entity.method_6982(40);
        method_37908().method_8649(entity);
        return entity;
    }

    /** Stand-in: the text without Minecraft's formatting codes (a section sign and the char after it). */
    public static String stripFormatting(String text) {
        return text.replaceAll("\u00a7.?", "");
    }
}
