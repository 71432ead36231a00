// Stand-in for Minecraft's ClientWorld (class_638): the client's view of a server world (the same blocks, biome, key
// and time), counting the particles spawned in it.
package net.minecraft;

public class class_638 extends class_1937 {
    private int particles;

    public class_638(class_3218 serverWorld) {
        super(serverWorld, true);
    }

    @Override
    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY,
                            double velocityZ) {
        // Only counts; Minecraft's client world hands the particle on to be shown.
        particles++;
    }

    // Stand-in: the particles added since the last call.
    public int takeParticleCount() {
        int count = particles;
        particles = 0;
        return count;
    }
}
