/*
 * Registers client-only renderers on the mod event bus, passing constructor references as
 * factories for three entity types and one block entity type.
 */
package dev.renmefen.client;

import dev.renmefen.RenmeFen;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RenmeFen.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRegistration {
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(RenmeFen.BOSS.get(), ColossusRenderer::new);
        e.registerEntityRenderer(RenmeFen.NODE.get(), SealNodeRenderer::new);
        e.registerEntityRenderer(RenmeFen.BLADE.get(), RingBladeRenderer::new);
    }
    /**
     * A second listener for the same registration event; both run when it fires, so the block
     * entity renderer joins the entity ones.
     */
    @SubscribeEvent public static void blockRenderers(EntityRenderersEvent.RegisterRenderers event){event.registerBlockEntityRenderer(RenmeFen.THRONE_ENTITY.get(),ThroneRenderer::new);}
    private ClientRegistration() {}
}
