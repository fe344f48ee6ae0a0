/*
 * Plays whole boss encounters through Example, writing a server config for each test. It covers
 * summoning at a throne and the reasons a summon is refused, then the full stage order with
 * boss-bar colours, dive timing and rewards. It also checks that the core battle goes on when a
 * forced dive cannot land, that each attack hurts only a player placed inside its zone, and that
 * the boss retreats from an empty arena. summon builds the altar and uses the eye, strikeNodes
 * checks which targets take damage, and sturdy keeps players alive through long runs. Boss state
 * is read straight from the entity between ticks.
 */
package dev.renmefen;

import static org.junit.jupiter.api.Assertions.*;

import dev.renmefen.entity.ColossusEntity;
import dev.renmefen.entity.ColossusEntity.Attack;
import dev.renmefen.entity.ColossusEntity.Stage;
import dev.renmefen.entity.SealNodeEntity;
import dev.renmefen.example.Example;
import dev.renmefen.world.EncounterIndex;
import dev.renmefen.world.ThroneBlock;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncounterTest {
    @TempDir Path dir;
    /**
     * The throne block lands here after the throne item is used on the floor block at 0 63 4.
     */
    private static final BlockPos ALTAR = new BlockPos(0, 64, 4);
    /**
     * A box far larger than any arena, used to find every encounter entity.
     */
    private static final AABB WORLD = new AABB(-160, -64, -160, 160, 320, 160);

    /**
     * Written before construction, so each test starts with its own [encounter] settings; an empty
     * string writes only the header.
     */
    private Example example(String encounter) throws IOException {
        Files.createDirectories(dir.resolve("serverconfig"));
        Files.writeString(dir.resolve("serverconfig/eclipse_colossus-server.toml"), "[encounter]\n" + encounter);
        return new Example(dir);
    }

    private static ColossusEntity summon(Example ex) {
        // Places the throne at 0 64 4 and uses the eye on it. get(0) throws if no colossus was
        // spawned.
        for (String line : List.of("/eclipse kit", "select throne", "use 0 63 4", "select eclipse_eye", "use 0 64 4")) ex.run(line);
        return ex.server.overworld().getEntitiesOfClass(ColossusEntity.class, WORLD).get(0);
    }

    private static void sturdy(ServerPlayer player) {
        // Max health is raised before health is set, because health is capped by max health.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1024);
        player.setHealth(1024);
    }

    /** Attacks the sealed core and every seal node; only the exposed node, once it has landed, takes the blow. */
    private static void strikeNodes(Example ex, ColossusEntity boss) {
        // The core itself must refuse the 20-damage hit.
        assertEquals("attack false", ex.run("attack " + boss.getId() + " 20").get(0));
        for (SealNodeEntity node : ex.server.overworld().getEntitiesOfClass(SealNodeEntity.class, WORLD)) {
            int i = node.getNodeIndex();
            boolean open = boss.isNodeExposed(i);
            // Read before the attack, so the expected values are the ones before the hit.
            float health = boss.getNodeHealth(i);
            assertEquals("attack " + open, ex.run("attack " + node.getId() + " 20").get(0));
            // An exposed node loses 20, floored at 0, so 15 health becomes 0; a closed node keeps
            // its health.
            assertEquals(open ? Math.max(0, health - 20) : health, boss.getNodeHealth(i));
        }
    }

    @Test void eyeSummonsAtTheThroneOrSaysWhyNot() throws IOException {
        // A cap of two lets the third summon run into the per-dimension limit.
        Example ex = example("maxEncountersPerDimension = 2\n");
        ServerLevel level = ex.server.overworld();
        ex.run("/eclipse kit");
        ex.run("give throne 3");
        ex.run("select throne");
        // Three thrones: one at the altar and one 140 blocks to either side along x.
        for (String at : List.of("0 63 4", "140 63 4", "-140 63 4")) assertEquals(List.of("use SUCCESS"), ex.run("use " + at));
        assertTrue(level.getBlockState(ALTAR).is(RenmeFen.THRONE.get()));
        // Stone columns through every spot ArenaValidator tries above the throne at 140 64 4.
        for (int x = 136; x <= 144; x += 4) for (int z = 0; z <= 8; z += 4) for (int y = 66; y <= 88; y++)
            level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(ALTAR, level.getBlockState(ALTAR).setValue(ThroneBlock.MEMORIAL, true), 3);
        ex.run("select eclipse_eye");
        // The walled-in throne fails with an overlay reason and no further output.
        assertEquals(List.of("use FAIL", "overlay Not enough open space above the throne."), ex.run("use 140 64 4"));
        assertEquals("use CONSUME", ex.run("use 0 64 4").get(0));
        ColossusEntity boss = level.getEntitiesOfClass(ColossusEntity.class, WORLD).get(0);
        // The boss spawns 20 blocks above the throne at y 64, centred on its block: 0.5, 84, 4.5.
        assertEquals(new Vec3(.5, 84, 4.5), boss.position());
        assertEquals(ALTAR, boss.getAltar());
        // Summoning clears MEMORIAL; the next test sees it set again once the encounter is
        // finished.
        assertFalse(level.getBlockState(ALTAR).getValue(ThroneBlock.MEMORIAL));
        assertTrue(ex.player.getMainHandItem().isEmpty());
        ex.run("give eclipse_eye 2");
        ex.run("select eclipse_eye");
        // A second summon at the same throne is refused. subList is used because more lines may
        // follow.
        assertEquals(List.of("use FAIL", "overlay Another Colossus is already nearby."), ex.run("use 0 64 4").subList(0, 2));
        ex.run("mode creative");
        assertEquals("use CONSUME", ex.run("use -140 64 4").get(0));
        // In creative the eye is not used up, so the stack of 2 stays.
        assertEquals(2, ex.player.getMainHandItem().getCount());
        // The third summon hits maxEncountersPerDimension = 2.
        assertEquals(List.of("use FAIL", "overlay Too many encounters are active in this dimension."), ex.run("use 140 64 4").subList(0, 2));
        assertEquals(2, EncounterIndex.get(level).size());
        // Any other item falls through: the throne item places another throne on top.
        ex.run("select throne");
        assertEquals("use SUCCESS", ex.run("use 0 64 4").get(0));
        assertTrue(level.getBlockState(ALTAR.above()).is(RenmeFen.THRONE.get()));
        // Still only two colossi: the throne use did not summon.
        assertEquals(2, level.getEntitiesOfClass(ColossusEntity.class, WORLD).size());
    }

    @Test void encounterRunsThroughItsStagesToTheReward() throws IOException {
        Example ex = example("");
        sturdy(ex.player);
        ColossusEntity boss = summon(ex);
        List<Stage> stages = new ArrayList<>();
        Map<Stage, String> bars = new EnumMap<>(Stage.class);
        List<Long> dives = new ArrayList<>();
        // Runs at most 4000 ticks and stops early once the boss entity is removed.
        for (int t = 0; t < 4000 && !boss.isRemoved(); t++) {
            List<String> out = ex.run("tick 1");
            Stage stage = boss.getStage();
            // A stage is recorded only when it differs from the last one, giving the order of
            // stages.
            if (stages.isEmpty() || stages.get(stages.size() - 1) != stage) stages.add(stage);
            // Keeps the last two words of each bossbar line per stage, colour and visibility, for
            // example "PURPLE visible".
            out.stream().filter(l -> l.startsWith("bossbar")).forEach(l -> bars.put(stage, l.substring(l.lastIndexOf(' ', l.lastIndexOf(' ') - 1) + 1)));
            // Records the game time at which a dive starts in the core battle, that is, at its
            // attack tick 0.
            if (boss.getAttack() == Attack.SOLAR_DIVE && boss.getAttackTicks() == 0 && stage == Stage.CORE_BATTLE) dives.add(ex.server.getGameTime());
            // Strikes happen only on every tenth tick.
            if (t % 10 != 0) continue;
            if (stage == Stage.SEALS) strikeNodes(ex, boss);
            // The core is struck once two dives were seen; it falls to 40 %, then in the final battle to 0.
            if (stage == Stage.CORE_BATTLE && dives.size() > 1 || stage == Stage.FINAL_BATTLE) {
                float before = boss.getHealth();
                assertEquals("attack true", ex.run("attack " + boss.getId() + " 50").get(0));
                // Each hit must take exactly 50, floored at 0.
                assertEquals(Math.max(0, before - 50), boss.getHealth());
            }
        }
        assertEquals(List.of(Stage.INTRO, Stage.SEALS, Stage.BREAK_TRANSITION, Stage.CORE_BATTLE, Stage.COLLAPSE_TRANSITION,
                Stage.FINAL_BATTLE, Stage.DYING, Stage.FINISHED), stages);
        // 80 ticks of dive, the 120-tick window, then 200 ticks until the next forced dive.
        assertEquals(400, dives.get(1) - dives.get(0));
        assertEquals(Map.of(Stage.INTRO, "PURPLE visible", Stage.SEALS, "PURPLE visible", Stage.BREAK_TRANSITION, "YELLOW visible",
                Stage.CORE_BATTLE, "YELLOW visible", Stage.COLLAPSE_TRANSITION, "RED visible", Stage.FINAL_BATTLE, "RED visible",
                Stage.DYING, "RED hidden"), bars);
        // The boss bar is removed from the player once the encounter ends.
        assertTrue(ex.player.bossEvents.isEmpty());
        List<String> entities = ex.run("entities"); // one drop, the sigil, at the altar; the player's experience and advancements
        assertEquals(List.of("minecraft:item (0.50, 65.40, 4.50) stack 1 eclipse_colossus:dark_sigil"),
                entities.stream().filter(l -> l.contains("minecraft:item")).map(l -> l.substring(l.indexOf("minecraft:item"))).toList());
        // The first entity line is expected to be the player's.
        assertTrue(entities.get(0).endsWith(" experience 2000 advancements [eclipse_colossus:perfect_seals, eclipse_colossus:sun_breaker]"), entities.get(0));
        assertTrue(ex.server.overworld().getBlockState(ALTAR).getValue(ThroneBlock.MEMORIAL));
        // The finished encounter leaves the dimension's index empty.
        assertEquals(0, EncounterIndex.get(ex.server.overworld()).size());
    }

    /** A stone ceiling three blocks above the altar leaves no safe floor; six above, it blocks the dive's path. */
    @Test void coreBattleGoesOnWhenTheForcedDiveCannotLand() throws IOException {
        for (int ceiling : new int[] {3, 6}) {
            Example ex = example("nodeHealth = 1.0\n");
            sturdy(ex.player);
            ColossusEntity boss = summon(ex);
            // nodeHealth 1.0 lets one 20-damage strike break a node, so the seals stage ends
            // quickly.
            while (boss.getStage() != Stage.BREAK_TRANSITION) {
                ex.run("tick 1");
                if (boss.isNodeReady()) strikeNodes(ex, boss);
            }
            // A 43 by 43 stone slab centred over the altar at the chosen height.
            for (int dx = -21; dx <= 21; dx++) for (int dz = -21; dz <= 21; dz++)
                ex.server.overworld().setBlock(ALTAR.offset(dx, ceiling, dz), Blocks.STONE.defaultBlockState(), 3);
            Set<Attack> completed = EnumSet.noneOf(Attack.class);
            for (int t = 0; t < 700; t++) {
                ex.run("tick 1");
                // An attack counts as completed once it reaches attack tick 99 in the core battle.
                if (boss.getStage() == Stage.CORE_BATTLE && boss.getAttackTicks() >= 99) completed.add(boss.getAttack());
            }
            assertFalse(completed.isEmpty(), "ceiling " + ceiling);
            assertFalse(completed.contains(Attack.SOLAR_DIVE), "ceiling " + ceiling);
        }
    }

    /**
     * A floor point at y 64, the given distance from from, with angle 0 toward +x and pi/2 toward
     * +z.
     */
    private static Vec3 at(Vec3 from, double angle, double distance) {
        return new Vec3(from.x + Math.cos(angle) * distance, 64, from.z + Math.sin(angle) * distance);
    }

    @Test void eachAttackHurtsInsideItsZoneAndSparesOutside() throws IOException {
        // A 100-health core lets the 70-damage hits below end the core battle within two ticks.
        Example ex = example("nodeHealth = 1.0\ncoreHealth = 100.0\n");
        // A second sturdy player stands at 2.5, 64, 2.5, so one player can be inside a zone while
        // the other is outside.
        ServerPlayer other = new ServerPlayer(ex.server, ex.server.overworld(), UUID.randomUUID(), "Other");
        other.setPos(2.5, 64, 2.5);
        ex.server.addPlayer(other);
        sturdy(ex.player);
        sturdy(other);
        ColossusEntity boss = summon(ex);
        Vec3 center = Vec3.atBottomCenterOf(ALTAR);
        Set<Attack> passed = EnumSet.noneOf(Attack.class);
        Attack running = Attack.NONE;
        ServerPlayer in = null, out = null;
        float inHealth = 0, outHealth = 0;
        // Ends after 6000 ticks or once six attacks have passed.
        for (int t = 0; t < 6000 && passed.size() < 6; t++) {
            ex.run("tick 1");
            Attack attack = boss.getAttack();
            // When an attack ends, it passes if the player placed inside lost health and the
            // player outside lost none; health is compared exactly.
            if (attack != running && running != Attack.NONE && in.getHealth() < inHealth && out.getHealth() == outHealth) passed.add(running);
            if (attack != running && attack != Attack.NONE) {
                in = boss.getTarget() == other ? other : ex.player;
                out = in == other ? ex.player : other;
                Vec3 target = boss.getAttackTarget(), inside, outside;
                double angle = boss.getAttackAngle();
                switch (attack) {
                    case RING_FALL -> {
                        // Inside is the first fall point. Outside is the first of eight spots 6
                        // blocks around the altar whose distance to every fall point exceeds 4, or
                        // the altar centre if none qualifies.
                        inside = boss.getFallPoint(0);
                        outside = center;
                        for (int k = 0; k < 8; k++) {
                            Vec3 spot = at(center, k * Math.PI / 4, 6);
                            boolean clear = true;
                            for (int i = 0; i < boss.getFallCount(); i++) clear &= boss.getFallPoint(i).distanceTo(spot) > 4;
                            if (clear) { outside = spot; break; }
                        }
                    }
                    // 24.5 blocks out from the boss along the sweep angle, against the same
                    // distance in the opposite direction.
                    case CORONA_SWEEP -> { inside = at(boss.position(), angle, 24.5); outside = at(boss.position(), angle + Math.PI, 24.5); }
                    // The target stays where it stands; outside is 8 blocks from the boss on the
                    // side away from the target.
                    case STAR_VOLLEY -> { inside = in.position(); outside = at(boss.position(), Math.atan2(inside.z - boss.getZ(), inside.x - boss.getX()) + Math.PI, 8); }
                    case RING_SHEAR -> {
                        inside = target;
                        // Points 10 blocks to either side of the shear line through its target;
                        // outside is whichever is nearer the altar.
                        Vec3 left = at(target, angle + Math.PI / 2, 10), right = at(target, angle - Math.PI / 2, 10);
                        outside = left.distanceTo(center) < right.distanceTo(center) ? left : right;
                    }
                    // Four blocks behind the dive target along its angle, against four blocks
                    // ahead.
                    case SOLAR_DIVE -> { inside = at(target, angle + Math.PI, 4); outside = at(target, angle, 4); }
                    default -> { inside = at(center, angle + Math.PI, 10); outside = at(center, angle, 10); }
                }
                // Each spared spot must lie within 30 blocks of the altar, so the spot is still
                // inside the arena.
                assertTrue(outside.distanceTo(center) < 30, attack + " spares a player inside the arena");
                in.setPos(inside);
                out.setPos(outside);
                inHealth = in.getHealth();
                outHealth = out.getHealth();
            }
            running = attack;
            // Nodes are struck whenever the boss reports them ready, in any stage.
            if (boss.isNodeReady()) strikeNodes(ex, boss);
            // Once shear and dive have both passed in the core battle, every tick deals 70 to move
            // the fight on.
            if (boss.getStage() == Stage.CORE_BATTLE && passed.containsAll(EnumSet.of(Attack.RING_SHEAR, Attack.SOLAR_DIVE))) ex.run("attack " + boss.getId() + " 70");
        }
        assertEquals(EnumSet.complementOf(EnumSet.of(Attack.NONE)), passed);
    }

    @Test void colossusRetreatsWhenTheArenaStaysEmpty() throws IOException {
        Example ex = example("retreatTicks = 60\n");
        ColossusEntity boss = summon(ex);
        ex.run("tick 120");
        assertEquals(Stage.SEALS, boss.getStage());
        // 60 blocks along x from the altar leaves the arena empty.
        ex.run("tp 60 64 4");
        ex.run("tick 59");
        assertEquals(Stage.SEALS, boss.getStage());
        // After 59 empty ticks the boss is still in SEALS; the 60th tick enters RETREAT and hides
        // the bar at full progress.
        assertTrue(ex.run("tick 1").contains("bossbar Eclipse Colossus 1.000 PURPLE hidden"));
        assertEquals(Stage.RETREAT, boss.getStage());
        // 40 ticks of retreat remove the boss.
        ex.run("tick 40");
        assertTrue(boss.isRemoved());
        // Only the health line is left, because no boss bar remains on the player.
        assertEquals(List.of("health 20.0"), ex.run("tick 1"));
        assertEquals(0, EncounterIndex.get(ex.server.overworld()).size());
        assertTrue(ex.server.overworld().getEntitiesOfClass(SealNodeEntity.class, WORLD).isEmpty());
    }
}
