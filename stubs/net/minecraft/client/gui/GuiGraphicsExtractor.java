// Stand-in for Minecraft: records the GUI rectangles of a frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    public record Rect(int x1, int y1, int x2, int y2, int color) {}

    public final List<Rect> rects = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) { rects.add(new Rect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color)); }
}
