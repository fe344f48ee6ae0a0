// Stand-in for Minecraft: a living entity with a target (no AI here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected int xpReward;
    private boolean persistenceRequired;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); registerGoals(); }
    protected void registerGoals() {}
    public void setPersistenceRequired() { persistenceRequired = true; }
    /**
     * Checks persistence here; the game returns true and checks persistence elsewhere.
     */
    public boolean removeWhenFarAway(double distance) { return !persistenceRequired; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
}
