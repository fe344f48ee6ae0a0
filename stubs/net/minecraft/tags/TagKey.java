// Stand-in for Minecraft: a named set of registry entries.
package net.minecraft.tags;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class TagKey<T> {
    private final Identifier id;
    private final Supplier<Set<T>> members;

    public TagKey(Identifier id, Supplier<Set<T>> members) { this.id = id; this.members = members; }
    public Identifier location() { return id; }
    /**
     * Fixed members here; the game loads tags from datapacks.
     */
    public boolean contains(T value) { return members.get().contains(value); }
}
