// Stand-in for Minecraft's AdvancementEntry (class_8779): a loaded advancement: its id and the names of its criteria.
package net.minecraft;

import java.util.List;

public record class_8779(class_2960 id, List<String> criteria) {
    @Override
    public String toString() {
        return "AdvancementEntry[" + id + "]";
    }
}
