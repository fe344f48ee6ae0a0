// Stand-in for Minecraft: what dealt damage, and who.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity causing;

    public DamageSource(String type, Entity causing) { this.type = type; this.causing = causing; }
    public String type() { return type; }
    public Entity getEntity() { return causing; }
    public boolean is(TagKey<String> tag) { return tag.contains(type); }
    @Override public String toString() { return "DamageSource(" + type + ")"; }
}
