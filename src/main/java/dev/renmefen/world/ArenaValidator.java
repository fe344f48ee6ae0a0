/*
 * Finds room for the boss near an altar and judges standing spots. findSpawn tries six heights
 * from 20 down to 2 blocks above the altar and ten column offsets at each height. It returns the
 * first 4x4x4-block box that lies inside build height and the world border, is fully loaded, and
 * has no fluid, no hazard and no collision. safeFloor tests a block as a floor with five clear
 * blocks above it. Both share hazardousSpace, and the class has only static members.
 */
package dev.renmefen.world;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ArenaValidator {

    public static Optional<Vec3> findSpawn(ServerLevel level, BlockPos altar) {
        // Higher offsets are tried first, so the highest height that fits wins; if no offset at
        // any height fits, the result is an empty Optional.
        for (final int dy : new int[]{20, 16, 12, 8, 4, 2}) {
            // First the spot straight above the altar, then a 3x3 grid spaced 4 blocks apart.
            for (int attempt = 0; attempt < 10; attempt++) {
                // Attempts 1 to 9 map to offsets of -4, 0 or 4 on each axis: attempt 1 gives dx -4
                // and dz -4, and attempt 9 gives dx 4 and dz 4.
                final int dx = attempt == 0 ? 0 : (((attempt - 1) % 3) - 1) * 4;
                final int dz = attempt == 0 ? 0 : (((attempt - 1) / 3) - 1) * 4;
                final Vec3 feet = Vec3.atBottomCenterOf(altar.offset(dx, dy, dz));
                // The box reaches 2 blocks to each side of the feet horizontally and 4 blocks up.
                final AABB box = new AABB(feet.x - 2.0, feet.y, feet.z - 2.0, feet.x + 2.0, feet.y + 4.0, feet.z + 2.0);
                if (box.minY < level.getMinY() || box.maxY > level.getMaxY() + 1
                        || !level.getWorldBorder().isWithinBounds(box)) {
                    continue;
                }
                boolean clear = true;
                // Subtracting 0.001 keeps a box edge that lies on a block boundary from pulling in
                // the next block: with feet at y 64.0 the scan covers y 64 to 67, not 68.
                for (final BlockPos position : BlockPos.betweenClosed(
                        BlockPos.containing(box.minX, box.minY, box.minZ),
                        BlockPos.containing(box.maxX - 0.001, box.maxY - 0.001, box.maxZ - 0.001))) {
                    // A position in an unloaded chunk counts as blocked, so a candidate is
                    // accepted only when every block in its box is loaded.
                    if (!level.hasChunkAt(position)
                            || !level.getFluidState(position).isEmpty()
                            || hazardousSpace(level, position)) {
                        clear = false;
                        break;
                    }
                }
                // noCollision is still needed after the per-block scan, because that scan checks
                // only fluids and the hazard blocks, not solid shapes.
                if (clear && level.noCollision(null, box)) {
                    return Optional.of(feet);
                }
            }
        }
        return Optional.empty();
    }


    public static boolean safeFloor(ServerLevel level, BlockPos position) {
        return safeFloor(level, position, new int[1]);
    }

    /**
     * queries is increased once for the floor and once for each block above, so it reaches at most
     * six per call.
     */
    private static boolean safeFloor(ServerLevel level, BlockPos position, int[] queries) {
        queries[0]++;
        // The top face must be sturdy to bear a stander, and an unloaded position counts as
        // unsafe.
        if (!level.hasChunkAt(position)
                || !level.getBlockState(position).isFaceSturdy(level, position, Direction.UP)) {
            return false;
        }
        final BlockState floor = level.getBlockState(position);
        if (floor.is(Blocks.MAGMA_BLOCK) || floor.is(Blocks.CACTUS)
                || floor.is(Blocks.CAMPFIRE) || floor.is(Blocks.SOUL_CAMPFIRE)
                || !level.getFluidState(position).isEmpty()) {
            return false;
        }
        // Each of the five blocks above must have no collision shape, no hazard and no fluid; the
        // first failure ends the check.
        for (int depth = 1; depth <= 5; depth++) {
            final BlockPos q = position.above(depth);
            queries[0]++;
            if (!level.getBlockState(q).getCollisionShape(level, q).isEmpty()
                    || hazardousSpace(level, q)
                    || !level.getFluidState(q).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static boolean hazardousSpace(ServerLevel level, BlockPos position) {
        final BlockState state = level.getBlockState(position);
        return state.is(BlockTags.FIRE)
                || state.is(Blocks.WITHER_ROSE)
                || state.is(Blocks.SWEET_BERRY_BUSH)
                || state.is(Blocks.POWDER_SNOW);
    }

    private ArenaValidator() {}
}
