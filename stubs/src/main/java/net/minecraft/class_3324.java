// Stand-in for Minecraft's PlayerManager (class_3324): the players connected to the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** Stand-in: a player joins: added here and to its world's player list. */
    public void addPlayer(class_3222 player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        player.method_37908().addPlayer(player);
    }

    /** Stand-in: a player leaves: removed from here and from its world's player list. */
    public void removePlayer(class_3222 player) {
        players.remove(player);
        player.method_37908().removePlayer(player);
    }

    /** getPlayerList. */
    public List<class_3222> method_14571() {
        // Gives a read-only view, unlike Minecraft, which returns its own mutable player list.
        return Collections.unmodifiableList(players);
    }

    /** getPlayer(uuid): the connected player, or null. */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Stand-in (getPlayer(String)): the connected player of that name, ignoring case, or null. */
    public class_3222 getPlayer(String name) {
        for (class_3222 player : players) {
            if (player.method_5477().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }
}
