package dev.renmefen.client;

import dev.renmefen.RenmeFen;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes on the mod event bus and only on the client dist, so these renderer classes never
 * load on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = RenmeFen.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRegistration {
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        // The raw casts let the generic registry types bind to each renderer's constructor
        // reference.
        e.registerEntityRenderer((EntityType) RenmeFen.BOSS.get(), ColossusRenderer::new);
        e.registerEntityRenderer((EntityType) RenmeFen.NODE.get(), SealNodeRenderer::new);
        e.registerEntityRenderer((EntityType) RenmeFen.BLADE.get(), RingBladeRenderer::new);
    }
    /**
     * Block entity renderers are registered through the same RegisterRenderers event as entities.
     */
    @SubscribeEvent public static void blockRenderers(EntityRenderersEvent.RegisterRenderers event){event.registerBlockEntityRenderer((BlockEntityType) RenmeFen.THRONE_ENTITY.get(),ThroneRenderer::new);}
    private ClientRegistration() {}
}
