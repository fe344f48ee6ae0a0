// Stand-in for Minecraft: runs every registered renderer of a frame into the submit storage.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.loading.MixinApplier;
import net.minecraftforge.registries.ForgeRegistries;

public class LevelRenderer {
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();

    /**
     * Renderers are made here by posting the registration event; in Minecraft the entity and block
     * entity render dispatchers hold them.
     */
    public LevelRenderer() {
        EntityRenderersEvent.RegisterRenderers event = EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers());
        event.entities.forEach((type, provider) -> entityRenderers.put(type, provider.create(new EntityRendererProvider.Context())));
        event.blockEntities.forEach((type, provider) -> blockEntityRenderers.put(type, provider.create(new BlockEntityRendererProvider.Context())));
    }
    public SubmitNodeStorage storage() { return submitNodeStorage; }

    /** Extracts and submits every entity and block entity that has a renderer, relative to the camera. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submitEntities(ClientLevel level, Vec3 camera, float partial) {
        submitNodeStorage.clear();
        CameraRenderState cameraState = new CameraRenderState();
        cameraState.pos = camera;
        // Culls only by distance, up to 512 blocks, in this stub; Minecraft's frustum tests the
        // camera's view volume.
        Frustum frustum = new Frustum(camera, 512);
        for (Entity e : level.entitiesForRendering()) {
            EntityRenderer renderer = entityRenderers.get(e.getType());
            if (renderer == null || !renderer.shouldRender(e, frustum, camera.x, camera.y, camera.z, partial)) continue;
            var state = renderer.createRenderState();
            renderer.extractRenderState(e, state, partial);
            PoseStack pose = new PoseStack();
            pose.translate(state.x - camera.x, state.y - camera.y, state.z - camera.z);
            submitNodeStorage.owner = e.getType() + "#" + e.getId();
            renderer.submit(state, pose, submitNodeStorage, cameraState);
        }
        for (BlockEntity be : level.terrain().blockEntities.values()) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(be.getType());
            // Beyond its view distance never; off screen only if the renderer asks for it.
            if (renderer == null || be.getBlockPos().getCenter().distanceTo(camera) >= renderer.getViewDistance()
                    || !renderer.shouldRenderOffScreen() && !frustum.isVisible(new AABB(be.getBlockPos()))) continue;
            var state = renderer.createRenderState();
            // No crumbling overlay is passed here, so block-breaking progress never reaches the
            // renderer, unlike in Minecraft.
            renderer.extractRenderState(be, state, partial, camera, null);
            PoseStack pose = new PoseStack();
            pose.translate(be.getBlockPos().getX() - camera.x, be.getBlockPos().getY() - camera.y, be.getBlockPos().getZ() - camera.z);
            submitNodeStorage.owner = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.getType()) + "@" + be.getBlockPos();
            renderer.submit(state, pose, submitNodeStorage, cameraState);
        }
        submitNodeStorage.owner = "level";
        MixinApplier.tail(this, "submitEntities", level, camera, partial);
    }
}
