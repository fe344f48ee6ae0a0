/*
 * Draws the warning shapes for boss attacks: each shape pushes a PoseStack transform, scales a
 * shared mesh from ColossusMeshes into place, draws it translucent and pops again. `line`
 * stretches a box between two points, and it is the basis for most other shapes. `arrow` is three
 * lines. `gap` draws a danger annulus plus two outward arrows. `falling` combines two circles with
 * tick bars. Each method leaves the pose as it received it, so callers can chain these calls
 * inside their own push/pop.
 */
package dev.renmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class AttackTelegraphs {
	/**
	 * Colours are plain 0xRRGGBB values; alpha is always passed as a separate 0–255 argument.
	 */
	static final int GOLD = 0xFFD17A, DANGER = 0xFF8B54, SAFE = 0x8CE0DD;

	static void circle(PoseStack pose, Vec3 center, float radius, int color, int alpha) {
		pose.pushPose();
		// The 0.06 lift keeps the marker just above the given height. Y scale stays 1, so only the
		// footprint grows with radius.
		pose.translate(center.x, center.y + 0.06, center.z);
		pose.scale(radius, 1, radius);
		ColossusMeshes.MARKER.translucent(pose, color, alpha);
		pose.popPose();
	}

	static void gap(PoseStack pose, Vec3 center, float radius, float angle, int alpha) {
		// Uses a default band width of 0.8 and a volume height of 0.1.
		gap(pose, center, radius, 0.8F, 0.1F, angle, alpha);
	}

	static void gap(PoseStack pose, Vec3 center, float radius, float width, float volumeHeight, float angle, int alpha) {
		// Radii under 0.02 draw nothing at all, arrows included.
		if (radius < 0.02F) return;
		pose.pushPose();
		pose.translate(center.x, center.y, center.z);
		// Rotating by -angle turns the mesh's +X axis toward (cos angle, 0, sin angle), which is
		// the same convention the arrow directions below use.
		pose.rotate(Axis.YP.rotation(-angle));
		ColossusMeshes.GAP_VOLUME.annulus(pose, radius, width, volumeHeight, DANGER, alpha);
		pose.popPose();
		// Arrows sit 0.6 radians either side of the gap, half the volume height below centre, and
		// point outward. For angle 0 and radius 4 they land near (3.30, -0.05, ±2.26) from the
		// centre.
		for (double edge : new double[]{-0.6, 0.6}) {
			double side = angle + edge;
			Vec3 point = center.add(Math.cos(side) * radius, -volumeHeight / 2, Math.sin(side) * radius);
			arrow(pose, point, new Vec3(Math.cos(angle), 0, Math.sin(angle)), SAFE);
		}
	}

	static void line(PoseStack pose, Vec3 from, Vec3 to, float thickness, int color, int alpha) {
		Vec3 delta = to.subtract(from);
		// Near-zero segments are skipped because their direction cannot be normalised.
		if (delta.lengthSqr() < 1.0E-5D)
			return;
		pose.pushPose();
		Vec3 midpoint = from.add(to).scale(0.5D);
		pose.translate(midpoint.x, midpoint.y, midpoint.z);
		// Centred on the midpoint with the mesh's Y axis turned onto the segment, the Y scale then
		// stretches the box to exactly span from–to.
		pose.rotate(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
				new Vector3f((float) delta.x, (float) delta.y, (float) delta.z).normalize()));
		pose.scale(thickness, (float) delta.length(), thickness);
		ColossusMeshes.BOX.translucent(pose, color, alpha);
		pose.popPose();
	}

	static void arrow(PoseStack pose, Vec3 point, Vec3 direction, int color) {
		// Only the horizontal part of the direction counts, so a vertical or zero direction
		// normalises to near zero and draws nothing.
		Vec3 forward = new Vec3(direction.x, 0, direction.z).normalize();
		if (forward.lengthSqr() < 0.01D)
			return;
		Vec3 side = new Vec3(-forward.z, 0, forward.x);
		Vec3 tip = point.add(forward.scale(0.8D)).add(0, 0.1, 0);
		Vec3 base = point.add(0, 0.1, 0);
		line(pose, base, tip, 0.065F, color, 230);
		// The two head strokes run back 0.38 along the shaft and 0.28 to either side of the tip.
		line(pose, tip, tip.subtract(forward.scale(0.38D)).add(side.scale(0.28D)), 0.065F, color, 230);
		line(pose, tip, tip.subtract(forward.scale(0.38D)).subtract(side.scale(0.28D)), 0.065F, color, 230);
	}

	static void falling(PoseStack pose, Vec3 center, int order, float progress) {
		circle(pose, center, 2.5F, GOLD, 220);
		// The danger disc shrinks from 2.5 toward a 0.25 floor as progress rises; at progress 0.5
		// its radius is 1.25.
		circle(pose, center, Math.max(0.25F, 2.5F * (1 - progress)), DANGER, 150);
		// Draws order+1 bars spaced 0.3 apart from x-0.4, so order 2 gives bars at -0.4, -0.1 and
		// 0.2.
		for (int i = 0; i <= order; i++)
			line(pose, center.add(-0.4D + i * 0.3D, 0.09D, -0.35D), center.add(-0.4D + i * 0.3D, 0.09D, 0.35D),
					0.07F, GOLD, 220);
	}

	static void verticalRing(PoseStack pose, Vec3 center, Vec3 normal, float radius, float thickness, int alpha) {
		pose.pushPose();
		pose.translate(center.x, center.y, center.z);
		pose.rotate(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
				new Vector3f((float) normal.x, (float) normal.y, (float) normal.z).normalize()));
		// A radius of 4 gives unit scale on the SHEAR mesh.
		pose.scale(radius / 4, 1, radius / 4);
		ColossusMeshes.SHEAR.translucent(pose, GOLD, alpha);
		pose.popPose();
	}

	private AttackTelegraphs() {
	}
}
