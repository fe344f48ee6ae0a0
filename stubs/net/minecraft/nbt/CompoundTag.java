// Stand-in for Minecraft: CompoundTag, an ordered map from names to tag values.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class CompoundTag {
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::copy,
            o -> o instanceof CompoundTag c ? Optional.of(c.copy()) : Optional.empty());

    /**
     * Values are plain Java objects such as Byte, Integer, String or int[], not Tag instances, and
     * insertion order is kept; the game's CompoundTag holds Tag objects in a HashMap.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean v) { values.put(Objects.requireNonNull(key), (byte) (v ? 1 : 0)); }
    public void putInt(String key, int v) { values.put(Objects.requireNonNull(key), v); }
    public void putLong(String key, long v) { values.put(Objects.requireNonNull(key), v); }
    public void putFloat(String key, float v) { values.put(Objects.requireNonNull(key), v); }
    public void putDouble(String key, double v) { values.put(Objects.requireNonNull(key), v); }
    public void putString(String key, String v) { values.put(Objects.requireNonNull(key), Objects.requireNonNull(v)); }
    public void put(String key, Object tag) { values.put(Objects.requireNonNull(key), check(tag)); }

    public boolean contains(String key) { return values.containsKey(key); }
    public void remove(String key) { values.remove(key); }
    public Set<String> keySet() { return Collections.unmodifiableSet(values.keySet()); }
    public int size() { return values.size(); }
    public boolean isEmpty() { return values.isEmpty(); }
    /**
     * Returns the raw stored object, where the game returns a Tag.
     */
    public Object get(String key) { return values.get(key); }

    private Optional<Number> number(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n) : Optional.empty();
    }

    public boolean getBooleanOr(String key, boolean d) { return number(key).map(n -> n.byteValue() != 0).orElse(d); }
    public int getIntOr(String key, int d) { return number(key).map(Number::intValue).orElse(d); }
    public long getLongOr(String key, long d) { return number(key).map(Number::longValue).orElse(d); }
    public float getFloatOr(String key, float d) { return number(key).map(Number::floatValue).orElse(d); }
    public double getDoubleOr(String key, double d) { return number(key).map(Number::doubleValue).orElse(d); }
    public String getStringOr(String key, String d) { return values.get(key) instanceof String s ? s : d; }
    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String key) { return values.get(key) instanceof ListTag l ? l : new ListTag(); }

    public <T> void store(String key, Codec<T> codec, T value) { put(key, codec.encode(value)); }
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return values.containsKey(key) ? codec.decode(values.get(key)) : Optional.empty();
    }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, copyValue(v)));
        return c;
    }

    /**
     * Prints a Java map such as {a=1}, not the game's SNBT text.
     */
    @Override public String toString() { return values.toString(); }

    static Object check(Object v) {
        if (v instanceof Byte || v instanceof Integer || v instanceof Long || v instanceof Float || v instanceof Double
                || v instanceof String || v instanceof int[] || v instanceof CompoundTag || v instanceof ListTag) return v;
        throw new IllegalArgumentException("Not a tag value: " + (v == null ? "null" : v.getClass().getName()));
    }

    static Object copyValue(Object v) {
        if (v instanceof int[] a) return a.clone();
        if (v instanceof CompoundTag c) return c.copy();
        if (v instanceof ListTag l) return l.copy();
        return v;
    }
}
