// Stand-in for Minecraft: an entity's synched values, numbered per class hierarchy.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public final class SynchedEntityData {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final Object[] values;
    private final EntityDataSerializer<?>[] serializers;

    private SynchedEntityData(Object[] values, EntityDataSerializer<?>[] serializers) { this.values = values; this.serializers = serializers; }

    /** Ids continue from the number defined by the superclasses, so each class keeps its own range. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = COUNTS.containsKey(owner) ? COUNTS.get(owner) : inherited(owner.getSuperclass());
        COUNTS.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }
    private static int inherited(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) if (COUNTS.containsKey(c)) return COUNTS.get(c);
        return 0;
    }
    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values[key.id()]; }
    /**
     * Only stores the value, with no change check, dirty mark or entity update callback as in the
     * game.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (serializers[key.id()] == null) throw new IllegalArgumentException("Undefined data id " + key.id());
        values[key.id()] = value;
    }
    public int size() { return values.length; }

    /** Copies every value from another entity's data through its serializer, as a client receives it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(SynchedEntityData other) {
        for (int i = 0; i < values.length && i < other.values.length; i++)
            if (serializers[i] != null && other.values[i] != null) values[i] = ((EntityDataSerializer) serializers[i]).copy(other.values[i]);
    }

    public static final class Builder {
        private final Object[] values = new Object[256];
        private final EntityDataSerializer<?>[] serializers = new EntityDataSerializer<?>[256];
        private int size;

        public Builder(Object owner) {}
        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (serializers[key.id()] != null) throw new IllegalArgumentException("Duplicate data id " + key.id());
            values[key.id()] = value;
            serializers[key.id()] = key.serializer();
            size = Math.max(size, key.id() + 1);
            return this;
        }
        public SynchedEntityData build() {
            // Undefined ids below the highest stay null here; the game's builder throws for such
            // gaps.
            return new SynchedEntityData(java.util.Arrays.copyOf(values, size), java.util.Arrays.copyOf(serializers, size));
        }
    }
}
