/*
 * Draws a ring blade whose local up axis points along the entity's direction. The blade spins
 * about that axis and is scaled by the entity's radius, with a slightly larger full-bright marker
 * drawn over it. geometry is captured into the render state at extraction and replayed at submit,
 * as in the other mesh renderers.
 */
package dev.renmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renmefen.entity.RingBladeEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class RingBladeRenderer extends EntityRenderer<RingBladeEntity, MeshRenderState>
{
    public RingBladeRenderer(EntityRendererProvider.Context context)
    {
        super(context);
    }

    @Override
    public boolean shouldRender(RingBladeEntity e, Frustum f, double x, double y, double z, float partialTicks)
    {
        // The cull box grows by the radius plus half a block because the mesh is scaled to that
        // radius.
        return e.shouldRender(x, y, z) && f.isVisible(e.getBoundingBox().inflate(e.radius() + 0.5));
    }

    private void geometry(RingBladeEntity e, float partial, PoseStack p, int light)
    {
        p.pushPose();
        Vec3 d = e.direction().normalize();
        // Rotates +Y onto the normalized direction, so the spin on the next line turns the blade
        // about its direction of travel.
        p.rotate(new Quaternionf().rotationTo(new Vector3f(0F, 1F, 0F), new Vector3f((float) d.x, (float) d.y, (float) d.z)));
        p.rotate(Axis.YP.rotationDegrees((e.tickCount + partial) * 4F));
        float r = e.radius();
        p.scale(r, r, r);
        ColossusMeshes.BLADE.draw(p, ColossusMeshes.RINGS[0], light, 0xFFFFFF, false);
        // Scaling by 1.5% more sets the marker just outside the blade surface it overlays.
        p.scale(1.015F, 1.015F, 1.015F);
        ColossusMeshes.MARKER.draw(p, ColossusMeshes.WHITE, 0xF000F0, 0xFFD27A, true);
        p.popPose();
    }

    @Override
    public MeshRenderState createRenderState()
    {
        return new MeshRenderState();
    }

    @Override
    public void extractRenderState(RingBladeEntity entity, MeshRenderState state, float partial)
    {
        super.extractRenderState(entity, state, partial);
        int light = getPackedLightCoords(entity, partial);
        state.commands = ColossusMeshes.capture(() ->
                geometry(entity, partial, new PoseStack(), light));
    }

    @Override
    public void submit(MeshRenderState state, PoseStack poses, SubmitNodeCollector collector,
            CameraRenderState camera)
    {
        for (ColossusMeshes.DrawCommand command : state.commands)
        {
            command.submit(poses, collector);
        }

        super.submit(state, poses, collector, camera);
    }
}
