// Stand-in for Minecraft: the fluid in a block space (the stand-in world holds none).
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {}
    public boolean isEmpty() { return true; }
}
