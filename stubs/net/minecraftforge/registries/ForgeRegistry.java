// Stand-in for Forge: one registry of id -> value.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Keeps one id-to-value map in insertion order. getKey scans it by identity and returns null for a
 * value that was never registered.
 */
public class ForgeRegistry<T> {
    private final ResourceKey<?> key;
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    ForgeRegistry(ResourceKey<?> key) { this.key = key; }
    public ResourceKey<?> getRegistryKey() { return key; }
    public void register(Identifier id, T value) {
        if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate " + key.identifier().getPath() + " " + id);
    }
    public Set<Identifier> getKeys() { return values.keySet(); }
    public T getValue(Identifier id) { return values.get(id); }
    public boolean containsKey(Identifier id) { return values.containsKey(id); }
    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> e : values.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
}
