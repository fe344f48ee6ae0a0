// Stand-in for Minecraft: why an entity was made.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, TRIGGERED, COMMAND, LOAD, SPAWN_ITEM_USE }
