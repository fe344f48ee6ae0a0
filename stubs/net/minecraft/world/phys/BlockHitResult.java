// Stand-in for Minecraft: a ray trace that hit a block, or missed.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final Direction direction;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean miss) {
        super(location); this.pos = pos; this.direction = direction; this.miss = miss;
    }
    /**
     * Fixes the face to UP; Minecraft's miss takes the direction as an argument.
     */
    public static BlockHitResult miss(Vec3 location, BlockPos pos) { return new BlockHitResult(location, Direction.UP, pos, true); }
    public BlockPos getBlockPos() { return pos; }
    public Direction getDirection() { return direction; }
    @Override public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
