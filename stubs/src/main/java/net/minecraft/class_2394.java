// Stand-in for Minecraft's ParticleEffect (class_2394): a kind of particle a world can add.
package net.minecraft;

public interface class_2394 {
    /** Stand-in: the particle type's id. */
    class_2960 getId();
}
