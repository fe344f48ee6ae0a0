// Stand-in for Minecraft: extracts an entity's render state and submits its draws.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius, shadowStrength = 1;

    /**
     * The context is ignored here; Minecraft's renderer takes its render dispatcher and font from
     * it.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {}
    public boolean shouldRender(T entity, Frustum frustum, double x, double y, double z, float partialTicks) {
        return entity.shouldRender(x, y, z) && frustum.isVisible(entity.getBoundingBox().inflate(.5));
    }
    public abstract S createRenderState();
    public void extractRenderState(T entity, S state, float partial) {
        Vec3 p = entity.getPosition(partial);
        state.x = p.x; state.y = p.y; state.z = p.z;
        state.ageInTicks = entity.tickCount + partial;
        state.lightCoords = getPackedLightCoords(entity, partial);
    }
    /** No lighting here: everything is lit fully. */
    protected int getPackedLightCoords(T entity, float partial) { return 0xF000F0; }
    public void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {}
}
