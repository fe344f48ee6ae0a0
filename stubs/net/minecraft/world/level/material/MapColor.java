// Stand-in for Minecraft: a block's map colour.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0), STONE = new MapColor(0x707070), COLOR_BLACK = new MapColor(0x191919);
    public final int col;

    private MapColor(int col) { this.col = col; }
}
