// Stand-in for Minecraft's RegistryByteBuf (class_9129): the packet buffer payload codecs write to and read from.
package net.minecraft;

public class class_9129 extends class_2540 {
    /**
     * Takes no buffer or registry manager, unlike Minecraft's, which wraps both.
     */
    public class_9129() {
    }
}
