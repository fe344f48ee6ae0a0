package dev.renmefen;

import static org.junit.jupiter.api.Assertions.*;

import dev.renmefen.combat.CombatGeometry;
import dev.renmefen.entity.EncounterGeometry;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class GeometryEdgeTest {
    @Test void edgesOfGapsAndDegenerateSegmentsAndRings() {
        // A point exactly on the gap edge is outside; just inside it, and across the -pi/pi seam, inside.
        assertFalse(CombatGeometry.inGap(1, 1, 0, Math.PI / 4));
        assertTrue(CombatGeometry.inGap(1, .99, 0, Math.PI / 4));
        assertTrue(CombatGeometry.inGap(-1, -.05, Math.PI, .1));
        // Same edges for the Vec3 form; its y is ignored, as the 5 on the next line shows.
        assertFalse(EncounterGeometry.inGap(new Vec3(1, 0, 1), 0, Math.PI / 4));
        assertTrue(EncounterGeometry.inGap(new Vec3(1, 5, .99), 0, Math.PI / 4));
        assertTrue(EncounterGeometry.inGap(new Vec3(-1, 0, -.05), Math.PI, .1));
        // A zero-length segment is its end point; a zero move of a ring never hits, even on its rim.
        assertEquals(25, CombatGeometry.segmentDistanceSquared(3, 4, 0, 0, 0, 0, 0, 0, 0), 1e-12);
        assertFalse(CombatGeometry.sweptRing(0, 3, 0, 0, 0, 0, 3, .2, .3));
        // A vertical normal leaves no horizontal axis: the rim collapses to the vertical line through the centre.
        Vec3 up = new Vec3(0, 1, 0);
        assertTrue(EncounterGeometry.sweptRingHits(Vec3.ZERO, Vec3.ZERO, up, new AABB(-.3, 3.8, -.3, .3, 5.6, .3), 4, .45));
        assertFalse(EncounterGeometry.sweptRingHits(Vec3.ZERO, Vec3.ZERO, up, new AABB(3.7, -.9, -.3, 4.3, .9, .3), 4, .45));
        // Unlike CombatGeometry.sweptRing, a zero move here still hits a box on the rim.
        assertTrue(EncounterGeometry.sweptRingHits(Vec3.ZERO, Vec3.ZERO, new Vec3(1, 0, 0), new AABB(-.3, -.9, 3.7, .3, .9, 4.3), 4, .45));
    }
}
