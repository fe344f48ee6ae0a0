// Stand-in for Minecraft: factories of damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob_attack", mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player_attack", player); }
    /**
     * Drops the direct cause; the game keeps both entities.
     */
    public DamageSource indirectMagic(Entity cause, Entity owner) { return new DamageSource("indirect_magic", owner); }
}
