// Stand-in for Minecraft: which criteria of one advancement a player has.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public record AdvancementProgress(AdvancementHolder advancement, Set<String> done) {
    public Iterable<String> getRemainingCriteria() {
        List<String> left = new ArrayList<>(advancement.criteria());
        left.removeAll(done);
        return left;
    }
    /**
     * With no criteria this is true; Minecraft reports such progress as not done.
     */
    public boolean isDone() { return done.containsAll(advancement.criteria()); }
}
