/*
 * Adds nothing to BlockItem: both constructor arguments pass straight through, so placement
 * follows the base class.
 */
package dev.renmefen.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/**
 * Places the throne block.
 */
public final class ThroneItem extends BlockItem {
    public ThroneItem(Block block, Properties properties) {
        super(block, properties);
    }
}
