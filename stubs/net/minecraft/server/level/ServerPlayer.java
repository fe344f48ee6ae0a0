// Stand-in for Minecraft: a player on the server.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements;
    /** The boss bars this player's screen shows. */
    public final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        advancements = server.getPlayerList().getPlayerAdvancements(uuid);
    }
    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public void setGameMode(GameType mode) {
        gameMode = mode;
        // Only these two abilities change; the game also sets flight and tells the client.
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }
    @Override protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        setGameMode(GameType.valueOf(input.getStringOr("GameMode", GameType.SURVIVAL.name())));
    }
    public PermissionSet permissions() { return new PermissionSet(server.getPlayerList().isOp(getUUID()) ? 4 : 0); }
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), position(), this, permissions(), this::sendSystemMessage);
    }

    /** Uses the item in the hand in the air, as the game mode does. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // No cooldown check or Forge right-click event here, unlike the game's useItem.
        return stack.isEmpty() || isSpectator() ? InteractionResult.PASS : stack.getItem().use(level(), this, hand);
    }
    /** Uses the main-hand item on a block face: the block first (skipped when sneaking with an item), then the item on the block, then the item in the air; a spectator does nothing. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * .5, face.getStepY() * .5, face.getStepZ() * .5), face, pos, false);
        ItemStack stack = getMainHandItem();
        // A spectator always gets PASS here; the game still lets one open a block's menu.
        if (isSpectator()) return InteractionResult.PASS;
        InteractionResult result = isShiftKeyDown() && !stack.isEmpty() ? InteractionResult.PASS : level().getBlockState(pos).useItemOn(stack, level(), this, InteractionHand.MAIN_HAND, hit);
        if (result != InteractionResult.TRY_WITH_EMPTY_HAND && result != InteractionResult.PASS) return result;
        result = stack.useOn(new UseOnContext(level(), this, InteractionHand.MAIN_HAND, stack, hit));
        return result == InteractionResult.PASS ? useItem(InteractionHand.MAIN_HAND) : result;
    }
    /** Attacks with the given damage; Forge's attack event comes first. */
    public boolean attack(Entity target, float amount) {
        AttackEntityEvent.BUS.post(new AttackEntityEvent(this, target));
        // Damage is the given amount with no weapon, attribute or critical bonus, unlike the game.
        return !isSpectator() && target.hurtServer(level(), damageSources().playerAttack(this), amount);
    }
}
