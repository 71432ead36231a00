// Stand-in for Minecraft's BlockState (class_2680): a block in the world; here each block has a single state.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    /** isAir: air, cave air and void air. */
    public boolean method_26215() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        if (!id.method_12836().equals("minecraft")) {
            return false;
        }
        String path = id.method_12832();
        return path.equals("air") || path.equals("cave_air") || path.equals("void_air");
    }

    /** getFluidState: still water or lava for those blocks, else the empty fluid. */
    public class_3610 method_26227() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        // Only water and lava blocks have a fluid here; Minecraft also gives one for waterlogged
        // blocks.
        if (id.method_12836().equals("minecraft")
                && (id.method_12832().equals("water") || id.method_12832().equals("lava"))) {
            return class_3610.STILL;
        }
        return class_3610.EMPTY;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(block) + "}";
    }
}
