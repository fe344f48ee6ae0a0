// Stand-in for Minecraft: the fluid in a block space.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(true), WATER = new FluidState(false);
    private final boolean empty;

    private FluidState(boolean empty) { this.empty = empty; }
    public boolean isEmpty() { return empty; }
}
