// Stand-in for Minecraft: the partial tick of the frame being drawn.
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick;

    public void setPartialTick(float partialTick) { this.partialTick = partialTick; }
    public float getGameTimeDeltaPartialTick(boolean ignoreFrozen) { return partialTick; }
}
