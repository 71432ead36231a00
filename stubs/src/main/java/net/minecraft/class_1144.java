// Stand-in for Minecraft's SoundManager (class_1144): keeps the sounds started and still playing instead of playing
// them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        // As in Minecraft, a sound that starts silent is dropped unless it asks to always play.
        if (sound.method_4781() <= 0.0f && !sound.method_4785()) {
            return;
        }
        playing.add(sound);
    }

    public void method_4870(class_1113 sound) {
        playing.remove(sound);
    }

    // Stand-in: the sounds started since the last call plus the looping ones still playing. One-shot sounds are
    // forgotten once listed; looping ones stay until stopped.
    public List<class_1113> playing() {
        List<class_1113> result = new ArrayList<>(playing);
        playing.removeIf(sound -> !sound.isRepeatable());
        return result;
    }
}
