// Stand-in for Minecraft: a player's advancement progress.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, Set<String>> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return new AdvancementProgress(advancement, progress.computeIfAbsent(advancement, a -> new HashSet<>()));
    }
    /**
     * Only records the criterion; the game also grants rewards, announces completion and posts
     * Forge's advancement events.
     */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return advancement.criteria().contains(criterion) && getOrStartProgress(advancement).done().add(criterion);
    }
    /** The ids of the advancements done, in order, for the host to show. */
    public List<Identifier> completed() {
        return progress.keySet().stream().filter(a -> getOrStartProgress(a).isDone()).map(AdvancementHolder::id)
                .sorted((a, b) -> a.toString().compareTo(b.toString())).toList();
    }
}
