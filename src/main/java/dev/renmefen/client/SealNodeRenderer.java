/*
 * Draws a seal node: a body mesh and texture chosen by node index, two small side pieces, and a
 * full-bright disc. The exposed flag changes the spin speed, the side spacing and tilt, and the
 * disc's size and colour. A recent hit squashes and tints the body. Drawing is captured at
 * extraction and replayed at submit.
 */
package dev.renmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renmefen.entity.SealNodeEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

public final class SealNodeRenderer extends EntityRenderer<SealNodeEntity, MeshRenderState>
{
    private static final Identifier[] TEXTURES = {
            ColossusMeshes.tex("node_0"), ColossusMeshes.tex("node_1"), ColossusMeshes.tex("node_2")
    };

    public SealNodeRenderer(EntityRendererProvider.Context context)
    {
        super(context);
        shadowRadius = 0.55F;
    }

    private void geometry(SealNodeEntity e, float partial, PoseStack p, int light)
    {
        // Clamps the index to 0..2 so it always selects an existing mesh and texture; for example
        // 5 maps to 2 and -1 maps to 0.
        int type = Math.max(0, Math.min(2, e.getNodeIndex()));
        float time = e.tickCount + partial;
        p.pushPose();
        p.translate(0F, e.getBbHeight() / 2F, 0F);
        // Exposed nodes spin at 0.30 degrees per tick instead of 0.70, and each type starts 120
        // degrees apart.
        p.rotate(Axis.YP.rotationDegrees(time * (e.isExposed() ? 0.30F : 0.70F) + 120 * type));
        // Hurt ticks map to an impact of 0 to 1, and the max keeps it from going negative. For
        // example, 5 ticks with partial 0.5 gives 0.45. At full impact the body widens 7% and
        // flattens 6%.
        float impact = Math.max(0F, e.getHurtTicks() - partial) / 10F;
        int tint = impact > 0F ? 0xFFD09A : 0xFFFFFF;
        p.scale(1F + impact * 0.07F, 1F - impact * 0.06F, 1F + impact * 0.07F);
        ColossusMeshes.NODES[type].draw(p, TEXTURES[type], light, tint, false);

        for (int side : new int[] {-1, 1})
        {
            p.pushPose();
            // The sides at -1 and 1 mirror each other. Exposure pushes them out from 0.43 to 0.80
            // and tilts each one 24 degrees, with the sign following the side.
            p.translate(side * ((e.isExposed() ? 0.80 : 0.43) + impact * 0.12), -0.04, 0.0);

            if (e.isExposed())
            {
                p.rotate(Axis.ZP.rotationDegrees(-side * 24));
            }

            p.scale(0.10F, 0.18F, 0.10F);
            ColossusMeshes.CORE_MESH.draw(p, ColossusMeshes.RINGS[type], light, 0xFFFFFF, false);
            p.popPose();
        }

        p.pushPose();
        // When exposed, the disc doubles in size and turns a bright warm colour; otherwise it is
        // small and dim brown.
        float s = e.isExposed() ? 1.10F : 0.55F;
        p.scale(s, s, s);
        ColossusMeshes.DISC.draw(p, ColossusMeshes.WHITE, 0xF000F0, e.isExposed()
                ? 0xFFDC83 : 0x756252, true);
        p.popPose();
        p.popPose();
    }

    @Override
    public MeshRenderState createRenderState()
    {
        return new MeshRenderState();
    }

    @Override
    public void extractRenderState(SealNodeEntity entity, MeshRenderState state, float partial)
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
