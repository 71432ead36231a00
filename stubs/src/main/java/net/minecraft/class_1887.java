// Stand-in for Minecraft's Enchantment (class_1887): an enchantment of the dynamic ENCHANTMENT registry.
package net.minecraft;

public final class class_1887 {
    private final int maxLevel;

    public class_1887(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    @Override
    public String toString() {
        return "Enchantment[max=" + maxLevel + "]";
    }
}
