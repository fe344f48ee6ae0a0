// Stand-in for Minecraft: one attribute's value on one entity.
package net.minecraft.world.entity.ai.attributes;

public final class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute, double base) { this.attribute = attribute; this.base = base; }
    public double getBaseValue() { return base; }
    public void setBaseValue(double value) { base = value; }
    /**
     * Gives only the base value clamped to the attribute's range; Minecraft's value also applies
     * modifiers.
     */
    public double getValue() { return attribute.sanitize(base); }
}
