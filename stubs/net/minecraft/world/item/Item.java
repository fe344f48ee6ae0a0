// Stand-in for Minecraft: an item type.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        this.properties = properties;
    }
    public ResourceKey<?> id() { return properties.id; }
    public int getDefaultMaxStackSize() { return properties.maxStackSize; }
    public String getDescriptionId() { return "item." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath(); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {}
    public int getUseDuration(ItemStack stack, LivingEntity user) { return 0; }
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> output, TooltipFlag flag) {}
    @Override public String toString() { return String.valueOf(properties.id.identifier()); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        ResourceKey<?> id;
        int maxStackSize = 64;
        /**
         * Nothing here reads the rarity or the fire resistance, while in Minecraft they colour the
         * item's name and keep the dropped item from burning.
         */
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        public Properties setId(ResourceKey<?> id) { this.id = id; return this; }
        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties rarity(Rarity rarity) { this.rarity = rarity; return this; }
        public Properties fireResistant() { fireResistant = true; return this; }
    }
}
