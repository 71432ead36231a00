// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server, with permission level and advancements.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final class_2985 advancementTracker;
    private int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.server = server;
        this.advancementTracker = new class_2985();
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    public class_2985 method_14236() {
        return advancementTracker;
    }

    /** damage (the mod's mixin injects at its head to cancel it during a minigame): a living player takes it. */
    public boolean method_5643(class_1282 source, float amount) {
        // Changes no health and ignores the source and amount, unlike Minecraft, where the damage
        // is applied.
        return !method_29504();
    }

    /** Stand-in: the player's operator level (0 to 4). */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    /** Stand-in: moves the player to another world (out of the old world's player list, into the new one's). */
    public void changeWorld(class_3218 newWorld) {
        method_37908().removePlayer(this);
        this.world = newWorld;
        newWorld.addPlayer(this);
    }

    /** Stand-in (getCommandSource): a command source for this player, at its world, position and level. */
    public class_2168 getCommandSource() {
        return new class_2168(server, method_51469(), method_19538(), this, permissionLevel,
                method_5477().getString(), false);
    }

    @Override
    public String toString() {
        return "ServerPlayerEntity[" + method_5477().getString() + "]";
    }
}
