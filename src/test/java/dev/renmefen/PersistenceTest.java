/*
 * Tests that a Colossus encounter outlives a save and reload, and that a colossus tag in the older
 * flat layout still loads. Each test drives its own Example, built in the temporary folder,
 * through text commands such as "/eclipse kit", "use", "tick", "save" and "reload", and reads the
 * results from the returned output lines. The helpers status and boss read the first status line
 * and the first colossus inside the WORLD box.
 */
package dev.renmefen;

import static org.junit.jupiter.api.Assertions.*;

import dev.renmefen.entity.ColossusEntity;
import dev.renmefen.entity.RingBladeEntity;
import dev.renmefen.entity.SealNodeEntity;
import dev.renmefen.example.Example;
import dev.renmefen.world.EncounterIndex;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    /**
     * JUnit gives each test a fresh folder, so saves and configs written by one Example never
     * reach another test.
     */
    @TempDir Path dir;
    /**
     * Every entity lookup here searches only this box (x and z from -160 to 160, y from -64 to
     * 320), so a colossus outside it would not be found.
     */
    private static final AABB WORLD = new AABB(-160, -64, -160, 160, 320, 160);

    /**
     * Index 0 of the command output is the "result N" line, so index 1 is the first chat line,
     * which describes the first loaded colossus.
     */
    private static String status(Example ex) { return ex.run("/eclipse status").get(1); }

    private static ColossusEntity boss(Example ex) {
        // get(0) fails the test when no colossus is loaded.
        return ex.server.overworld().getEntitiesOfClass(ColossusEntity.class, WORLD).get(0);
    }

    /** Mid-SEALS with a damaged node, a corona sweep running and a ring blade in flight: save and reload keep the encounter, cancel the attack and start the recovery. */
    @Test void reloadKeepsTheEncounter() {
        Example ex = new Example(dir);
        // Places a throne, summons the colossus with the eye, then waits 250 ticks so that the
        // encounter has reached the SEALS stage checked below.
        for (String line : List.of("/eclipse kit", "select throne", "use 0 63 4", "select eclipse_eye", "use 0 64 4", "tick 250")) ex.run(line);
        // Picks the first node the boss reports as exposed; orElseThrow fails the test if none is.
        SealNodeEntity open = ex.server.overworld().getEntitiesOfClass(SealNodeEntity.class, WORLD).stream()
                .filter(n -> boss(ex).isNodeExposed(n.getNodeIndex())).findFirst().orElseThrow();
        // Attacks by entity id for 10 damage; "attack true" means the server-side attack landed.
        assertEquals("attack true", ex.run("attack " + open.getId() + " 10").get(0));
        // The sigil charges for 31 ticks before its blade appears, so 33 ticks after use one blade
        // is in flight while the corona sweep runs.
        for (String line : List.of("tick 97", "select dark_sigil", "use", "tick 33")) ex.run(line);
        assertEquals(1, ex.server.overworld().getEntitiesOfClass(RingBladeEntity.class, WORLD).size());
        // The old id is kept to show that reload spawns a new entity instead of keeping the old
        // one.
        int oldId = boss(ex).getId();
        String before = status(ex);
        assertTrue(before.contains("stage=SEALS") && before.contains("attack=CORONA_SWEEP") && before.contains("participants=1"), before);
        ex.run("save");
        ex.run("reload");
        ColossusEntity boss = boss(ex);
        assertNotEquals(oldId, boss.getId());
        // Reload cancels the attack and starts recovery, for example "attack=CORONA_SWEEP
        // attackAge=12 ... recovery=0" becomes "attack=NONE attackAge=0 ... recovery=60"; every
        // other field, such as stage, participants and node health, must match exactly.
        assertEquals(before.replaceFirst("attack=\\S+ attackAge=\\d+", "attack=NONE attackAge=0").replace("recovery=0", "recovery=60"), status(ex));
        assertTrue(ex.server.overworld().getEntitiesOfClass(RingBladeEntity.class, WORLD).isEmpty(), "blades are not kept");
        // A clean index right after reload shows it was read from the save and not rebuilt.
        assertFalse(EncounterIndex.get(ex.server.overworld()).isDirty(), "index read back from its save");
        List<SealNodeEntity> nodes = ex.server.overworld().getEntitiesOfClass(SealNodeEntity.class, WORLD);
        assertEquals(3, nodes.size());
        // Each reloaded node must point at the new boss instance, not at a stale one.
        nodes.forEach(n -> assertSame(boss, n.getParent()));
        ex.run("tick 5");
        // Recovery drops by one per tick: 60 minus 5 ticks gives 55.
        assertTrue(status(ex).contains("recovery=55"));
        // Each seal node the client draws adds one vertices line to the frame, so three lines mean
        // all three nodes reached the client.
        assertEquals(3, ex.run("frame").stream().filter(l -> l.startsWith("vertices eclipse_colossus:seal_node#")).count());
        assertTrue(ex.player.bossEvents.stream().anyMatch(b -> b.isVisible()));
        for (String line : List.of("give throne", "select throne", "use 8 63 8", "give eclipse_eye", "select eclipse_eye")) ex.run(line);
        // The reloaded boss still blocks a second summon 8 blocks away, so the encounter index
        // knows about it.
        assertEquals(List.of("use FAIL", "overlay Another Colossus is already nearby."), ex.run("use 8 64 8").subList(0, 2));
    }

    /** A colossus saved before the RenmeFen compound, with its state in flat keys, loads. */
    @Test void flatLayoutLoads() {
        Example ex = new Example(dir);
        ex.run("save");
        UUID encounter = UUID.randomUUID();
        CompoundTag tag = new CompoundTag();
        tag.putString("id", "eclipse_colossus:colossus");
        // The UUID is written with the same codec the game uses for entity UUIDs.
        tag.store("UUID", UUIDUtil.CODEC, UUID.randomUUID());
        ListTag pos = new ListTag();
        pos.add(0.5); pos.add(84.0); pos.add(4.5);
        tag.put("Pos", pos);
        tag.putBoolean("Initialized", true);
        tag.putString("Stage", "CORE_BATTLE");
        // Only NodeHealth1 is set, so the status shows nodes=0.0,25.0,0.0, with the missing node
        // keys read as zero.
        tag.putFloat("NodeHealth1", 25);
        // The altar is stored as a packed BlockPos long; it must unpack back to 0 64 4.
        tag.putLong("Altar", new BlockPos(0, 64, 4).asLong());
        tag.store("Encounter", UUIDUtil.CODEC, encounter);
        tag.putDouble("HoverX", 0.5);
        tag.putDouble("HoverY", 84);
        // Adding the raw tag to the overworld's saved entities makes reload spawn it like any
        // other saved entity.
        ex.server.savedEntities().get(Level.OVERWORLD).add(tag);
        ex.run("reload");
        String line = status(ex);
        // Recovery is 60 here as well, so a flat-layout load takes the same recovery start as a
        // normal reload.
        assertTrue(line.matches(".* stage=CORE_BATTLE .* nodes=0.0,25.0,0.0 .* recovery=60 .* encounter=" + encounter), line);
        assertEquals(new BlockPos(0, 64, 4), boss(ex).getAltar());
    }
}
