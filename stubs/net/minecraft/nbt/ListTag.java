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

    @Override public Iterator<Object> iterator() { return Collections.unmodifiableList(values).iterator(); }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListTag l) || l.values.size() != values.size()) return false;
        for (int i = 0; i < values.size(); i++) if (!CompoundTag.same(values.get(i), l.values.get(i))) return false;
        return true;
    }

    @Override public int hashCode() {
        int h = 1;
        for (Object v : values) h = 31 * h + CompoundTag.hash(v);
        return h;
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) b.append(i > 0 ? "," : "").append(CompoundTag.snbt(values.get(i)));
        return b.append(']').toString();
    }
}
