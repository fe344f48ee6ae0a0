// Stand-in for Minecraft: what dealt damage, and who.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity direct, causing;

    public DamageSource(String type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }
    public String type() { return type; }
    public Entity getEntity() { return causing; }
    public Entity getDirectEntity() { return direct; }
    public boolean is(TagKey<String> tag) { return tag.contains(type); }
    @Override public String toString() { return "DamageSource(" + type + ")"; }
}
