// Stand-in for Minecraft's AdvancementEntry (class_8779): a loaded advancement: id, criteria names and requirements.
package net.minecraft;

import java.util.List;

public record class_8779(class_2960 id, List<String> criteria, List<List<String>> requirements) {
    @Override
    public String toString() {
        return "AdvancementEntry[" + id + "]";
    }
}
