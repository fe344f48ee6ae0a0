// Stand-in for Minecraft: data attached to one block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private BlockState state;
    private Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        if (!type.isValid(state)) throw new IllegalStateException("Invalid block entity state " + state);
        this.type = type; this.pos = pos; this.state = state;
    }
    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return pos; }
    public Level getLevel() { return level; }
    /**
     * With a level set, getBlockState rereads the level when the block matches; Minecraft returns
     * a stored field instead.
     */
    public void setLevel(Level level) { this.level = level; }
    /** The current state of its block, which the level keeps. */
    public BlockState getBlockState() { return level != null && level.getBlockState(pos).is(state.getBlock()) ? state = level.getBlockState(pos) : state; }
}
