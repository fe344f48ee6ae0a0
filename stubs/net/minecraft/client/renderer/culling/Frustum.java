// Stand-in for Minecraft: what the camera can see, here everything within its range.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Frustum {
    private final Vec3 camera;
    private final double range;

    public Frustum(Vec3 camera, double range) { this.camera = camera; this.range = range; }
    public boolean isVisible(AABB box) {
        // Tests distance only, not the view direction as the game does.
        double half = Math.sqrt(box.getXsize() * box.getXsize() + box.getYsize() * box.getYsize()) / 2;
        return box.getCenter().distanceTo(camera) - half <= range;
    }
}
