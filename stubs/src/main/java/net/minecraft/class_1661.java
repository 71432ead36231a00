// Stand-in for Minecraft's PlayerInventory (class_1661): the player's 36 main slots (hotbar first).
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public static final int MAIN_SIZE = 36;

    private final class_1799[] main = new class_1799[MAIN_SIZE];

    public class_1661() {
        Arrays.fill(main, class_1799.EMPTY);
    }

    public int method_5439() {
        return main.length;
    }

    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < main.length ? main[slot] : class_1799.EMPTY;
    }

    /**
     * insertStack: fills stacks of the same item and components up to 64, then empty slots. What
     * fits is taken out of the passed stack; false when it did not all fit (the rest stays in the stack).
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        // A fixed limit of 64 for every item, unlike Minecraft, which uses each item's own max
        // stack size.
        int max = 64;
        for (int i = 0; i < main.length && !stack.method_7960(); i++) {
            class_1799 slot = main[i];
            if (!slot.method_7960() && class_1799.areItemsAndComponentsEqual(slot, stack) && slot.method_7947() < max) {
                int moved = Math.min(max - slot.method_7947(), stack.method_7947());
                slot.method_7939(slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < main.length && !stack.method_7960(); i++) {
            if (main[i].method_7960()) {
                int moved = Math.min(max, stack.method_7947());
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                main[i] = placed;
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }

    /** contains: whether a non-empty stack of the same item and components is in the inventory. */
    public boolean method_7379(class_1799 stack) {
        for (class_1799 slot : main) {
            if (!slot.method_7960() && class_1799.areItemsAndComponentsEqual(slot, stack)) {
                return true;
            }
        }
        return false;
    }

    /** Stand-in: empties every slot. */
    public void clear() {
        Arrays.fill(main, class_1799.EMPTY);
    }
}
