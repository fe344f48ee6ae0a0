/*
 * Checks client output through Example's frame, fog, sound and overlay lines. It tests that the
 * throne, boss and ring renderers draw only when they should, that fog and sound follow the
 * encounter and the client config, and that the charge HUD and the node readout appear and vanish.
 * Small helpers parse the "vertices", "hud" and "fog" lines that run prints. Each test builds its
 * own Example in a fresh directory, but ClientAtmosphere's hint throttle is static, so one test
 * resets it by reflection.
 */
package dev.renmefen;

import static org.junit.jupiter.api.Assertions.*;

import dev.renmefen.client.ClientAtmosphere;
import dev.renmefen.entity.SealNodeEntity;
import dev.renmefen.example.Example;
import dev.renmefen.world.ThroneBlock;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.StreamSupport;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    /**
     * Fresh for each test and used as the run directory, so config files written under it before
     * construction apply to that Example.
     */
    @TempDir Path dir;

    /** The vertex count a frame shows for the first owner starting with this prefix, 0 if none. */
    private static int vertices(List<String> frame, String owner) {
        // Matching is by prefix, so "level" also matches any owner starting with those letters.
        // The count is the last space-separated word.
        return frame.stream().filter(l -> l.startsWith("vertices " + owner)).mapToInt(l -> Integer.parseInt(l.substring(l.lastIndexOf(' ') + 1))).findFirst().orElse(0);
    }

    /**
     * Returns the text between '#' and the last space of the type's first vertex line; the tests
     * pass it to attack as an entity id. Throws if no such line exists.
     */
    private static String id(List<String> frame, String type) {
        String line = frame.stream().filter(l -> l.startsWith("vertices eclipse_colossus:" + type + "#")).findFirst().orElseThrow();
        return line.substring(line.indexOf('#') + 1, line.lastIndexOf(' '));
    }

    /**
     * The second word of the fog line is the red component.
     */
    private static float red(Example example) { return Float.parseFloat(example.run("fog").get(0).split(" ")[1]); }

    private static long hud(List<String> frame) { return frame.stream().filter(l -> l.startsWith("hud ")).count(); }

    @Test void renderersDrawEachFrame() {
        Example example = new Example(dir);
        example.run("/eclipse kit");
        example.run("select throne");
        // Using the throne item on the floor block at 0 63 4 puts the throne at 0 64 4.
        example.run("use 0 63 4");
        assertEquals(0, vertices(example.run("frame"), "eclipse_colossus:throne"), "no memorial, nothing drawn");
        BlockPos throne = new BlockPos(0, 64, 4);
        // Turns on MEMORIAL by editing the world directly; with it off, the frame above drew no
        // throne vertices.
        example.server.overworld().setBlock(throne, example.server.overworld().getBlockState(throne).setValue(ThroneBlock.MEMORIAL, true), 3);
        assertTrue(vertices(example.run("frame"), "eclipse_colossus:throne") > 0);
        // z = 40 is 36 blocks from the throne at z = 4.
        example.run("tp 0.5 64 40");
        assertEquals(0, vertices(example.run("frame"), "eclipse_colossus:throne"), "beyond the throne's view distance");
        example.run("tp 0.5 64 0.5");

        example.run("/eclipse test");
        // After 140 ticks the seal nodes are up, and each draws under its own "#id" owner.
        example.run("tick 140");
        List<String> idle = example.run("frame");
        assertEquals(3, idle.stream().filter(l -> l.startsWith("vertices eclipse_colossus:seal_node#")).count());
        example.run("tick 20"); // the first attack of SEALS, a ring fall, is telegraphed
        // The telegraphed attack adds colossus vertices compared with the idle frame.
        assertTrue(vertices(example.run("frame"), "eclipse_colossus:colossus") > vertices(idle, "eclipse_colossus:colossus"));

        example.run("select dark_sigil");
        // After the sigil is used in the air, 31 ticks are enough for a ring blade to be drawn.
        example.run("use");
        example.run("tick 31");
        assertTrue(vertices(example.run("frame"), "eclipse_colossus:ring_blade") > 0);
        // The level renderer's nonFinite count must still be 0 after everything drawn above.
        assertEquals(0, example.minecraft.levelRenderer.storage().nonFinite);
    }

    @Test void atmosphereTintsFogScalesSoundsAndHints() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before the Example is built, so the client config exists when mods load.
        Files.writeString(dir.resolve("config/eclipse_colossus-client.toml"), "[audio]\nvolume = 0.5\n");
        Example example = new Example(dir);
        // Red component of the fog with no encounter running, used as the baseline.
        float plain = red(example);
        example.run("/eclipse test");
        // The summon sound plays at 0.7, scaled by the client volume.
        assertTrue(example.run("tick 130").contains("sound eclipse_colossus:summon 0.35 x3"));
        float near = red(example);
        example.run("tp 0.5 64 -30");
        float far = red(example);
        // The tint is strongest next to the encounter and weaker farther off, yet still below the
        // plain value.
        assertTrue(near < far && far < plain, near + " " + far + " " + plain);
        example.run("tp 0.5 64 0.5");

        Field next = ClientAtmosphere.class.getDeclaredField("nextHint"); // the throttle is per process: other tests' hits may have started it
        next.setAccessible(true);
        // A static field, hence the null receiver; 0 lets the next hint show at once.
        next.setLong(null, 0);
        List<String> frame = example.run("frame");
        // Hitting the sealed colossus shows the hint as a client overlay line.
        assertTrue(example.run("attack " + id(frame, "colossus") + " 1").contains("overlay The core is sealed. Break the seal nodes first."));
        // A node hit straight after shows no overlay, because the throttle has started again.
        assertTrue(example.run("attack " + id(frame, "seal_node") + " 1").stream().noneMatch(l -> l.startsWith("overlay")), "within 12 seconds");
    }

    @Test void chargeHudWorldEffectAndNodeReadout() {
        Example example = new Example(dir);
        example.run("/eclipse kit");
        example.run("select dark_sigil");
        example.run("use");
        // Five ticks into the sigil's charge.
        example.run("tick 5");
        List<String> charging = example.run("frame");
        assertEquals(4, hud(charging), "the charge bar");
        // The dust particle line must read exactly 2, and something must be drawn under the
        // "level" owner.
        assertTrue(charging.contains("particles dust 2") && vertices(charging, "level") > 0, "gold dust and the charge drawn after the entities");
        // After 35 ticks in all the sigil has been thrown, so the bar and the level drawing are
        // gone.
        example.run("tick 30");
        List<String> thrown = example.run("frame");
        assertEquals(0, hud(thrown));
        assertEquals(0, vertices(thrown, "level"));

        example.run("/eclipse test");
        example.run("tick 140");
        Vec3 eye = example.player.getEyePosition();
        // The seal node nearest the player's eye, by squared distance.
        SealNodeEntity node = StreamSupport.stream(example.server.overworld().getAllEntities().spliterator(), false)
                .filter(SealNodeEntity.class::isInstance).map(SealNodeEntity.class::cast)
                .min(Comparator.comparingDouble(n -> n.distanceToSqr(eye))).orElseThrow();
        Vec3 d = node.getBoundingBox().getCenter().subtract(eye);
        // Yaw atan2(-dx, dz) and pitch -atan2(dy, horizontal distance) aim the eye at the node's
        // centre. For example, a node straight ahead on +z with dx = 0 gives yaw 0.
        example.run("tp 0.5 64 0.5 " + Math.toDegrees(Math.atan2(-d.x, d.z)) + " " + Math.toDegrees(-Math.atan2(d.y, d.horizontalDistance())));
        assertEquals(0, hud(example.run("frame")), "out of reach without a ranged weapon");
        // The bare name "bow" resolves to the game's bow through item's fallback.
        example.run("give bow");
        example.run("select bow");
        assertEquals(3, hud(example.run("frame")), "the readout along the look line");
    }
}
