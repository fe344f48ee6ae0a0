// Stand-in for Minecraft: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }
    public Block getBlock() { return block; }
    /** Places the block in the space in front of the clicked face, if that space is free. */
    @Override public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // This always offsets and needs air; Minecraft places into a replaceable clicked block.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        if (!level.hasChunkAt(pos) || !level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        level.setBlock(pos, block.defaultBlockState(), 3);
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
