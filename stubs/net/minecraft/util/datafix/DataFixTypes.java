// Stand-in for Minecraft: the kinds of data the fixer upgrades.
package net.minecraft.util.datafix;

public enum DataFixTypes { LEVEL, PLAYER, ENTITY_CHUNK, SAVED_DATA_COMMAND_STORAGE }
