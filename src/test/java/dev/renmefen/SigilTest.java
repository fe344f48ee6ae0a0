/*
 * Tests the Dark Sigil and its ring blade: charge time, glowstone payment, a cooldown that
 * persists, flight speed and path, which targets are spared, and tooltips. Each test first writes
 * a [sigil] section into the server config, then builds an Example holding the sigil in slot 0.
 * The tests then alternate "use" and "tick" commands and check blades, health, inventory and
 * messages.
 */
package dev.renmefen;

import static org.junit.jupiter.api.Assertions.*;

import dev.renmefen.entity.RingBladeEntity;
import dev.renmefen.example.Example;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SigilTest {
    @TempDir Path dir;

    /**
     * The config is written before the Example is created, so the values are read at startup.
     * "give dark_sigil 1 0" puts one sigil in slot 0, so a plain "use" uses it.
     */
    private Example example(String sigil) throws IOException {
        Files.createDirectories(dir.resolve("serverconfig"));
        Files.writeString(dir.resolve("serverconfig/eclipse_colossus-server.toml"), "[sigil]\n" + sigil);
        Example ex = new Example(dir);
        ex.run("give dark_sigil 1 0");
        return ex;
    }

    private static LivingEntity spawn(Example ex, String line) {
        // The second space-separated word of the spawn command's first output line is parsed as
        // the new entity's id.
        return (LivingEntity) ex.server.overworld().getEntity(Integer.parseInt(ex.run("spawn " + line).get(0).split(" ")[1]));
    }

    private static List<RingBladeEntity> blades(Example ex) {
        // Blades are counted within 64 blocks of the player, which covers the whole flight in
        // these tests.
        return ex.player.level().getEntitiesOfClass(RingBladeEntity.class, ex.player.getBoundingBox().inflate(64));
    }

    private static boolean cooling(Example ex) {
        // The check uses a fresh sigil stack, so the cooldown is tracked per item and not per
        // stack.
        return ex.player.getCooldowns().isOnCooldown(new ItemStack(RenmeFen.SIGIL.get()));
    }

    @Test void sigilChargesPaysAndKeepsItsCooldown() throws IOException {
        // The cost is raised to 5, so payment has to draw from two slots: 3 dust in slot 1 and 4
        // in slot 2.
        Example ex = example("glowstoneCost = 5\n");
        ex.run("give glowstone_dust 3 1");
        ex.run("give glowstone_dust 4 2");
        // Use only starts charging: the item reports CONSUME and plays the charge sound at volume
        // 0.36.
        assertEquals(List.of("use CONSUME", "sound eclipse_colossus:sigil_charge 0.36"), ex.run("use"));
        // The blade appears on the 31st tick of charging: there is none after 30 ticks and one
        // after 31.
        ex.run("tick 30");
        assertTrue(blades(ex).isEmpty());
        ex.run("tick 1");
        assertEquals(1, blades(ex).size());
        // Paying 5 empties slot 1 (3 dust) and takes 2 from slot 2, leaving 2.
        assertTrue(ex.player.getInventory().getItem(1).isEmpty());
        assertEquals(2, ex.player.getInventory().getItem(2).getCount());
        // The cooldown keeps its default of 240 ticks and starts at the throw; the ready time is
        // stored in the player's persistent data, with 0 when the key is absent.
        assertEquals(ex.server.getGameTime() + 240, ex.player.getPersistentData().getLongOr("EclipseSigilReady", 0));
        assertTrue(ex.run("use").contains("overlay The sigil is still recharging."));
        // The cooldown must survive each of relog, respawn and a dimension change; the step name
        // is the failure message.
        for (String move : List.of("relog", "respawn", "dimension")) {
            ex.run(move);
            assertTrue(cooling(ex), move);
        }
        // Once the 240 ticks have passed, only 2 dust are left, fewer than the cost of 5, so use
        // fails with the cost message.
        ex.run("tick 240");
        assertFalse(cooling(ex));
        assertEquals(List.of("use FAIL", "overlay Needs 5 glowstone dust."), ex.run("use"));
        // In creative mode the throw still happens but costs nothing: slot 2 stays at 2.
        ex.run("mode creative");
        ex.run("use");
        ex.run("tick 31");
        assertEquals(1, blades(ex).size());
        assertEquals(2, ex.player.getInventory().getItem(2).getCount());
    }

    @Test void bladeFliesAndHitsAlongItsPath() throws IOException {
        // A 1-tick cooldown lets the test throw again later without waiting.
        Example ex = example("cooldownTicks = 1\n");
        ex.run("give glowstone_dust 64");
        // The targets stand in a line ahead of the player along +z: zombies at z 6.5 and 9.5 and a
        // player at 12.5.
        LivingEntity near = spawn(ex, "minecraft:zombie 0.5 64 6.5"), far = spawn(ex, "minecraft:zombie 0.5 64 9.5"),
                other = spawn(ex, "minecraft:player 0.5 64 12.5");
        ex.run("use");
        ex.run("tick 31");
        RingBladeEntity blade = blades(ex).get(0);
        ex.run("tick 31");
        // The blade starts at z 0.5 and moves 0.65 per tick: after 31 ticks it is at 0.5 + 20.15 =
        // 20.65.
        assertEquals(0.5 + 31 * 0.65, blade.getZ(), 1e-4);
        // Both zombies drop from 20 to 10; the other player is untouched because allowPvp keeps
        // its default of off.
        assertEquals(List.of(10f, 10f, 20f), List.of(near.getHealth(), far.getHealth(), other.getHealth()), "allowPvp is off");
        ex.run("tick 1");
        // One more tick removes the blade, so its flight ends 32 ticks after it appears.
        assertTrue(blade.isRemoved());
        // Focused: facing back, only the first of two in a line.
        near = spawn(ex, "minecraft:zombie 0.5 64 -5.5");
        far = spawn(ex, "minecraft:zombie 0.5 64 -8.5");
        // Yaw 180 turns the player toward -z, where the new zombies stand at -5.5 and -8.5.
        ex.run("tp 0.5 64 0.5 180 0");
        // Sneaking selects the focused throw, which hits only the first target in line.
        ex.run("sneak on");
        ex.run("use");
        ex.run("tick 62");
        assertEquals(List.of(10f, 20f), List.of(near.getHealth(), far.getHealth()));
    }

    @Test void bladeSparesOwnerAlliesPetsPlayersWithoutPvpAndWhatIsBehindAWall() throws IOException {
        // Turning allowPvp on in the config is not enough while the server's own PvP switch is
        // off.
        Example ex = example("cooldownTicks = 1\nallowPvp = true\n");
        ex.run("give glowstone_dust 64");
        // Targets along +z: ally at 3.5, tame wolf at 5.5, tame horse at 7.5, another player at
        // 9.5, and a zombie at 14.5 behind the wall at z 12.
        LivingEntity ally = spawn(ex, "minecraft:zombie 0.5 64 3.5"), wolf = spawn(ex, "minecraft:wolf 0.5 64 5.5 tame"),
                horse = spawn(ex, "minecraft:horse 0.5 64 7.5 tame"), other = spawn(ex, "minecraft:player 0.5 64 9.5"),
                hidden = spawn(ex, "minecraft:zombie 0.5 64 14.5");
        List<LivingEntity> all = List.of(ally, wolf, horse, other, hidden);
        ex.player.setTeamName("red");
        ally.setTeamName("red");
        ex.server.setPvpAllowed(false);
        // Builds a stone wall 5 wide (x -2 to 2) and 4 high (y 64 to 67) across the path at z 12.
        for (int x = -2; x <= 2; x++) for (int y = 64; y <= 67; y++) ex.server.overworld().setBlock(new BlockPos(x, y, 12), Blocks.STONE.defaultBlockState(), 3);
        ex.run("use");
        // After 48 ticks the blade has flown 17 ticks, to z = 0.5 + 17 × 0.65 = 11.55, still short
        // of the wall; one tick later it would reach 12.2, inside the wall, and it is gone.
        ex.run("tick 48");
        assertEquals(1, blades(ex).size());
        ex.run("tick 1");
        assertTrue(blades(ex).isEmpty(), "stopped by the wall");
        // Everyone is untouched: the ally shares the owner's team, the pets are tame, the server
        // forbids PvP, and the wall shields the last zombie.
        assertEquals(List.of(20f, 20f, 20f, 20f, 20f, 20f), List.of(ex.player.getHealth(), ally.getHealth(), wolf.getHealth(),
                horse.getHealth(), other.getHealth(), hidden.getHealth()));
        // Each protection is removed in turn (team, taming, server PvP, wall) so that the second
        // throw can hit all five.
        ally.setTeamName(null);
        ex.player.setTeamName(null);
        ((TamableAnimal) wolf).setTame(false);
        ((AbstractHorse) horse).setTamed(false);
        ex.server.setPvpAllowed(true);
        for (int x = -2; x <= 2; x++) for (int y = 64; y <= 67; y++) ex.server.overworld().setBlock(new BlockPos(x, y, 12), Blocks.AIR.defaultBlockState(), 3);
        ex.run("use");
        ex.run("tick 62");
        // Each of the five targets takes the default 10 damage.
        assertEquals(List.of(10f, 10f, 10f, 10f, 10f), all.stream().map(LivingEntity::getHealth).toList());
        // The owner stays at full health.
        assertEquals(20f, ex.player.getHealth());
    }

    @Test void tooltipsShowDetailsWithShiftAndTheServerConfig() throws IOException {
        // The shifted tooltip must show these config values, not the defaults.
        Example ex = example("glowstoneCost = 3\ncooldownTicks = 50\ndamage = 7.5\nallowPvp = true\n");
        assertEquals(List.of("tooltip Dark Sigil", "tooltip Hold use to charge and throw a ring blade.", "tooltip Hold Shift for details"),
                ex.run("tooltip dark_sigil"));
        List<String> sigil = ex.run("tooltip dark_sigil shift");
        // The 50-tick cooldown is shown as 50 / 20 = 2.5 seconds.
        assertTrue(sigil.containsAll(List.of("tooltip Cost: 3 glowstone, Cooldown: 2.5s, Damage: 7.5", "tooltip Can hurt players.")), sigil::toString);
        // The "Hold Shift" hint is shown only while Shift is not held.
        assertFalse(sigil.contains("tooltip Hold Shift for details"));
        assertEquals(List.of("tooltip Eclipse Eye", "tooltip Use on an Eclipse Throne to summon the Colossus.", "tooltip Hold Shift for details"),
                ex.run("tooltip eclipse_eye"));
        // The shifted eye tooltip has exactly 7 lines.
        assertEquals(7, ex.run("tooltip eclipse_eye shift").size());
    }
}
