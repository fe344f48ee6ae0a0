/*
 * Mixes into LevelRenderer so that, after each submitEntities call, the renderer's submit node
 * storage is handed to ClientAtmosphere.submitCharging. The require = 1 setting makes a missing
 * injection target an error instead of being skipped silently.
 */
package dev.renmefen.mixin;

import dev.renmefen.client.ClientAtmosphere;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
abstract class ChargeWorldMixin {

    @Shadow @Final private SubmitNodeStorage submitNodeStorage;

    @Inject(method = "submitEntities", at = @At("TAIL"), require = 1)
    private void eclipse$charge(CallbackInfo callback) {
        // The storage field is passed through as a SubmitNodeCollector.
        ClientAtmosphere.submitCharging((SubmitNodeCollector) submitNodeStorage);
    }
}
