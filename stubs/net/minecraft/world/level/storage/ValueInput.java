// Stand-in for Minecraft: ValueInput, a reader over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;

public final class ValueInput {
    private final CompoundTag tag;

    /**
     * Wraps the tag as given; Minecraft's ValueInput is an interface, read from a tag with a
     * problem reporter and registries.
     */
    public ValueInput(CompoundTag tag) { this.tag = Objects.requireNonNull(tag); }

    public CompoundTag tag() { return tag; }
    public <T> Optional<T> read(String key, Codec<T> codec) { return tag.read(key, codec); }
    public boolean getBooleanOr(String key, boolean d) { return tag.getBooleanOr(key, d); }
    public int getIntOr(String key, int d) { return tag.getIntOr(key, d); }
    public long getLongOr(String key, long d) { return tag.getLongOr(key, d); }
    public float getFloatOr(String key, float d) { return tag.getFloatOr(key, d); }
    public double getDoubleOr(String key, double d) { return tag.getDoubleOr(key, d); }
    public String getStringOr(String key, String d) { return tag.getStringOr(key, d); }

    public <T> Iterable<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> out = new ArrayList<>();
        for (Object v : tag.getListOrEmpty(key)) codec.decode(v).ifPresent(out::add);
        return Collections.unmodifiableList(out);
    }
}
