// Stand-in for Minecraft's ButtonWidget (class_4185): a labelled button that runs its action when left-clicked.
package net.minecraft;

public class class_4185 implements class_4068, class_364, class_8021 {
    private int x;
    private int y;
    private final int width;
    private final int height;
    private final class_2561 message;
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_46421(int x) {
        this.x = x;
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
    }

    // Stand-in: the button's label.
    public class_2561 getMessage() {
        return message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The label is centred in the button, as Minecraft draws it.
        class_327 textRenderer = class_310.method_1551().textRenderer;
        // Only the label is drawn here, always in white; Minecraft's button also draws its
        // background sprite and greys the label when inactive.
        context.method_27534(textRenderer, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Minecraft's button ignores clicks while it is inactive or hidden; this stub has no such
        // state, so any left click inside its bounds presses it.
        if (button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        // Minecraft's buttons play the UI click sound when pressed.
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758((class_3414) class_3417.field_15015.comp_349(), 1.0f));
        onPress.onPress(this);
        return true;
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
