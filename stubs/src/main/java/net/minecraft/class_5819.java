// Stand-in for Minecraft's Random (class_5819): a random number source.
package net.minecraft;

public class class_5819 {
    private final java.util.Random random;

    private class_5819(java.util.Random random) {
        this.random = random;
    }

    public static class_5819 method_43047() {
        // The stub is backed by java.util.Random rather than one of Minecraft's own generators.
        return new class_5819(new java.util.Random());
    }

    public float method_43057() {
        return random.nextFloat();
    }

    public double method_43058() {
        return random.nextDouble();
    }
}
