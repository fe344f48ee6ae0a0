/*
 * Carries the draw commands captured at extraction on to submit.
 */
package dev.renmefen.client;

import java.util.List;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

final class MeshRenderState extends EntityRenderState
{
    List<ColossusMeshes.DrawCommand> commands = List.of();
}
