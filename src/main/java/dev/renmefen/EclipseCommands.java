/*
 * Registers an operator-only "/eclipse" command tree with three branches: "test" spawns a boss in
 * front of the caller, "status" reports every loaded boss in all dimensions, and "kit" hands the
 * calling player the encounter items. Each branch returns the integer the dispatcher reports as
 * its result: 0 or 1 for test, the number of bosses found for status, and 1 for kit.
 */
package dev.renmefen;

import com.mojang.brigadier.CommandDispatcher;

import dev.renmefen.entity.ColossusEntity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EclipseCommands {
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The permission check sits on the root literal, so every subcommand needs gamemaster
        // permission.
        d.register(Commands.literal("eclipse")
                .requires(s -> s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.literal("test").executes(c -> {
                    CommandSourceStack s = c.getSource();
                    ColossusEntity boss = RenmeFen.BOSS.get().create(s.getLevel(), EntitySpawnReason.TRIGGERED);
                    // create can yield null; the command then returns 0 without adding anything or
                    // sending a message.
                    if (boss == null) return 0;
                    // Spawn point is the block containing the source position, one block down and
                    // 12 blocks along +Z; for a source at (10.7, 64.0, -3.2) that is block (10,
                    // 64, -4), giving (10, 63, 8).
                    BlockPos p = BlockPos.containing(s.getPosition()).offset(0, -1, 12);
                    boss.initialize(p, true);
                    s.getLevel().addFreshEntity(boss);
                    s.sendSuccess(() -> Component.literal("已创建测试遭遇；测试命令跳过生存召唤条件。"), false);
                    return 1;
                }))
                .then(Commands.literal("status").executes(c -> {
                    int count = 0;
                    for (ServerLevel l : c.getSource().getServer().getAllLevels()) {
                        for (Entity e : l.getAllEntities()) {
                            if (e instanceof ColossusEntity b) {
                                // Only entities currently loaded in each level are visited, and
                                // each boss found adds one chat line with its dimension id and
                                // debug text.
                                count++; c.getSource().sendSuccess(() -> Component.literal(l.dimension().identifier() + " " + b.debugStatus()), false);
                            }
                        }
                    }
                    if (count == 0) c.getSource().sendSuccess(() -> Component.literal("当前没有已加载的日蚀遭遇。"), false);
                    return count;
                }))
                .then(Commands.literal("kit").executes(c -> {
                    // Throws when the source is not a player, such as the server console, so kit
                    // fails there instead of giving items.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    p.addItem(new ItemStack(RenmeFen.THRONE_ITEM.get()));
                    p.addItem(new ItemStack(RenmeFen.EYE.get()));
                    p.addItem(new ItemStack(RenmeFen.SIGIL.get()));
                    p.addItem(new ItemStack(Items.GLOWSTONE_DUST, 64));
                    return 1;
                })));
    }
}
