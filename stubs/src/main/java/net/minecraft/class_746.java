// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's copy of the player, in the client world,
// sharing the server player's inventory, position, UUID and name.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    private final class_638 clientWorld;
    private final class_3222 serverPlayer;

    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_5667(), serverPlayer.method_5477().getString());
        this.clientWorld = world;
        this.serverPlayer = serverPlayer;
    }

    // Stand-in: the server player this client player mirrors.
    public class_3222 serverPlayer() {
        return serverPlayer;
    }

    @Override
    public class_1661 method_31548() {
        return serverPlayer.method_31548();
    }

    @Override
    public class_243 method_19538() {
        return serverPlayer.method_19538();
    }

    @Override
    public class_2338 method_24515() {
        return serverPlayer.method_24515();
    }

    @Override
    public double method_23317() {
        return serverPlayer.method_23317();
    }

    @Override
    public double method_23318() {
        return serverPlayer.method_23318();
    }

    @Override
    public double method_23321() {
        return serverPlayer.method_23321();
    }

    @Override
    public UUID method_5667() {
        return serverPlayer.method_5667();
    }

    @Override
    public class_2561 method_5477() {
        return serverPlayer.method_5477();
    }

    @Override
    public class_638 method_37908() {
        return clientWorld;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // Forwards to the server player; Minecraft's client player shows the message in its own
        // chat or action bar.
        serverPlayer.method_7353(message, overlay);
    }
}
