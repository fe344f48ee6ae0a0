// Stand-in for Minecraft: the text colours.
package net.minecraft;

/**
 * Colours only; Minecraft's enum also has styles such as BOLD and RESET.
 */
public enum ChatFormatting { BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE }
