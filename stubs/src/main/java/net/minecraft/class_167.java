// Stand-in for Minecraft's AdvancementProgress (class_167): which criteria of an advancement a player has obtained.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_167 {
    private final class_8779 advancement;
    private final Set<String> obtained = new LinkedHashSet<>();

    public class_167(class_8779 advancement) {
        this.advancement = advancement;
    }

    /** isDone: every criterion is obtained (an advancement without criteria is never done). */
    public boolean method_740() {
        return !advancement.criteria().isEmpty() && obtained.containsAll(advancement.criteria());
    }

    /** getUnobtainedCriteria: a new list, so criteria may be granted while iterating it. */
    public Iterable<String> method_731() {
        List<String> unobtained = new ArrayList<>();
        for (String criterion : advancement.criteria()) {
            if (!obtained.contains(criterion)) {
                unobtained.add(criterion);
            }
        }
        return unobtained;
    }

    /** Marks a criterion obtained; false when unknown or already obtained. */
    boolean obtain(String criterion) {
        return advancement.criteria().contains(criterion) && obtained.add(criterion);
    }
}
