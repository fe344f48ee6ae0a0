// Stand-in for Minecraft: runs each submitted draw and counts its vertices, per render type and per owner.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** Vertex counts of the frame, by render type and by the owner set before the draw. */
    public final Map<String, Integer> byType = new TreeMap<>(), byOwner = new TreeMap<>();
    public String owner = "level";
    public int nonFinite;

    public void clear() { byType.clear(); byOwner.clear(); nonFinite = 0; }
    @Override public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        // Runs the draw at once, counting vertices and dropping their other attributes; the game
        // stores the draw for later.
        renderer.render(pose.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
                Vector3f v = m.transformPosition(new Vector3f(x, y, z));
                if (!v.isFinite()) nonFinite++;
                byType.merge(type.toString(), 1, Integer::sum);
                byOwner.merge(owner, 1, Integer::sum);
                return this;
            }
            @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setOverlay(int overlay) { return this; }
            @Override public VertexConsumer setLight(int light) { return this; }
            @Override public VertexConsumer setNormal(PoseStack.Pose p, float x, float y, float z) { return this; }
        });
    }
}
