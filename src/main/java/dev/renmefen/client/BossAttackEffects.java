/*
 * Renders the telegraphs, charging stars and bolts for the colossus's current attack. `render`
 * measures time as ticks since the attack began plus the partial tick. It moves the pose back to
 * world coordinates, then picks one branch per attack type; the longer attacks are handled in
 * `corona`, `stars` and `shear`. Each branch shows warnings in early time windows and impact
 * effects later, all drawn with AttackTelegraphs and ColossusMeshes. Nothing is drawn while the
 * boss recovers, is dying, is retreating or has no attack.
 */
package dev.renmefen.client;

import static dev.renmefen.client.AttackTelegraphs.DANGER;
import static dev.renmefen.client.AttackTelegraphs.GOLD;
import static dev.renmefen.client.AttackTelegraphs.SAFE;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renmefen.entity.ColossusEntity;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class BossAttackEffects {
	/**
	 * The incoming pose is expected to sit at the boss's interpolated position. The translate by
	 * -bossPosition below undoes that, so every world-space point can go straight to the helpers.
	 */
	static void render(ColossusEntity boss, float delta, PoseStack pose, int light) {
		if (boss.getRecoveryTicks() > 0 || boss.getAttack() == ColossusEntity.Attack.NONE
				|| boss.getStage() == ColossusEntity.Stage.DYING || boss.getStage() == ColossusEntity.Stage.RETREAT)
			return;

		float age = boss.getAttackAge() + delta;
		Vec3 bossPosition = boss.getPosition(delta);
		Vec3 eye = boss.getEyePosition();
		Vec3 target = boss.getAttackTarget();
		Vec3 altar = Vec3.atBottomCenterOf(boss.getAltar());
		pose.pushPose();
		pose.translate(-bossPosition.x, -bossPosition.y, -bossPosition.z);

		switch (boss.getAttack()) {
			case STAR_VOLLEY -> stars(boss, age, delta, pose, eye, light);
			case CORONA_SWEEP -> corona(boss, age, delta, pose, eye);
			case RING_FALL -> {
				for (int i = 0; i < boss.getFallCount(); i++) {
					// Fall i lands at tick 40+10i (40, 50, 60, …). Its ground warning fills as
					// age/impact until then.
					int impact = 40 + i * 10;
					Vec3 at = boss.getFallPoint(i);
					if (age < impact)
						AttackTelegraphs.falling(pose, at, i, Math.min(1, age / impact));

					// The fragment appears 14 ticks before impact at a height of 11.2 (14 × 0.8)
					// and descends 0.8 per tick to reach the ground exactly at impact.
					if (age >= impact - 14 && age < impact) {
						pose.pushPose();
						pose.translate(at.x, at.y + (impact - age) * 0.8D, at.z);
						pose.rotate(Axis.ZP.rotationDegrees(28 + i * 37));
						pose.rotate(Axis.XP.rotationDegrees(70));
						ColossusMeshes.FALL_FRAGMENT.draw(pose, ColossusMeshes.RINGS[2], light, 0xFFFFFF, false);
						pose.popPose();
					}

					// The impact flash fades linearly over 8 ticks; at 4 ticks after impact its
					// alpha is 110.
					if (age >= impact && age < impact + 8)
						AttackTelegraphs.circle(pose, at, 2.5F, DANGER, (int) (220 * (1 - (age - impact) / 8)));
				}
			}
			case RING_SHEAR -> shear(boss, age, delta, pose);
			case SOLAR_DIVE -> {
				// For the first 30 ticks this shows a radius-4 gap around the target, an arrow
				// toward the safe side and a guide line from the eye to 2.7 above the target.
				if (age < 30) {
					AttackTelegraphs.gap(pose, target, 4, 0.7F, 0.65F, (float) boss.getGapAngle(), 230);
					AttackTelegraphs.arrow(pose, target, new Vec3(Math.cos(boss.getGapAngle()), 0, Math.sin(boss.getGapAngle())),
							SAFE);
					AttackTelegraphs.line(pose, eye, target.add(0, 2.7D, 0), 0.06F, GOLD, 140);
				}

				// From tick 60 to 80 the shockwave radius grows 0.45 per tick, reaching 9. Raising
				// the centre by 0.325 (half the 0.65 height) puts the edge arrows at target level.
				if (age >= 60 && age < 80)
					AttackTelegraphs.gap(pose, target.add(0, 0.325D, 0), (age - 60) * 0.45F, 0.7F, 0.65F, (float) boss.getGapAngle(), 220);
			}
			case ECLIPSE_RETRACTION -> {
				if (age < 120) {
					float radius = (float) boss.getContractionRadius(delta);
					// The ring is fainter (alpha 100) during the first 60 ticks, while the
					// radius-5 safe circle at the altar is also shown, and stronger (170) after.
					AttackTelegraphs.gap(pose, altar.add(0, 1.75D, 0), radius, 0.8F, 2.1F, (float) boss.getGapAngle(),
							age < 60 ? 100 : 170);
					if (age < 60)
						AttackTelegraphs.circle(pose, altar, 5, SAFE, 110);
				}
			}
			default -> {
			}
		}

		pose.popPose();
	}

	private static void corona(ColossusEntity boss, float age, float delta, PoseStack pose, Vec3 eye) {
		// Nothing is drawn from tick 100 on, when the sweep path ends.
		if (age >= 100)
			return;

		Vec3 previous = null;
		for (int i = 0; i <= 32; i++) {
			// Samples 33 points of the sweep between attack ticks 40 and 100. Each tick is passed
			// relative to the current attack age, the same offset form as the call with delta
			// below.
			Vec3 point = boss.getSweepEnd((40 + 60.0F * i / 32) - boss.getAttackAge());
			if (previous != null) {
				AttackTelegraphs.line(pose, previous, point, 0.08F, GOLD, 190);
				// Arrows appear every 8 samples (i = 8, 16, 24, 32) and point along the direction
				// of travel.
				if (i % 8 == 0) AttackTelegraphs.arrow(pose, point, point.subtract(previous), GOLD);
			}

			previous = point;
		}

		if (age >= 40) {
			Vec3 tip = boss.getSweepEnd(delta);
			// From tick 40 the beam is drawn twice: a wide faint shell around a thin bright core.
			AttackTelegraphs.line(pose, eye, tip, 1.5F, GOLD, 45);
			AttackTelegraphs.line(pose, eye, tip, 0.18F, GOLD, 245);
		}
	}

	private static void stars(ColossusEntity boss, float age, float delta, PoseStack pose, Vec3 eye, int light) {
		for (int i = 0; i < boss.getVolleyCount(); i++) {
			// Star i launches at tick 30+8i; its charging disc is shown only until then. A volley
			// count of 0 skips the loop, so the angle division never runs.
			int launch = 30 + i * 8;
			if (age >= launch)
				continue;
			double ringAngle = i * Math.PI * 2 / boss.getVolleyCount();
			pose.pushPose();
			// Discs sit on a radius-2 circle around the eye in the X–Y plane and grow from 0.35 to
			// full size by tick 30.
			pose.translate(eye.x + Math.cos(ringAngle) * 2, eye.y + Math.sin(ringAngle) * 2, eye.z);
			float grow = 0.35F + 0.65F * Math.min(1, age / 30);
			pose.scale(grow, grow, grow);
			ColossusMeshes.DISC.draw(pose, ColossusMeshes.WHITE, light, 0xF4BC62, true);
			pose.popPose();
		}

		for (ColossusEntity.BoltVisual bolt : boss.getBoltVisuals(delta)) {
			Vec3 head = bolt.position();
			Vec3 direction = bolt.direction();
			Vec3 tail = head.subtract(direction.scale(1.2D));
			BlockHitResult clipped = boss.level().clip(new ClipContext(tail, head, ClipContext.Block.COLLIDER,
					ClipContext.Fluid.NONE, boss));
			// A bolt is hidden when the block trace from its tail stops short of its head, i.e.
			// when any part of its 1.2-long trail is inside a block.
			if (clipped.getLocation().distanceToSqr(head) > 1.0E-4D)
				continue;
			AttackTelegraphs.line(pose, tail, head, 0.075F, 0xE8AD54, 190);
			AttackTelegraphs.line(pose, head.subtract(direction.scale(0.45D)), head, 0.12F, 0xFFE7A8, 230);
			pose.pushPose();
			pose.translate(head.x, head.y, head.z);
			pose.scale(0.075F, 0.075F, 0.075F);
			ColossusMeshes.CORE_MESH.draw(pose, ColossusMeshes.CORE, light, 0xFFFFFF, false);
			// 0xF000F0 is the maximum packed light value, so the glow and halo stay fully bright
			// regardless of level light.
			ColossusMeshes.CORE_MESH.draw(pose, ColossusMeshes.GLOW, 0xF000F0, 0xFFF0B9, true);
			pose.popPose();
			pose.pushPose();
			pose.translate(head.x, head.y, head.z);
			pose.scale(0.36F, 0.36F, 0.36F);
			ColossusMeshes.DISC.draw(pose, ColossusMeshes.WHITE, 0xF000F0, 0xFFD07A, true);
			pose.popPose();
		}
	}

	private static void shear(ColossusEntity boss, float age, float delta, PoseStack pose) {
		for (int i = 0; i < 2; i++) {
			Vec3 normal = boss.getShearNormal(i);
			Vec3 startCenter = boss.getShearCenter(i, -boss.getAttackAge());
			float launch = 40 + i * 20;
			if (age < launch) {
				AttackTelegraphs.verticalRing(pose, startCenter, normal, 4, 0.45F, 150);
				Vec3 start = startCenter.add(0, -3.9D, 0);
				AttackTelegraphs.line(pose, start, start.add(normal.scale(40)), 0.08F, GOLD, 170);
				AttackTelegraphs.arrow(pose, start.add(normal.scale(8)), normal, GOLD);
			} else if (age < launch + 67) {
				Vec3 currentCenter = boss.getShearCenter(i, delta);
				Vec3 previousCenter = currentCenter.subtract(normal.scale(0.6D));
				BlockHitResult clipped = boss.level().clip(new ClipContext(previousCenter, currentCenter,
						ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, boss));
				if (clipped.getLocation().distanceToSqr(currentCenter) < 1.0E-3D)
					AttackTelegraphs.verticalRing(pose, currentCenter, normal, 4, 0.45F, 245);
			}
		}
	}

	private BossAttackEffects() {
	}
}
