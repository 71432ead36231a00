// Stand-in for Minecraft's DrawContext (class_332): draws nothing, but keeps every string drawn in the frame with its
// screen position after the matrix transform.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_332 {
    // Stand-in: a string drawn in the frame, at its screen position.
    public record DrawnText(int x, int y, String text) {
    }

    private final class_4587 matrices = new class_4587();
    private final List<DrawnText> texts = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        String string = text.getString();
        texts.add(new DrawnText(Math.round(matrices.mapX(x)), Math.round(matrices.mapY(y)), string));
        return x + textRenderer.method_1727(string);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
    }

    // Stand-in: the strings drawn so far, in drawing order.
    public List<DrawnText> strings() {
        return Collections.unmodifiableList(texts);
    }
}
