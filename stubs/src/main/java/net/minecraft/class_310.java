// Stand-in for Minecraft's MinecraftClient (class_310): the single-player client the stand-in game drives (ticks,
// frames, clicks and keys on the open screen).
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    // The scaled GUI size of a 1920x1080 window at GUI scale 4.
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    private static class_310 instance;

    public final File field_1697;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 textRenderer = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142();
    private class_332 lastFrame = new class_332();
    private int busy;
    private final List<Runnable> afterBusy = new ArrayList<>();

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1142 method_1538() {
        return musicTracker;
    }

    public boolean method_1493() {
        return field_1755 != null && field_1755.method_25421();
    }

    public void method_1507(class_437 screen) {
        // Unlike Minecraft, the old screen's removed() is not called, and null with no world stays
        // null rather than opening the title screen.
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void execute(Runnable task) {
        // Runs at once on any thread; Minecraft queues the task when called off the client thread.
        task.run();
    }

    // Stand-in: runs the task now, or, while the client is inside tick, render, mouseClicked or keyPressed, right
    // after that call, as packets reach the client between its own frames.
    public void runWhenIdle(Runnable task) {
        if (busy > 0) {
            afterBusy.add(task);
        } else {
            task.run();
        }
    }

    // Stand-in: one client tick; ticks the sounds and fires the end-of-tick listeners.
    public void tick() {
        enter();
        try {
            soundManager.tick();
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
                listener.onEndTick(this);
            }
        } finally {
            leave();
        }
    }

    // Stand-in: renders one frame of the open screen into a fresh DrawContext, kept as the last frame.
    public void render(int mouseX, int mouseY, float delta) {
        enter();
        try {
            class_332 context = new class_332();
            if (field_1755 != null) {
                field_1755.method_25394(context, mouseX, mouseY, delta);
            }
            lastFrame = context;
        } finally {
            leave();
        }
    }

    // Stand-in: a mouse click handed to the open screen.
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        enter();
        try {
            return field_1755 != null && field_1755.method_25402(mouseX, mouseY, button);
        } finally {
            leave();
        }
    }

    // Stand-in: a key press (GLFW key code) handed to the open screen.
    public boolean keyPressed(int keyCode) {
        enter();
        try {
            return field_1755 != null && field_1755.method_25404(keyCode, 0, 0);
        } finally {
            leave();
        }
    }

    // Stand-in: the DrawContext of the last rendered frame.
    public class_332 lastFrame() {
        return lastFrame;
    }

    private void enter() {
        busy++;
    }

    private void leave() {
        busy--;
        if (busy == 0) {
            while (!afterBusy.isEmpty()) {
                afterBusy.remove(0).run();
            }
        }
    }
}
