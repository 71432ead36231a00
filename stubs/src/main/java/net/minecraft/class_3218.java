// Stand-in for Minecraft's ServerWorld (class_3218): a dimension of the server.
package net.minecraft;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, String dimensionId) {
        super(dimensionId, false);
        this.server = server;
    }

    /** Stand-in (ServerWorld.getServer). */
    public MinecraftServer getServer() {
        return server;
    }

    /** getPlayers: the server players in this world. */
    @SuppressWarnings("unchecked")
    @Override
    public List<class_3222> method_18456() {
        return (List<class_3222>) super.method_18456();
    }
}
