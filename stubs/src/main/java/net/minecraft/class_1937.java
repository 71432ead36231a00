// Stand-in for Minecraft's World (class_1937): blocks, biome, dimension key, time, players and spawned entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1937 {
    public final boolean field_9236;

    private final Shared shared;
    private final List<class_1657> players = new ArrayList<>();
    private final List<class_1297> entities = new ArrayList<>();

    // What a client world shares with the server world it mirrors.
    private static final class Shared {
        final Map<class_2338, class_2680> blocks = new HashMap<>();
        final class_5321<class_1937> key;
        String biomeId = "minecraft:plains";
        long time;

        Shared(class_5321<class_1937> key) {
            this.key = key;
        }
    }

    protected class_1937(String dimensionId, boolean isClient) {
        this.field_9236 = isClient;
        this.shared = new Shared(class_5321.method_29179(class_7924.WORLD, class_2960.method_60654(dimensionId)));
    }

    /** Shares the other world's blocks, biome, key and time (the same objects: each side sees the other's changes). */
    protected class_1937(class_1937 other, boolean isClient) {
        this.field_9236 = isClient;
        this.shared = other.shared;
    }

    public class_5321<class_1937> method_27983() {
        return shared.key;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = shared.blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    /** setBlockState: false when the block already had that state. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2338 key = new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260());
        class_2680 old = method_8320(key);
        if (old == state) {
            return false;
        }
        if (state.method_26215()) {
            shared.blocks.remove(key);
        } else {
            shared.blocks.put(key, state);
        }
        return true;
    }

    /** breakBlock(pos, drop): sets air; false when there was air already. Drops are not modelled. */
    public boolean method_22352(class_2338 pos, boolean drop) {
        if (method_8320(pos).method_26215()) {
            return false;
        }
        return method_8501(pos, class_2246.field_10124.method_9564());
    }

    public long method_8510() {
        return shared.time;
    }

    /** Stand-in: advances the world time by one tick. */
    public void tickTime() {
        shared.time++;
    }

    /** Stand-in: sets the biome of the whole world, e.g. "minecraft:desert". */
    public void setBiome(String biomeId) {
        shared.biomeId = biomeId;
    }

    /** getBiome: the world's biome (the same everywhere), as a registry entry keyed by its id. */
    public class_6880<?> method_23753(class_2338 pos) {
        class_2960 id = class_2960.method_60654(shared.biomeId);
        return new class_6880.class_6883<Object>(class_5321.method_29179(class_7924.BIOME, id), shared.biomeId);
    }

    public class_5455 method_30349() {
        return class_5455.vanilla();
    }

    /** getPlayers. */
    public List<? extends class_1657> method_18456() {
        return Collections.unmodifiableList(players);
    }

    /** Stand-in: adds a player to this world's player list. */
    public void addPlayer(class_1657 player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    /** Stand-in: removes a player from this world's player list. */
    public void removePlayer(class_1657 player) {
        players.remove(player);
    }

    /** spawnEntity. */
    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    /** Stand-in: the spawned entities (item entities and the like; not players), oldest first. */
    public List<class_1297> getEntities() {
        return entities;
    }

    /** addParticle: nothing on a server world. */
    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY,
                            double velocityZ) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + shared.key.method_29177() + "]";
    }
}
