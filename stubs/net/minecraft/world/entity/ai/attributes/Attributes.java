// Stand-in for Minecraft: the attributes the mod names.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20, 1, 1024),
            ARMOR = new Attribute("armor", 0, 0, 30),
            FOLLOW_RANGE = new Attribute("follow_range", 32, 0, 2048),
            MOVEMENT_SPEED = new Attribute("movement_speed", .7, 0, 1024),
            KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance", 0, 0, 1),
            ATTACK_DAMAGE = new Attribute("attack_damage", 2, 0, 2048);

    private Attributes() {}
}
