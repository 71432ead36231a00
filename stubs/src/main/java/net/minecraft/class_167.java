// Stand-in for Minecraft's AdvancementProgress (class_167): which criteria of an advancement a player has obtained.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_167 {
    private final class_8779 advancement;
    private final Set<String> obtained = new LinkedHashSet<>();

    public class_167(class_8779 advancement) {
        this.advancement = advancement;
    }

    /** isDone: every requirement has an obtained criterion (an advancement without requirements is never done). */
    public boolean method_740() {
        if (advancement.requirements().isEmpty()) {
            return false;
        }
        for (List<String> group : advancement.requirements()) {
            if (group.stream().noneMatch(obtained::contains)) {
                return false;
            }
        }
        return true;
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
