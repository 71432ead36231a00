// Stand-in for Minecraft's PlayerAdvancementTracker (class_2985): a player's progress on each advancement.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    private final Map<class_2960, class_167> progress = new HashMap<>();

    /** getProgress. */
    public class_167 method_12882(class_8779 advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new class_167(advancement));
    }

    /** grantCriterion: true when the criterion was newly obtained. */
    public boolean method_12878(class_8779 advancement, String criterion) {
        class_167 p = method_12882(advancement);
        boolean wasDone = p.method_740();
        if (!p.obtain(criterion)) {
            return false;
        }
        if (!wasDone && p.method_740()) {
            // Prints the id in place of Minecraft's rewards and chat announcement.
            System.out.println("[advancement] " + advancement.id());
        }
        return true;
    }
}
