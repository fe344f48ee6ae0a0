/*
 * Supplies only a tooltip for an otherwise plain item: one use line, then either ItemDetails' hint
 * line or five detail lines when expanded.
 */
package dev.renmefen.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class EclipseEyeItem extends Item {

    public EclipseEyeItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> output, TooltipFlag flag) {
        // Collected into a list so ItemDetails.expanded can append its hint line before everything
        // is forwarded to output in order.
        List<Component> lines = new ArrayList<>();
        collectHoverText(stack, context, lines, flag);
        lines.forEach(output);
    }

    private void collectHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines,
            TooltipFlag flag) {
        lines.add(Component.translatable("tooltip.eclipse_colossus.eye.use").withStyle(ChatFormatting.GRAY));
        // When this returns early, the hint line has already been added by expanded().
        if (!ItemDetails.expanded(lines)) {
            return;
        }

        appendDetails(lines);
    }

    /**
     * Public, so other code can add the same five detail lines to its own list; only the seals
     * line is gold.
     */
    public void appendDetails(List<Component> lines) {
        lines.add(Component.translatable("tooltip.eclipse_colossus.eye.any_time").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.eclipse_colossus.eye.safety").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.eclipse_colossus.eye.seals").withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable("tooltip.eclipse_colossus.eye.core").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.eclipse_colossus.eye.reward").withStyle(ChatFormatting.GRAY));
    }
}
