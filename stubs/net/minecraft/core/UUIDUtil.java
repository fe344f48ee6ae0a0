// Stand-in for Minecraft: UUIDUtil, coding a UUID as four ints.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.of(UUIDUtil::toInts, o -> o instanceof int[] a && a.length == 4
            ? Optional.of(new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL))
            : Optional.empty());

    private static Object toInts(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new int[] {(int) (m >>> 32), (int) m, (int) (l >>> 32), (int) l};
    }

    private UUIDUtil() {}
}
