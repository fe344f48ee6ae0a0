// Stand-in for Minecraft: ValueOutput, a writer over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;

public final class ValueOutput {
    private final CompoundTag tag;

    /**
     * Writes straight into this tag; in Minecraft ValueOutput is an interface.
     */
    public ValueOutput(CompoundTag tag) { this.tag = Objects.requireNonNull(tag); }

    public CompoundTag tag() { return tag; }
    public <T> void store(String key, Codec<T> codec, T value) { tag.store(key, codec, value); }
    public void putBoolean(String key, boolean v) { tag.putBoolean(key, v); }
    public void putInt(String key, int v) { tag.putInt(key, v); }
    public void putLong(String key, long v) { tag.putLong(key, v); }
    public void putFloat(String key, float v) { tag.putFloat(key, v); }
    public void putDouble(String key, double v) { tag.putDouble(key, v); }
    public void putString(String key, String v) { tag.putString(key, v); }
}
