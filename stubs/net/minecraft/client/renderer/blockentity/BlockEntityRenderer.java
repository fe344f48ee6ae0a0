// Stand-in for Minecraft: extracts a block entity's render state and submits its draws.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    default void extractRenderState(T entity, S state, float partial, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay overlay) {
        state.blockPos = entity.getBlockPos();
        state.blockState = entity.getBlockState();
        // Always full light in this stub; Minecraft reads the light at the block's position.
        state.lightCoords = 0xF000F0;
    }

    void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera);

    default int getViewDistance() { return 64; }

    default boolean shouldRenderOffScreen() { return false; }
}
