/*
 * Draws the boss as a spinning core with three tilted rings around it. Each piece's scale, tilt
 * and spin come from the entity's stage, its stage tick counter, node health, dive window and
 * current attack. During extraction, geometry runs against a fresh PoseStack inside
 * ColossusMeshes.capture, and the returned commands are stored in the render state. submit then
 * replays those commands on the frame's pose stack before the base entity submit. attackPose adds
 * an extra X tilt to each ring, which fades out at the end of an attack.
 */
package dev.renmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renmefen.entity.ColossusEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;

public final class ColossusRenderer extends EntityRenderer<ColossusEntity, MeshRenderState>
{
    /**
     * Base tilt angles and spin rates for each ring, indexed 0 to 2. A negative speed turns that
     * ring the opposite way.
     */
    private static final float[] X_TILT = {18F, -32F, 57F};
    private static final float[] Z_TILT = {-14F, 24F, -28F};
    private static final float[] SPEED = {0.24F, -0.16F, 0.11F};

    public ColossusRenderer(EntityRendererProvider.Context context)
    {
        super(context);
        shadowRadius = 2.1F;
        shadowStrength = 0.45F;
    }

    @Override
    public boolean shouldRender(ColossusEntity e, Frustum f, double x, double y, double z, float partialTicks)
    {
        // The box is inflated by 25 horizontally and 24 vertically because the scaled rings reach
        // far past the hitbox.
        return e.shouldRender(x, y, z) && f.isVisible(e.getBoundingBox().inflate(25.0, 24.0, 25.0));
    }

    private void geometry(ColossusEntity e, float partial, PoseStack p, int light)
    {
        if (e.getStage() == ColossusEntity.Stage.FINISHED)
        {
            return;
        }

        float t = e.tickCount + partial;
        float stage = e.getStageTicks() + partial;
        boolean intro = e.getStage() == ColossusEntity.Stage.INTRO;
        boolean dying = e.getStage() == ColossusEntity.Stage.DYING;
        // During the intro the core grows from 0 at stage tick 36 to full size at tick 80, so
        // stage 58 gives 0.5. While dying it shrinks from 1 at tick 40 to 0 at tick 80.
        float growth = intro ? Mth.clamp((stage - 36F) / 44F, 0F, 1F) : 1F;
        float shrink = dying ? 1F - Mth.clamp((stage - 40F) / 40F, 0F, 1F) : 1F;

        if (e.getStage() == ColossusEntity.Stage.RETREAT)
        {
            // Retreat multiplies in its own fade to zero over the first 40 stage ticks.
            shrink *= 1F - Mth.clamp(stage / 40F, 0F, 1F);
        }

        p.pushPose();
        p.translate(0F, 2.0F, 0F);
        p.pushPose();
        p.rotate(Axis.YP.rotationDegrees(t * 0.17F));
        // The product is floored at 0.001 so the core's scale never reaches zero.
        float core = Math.max(0.001F, growth * shrink);
        p.scale(core, core, core);
        ColossusMeshes.CORE_MESH.draw(p, ColossusMeshes.CORE, light, e.hurtTime > 0 ? 0xFFD09A : 0xFFFFFF, false);
        float pulse = 0.86F + 0.14F * Mth.sin(t * 0.13F);
        int shade = (int) (255F * pulse);
        // The glow is drawn full-bright. Its red channel stays at 0xFF while green and blue follow
        // the pulse, which runs from 0.72 to 1.0, giving about 183 to 255.
        ColossusMeshes.CORE_MESH.draw(p, ColossusMeshes.GLOW, 0xF000F0, 0xFF0000 | shade << 8 | shade, true);
        p.popPose();

        for (int i = 0; i < 3; i++)
        {
            // In the intro each ring opens in turn: ring i starts at stage tick 24*i and is fully
            // open 30 ticks later, so ring 2 opens over ticks 48 to 78. Rings not yet open are
            // skipped.
            float open = intro ? Mth.clamp((stage - i * 24) / 30F, 0F, 1F) : 1F;

            if (open <= 0F)
            {
                continue;
            }

            boolean broken = e.getNodeHealth(i) <= 0F;
            // collapse ramps over 60 ticks during the collapse transition and holds at 1 in the
            // final battle. loose ramps for every ring over 160 ticks during the break transition,
            // and is otherwise 1 only for a broken ring.
            float collapse = e.getStage() == ColossusEntity.Stage.COLLAPSE_TRANSITION
                    ? Mth.clamp(stage / 60F, 0F, 1F) : e.getStage() == ColossusEntity.Stage.FINAL_BATTLE ? 1F : 0F;
            float loose = e.getStage() == ColossusEntity.Stage.BREAK_TRANSITION
                    ? Mth.clamp(stage / 160F, 0F, 1F) : broken ? 1F : 0F;
            float death = dying ? Mth.clamp(stage / 70F, 0F, 1F) : 0F;
            p.pushPose();
            p.translate(0F, -loose * (0.20F + i * 0.15F), 0F);
            float anticipation = attackPose(e, i, partial);
            p.rotate(Axis.XP.rotationDegrees(X_TILT[i] + loose * (i + 1) * 9F + anticipation));
            p.rotate(Axis.ZP.rotationDegrees(Z_TILT[i] + collapse * 12F));
            float spin = t * (broken ? SPEED[i] * 0.28F : SPEED[i]);

            // && binds tighter than ||, so this applies to every ring while dying, or only to ring
            // 2 during the break transition. Using t - stage means partial cancels and the angle
            // is taken from tickCount minus stageTicks.
            if (dying || e.getStage() == ColossusEntity.Stage.BREAK_TRANSITION && i == 2)
            {
                spin = (t - stage) * (broken ? SPEED[i] * 0.28F : SPEED[i]);
            }

            p.rotate(Axis.YP.rotationDegrees(spin + i * 47));

            if (i == 2 && e.getStage() == ColossusEntity.Stage.BREAK_TRANSITION)
            {
                // Only ring 2 drifts off along its rotated axes as loose grows.
                p.translate(loose * 0.75, -loose * 1.30, loose * 0.40);
            }

            // collapse shrinks a ring by up to 13%, and death shrinks it to 8% of its size. shrink
            // is floored at 0.02.
            float scale = open * (1F - collapse * 0.13F) * (1F - death * 0.92F) * Math.max(0.02F, shrink);

            if (e.getDiveWindowTicks() > 0)
            {
                scale *= 1.06F;
            }

            // A 3x enlargement is applied after all the other factors.
            scale *= 3.0F;
            p.scale(scale, scale, scale);
            (broken ? ColossusMeshes.BROKEN_RINGS[i] : ColossusMeshes.RING_MESH[i]).draw(p,
                    ColossusMeshes.RINGS[i], light, broken ? 0x827B78 : 0xFFFFFF, false);
            p.popPose();
        }

        p.popPose();
        // Attack effects are drawn after every push has been popped, so they use the entity's base
        // pose.
        BossAttackEffects.render(e, partial, p, light);
    }

    /**
     * Returns extra X tilt in degrees for one ring. The sway ramps in with attack age, and release
     * fades it to zero over the last 12 ticks of the attack's duration. For CORONA_SWEEP at age
     * 94: release = 1 - (94 - 100 + 12) / 12 = 0.5, so ring 0 tilts 9 degrees instead of 18. Any
     * attack not listed gets duration 0 and sway 0.
     */
    private static float attackPose(ColossusEntity e, int ring, float partial)
    {
        float age = e.getAttackAge() + partial;
        float duration = switch (e.getAttack())
        {
        case CORONA_SWEEP -> 100F;
        case STAR_VOLLEY -> 90F + e.getVolleyCount() * 8F;
        case RING_FALL -> 60F + (e.getFallCount() - 1) * 10F;
        case RING_SHEAR -> 127F;
        case SOLAR_DIVE -> 80F;
        case ECLIPSE_RETRACTION -> 120F;
        default -> 0F;
        };
        float release = 1F - Mth.clamp((age - duration + 12F) / 12F, 0F, 1F);
        float sway = switch (e.getAttack())
        {
        case CORONA_SWEEP -> (ring == 0 ? 18F : -7F) * Mth.clamp(age / 40F, 0F, 1F);
        case STAR_VOLLEY -> (ring - 1) * 12F * Mth.clamp(age / 30F, 0F, 1F);
        case RING_FALL -> ring == 2 ? -24F * Mth.clamp(age / 40F, 0F, 1F) : 0F;
        case RING_SHEAR -> (ring == 0 ? 22F : ring == 1 ? -22F : 0F) * Mth.clamp(age / 40F, 0F, 1F);
        // The dive uses half a sine over 80 ticks: it peaks at age 40 and returns to zero at 80.
        case SOLAR_DIVE -> (ring == 2 ? -18F : 9F) * Mth.sin(Mth.clamp(age / 80F, 0F, 1F)
                * (float) Math.PI);
        case ECLIPSE_RETRACTION -> (ring + 1) * 8F * Mth.clamp(age / 60F, 0F, 1F);
        default -> 0F;
        };
        return release * sway;
    }

    @Override
    public MeshRenderState createRenderState()
    {
        return new MeshRenderState();
    }

    @Override
    public void extractRenderState(ColossusEntity entity, MeshRenderState state, float partial)
    {
        super.extractRenderState(entity, state, partial);
        int light = getPackedLightCoords(entity, partial);
        // The fresh PoseStack means the captured commands carry only entity-local transforms, and
        // the frame's pose is applied at submit.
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
