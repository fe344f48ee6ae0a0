// Stand-in for Minecraft: block behaviour and its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    public Properties properties() { return properties; }
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.air ? Shapes.empty() : Shapes.block();
    }
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }
    public RenderShape getRenderShape(BlockState state) { return properties.air ? RenderShape.INVISIBLE : RenderShape.MODEL; }
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    public static class Properties {
        public ResourceKey<?> id;
        public boolean hasCollision = true, air;
        public float destroyTime, explosionResistance;

        public static Properties of() { return new Properties(); }
        public Properties setId(ResourceKey<?> key) { id = key; return this; }
        /**
         * The colour is dropped, and requiresCorrectToolForDrops and noOcclusion below do nothing
         * either; Minecraft records each on the properties.
         */
        public Properties mapColor(MapColor color) { return this; }
        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = resistance; return this; }
        public Properties requiresCorrectToolForDrops() { return this; }
        public Properties noOcclusion() { return this; }
        public Properties noCollision() { hasCollision = false; return this; }
        /**
         * Also turns collision off, unlike Minecraft's air(), which only marks the block as air.
         */
        public Properties air() { air = true; return noCollision(); }
    }
}
