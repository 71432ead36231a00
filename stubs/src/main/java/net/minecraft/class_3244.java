// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): a player's connection, handed to the connection events.
package net.minecraft;

public class class_3244 {
    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    /** getPlayer (declared in PlayerAssociatedNetworkHandler, class_5629). */
    public class_3222 method_32311() {
        return player;
    }
}
