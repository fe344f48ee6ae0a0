// Stand-in for Minecraft: who runs a command, where, and with what rights.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record CommandSourceStack(MinecraftServer getServer, ServerLevel getLevel, Vec3 getPosition, Entity getEntity,
                                 PermissionSet permissions, Consumer<Component> output) {
    public ServerPlayer getPlayer() { return getEntity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (getEntity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    public CommandSourceStack withPermission(int level) { return new CommandSourceStack(getServer, getLevel, getPosition, getEntity, new PermissionSet(level), output); }
    /**
     * The broadcast flag is ignored here; Minecraft also tells other operators when it is set.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { output.accept(message.get()); }
    public void sendFailure(Component message) { output.accept(message); }
}
