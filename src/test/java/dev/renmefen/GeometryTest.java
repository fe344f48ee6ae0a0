package dev.renmefen;

import static org.junit.jupiter.api.Assertions.*;

import dev.renmefen.combat.CombatGeometry;
import dev.renmefen.entity.EncounterGeometry;
import org.junit.jupiter.api.Test;

class GeometryTest {
    @Test void wrapKeepsAnglesWithinHalfATurn() {
        // 3π/2 loses a full turn to -π/2; -7π/2 gains two turns to π/2.
        assertEquals(0.5, EncounterGeometry.wrap(0.5), 1e-9);
        assertEquals(-Math.PI / 2, EncounterGeometry.wrap(3 * Math.PI / 2), 1e-9);
        assertEquals(Math.PI / 2, EncounterGeometry.wrap(-7 * Math.PI / 2), 1e-9);
    }

    @Test void sweptRingHitsOnlyNearItsRimAlongItsPath() {
        // A ring of radius 3 moving 2 blocks along +X: a point on its rim midway is hit.
        assertTrue(CombatGeometry.sweptRing(1, 3, 0, 2, 0, 0, 3, .2, .3));
        // Inside the ring, off the rim, or beyond the end plane: spared.
        assertFalse(CombatGeometry.sweptRing(1, 0, 0, 2, 0, 0, 3, .2, .3));
        assertFalse(CombatGeometry.sweptRing(1, 0, 4, 2, 0, 0, 3, .2, .3));
        // Slack 0.2 + 0.3 = 0.5, and this point is 1 past the end plane at x 2.
        assertFalse(CombatGeometry.sweptRing(3, 0, 3, 2, 0, 0, 3, .2, .3));
        // The slack (thickness + body radius) widens the path: 0.4 past the end still hits.
        assertTrue(CombatGeometry.sweptRing(2.4, 0, -3, 2, 0, 0, 3, .2, .3));
    }
}
