/*
 * Block entity that newBlockEntity creates for each throne, bound to the THRONE_ENTITY type; it
 * adds no fields or behaviour.
 */
package dev.renmefen.world;

import dev.renmefen.RenmeFen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ThroneBlockEntity extends BlockEntity {
    public ThroneBlockEntity(BlockPos position, BlockState state) {
        super(RenmeFen.THRONE_ENTITY.get(), position, state);
    }
}
