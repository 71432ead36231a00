// Stand-in for Minecraft's FluidState (class_3610): the fluid in a block; empty, or a still source.
package net.minecraft;

public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(false, true);
    public static final class_3610 STILL = new class_3610(true, false);

    private final boolean still;
    private final boolean empty;

    private class_3610(boolean still, boolean empty) {
        this.still = still;
        this.empty = empty;
    }

    public boolean method_15771() {
        return still;
    }

    /** Stand-in: true for the empty fluid. */
    public boolean isEmpty() {
        return empty;
    }
}
