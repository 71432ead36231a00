// Stand-in for Minecraft's MatrixStack (class_4587): keeps a stack of 2D translation + scale (rotation ignored) so
// DrawContext can place what is drawn on screen.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();
    // {translateX, translateY, scaleX, scaleY}
    private float[] current = {0.0f, 0.0f, 1.0f, 1.0f};

    public void method_22903() {
        stack.push(current.clone());
    }

    public void method_22909() {
        current = stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        current[0] += current[2] * x;
        current[1] += current[3] * y;
    }

    /**
     * The z factor is ignored; Minecraft also scales z and the normal matrix.
     */
    public void method_22905(float x, float y, float z) {
        current[2] *= x;
        current[3] *= y;
    }

    public void method_22907(Quaternionf quaternion) {
        // Rotation does not move the points the stand-in tracks.
    }

    // Stand-in: screen x of a point drawn at local x.
    public float mapX(float x) {
        return current[0] + current[2] * x;
    }

    // Stand-in: screen y of a point drawn at local y.
    public float mapY(float y) {
        return current[1] + current[3] * y;
    }
}
