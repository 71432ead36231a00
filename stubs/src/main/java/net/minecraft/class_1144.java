// Stand-in for Minecraft's SoundManager (class_1144): keeps the sounds started and still playing instead of playing
// them. As in Minecraft, a sound's volume is read when it starts, and read again each tick only for a tickable one.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1144 {
    private final Map<class_1113, Float> playing = new LinkedHashMap<>();

    public void method_4873(class_1113 sound) {
        // As in Minecraft, a sound that starts silent is dropped unless it asks to always play.
        if (sound.method_4781() <= 0.0f && !sound.method_4785()) {
            return;
        }
        playing.put(sound, sound.method_4781());
    }

    public void method_4870(class_1113 sound) {
        playing.remove(sound);
    }

    // Stand-in: one client tick: each tickable sound ticks and takes its new volume.
    public void tick() {
        // Tickable sounds stay until method_4870; Minecraft also stops one once its isDone() is
        // true.
        for (Map.Entry<class_1113, Float> entry : playing.entrySet()) {
            if (entry.getKey() instanceof class_1117 tickable) {
                tickable.method_16896();
                entry.setValue(tickable.method_4781());
            }
        }
    }

    // Stand-in: the sounds started since the last call plus the looping ones still playing, each with the volume it
    // plays at. One-shot sounds are forgotten once listed; looping ones stay until stopped.
    public Map<class_1113, Float> playing() {
        Map<class_1113, Float> result = new LinkedHashMap<>(playing);
        playing.keySet().removeIf(sound -> !sound.isRepeatable());
        return result;
    }
}
