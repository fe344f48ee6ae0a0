/*
 * Stateless double-precision hit tests used by projectiles and fixed checks. They cover the
 * squared distance from a point to a segment, flat ring and gap tests in the x/z plane built on
 * one another, a radius that shrinks with elapsed ticks, and a swept test for a ring moving along
 * its axis. Every method only reads its arguments, so calls may come in any order.
 */
package dev.renmefen.combat;

/** Pure collision tests shared by swept projectiles and deterministic checks. */
public final class CombatGeometry {
    public static double segmentDistanceSquared(double x, double y, double z,
                                                double px, double py, double pz,
                                                double qx, double qy, double qz) {
        double dx = qx - px, dy = qy - py, dz = qz - pz;
        double lenSq = dx * dx + dy * dy + dz * dz;
        // t is the point's projection onto p→q, clamped to [0,1], and a near-zero segment falls
        // back to p. Example: p=(0,0,0), q=(2,0,0), point (3,1,0) gives t=6/4=1.5, clamped to 1,
        // so the closest point is (2,0,0) and the result is 2.
        double t = lenSq < 1.0E-12 ? 0.0 : Math.max(0.0, Math.min(1.0, ((x - px) * dx + (y - py) * dy + (z - pz) * dz) / lenSq));
        double ux = x - (px + t * dx),
               uy = y - (py + t * dy),
               uz = z - (pz + t * dz);
        return ux * ux + uy * uy + uz * uz;
    }

    /** Tests whether a relative point lies within thickness of a circle of the given radius. */
    public static boolean annulus(double x, double z, double radius, double thickness) {
        return Math.abs(Math.hypot(x, z) - radius) <= thickness;
    }

    public static double angleDelta(double angle, double gap) {
        // Wraps the difference into [-π, π] through atan2 of its sine and cosine, so 350° against
        // 10° gives -20° rather than 340°.
        return Math.atan2(Math.sin(angle - gap), Math.cos(angle - gap));
    }

    public static boolean inGap(double x, double z, double gapAngle, double gapHalfRadians) {
        return Math.abs(angleDelta(Math.atan2(z, x), gapAngle)) < gapHalfRadians;
    }

    public static boolean brokenRing(double x, double z, double radius, double thickness,
                                     double gapAngle, double gapWidth) {
        // gapWidth is the full opening, so it is halved for inGap's half-angle test.
        return annulus(x, z, radius, thickness) && !inGap(x, z, gapAngle, gapWidth / 2.0);
    }

    public static double contractionRadius(int activeTicks) {
        // Falls linearly from 18 at tick 0 to 5 at tick 60 and stays at 5 after that. Negative
        // ticks clamp to 18, and 30 ticks gives 11.5.
        return 18.0 - 13.0 * Math.max(0.0, Math.min(1.0, activeTicks / 60.0));
    }

    /** Swept test of a ring moving along its normal against a point with a body radius. */
    public static boolean sweptRing(double relX, double relY, double relZ,
                                    double moveX, double moveY, double moveZ,
                                    double radius, double thickness, double bodyRadius) {
        double dx = moveX, dy = moveY, dz = moveZ;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length move has no axis to sweep along, so it never hits.
        if (length < 1.0E-9) return false;
        dx /= length; dy /= length; dz /= length;
        // along is the point's distance down the unit move axis, and the p vector is what remains
        // perpendicular to it.
        double along = relX * dx + relY * dy + relZ * dz;
        double plane = thickness + bodyRadius;
        double px = relX - along * dx,
               py = relY - along * dy,
               pz = relZ - along * dz;
        double onRing = Math.sqrt(px * px + py * py + pz * pz);
        // Both the span and the rim distance are padded by thickness plus body radius. Example:
        // move (0,0,2), radius 1.5, thickness 0.22, body 0.3 gives a pad of 0.52, and point
        // (1.5,0,1) has along 1 and onRing 1.5, so it hits.
        return along >= -plane && along <= length + plane
                && Math.abs(onRing - radius) <= plane;
    }

    private CombatGeometry() {}
}
