/*
 * A thrown ring blade that flies straight for a fixed number of ticks and damages living things
 * its rim sweeps through. launch sets the owner, damage, PvP permission, synced radius and
 * direction. On the client, each tick only steps the position. On the server, each tick ages the
 * ring, resolves the shooter, probes the rim for blocks, then filters nearby living entities,
 * tests them with CombatGeometry.sweptRing and a line-of-sight clip, damages them and remembers
 * them as victims. The blade is never saved, and loading one discards it.
 */
package dev.renmefen.entity;

import dev.renmefen.combat.CombatGeometry;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class RingBladeEntity extends Entity {
    /**
     * Radius and direction are synced so clients can step the ring along the same path the server
     * uses.
     */
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(RingBladeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DX = SynchedEntityData.defineId(RingBladeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DY = SynchedEntityData.defineId(RingBladeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DZ = SynchedEntityData.defineId(RingBladeEntity.class, EntityDataSerializers.FLOAT);
    private UUID owner;
    private final Set<UUID> victims = new HashSet<>();
    /**
     * age bounds the lifetime; victims records those hit so each takes damage at most once.
     */
    private float damage = 10.0f; private boolean pvp; private int age;

    /**
     * With noPhysics set, movement comes only from the setPos calls in tick.
     */
    public RingBladeEntity(EntityType<? extends RingBladeEntity> type, Level level) { super(type, level); this.noPhysics = true; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults are an unfocused 1.5 radius heading +z until launch overwrites them.
        builder.define(RADIUS, 1.5f); builder.define(DX, 0f); builder.define(DY, 0f); builder.define(DZ, 1f);
    }
    public void launch(Player player, float damage, boolean pvp, boolean focused) {
        this.owner = player.getUUID(); this.damage = damage; this.pvp = pvp;
        // Focused rings use 0.45 and others 1.5. isFocused's 1.0 threshold separates these two
        // values.
        entityData.set(RADIUS, focused ? 0.45f : 1.5f); Vec3 d = player.getLookAngle().normalize();
        entityData.set(DX, (float)d.x); entityData.set(DY, (float)d.y); entityData.set(DZ, (float)d.z);
        // Starts at eye height. tick advances by direction times the same 0.65 per tick.
        setPos(player.getX(), player.getEyeY(), player.getZ()); setDeltaMovement(d.scale(0.65));
    }
    public void launch(Player player, float damage, boolean pvp) { launch(player,damage,pvp,false); }
    public boolean isFocused() { return radius() < 1.0f; }
    public float radius() { return entityData.get(RADIUS); }
    public Vec3 direction() { return new Vec3(entityData.get(DX), entityData.get(DY), entityData.get(DZ)); }
    public boolean isRelic() { return true; }
    @Override public void tick() {
        super.tick();
        // Client-side prediction advances 0.65 along the synced direction and skips all hit logic.
        if (level().isClientSide()) { setPos(position().add(direction().scale(0.65))); return; }
        // Pre-increment lets the ring move on ticks 1 to 31 and removes it on tick 32, about 20
        // blocks of travel (31 × 0.65 = 20.15).
        if (++age > 31 || owner == null) { discard(); return; }
        Vec3 start = position(), move = direction().scale(0.65), end = start.add(move);
        // The shooter is looked up by UUID every tick. If it is not a loaded living entity, the
        // ring is removed.
        LivingEntity shooter = level() instanceof ServerLevel sl && sl.getEntity(owner) instanceof LivingEntity living ? living : null;
        if (shooter == null) { discard(); return; }
        // right is the direction crossed with world up. When the flight is nearly vertical that
        // product is tiny, so the x axis is used instead, and up then completes an orthogonal
        // frame.
        Vec3 right = direction().cross(new Vec3(0,1,0)); if (right.lengthSqr()<0.01) right=new Vec3(1,0,0); right=right.normalize();
        Vec3 up = right.cross(direction()).normalize();
        // Probe the ring's whole rim for block hits, ignoring those near the shooter's feet.
        for (int i=0;i<32;i++) {
            // 32 points with steps of π/16 (11.25°) go once around the rim.
            double a = Math.PI * i / 16.0;
            Vec3 offset = right.scale(Math.cos(a) * radius()).add(up.scale(Math.sin(a) * radius()));
            BlockHitResult hit = level().clip(new ClipContext(start.add(offset), end.add(offset),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // The height cutoff uses the shooter's absolute Y, so low hits are ignored wherever
            // the ring is.
            if (hit.getType() != HitResult.Type.MISS && hit.getLocation().y > shooter.getY() + 0.6) { discard(); return; }
        }
        for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().expandTowards(move).inflate(radius() + 1.0f))) {
            // victims persists across ticks, so this caps the whole flight at 1 target when
            // focused and 5 otherwise.
            if (victims.size()>=(isFocused()?1:5)) break;
            if (entity == shooter || !entity.isAlive() || victims.contains(entity.getUUID()) || entity.isAlliedTo(shooter)) continue;
            if (entity instanceof Player && !pvp) continue;
            if (entity instanceof TamableAnimal pet && pet.isTame()) continue;
            if (entity instanceof AbstractHorse horse && horse.isTamed()) continue;
            // Player-on-player hits also need the server's PvP setting and the owner's
            // canHarmPlayer check.
            if (entity instanceof Player other && shooter instanceof Player owner &&
                    (!((ServerLevel)level()).isPvpAllowed() || !owner.canHarmPlayer(other))) continue;
            boolean intersects = false;
            // Sample five heights along the target's body against the swept ring.
            for(int i=0;i<=4;i++){
                // Samples from the feet to the top of the box at quarter-height steps, relative to
                // this tick's start.
                Vec3 rel = entity.position().add(0,entity.getBbHeight()*i/4.0f,0).subtract(start);
                if(CombatGeometry.sweptRing(rel.x,rel.y,rel.z,move.x,move.y,move.z,radius(),
                        0.22,entity.getBbWidth()*0.5)){intersects=true;break;}
            }
            if(!intersects) continue;
            // A target whose center is behind blocks is skipped without being recorded, so a later
            // tick can still hit it.
            BlockHitResult block = level().clip(new ClipContext(start, entity.getBoundingBox().getCenter(),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.getType() != HitResult.Type.MISS) continue;
            // A target is recorded only when the damage call reports success. A refused hit leaves
            // it eligible on later ticks.
            if (entity.hurtOrSimulate(level().damageSources().indirectMagic(this, shooter), damage)) victims.add(entity.getUUID());
        }
        // The position moves only after all tests, so every check uses this tick's start-to-end
        // segment.
        setPos(end);
    }
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    /**
     * Together with shouldBeSaved returning false, this keeps rings from outliving a reload.
     */
    @Override protected void readAdditionalSaveData(ValueInput input) { discard(); }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override public boolean shouldBeSaved() { return false; }
}
