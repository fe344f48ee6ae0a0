// Stand-in for Minecraft: the built-in synched value types.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;

public final class EntityDataSerializers {
    /**
     * Each codec here is empty, so these serializers only mark a value's type and nothing is sent.
     */
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(new StreamCodec<>() {});
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType(new StreamCodec<>() {});
    public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.forValueType(new StreamCodec<>() {});
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType(new StreamCodec<>() {});
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType(new StreamCodec<>() {});
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = EntityDataSerializer.forValueType(new StreamCodec<>() {});

    private EntityDataSerializers() {}
}
