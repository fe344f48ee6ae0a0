/*
 * Draws a small memorial display above a throne block whose state has MEMORIAL set to true: a
 * spinning core with its glow, and three slowly turning broken rings. Any other state, or a
 * missing level, makes geometry return without drawing. The light comes from the state that the
 * base extraction fills. Commands are captured into State at extraction and replayed at submit,
 * with no base submit call.
 */
package dev.renmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renmefen.world.ThroneBlock;
import dev.renmefen.world.ThroneBlockEntity;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

public final class ThroneRenderer implements BlockEntityRenderer<ThroneBlockEntity, ThroneRenderer.State>
{
    public ThroneRenderer(BlockEntityRendererProvider.Context ignored) {}

    private void geometry(ThroneBlockEntity e, float partial, PoseStack p, int light)
    {
        if (e.getLevel() == null || !e.getBlockState().hasProperty(ThroneBlock.MEMORIAL)
                || !e.getBlockState().getValue(ThroneBlock.MEMORIAL))
        {
            return;
        }

        // Wrapping game time at 720000 keeps the float small, and every spin rate completes whole
        // turns at the wrap. For example, 720000 * 0.18 = 129600 degrees = 360 turns, and 720000 *
        // 0.14 and 720000 * 0.10 also come out as multiples of 360.
        float t = e.getLevel().getGameTime() % 720_000L + partial;
        p.pushPose();
        // Centers the display on the block, 1.42 up, drawn at one eighth scale.
        p.translate(0.5, 1.42, 0.5);
        p.scale(0.125F, 0.125F, 0.125F);
        p.pushPose();
        p.rotate(Axis.YP.rotationDegrees(t * 0.18F));
        ColossusMeshes.CORE_MESH.draw(p, ColossusMeshes.CORE, light, 0xFFFFFF, false);
        ColossusMeshes.CORE_MESH.draw(p, ColossusMeshes.GLOW, 0xF000F0, 0xFFE3B3, true);
        p.popPose();

        for (int i = 0; i < 3; i++)
        {
            p.pushPose();
            // Each ring has a fixed tilt set by its index, and the odd ring spins the opposite
            // way.
            p.rotate(Axis.XP.rotationDegrees(18 + i * 19));
            p.rotate(Axis.ZP.rotationDegrees(-15 + i * 21));
            p.rotate(Axis.YP.rotationDegrees(t * (i % 2 == 0 ? 0.14F : -0.10F) + i * 62));
            ColossusMeshes.BROKEN_RINGS[i].draw(p, ColossusMeshes.RINGS[i], light, 0xFFFFFF, false);
            p.popPose();
        }

        p.popPose();
    }

    @Override
    public int getViewDistance()
    {
        return 32;
    }

    @Override
    public boolean shouldRenderOffScreen()
    {
        // Returning true keeps the display drawn when its block is off screen, so the raised rings
        // do not vanish at screen edges.
        return true;
    }

    public static final class State extends BlockEntityRenderState
    {
        List<ColossusMeshes.DrawCommand> commands = List.of();
    }

    @Override
    public State createRenderState()
    {
        return new State();
    }

    @Override
    public void extractRenderState(ThroneBlockEntity entity, State state, float partial,
            Vec3 camera, ModelFeatureRenderer.CrumblingOverlay overlay)
    {
        BlockEntityRenderer.super.extractRenderState(entity, state, partial, camera, overlay);
        // state.lightCoords is read here because the base extraction above has just filled it.
        state.commands = ColossusMeshes.capture(() ->
                geometry(entity, partial, new PoseStack(), state.lightCoords));
    }

    @Override
    public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera)
    {
        for (ColossusMeshes.DrawCommand command : state.commands)
        {
            command.submit(poses, collector);
        }
    }
}
