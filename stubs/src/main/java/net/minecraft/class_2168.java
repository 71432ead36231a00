// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, at what permission level.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_243 position;
    private final class_3222 player;
    private final int level;
    private final String name;
    private final boolean silent;

    public class_2168(MinecraftServer server, class_3218 world, class_243 position, class_3222 player, int level,
                      String name, boolean silent) {
        this.server = server;
        this.world = world;
        this.position = position;
        this.player = player;
        this.level = level;
        this.name = name;
        this.silent = silent;
    }

    /** hasPermissionLevel. */
    public boolean method_9259(int requiredLevel) {
        return level >= requiredLevel;
    }

    /** getPlayerOrThrow: the player running the command; the console gets a CommandSyntaxException. */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw CommandSyntaxException.of("Only a player can run this command");
        }
        return player;
    }

    /** Stand-in (getPlayer): the player running the command, or null for the console. */
    public class_3222 getPlayer() {
        return player;
    }

    /** withPosition. */
    public class_2168 method_9208(class_243 newPosition) {
        return new class_2168(server, world, newPosition, player, level, name, silent);
    }

    /** withWorld. */
    public class_2168 method_9227(class_3218 newWorld) {
        return new class_2168(server, newWorld, position, player, level, name, silent);
    }

    /** withSilent. */
    public class_2168 method_9217() {
        return new class_2168(server, world, position, player, level, name, true);
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return world;
    }

    /** Stand-in (getPosition). */
    public class_243 getPosition() {
        return position;
    }

    /** Stand-in (getName): the player's name, or "Server" for the console. */
    public String getName() {
        return name;
    }

    /** Stand-in: the permission level. */
    public int getLevel() {
        return level;
    }

    /** sendFeedback(supplier, broadcastToOps). */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (!silent) {
            System.out.println("[feedback] " + class_1657.stripFormatting(feedback.get().getString()));
        }
    }

    /** sendError. */
    public void method_9213(class_2561 message) {
        if (!silent) {
            System.out.println("[error] " + class_1657.stripFormatting(message.getString()));
        }
    }
}
