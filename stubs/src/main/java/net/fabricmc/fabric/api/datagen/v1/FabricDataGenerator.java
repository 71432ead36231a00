// Stand-in for Fabric API's FabricDataGenerator: creates data packs; here it counts them.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
    private int packs;

    public FabricDataGenerator() {
    }

    /** Creates an (empty) pack: prints "[datagen] created pack". */
    public Pack createPack() {
        packs++;
        System.out.println("[datagen] created pack");
        return new Pack();
    }

    /** A pack providers would be added to. */
    public static final class Pack {
        private Pack() {
        }
    }
}
