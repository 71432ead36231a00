// Stand-in for Minecraft's MutableText (class_5250): a literal text.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String string;

    public class_5250(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public boolean equals(Object o) {
        // Equality here compares only the string; Minecraft's text also compares style and
        // siblings.
        return o instanceof class_5250 other && string.equals(other.string);
    }

    @Override
    public int hashCode() {
        return string.hashCode();
    }

    @Override
    public String toString() {
        return "literal{" + string + "}";
    }
}
