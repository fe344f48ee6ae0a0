// Stand-in for Minecraft: ListTag, a list of tag values.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ListTag implements Iterable<Object> {
    private final List<Object> values = new ArrayList<>();

    public boolean add(Object tag) { return values.add(CompoundTag.check(tag)); }
    public int size() { return values.size(); }
    public boolean isEmpty() { return values.isEmpty(); }
    public Object get(int index) { return values.get(index); }

    public CompoundTag getCompoundOrEmpty(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag copy() {
        ListTag l = new ListTag();
        for (Object v : values) l.values.add(CompoundTag.copyValue(v));
        return l;
    }

    /**
     * Iteration is read-only over raw objects; the game's ListTag is a mutable list of Tag.
     */
    @Override public Iterator<Object> iterator() { return Collections.unmodifiableList(values).iterator(); }

    @Override public String toString() { return values.toString(); }
}
