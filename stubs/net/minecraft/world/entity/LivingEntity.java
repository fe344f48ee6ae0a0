// Stand-in for Minecraft: an entity with health, attributes and item use.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> HEALTH = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> USE_TICKS = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> USING = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BOOLEAN);
    private final Map<Attribute, AttributeInstance> attributes;
    protected boolean dead;
    public int hurtTime, deathTime, invulnerableTime;
    private float lastHurt;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = createAttributes().createInstances();
        setHealth(getMaxHealth());
    }
    /** The type's attribute set, from EntityAttributeCreationEvent; players bring their own. */
    protected AttributeSupplier createAttributes() { return DefaultAttributes.getSupplier(getType()); }
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.ARMOR).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED);
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(HEALTH, 1F); builder.define(USE_TICKS, 0); builder.define(USING, false);
    }
    public AttributeInstance getAttribute(Attribute a) { return attributes.get(a); }
    public float getHealth() { return entityData.get(HEALTH); }
    public void setHealth(float health) { entityData.set(HEALTH, Math.max(0, Math.min(getMaxHealth(), health))); }
    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive(); }

    @Override public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isUsingItem()) updatingUsingItem();
        if (isDeadOrDying()) tickDeath();
    }
    protected void tickDeath() {
        // Removes at 20 ticks without the death-poof event 60 that the game broadcasts first.
        if (++deathTime >= 20 && !level().isClientSide()) remove(RemovalReason.KILLED);
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        // As the game does: in the first half of the 20 cooldown ticks only a bigger hit counts, by the difference.
        boolean cooling = invulnerableTime > 10;
        if (cooling && amount <= lastHurt) return false;
        // Takes the raw amount off health, with no armor, enchantment or effect reduction and no
        // knockback, which the game applies.
        setHealth(getHealth() - (cooling ? amount - lastHurt : amount));
        lastHurt = amount;
        if (!cooling) { invulnerableTime = 20; hurtTime = 10; level.broadcastEntityEvent(this, (byte) 2); }
        if (isDeadOrDying()) die(source);
        return true;
    }
    protected boolean isInvulnerableTo(DamageSource source) { return false; }
    /** Event 2 is the hurt cue: the client copy starts its hurt animation. */
    @Override public void handleEntityEvent(byte id) { if (id == 2) hurtTime = 10; }
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        if (level() instanceof ServerLevel server && shouldDropLoot(server)) {
            dropAllDeathLoot(server, source);
            dropExperience(server, source.getEntity());
        }
    }
    protected boolean shouldDropLoot(ServerLevel level) { return true; }
    /**
     * Drops nothing here; the game rolls the type's loot table and drops equipment.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {}
    protected void dropExperience(ServerLevel level, Entity killer) {}

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }
    public ItemStack getMainHandItem() { return ItemStack.EMPTY; }
    public ItemStack getOffhandItem() { return ItemStack.EMPTY; }
    public boolean isUsingItem() { return entityData.get(USING); }
    public ItemStack getUseItem() { return isUsingItem() ? useItem : ItemStack.EMPTY; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    /**
     * A synced count of its own here; the game derives it as use duration minus remaining ticks.
     */
    public int getTicksUsingItem() { return entityData.get(USE_TICKS); }
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack; usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
        entityData.set(USE_TICKS, 0);
        entityData.set(USING, true);
    }
    /** As the game does: the item sees the remaining count, then the count goes down. */
    protected void updatingUsingItem() {
        // Compares stacks by identity; the game accepts any stack of the same item and adopts it.
        if (getItemInHand(usedHand) != useItem) { stopUsingItem(); return; }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (!isUsingItem()) return;
        entityData.set(USE_TICKS, getTicksUsingItem() + 1);
        // Stops at zero without finishing the item, unlike the game, which calls
        // completeUsingItem.
        if (--useItemRemaining <= 0) stopUsingItem();
    }
    public void stopUsingItem() {
        entityData.set(USING, false);
        entityData.set(USE_TICKS, 0);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", getHealth());
        output.putInt("DeathTime", deathTime);
        // A key of its own here; the game saves base values in an attributes list.
        output.putDouble("MaxHealth", getAttribute(Attributes.MAX_HEALTH).getBaseValue());
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(input.getDoubleOr("MaxHealth", getAttribute(Attributes.MAX_HEALTH).getBaseValue()));
        setHealth(input.getFloatOr("Health", getMaxHealth()));
        deathTime = input.getIntOr("DeathTime", 0);
        dead = isDeadOrDying();
    }
}
