// Stand-in for Minecraft: an entity attribute.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue, double min, double max) {
    /**
     * NaN passes through here; Minecraft's ranged attribute gives min instead.
     */
    public double sanitize(double value) { return Math.max(min, Math.min(max, value)); }
}
