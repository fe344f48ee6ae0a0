// Stand-in for Minecraft: the in-game HUD; mixins add to its frame at the end.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraftforge.fml.loading.MixinApplier;

public class Hud {
    private boolean hidden;

    public boolean isHidden() { return hidden; }
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        MixinApplier.tail(this, "extractRenderState", graphics, delta);
    }
}
