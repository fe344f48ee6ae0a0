/*
 * Decides, for the item tooltips, whether the detailed lines are shown: expanded only while Shift
 * is held on the client, otherwise it appends the hint line.
 */
package dev.renmefen.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

final class ItemDetails {

    /**
     * Emits the standard disclosure line and reports whether the caller should add details.
     */
    static boolean expanded(List<Component> lines) {
        // The distribution check comes first, so Minecraft.getInstance is reached only on the
        // client.
        if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.getInstance().hasShiftDown()) {
            return true;
        }
        lines.add(Component.translatable("tooltip.eclipse_colossus.details").withStyle(ChatFormatting.DARK_GRAY));
        return false;
    }

    private ItemDetails() {
    }
}
