// Stand-in for Minecraft: the game window's size and GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) { this.width = width; this.height = height; this.guiScale = guiScale; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }
}
