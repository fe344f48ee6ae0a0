// Stand-in for Minecraft: rotations about the unit axes.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis XP = r -> new Quaternionf().rotationAxis(r, new Vector3f(1, 0, 0)),
            YP = r -> new Quaternionf().rotationAxis(r, new Vector3f(0, 1, 0)),
            ZP = r -> new Quaternionf().rotationAxis(r, new Vector3f(0, 0, 1));

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
