/*
 * A damageable seal node that mirrors its health and exposure from a parent ColossusEntity. bind
 * stores the parent's UUID, network id, altar and a node index clamped to 0..2, then copies state
 * through refresh. Each server tick re-finds the parent, discards the node if the parent rejects
 * it, refreshes it, and removes it when its health runs out or the parent's stage is neither SEALS
 * nor INTRO. Without a parent, it expires after 200 ticks with the altar chunk loaded. Damage is
 * handed to the parent's hurtNode. Only the parent UUID, index and altar are saved.
 */
package dev.renmefen.entity;

import dev.renmefen.world.EncounterValueIO;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** Damageable seal node bound to a colossus; health and exposure are mirrored from the parent. */
public class SealNodeEntity extends Entity {
    /**
     * Clients find the parent by PARENT, the numeric entity id. The server uses PARENT_UUID, which
     * survives reloads, and an empty string means unbound.
     */
    private static final EntityDataAccessor<Integer> PARENT = SynchedEntityData.defineId(SealNodeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<String> PARENT_UUID = SynchedEntityData.defineId(SealNodeEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Integer> INDEX = SynchedEntityData.defineId(SealNodeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> HP = SynchedEntityData.defineId(SealNodeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> OPEN = SynchedEntityData.defineId(SealNodeEntity.class, EntityDataSerializers.BOOLEAN);
    private BlockPos altar = BlockPos.ZERO;
    /**
     * orphanTicks counts only while the node has no parent and its altar chunk is loaded.
     */
    private int orphanTicks;
    private int hurtTicks;

    /** Client-local hurt flash timer, started by entity event 2. */
    public int getHurtTicks() { return hurtTicks; }
    @Override public void handleEntityEvent(byte eventId) {
        // Event 2 starts a 10-tick flash, and every other event goes to the default handling.
        if (eventId == 2) hurtTicks = 10; else super.handleEntityEvent(eventId);
    }

    public SealNodeEntity(EntityType<? extends SealNodeEntity> type, Level level) { super(type, level); this.setNoGravity(true); }
    public void bind(ColossusEntity parent, int index) {
        entityData.set(PARENT_UUID, parent.getUUID().toString());
        entityData.set(PARENT, parent.getId());
        entityData.set(INDEX, Math.max(0, Math.min(2, index)));
        altar = parent.getAltar();
        refresh(parent);
    }
    void refresh(ColossusEntity parent) {
        // The numeric id is rewritten on each refresh because entity ids are assigned per load,
        // while the UUID stays fixed.
        entityData.set(PARENT, parent.getId());
        entityData.set(HP, parent.getNodeHealth(getNodeIndex()));
        entityData.set(OPEN, parent.isNodeExposed(getNodeIndex()));
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(PARENT, -1);
        builder.define(PARENT_UUID, "");
        builder.define(INDEX, 0);
        // 60 is only a placeholder until the first refresh copies the parent's value.
        builder.define(HP, 60.0f);
        builder.define(OPEN, false);
    }

    public int getParentId() { return entityData.get(PARENT); }
    public @Nullable UUID getParentUUID() {
        String raw = entityData.get(PARENT_UUID);
        // An empty or malformed UUID string yields null instead of throwing.
        try { return raw.isEmpty() ? null : UUID.fromString(raw); }
        catch (IllegalArgumentException ignored) { return null; }
    }
    public int getNodeIndex() { return entityData.get(INDEX); }
    public float getNodeHealth() { return entityData.get(HP); }
    public boolean isExposed() { return entityData.get(OPEN); }
    public @Nullable ColossusEntity getParent() {
        // Clients only know the synced numeric id, while the server resolves the stored UUID.
        Entity candidate = level().isClientSide() ? level().getEntity(getParentId())
                : (getParentUUID() == null ? null : ((ServerLevel) level()).getEntity(getParentUUID()));
        return candidate instanceof ColossusEntity colossus ? colossus : null;
    }

    @Override public void tick() {
        super.tick();
        // The countdown runs on both sides, but only the client sets it, through event 2.
        if (hurtTicks > 0) hurtTicks--;
        // Clearing velocity every tick, together with no gravity, keeps the node in place.
        setDeltaMovement(0.0, 0.0, 0.0);
        if (level().isClientSide()) return;
        ColossusEntity parent = getParent();
        if (parent != null) {
            orphanTicks = 0;
            // Nodes the parent no longer accepts are removed at once.
            if (!parent.acceptsNode(this)) { discard(); return; }
            refresh(parent);
            if (getNodeHealth() <= 0f ||
                    (parent.getStage() != ColossusEntity.Stage.SEALS && parent.getStage() != ColossusEntity.Stage.INTRO))
                discard();
        } else if (level().hasChunkAt(altar) && ++orphanTicks > 200) discard();
    }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Clients answer from the synced exposure flag. The server result comes only from the
        // parent and is false when no parent is found.
        if (level().isClientSide()) return isExposed();
        ColossusEntity parent = getParent();
        return parent != null && parent.hurtNode(getNodeIndex(), source, amount);
    }

    /** Marks the node hurt and broadcasts the hurt cue to clients. */
    public void markNodeHurt() { markHurt(); level().broadcastEntityEvent(this, (byte) 2); }

    // Pickable while alive, regardless of exposure.
    @Override public boolean isPickable() { return !isRemoved() && getNodeHealth() > 0f; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean isAttackable() { return true; }
    /**
     * The node stays visible out to 192 blocks.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return distance < 192.0D * 192.0D; }

    @Override public void readAdditionalSaveData(ValueInput input) {
        CompoundTag tag = EncounterValueIO.read(input);
        // A missing or unreadable Parent leaves PARENT_UUID unchanged, which is empty on a fresh
        // entity.
        if (tag.read("Parent", UUIDUtil.CODEC).isPresent()) entityData.set(PARENT_UUID, tag.read("Parent", UUIDUtil.CODEC).orElseThrow().toString());
        entityData.set(INDEX, Math.max(0, Math.min(2, tag.getIntOr("Index", 0))));
        // A missing Altar falls back to BlockPos.of(0L).
        altar = BlockPos.of(tag.getLongOr("Altar", 0L));
        // HP and exposure are not saved. Exposure starts closed until the next refresh copies the
        // parent's state.
        entityData.set(OPEN, false);
    }
    @Override public void addAdditionalSaveData(ValueOutput output) {
        CompoundTag tag = new CompoundTag();
        if (getParentUUID() != null) tag.store("Parent", UUIDUtil.CODEC, getParentUUID());
        tag.putInt("Index", getNodeIndex());
        tag.putLong("Altar", altar.asLong());
        // Everything sits under one RenmeFen compound, which readAdditionalSaveData gets back
        // through EncounterValueIO.read.
        output.store("RenmeFen", CompoundTag.CODEC, tag);
    }
}
