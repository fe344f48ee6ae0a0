// Stand-in for Minecraft: the pose of a player using an item.
package net.minecraft.world.item;

public enum ItemUseAnimation { NONE, EAT, DRINK, BLOCK, BOW, TRIDENT, SPEAR }
