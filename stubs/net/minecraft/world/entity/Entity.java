// Stand-in for Minecraft: the base of everything that lives in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private RemovalReason removalReason;
    private boolean noGravity, silent, shiftKeyDown;
    private String team;
    private CompoundTag persistentData;
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean noPhysics;
    public double xo, yo, zo;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(ValueInput input);
    protected abstract void addAdditionalSaveData(ValueOutput output);
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData getEntityData() { return entityData; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public Vec3 getPosition(float partial) { return new Vec3(xo, yo, zo).lerp(position, partial); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }
    public float getEyeHeight() { return type.getEyeHeight(); }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public Vec3 getEyePosition(float partial) { return getPosition(partial).add(0, getEyeHeight(), 0); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    /** The look direction from yaw and pitch in degrees, as the game measures them. */
    public Vec3 getLookAngle() { return getViewVector(1); }
    /**
     * Ignores partial and uses the current angles, unlike the game, which interpolates yaw and
     * pitch between ticks for partial values.
     */
    public Vec3 getViewVector(float partial) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean canBeCollidedWith(Entity other) { return false; }
    public void setTeamName(String team) { this.team = team; }
    public boolean isAlliedTo(Entity other) { return team != null && team.equals(other.team); }
    public CompoundTag getPersistentData() { return persistentData == null ? persistentData = new CompoundTag() : persistentData; }
    public DamageSources damageSources() { return level.damageSources(); }

    /**
     * Uses the box's x size times 64, unlike the game, which uses the mean box size scaled by the
     * render distance setting.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { double d = getBoundingBox().getXsize() * 64; return distance < d * d; }
    public boolean shouldRender(double x, double y, double z) { return shouldRenderAtSqrDistance(distanceToSqr(new Vec3(x, y, z))); }

    public void tick() { baseTick(); }
    /**
     * Only counts ticks here; the game's base tick also handles fire, water, portals and similar
     * state.
     */
    public void baseTick() { tickCount++; }
    /** Called by the level after each tick, so that interpolation starts from this tick's position. */
    public void setOldPos() { xo = getX(); yo = getY(); zo = getZ(); }
    public void onAddedToLevel() {}
    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}
    public void handleEntityEvent(byte id) {}
    /**
     * Does nothing here, unlike the game, which flags the entity so its new motion is sent to
     * clients.
     */
    public void markHurt() {}

    public boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel server ? hurtServer(server, source, amount) : false;
    }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public boolean shouldBeSaved() { return !isRemoved() || removalReason.shouldSave(); }

    /** Writes the entity with its type id, as a chunk saves it. */
    public boolean save(ValueOutput output) {
        if (isRemoved() && removalReason.shouldDestroy() || !shouldBeSaved()) return false;
        output.putString("id", type.key().identifier().toString());
        saveWithoutId(output);
        return true;
    }
    public void saveWithoutId(ValueOutput output) {
        output.store("UUID", net.minecraft.core.UUIDUtil.CODEC, uuid);
        ListTag pos = new ListTag();
        pos.add(getX()); pos.add(getY()); pos.add(getZ());
        output.tag().put("Pos", pos);
        // Yaw and pitch get their own keys here, unlike the game, which stores both in one
        // Rotation list and also saves motion, fire, air and other state not written here.
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putBoolean("NoGravity", noGravity);
        if (team != null) output.putString("Team", team);
        if (persistentData != null) output.store("ForgeData", CompoundTag.CODEC, persistentData);
        addAdditionalSaveData(output);
    }
    public void load(ValueInput input) {
        input.read("UUID", net.minecraft.core.UUIDUtil.CODEC).ifPresent(this::setUUID);
        ListTag pos = input.tag().getListOrEmpty("Pos");
        if (pos.size() == 3) setPos(((Number) pos.get(0)).doubleValue(), ((Number) pos.get(1)).doubleValue(), ((Number) pos.get(2)).doubleValue());
        setOldPos();
        yRot = input.getFloatOr("Yaw", 0);
        xRot = input.getFloatOr("Pitch", 0);
        noGravity = input.getBooleanOr("NoGravity", false);
        team = input.getStringOr("Team", null);
        persistentData = input.read("ForgeData", CompoundTag.CODEC).orElse(null);
        readAdditionalSaveData(input);
    }
    @Override public String toString() { return getClass().getSimpleName() + "#" + id + position; }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
