/*
 * Implements a charge-and-release item that spends glowstone dust to launch a RingBladeEntity.
 * use() checks the cooldown and the glowstone cost, then starts a bow-style use; onUseTick fires
 * the blade once the use has lasted 30 ticks, re-checking both conditions first. A successful
 * release records the cooldown twice: in the player's item cooldowns and as an absolute overworld
 * game time under the persistent key "EclipseSigilReady". restoreCooldown and cooling() read that
 * stored time back. The tooltip shows a short line and adds config-driven details only when
 * ItemDetails.expanded allows it.
 */
package dev.renmefen.item;

import dev.renmefen.RenmeFen;
import dev.renmefen.ServerConfig;
import dev.renmefen.entity.RingBladeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class DarkSigilItem extends Item {

    /**
     * Adds the shared grouped tooltip treatment.
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> output, TooltipFlag flag) {
        // Lines are gathered in a list first because ItemDetails.expanded appends its hint to that
        // list; they are then forwarded to output in order.
        List<Component> lines = new ArrayList<>();
        collectHoverText(stack, context, lines, flag);
        lines.forEach(output);
    }

    private void collectHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines,
            TooltipFlag flag) {
        lines.add(Component.translatable("tooltip.eclipse_colossus.sigil.use").withStyle(ChatFormatting.GRAY));
        // When details are not expanded, the tooltip is just the use line plus the hint line that
        // expanded() added.
        if (!ItemDetails.expanded(lines)) {
            return;
        }

        appendDetails(lines);
    }

    /**
     * Shift details for usage, charge cancellation, cooldown, and cost.
     */
    public void appendDetails(List<Component> lines) {
        lines.add(Component.translatable("tooltip.eclipse_colossus.sigil.focus").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.eclipse_colossus.sigil.cancel").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.eclipse_colossus.sigil.cost").withStyle(ChatFormatting.GRAY));
        // Config values are read only once the server spec is loaded; before that, the stats and
        // PvP lines are left out.
        if (ServerConfig.SPEC.isLoaded()) {
            // The cooldown is stored in ticks and shown in seconds, so 100 ticks displays as 5.
            lines.add(Component.translatable("tooltip.eclipse_colossus.sigil.stats",
                    ServerConfig.SIGIL_COST.get(), number(ServerConfig.SIGIL_COOLDOWN.get() / 20.0),
                    number(ServerConfig.SIGIL_DAMAGE.get())).withStyle(ChatFormatting.GOLD));
            lines.add(Component.translatable(ServerConfig.PVP.get()
                    ? "tooltip.eclipse_colossus.sigil.pvp_on" : "tooltip.eclipse_colossus.sigil.pvp_off")
                    .withStyle(ChatFormatting.GRAY));
        }
        lines.add(Component.translatable("tooltip.eclipse_colossus.sigil.hole").withStyle(ChatFormatting.GRAY));
    }

    private static String number(double value) {
        // Drops trailing zeros without switching to scientific notation: 5.0 gives "5", 2.5 gives
        // "2.5", and 100.0 gives "100" rather than "1E+2".
        return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Reapplies the persisted cooldown to the player's item cooldowns.
     */
    public static void restoreCooldown(Player player) {
        // Only the server can read the overworld game time through getServer(), so the client
        // returns early.
        if (player.level().isClientSide()) {
            return;
        }
        // The stored value is the game time at which the sigil is ready again. With ready = 1200
        // and now = 1000, remaining is 200 ticks; a missing key reads as 0, so remaining is
        // negative and nothing is applied.
        long remaining = player.getPersistentData().getLongOr("EclipseSigilReady", 0L)
                - player.level().getServer().overworld().getGameTime();
        if (remaining > 0) {
            // Capping at 72000 keeps the long-to-int cast in range.
            player.getCooldowns().addCooldown(new ItemStack(RenmeFen.SIGIL.get()), (int) Math.min(72000L, remaining));
        }
    }

    private static int glowstone(Player player) {
        return player.getInventory().countItem(Items.GLOWSTONE_DUST);
    }

    /**
     * The client checks only the cooldown tracker. The server also checks the persisted ready
     * time, so the item stays blocked even when the tracker has no entry.
     */
    private boolean cooling(Player player) {
        return player.getCooldowns().isOnCooldown(new ItemStack(this))
                || !player.level().isClientSide()
                && player.getPersistentData().getLongOr("EclipseSigilReady", 0L) > player.level().getServer().overworld().getGameTime();
    }

    public DarkSigilItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // 72000 is the reference point onUseTick uses to count elapsed ticks as duration minus
        // remaining.
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // On the server, a blocked use puts the persisted cooldown back into the tracker before
        // showing the message.
        if (cooling(player)) {
            if (!level.isClientSide()) {
                restoreCooldown(player);
                player.sendOverlayMessage(Component.translatable("message.eclipse_colossus.cooldown"));
            }
            return InteractionResult.FAIL;
        }
        // Players with instabuild skip the glowstone requirement entirely.
        if (!player.getAbilities().instabuild
                && glowstone(player) < ServerConfig.SIGIL_COST.get()) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable("message.eclipse_colossus.sigil_cost", ServerConfig.SIGIL_COST.get()));
            }
            return InteractionResult.FAIL;
        }
        // Only the charge starts here; the blade is fired from onUseTick, not on release.
        player.startUsingItem(hand);
        if (!level.isClientSide()) {
            SoundEvent charge = ForgeRegistries.SOUND_EVENTS.getValue(Identifier.fromNamespaceAndPath(RenmeFen.MOD_ID, "sigil_charge"));
            if (charge != null) {
                level.playSound(null, player.blockPosition(), charge, SoundSource.PLAYERS, 0.45F, 1.0F);
            }
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        // Acts once per use, when exactly 30 ticks have elapsed: remaining 71970 gives 72000 -
        // 71970 = 30. Letting go earlier ends the use with no cost and no cooldown.
        if (level.isClientSide()
                || !(user instanceof Player player)
                || getUseDuration(stack, user) - remaining != 30) {
            return;
        }
        // Re-checks the item and the cooldown because either can change during the 30-tick charge.
        if (!player.getUseItem().is(this) || cooling(player)) {
            player.stopUsingItem();
            return;
        }

        // Glowstone is recounted across every slot because the inventory may have changed since
        // use() checked it.
        int cost = ServerConfig.SIGIL_COST.get();
        int available = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item.is(Items.GLOWSTONE_DUST)) {
                available += item.getCount();
            }
        }
        if (!player.getAbilities().instabuild && available < cost) {
            player.sendOverlayMessage(Component.translatable("message.eclipse_colossus.sigil_cost", cost));
            player.stopUsingItem();
            return;
        }

        // If the entity cannot be created, the charge is cancelled before anything is spent.
        RingBladeEntity blade = RenmeFen.BLADE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (blade == null) {
            player.stopUsingItem();
            return;
        }
        // Passes the configured damage, the PvP flag and whether the player is sneaking.
        blade.launch(player, ServerConfig.SIGIL_DAMAGE.get().floatValue(), ServerConfig.PVP.get(), player.isShiftKeyDown());
        // Cost and cooldown are applied only after the blade is actually in the world, so a failed
        // spawn costs nothing.
        if (!level.addFreshEntity(blade)) {
            player.stopUsingItem();
            return;
        }

        if (!player.getAbilities().instabuild) {
            int remainingCost = cost;
            // Takes glowstone from the lowest slots first: with a cost of 5 and stacks of 3 then
            // 4, it takes 3, then 2, leaving 2.
            for (int i = 0; i < player.getInventory().getContainerSize() && remainingCost > 0; i++) {
                ItemStack item = player.getInventory().getItem(i);
                if (!item.is(Items.GLOWSTONE_DUST)) {
                    continue;
                }
                int take = Math.min(remainingCost, item.getCount());
                item.shrink(take);
                remainingCost -= take;
            }
        }
        // The tracker entry drives the visible cooldown. The persisted absolute time is what
        // cooling() and restoreCooldown rely on.
        player.getCooldowns().addCooldown(new ItemStack(this), ServerConfig.SIGIL_COOLDOWN.get());
        player.getPersistentData().putLong("EclipseSigilReady", level.getServer().overworld().getGameTime() + ServerConfig.SIGIL_COOLDOWN.get());
        SoundEvent throwSound = ForgeRegistries.SOUND_EVENTS.getValue(Identifier.fromNamespaceAndPath(RenmeFen.MOD_ID, "sigil_release"));
        if (throwSound != null) {
            level.playSound(null, player.blockPosition(),
                    throwSound, SoundSource.PLAYERS, 0.6F, 1.0F);
        }
        // Ends the use so the same hold cannot reach tick 30 again.
        player.stopUsingItem();
    }

}
