// Stand-in for Minecraft: a network codec (no network here, so it is only a type).
package net.minecraft.network.codec;

/**
 * No encode or decode, unlike Minecraft's.
 */
public interface StreamCodec<B, V> {}
