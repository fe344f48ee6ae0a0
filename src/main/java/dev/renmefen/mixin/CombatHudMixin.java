/*
 * Mixes into Hud so that, at the end of extractRenderState, ClientAtmosphere draws its charge bar
 * and node readout into the same GuiGraphicsExtractor. Both calls receive one shared partial tick.
 */
package dev.renmefen.mixin;

import dev.renmefen.client.ClientAtmosphere;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
abstract class CombatHudMixin {

    @Inject(method = "extractRenderState", at = @At("TAIL"), require = 1)
    private void eclipse$combatHints(GuiGraphicsExtractor graphics, DeltaTracker ticks, CallbackInfo callback) {
        // Read once, so both overlays interpolate with the same value.
        float partial = ticks.getGameTimeDeltaPartialTick(false);
        ClientAtmosphere.chargeBar(graphics, partial);
        ClientAtmosphere.nodeReadout(graphics, partial);
    }
}
