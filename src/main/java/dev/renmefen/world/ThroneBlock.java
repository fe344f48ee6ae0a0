/*
 * Defines the altar block that summons the boss when a player uses the eye item on it, with a
 * MEMORIAL state flag and a fixed shape. On the server, useItemOn refuses when an indexed
 * encounter or a live boss is within 128 blocks, or when the index has reached the configured
 * limit. Otherwise it asks ArenaValidator for a spawn point, creates and adds the boss, sets
 * MEMORIAL to false and spends one eye. hasOpenSky is a separate heightmap check, and each block
 * gets a ThroneBlockEntity.
 */
package dev.renmefen.world;

import dev.renmefen.RenmeFen;
import dev.renmefen.ServerConfig;
import dev.renmefen.entity.ColossusEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ThroneBlock extends BaseEntityBlock {
    public static final BooleanProperty MEMORIAL = BooleanProperty.create("memorial");

    /**
     * Three stacked boxes in pixel units: a full-width base 3 pixels tall, a 12-by-12 pillar from
     * 3 to 10, and a full-width top from 10 to 13.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(0, 0, 0, 16, 3, 16),
            Block.box(2, 3, 2, 14, 10, 14),
            Block.box(0, 10, 0, 16, 13, 16));

    public ThroneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(MEMORIAL, false));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new ThroneBlockEntity(position, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MEMORIAL);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        return SHAPE;
    }

    public static boolean hasOpenSky(ServerLevel level, BlockPos position) {
        // A position in an unloaded chunk has no open sky. The heightmap gives the first free y
        // above the highest motion-blocking block, so a throne at y 64 with nothing
        // motion-blocking above it reads at most 65 and passes.
        return level.hasChunkAt(position)
                && level.getHeight(Heightmap.Types.MOTION_BLOCKING, position.getX(),
                position.getZ()) <= position.getY() + 1;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item returns TRY_WITH_EMPTY_HAND, which lets the empty-hand interaction run
        // instead.
        if (!player.getItemInHand(hand).is(RenmeFen.EYE.get()))
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        // The client reports success without any checks; every check and the spawn happen on the
        // server.
        if (world.isClientSide())
            return InteractionResult.SUCCESS;
        final ServerLevel level = (ServerLevel) world;
        String reason = null;
        // The index test measures a sphere around block positions, while the entity query covers a
        // cube reaching 128 blocks beyond the altar block on every side.
        if (EncounterIndex.get(level).near(pos, 128.0)
                || level.getEntities(RenmeFen.BOSS.get(), new AABB(pos).inflate(128.0),
                entity -> !entity.isRemoved()).size() > 0) {
            reason = "nearby";
        } else if (EncounterIndex.get(level).size() >= ServerConfig.MAX_ENCOUNTERS.get()) {
            reason = "limit";
        }
        if (reason != null) {
            // The reason word completes the translation key, for example
            // message.eclipse_colossus.limit.
            final MutableComponent message = Component.translatable("message.eclipse_colossus." + reason);
            player.sendOverlayMessage(message);
            return InteractionResult.FAIL;
        }
        final Optional<Vec3> spawn = ArenaValidator.findSpawn(level, pos);
        if (spawn.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.eclipse_colossus.clearance"));
            return InteractionResult.FAIL;
        }
        // Up to the successful add, each failure returns FAIL before the block changes or the eye
        // is spent.
        final ColossusEntity boss = RenmeFen.BOSS.get().create(level, EntitySpawnReason.TRIGGERED);
        if (boss == null) {
            return InteractionResult.FAIL;
        }
        boss.initialize(pos, false);
        boss.setHoverPosition(spawn.get());
        if (!level.addFreshEntity(boss)) {
            return InteractionResult.FAIL;
        }
        // Flag 3 updates neighbours and sends the change to clients.
        world.setBlock(pos, state.setValue(MEMORIAL, false), 3);
        // Players in creative mode keep their eye.
        if (!player.getAbilities().instabuild) {
            player.getItemInHand(hand).shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
