// Stand-in for Minecraft: a network buffer (no network here, so it is only a type).
package net.minecraft.network;

/**
 * Empty here; Minecraft's class is a byte buffer holding registry access.
 */
public class RegistryFriendlyByteBuf {}
