/*
 * Vector and box versions of the encounter's hit tests built on Minecraft's Vec3 and AABB. It
 * holds the arena and shear constants, wraps angles, tests the gap angle from the colossus, tests
 * a padded segment against a box, and samples a moving ring against a box. Nothing is kept between
 * calls.
 */
package dev.renmefen.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Pure value helpers for encounter geometry. */
public final class EncounterGeometry {
    public static final double ARENA_RADIUS = 24.0;
    public static final double SHEAR_RADIUS = 4.0;
    public static final double SHEAR_THICKNESS = 0.45;

    /**
     * Same atan2 wrap into [-π, π] as CombatGeometry.angleDelta.
     */
    public static double wrap(double angle) { return Math.atan2(Math.sin(angle), Math.cos(angle)); }
    public static boolean inGap(Vec3 fromColossus, double gapAngle, double halfAngle) {
        return Math.abs(wrap(Math.atan2(fromColossus.z, fromColossus.x) - gapAngle)) < halfAngle;
    }
    public static boolean segmentHits(Vec3 a, Vec3 b, AABB box, double pad) {
        AABB expanded = box.inflate(pad);
        // The endpoint containment checks cover segments lying inside the padded box without
        // depending on what clip reports for them.
        return expanded.contains(a) || expanded.contains(b) || expanded.clip(a, b).isPresent();
    }

    public static boolean sweptRingHits(Vec3 relativeA, Vec3 relativeB, Vec3 normal,
                                        AABB relativeBox, double radius, double thickness) {
        // Samples one center per 0.2 blocks of travel, clamped to 1..32. A 1.0-block move gives 5
        // samples and 6 centers, and a zero move still tests both (identical) ends.
        int samples = Math.max(1, Math.min(32, (int) Math.ceil(relativeA.distanceTo(relativeB) / 0.2)));
        // Thickness pads the box instead of the ring, so thin rim points count as hits once they
        // are within thickness of the box.
        AABB expanded = relativeBox.inflate(thickness);
        for (int s = 0; s <= samples; s++) {
            Vec3 center = relativeA.lerp(relativeB, s / (double) samples);
            // u is the horizontal direction perpendicular to the normal, so the ring lies in the
            // plane spanned by u and world up.
            Vec3 u = new Vec3(-normal.z, 0.0, normal.x).normalize();
            // 96 rim points per center, about 3.75° apart.
            for (int i = 0; i < 96; i++) {
                double a = Math.PI * 2.0 * i / 96.0;
                Vec3 p = center.add(u.scale(Math.cos(a) * radius)).add(0.0, Math.sin(a) * radius, 0.0);
                if (expanded.contains(p)) return true;
            }
        }
        return false;
    }

    private EncounterGeometry() {}
}
