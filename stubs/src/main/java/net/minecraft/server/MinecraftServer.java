// Stand-in for Minecraft's MinecraftServer: the integrated server's worlds, players, commands, advancements and ticks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final Map<String, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final class_2989 advancementLoader = new class_2989();
    private int ticks;

    public MinecraftServer() {
    }

    /** Stand-in: adds a world, under its dimension id. */
    public void addWorld(class_3218 world) {
        worlds.put(world.method_27983().method_29177().toString(), world);
    }

    /** Stand-in: the world of a dimension id (e.g. "minecraft:overworld"), or null. */
    public class_3218 getWorld(String dimensionId) {
        return worlds.get(dimensionId);
    }

    /** getWorlds. */
    public Iterable<class_3218> method_3738() {
        return Collections.unmodifiableCollection(new ArrayList<>(worlds.values()));
    }

    /**
     * Stand-in: one server tick, in the game's order: the tick counter rises, each world ticks (its time rises, then
     * the END_WORLD_TICK listeners run), then the END_SERVER_TICK listeners run.
     */
    public void tick() {
        ticks++;
        for (class_3218 world : method_3738()) {
            world.tickTime();
            for (ServerTickEvents.EndWorldTick listener : ServerTickEvents.END_WORLD_TICK.listeners()) {
                listener.onEndTick(world);
            }
        }
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /** getTicks. */
    public int method_3780() {
        return ticks;
    }

    /** getPlayerManager. */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getCommandManager. */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** Stand-in: the same under its Yarn name, as the stand-in game calls it. */
    public class_2170 getCommandManager() {
        return commandManager;
    }

    /** getAdvancementLoader. */
    public class_2989 method_3851() {
        return advancementLoader;
    }

    /** getCommandSource: the console, at permission level 4, in the overworld (or the first world) at 0, 0, 0. */
    public class_2168 method_3739() {
        class_3218 world = worlds.getOrDefault("minecraft:overworld",
                worlds.isEmpty() ? null : worlds.values().iterator().next());
        // The game places the console at the overworld's spawn point, not at 0, 0, 0.
        return new class_2168(this, world, new class_243(0.0, 0.0, 0.0), null, 4, "Server", false);
    }

    /** execute: runs the task at once (one thread). */
    public void execute(Runnable task) {
        // The game queues a task sent from another thread for its own thread instead.
        task.run();
    }
}
