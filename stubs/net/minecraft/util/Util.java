// Stand-in for Minecraft: the millisecond clock.
package net.minecraft.util;

public final class Util {
    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    private Util() {}
}
