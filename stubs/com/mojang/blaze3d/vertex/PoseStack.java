// Stand-in for Minecraft: a stack of model transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }
    public void pushPose() { Pose p = poses.peek(); poses.push(new Pose(new Matrix4f(p.pose()), new Matrix3f(p.normal()))); }
    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }
    public Pose last() { return poses.peek(); }
    public boolean isEmpty() { return poses.size() == 1; }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }
    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
        // Normals get the raw inverse scales, and are not scaled at all when any axis is zero;
        // Minecraft normalises that factor instead.
        if (x != 0 && y != 0 && z != 0) last().normal().scale(1 / x, 1 / y, 1 / z);
    }
    public void rotate(Quaternionf rotation) { mulPose(rotation); }
    public void mulPose(Quaternionf rotation) { last().pose().rotate(rotation); last().normal().rotate(rotation); }
    public void mulPose(Matrix4f transform) { last().pose().mul(transform); last().normal().mul(new Matrix3f(transform)); }

    public record Pose(Matrix4f pose, Matrix3f normal) {}
}
