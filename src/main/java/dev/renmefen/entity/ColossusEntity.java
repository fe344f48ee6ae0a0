/*
 * A boss encounter run entirely from server ticks. A hovering core moves through a fixed stage
 * sequence: an intro, three seal nodes, a core battle and a low final battle, then dying, retreat
 * or finished. tick() advances the stage clock and counts down recovery, the dive window and the
 * cooldown, and keeps the seal-node entities orbiting or landed. It then either runs the active
 * attack's handler or picks the next attack from a per-stage rotation. Stage, attack, start time,
 * target points, node health and a bolt snapshot live in synced entity data, and clients derive
 * attack progress from the synced start time. Damage reaches the core through hurtServer and the
 * nodes through hurtNode, both limited to nearby players. tickDeath pays the reward, and the save
 * hooks persist everything and resume with a short recovery.
 */
package dev.renmefen.entity;

import dev.renmefen.RenmeFen;
import dev.renmefen.ServerConfig;
import dev.renmefen.world.ArenaValidator;
import dev.renmefen.world.EncounterIndex;
import dev.renmefen.world.EncounterValueIO;
import dev.renmefen.world.ThroneBlock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * The core stays put under its own control: motion is zeroed every tick, gravity and sound are
 * forced off, knockback does nothing, and its position changes through its own setPos calls.
 */
public class ColossusEntity extends Monster {
  /**
   * Ordinals are what the STAGE data slot carries, so reordering constants changes how synced
   * values decode; saves use the name instead and fall back to SEALS for an unknown name.
   */
  public enum Stage { INTRO, SEALS, BREAK_TRANSITION, CORE_BATTLE, COLLAPSE_TRANSITION, FINAL_BATTLE, DYING, RETREAT, FINISHED }
  /**
   * Each attack other than NONE maps to damages and restTicks at ordinal minus one (CORONA_SWEEP 0
   * through ECLIPSE_RETRACTION 5), and the hit calls use those same indices, so the constant order
   * and both arrays must stay aligned.
   */
  public enum Attack { NONE, CORONA_SWEEP, STAR_VOLLEY, RING_FALL, RING_SHEAR, SOLAR_DIVE, ECLIPSE_RETRACTION }
  /**
   * Registers a synced data slot against this class; each accessor made here also needs a default
   * in defineSynchedData.
   */
  private static <T> EntityDataAccessor<T> data(EntityDataSerializer<T> serializer){return SynchedEntityData.defineId(ColossusEntity.class,serializer);}
  /**
   * Integer slots hold enum ordinals and tick counters, with EXPOSED using -1 for no exposed node;
   * PROJECTILES carries the bolt snapshot written by syncBolts.
   */
  private static final EntityDataAccessor<Integer> STAGE=data(EntityDataSerializers.INT),ATTACK=data(EntityDataSerializers.INT),STAGE_AGE=data(EntityDataSerializers.INT),EXPOSED=data(EntityDataSerializers.INT),EXPOSURE=data(EntityDataSerializers.INT),RECOVERY=data(EntityDataSerializers.INT),DIVE_WINDOW=data(EntityDataSerializers.INT);private static final EntityDataAccessor<CompoundTag> PROJECTILES=data(RenmeFen.PROJECTILE_DATA.get());
  private static final EntityDataAccessor<Boolean> NODE_READY=data(EntityDataSerializers.BOOLEAN);
  /**
   * ATTACK_START is a game time from which both sides derive attack age; EVENT gets a new number
   * on every attack start, even for two starts of the same attack in a row.
   */
  private static final EntityDataAccessor<Long> ATTACK_START=data(EntityDataSerializers.LONG),EVENT=data(EntityDataSerializers.LONG);
  private static final EntityDataAccessor<BlockPos> ALTAR=data(EntityDataSerializers.BLOCK_POS);
  /**
   * Node health per seal index, the shared node maximum, the attack angle, the attack target point
   * and up to three ring-fall points, each point stored as three separate float slots.
   */
  private static final EntityDataAccessor<Float> HP0=data(EntityDataSerializers.FLOAT),HP1=data(EntityDataSerializers.FLOAT),HP2=data(EntityDataSerializers.FLOAT),NODE_MAX=data(EntityDataSerializers.FLOAT),ANGLE=data(EntityDataSerializers.FLOAT),TX=data(EntityDataSerializers.FLOAT),TY=data(EntityDataSerializers.FLOAT),TZ=data(EntityDataSerializers.FLOAT),F0X=data(EntityDataSerializers.FLOAT),F0Y=data(EntityDataSerializers.FLOAT),F0Z=data(EntityDataSerializers.FLOAT),F1X=data(EntityDataSerializers.FLOAT),F1Y=data(EntityDataSerializers.FLOAT),F1Z=data(EntityDataSerializers.FLOAT),F2X=data(EntityDataSerializers.FLOAT),F2Y=data(EntityDataSerializers.FLOAT),F2Z=data(EntityDataSerializers.FLOAT);
  /**
   * Players join and leave the bar through the seen-by callbacks; its name, progress, colour and
   * visibility are rewritten every active server tick by updateBossBar.
   */
  private final ServerBossEvent bossBar=new ServerBossEvent(UUID.randomUUID(),Component.translatable("entity.eclipse_colossus.colossus"),BossEvent.BossBarColor.PURPLE,BossEvent.BossBarOverlay.PROGRESS);
  /**
   * UUID of the seal node claimed for each index, filled by acceptsNode or by tickNodes when it
   * finds or spawns one, and cleared again when a spawn is refused.
   */
  private final UUID[] nodeIds=new UUID[3];
  /**
   * exposures counts how often each node has been opened, which decides the perfect flag;
   * nodeInvulnerability is a per-node tick countdown used by hurtNode. participants holds players
   * who landed damage or were hit, rewardedPlayers those already paid, and attackHits counts hits
   * per player within the current attack.
   */
  private final int[] exposures=new int[3],nodeInvulnerability=new int[3];private final Set<UUID> participants=new HashSet<>(),rewardedPlayers=new HashSet<>();private final Map<UUID,Integer> attackHits=new HashMap<>();
  /**
   * Server-side projectile: position advances by velocity each tick, and age decides expiry at 60
   * ticks.
   */
  private static final class Bolt{Vec3 position;final Vec3 velocity;int age;Bolt(Vec3 position,Vec3 velocity){this.position=position;this.velocity=velocity;}}
  /**
   * Client-facing copy of a bolt; direction is the unit vector of its velocity.
   */
  public record BoltVisual(Vec3 position,Vec3 velocity){public Vec3 direction(){return velocity.normalize();}}
  // Extrapolates the last synced bolt snapshot forward to the current render time.
  public List<BoltVisual> getBoltVisuals(float partialTick){CompoundTag data=entityData.get(PROJECTILES);ListTag list=data.getListOrEmpty("Bolts");double elapsed=Math.max(0,level().getGameTime()-data.getLongOr("Time",0)+partialTick);List<BoltVisual> visuals=new ArrayList<>(list.size());for(int index=0;index<list.size();index++){CompoundTag tag=list.getCompoundOrEmpty(index);int age=tag.getIntOr("Age",0);if(age+elapsed>=60)continue;Vec3 velocity=new Vec3(tag.getDoubleOr("VX",0),tag.getDoubleOr("VY",0),tag.getDoubleOr("VZ",0));Vec3 position=new Vec3(tag.getDoubleOr("X",0),tag.getDoubleOr("Y",0),tag.getDoubleOr("Z",0));visuals.add(new BoltVisual(position.add(velocity.scale(Math.min(60-age,elapsed))),velocity));}return List.copyOf(visuals);}
  /**
   * Live bolts of the current STAR_VOLLEY, cleared by both cancelAttack and beginAttack.
   */
  private final List<Bolt> bolts=new ArrayList<>();
  /**
   * Stores each bolt with its age plus the game time of the snapshot. tickVolley calls this only
   * when a bolt was added or removed; between calls clients extrapolate from the stored time.
   */
  private void syncBolts(){CompoundTag data=new CompoundTag();data.putLong("Time",level().getGameTime());ListTag list=new ListTag();for(Bolt bolt:bolts){CompoundTag tag=new CompoundTag();tag.putInt("Age",bolt.age);tag.putDouble("X",bolt.position.x);tag.putDouble("Y",bolt.position.y);tag.putDouble("Z",bolt.position.z);tag.putDouble("VX",bolt.velocity.x);tag.putDouble("VY",bolt.velocity.y);tag.putDouble("VZ",bolt.velocity.z);list.add(tag);}data.put("Bolts",list);entityData.set(PROJECTILES,data);}
  /**
   * Defaults used until initialize loads config. damages and restTicks are indexed by attack
   * ordinal minus one. particleBudgetTick and emittedParticles implement the per-tick cap in
   * spark. absentTicks counts consecutive ticks with no player in the arena.
   */
  private double baseCore=600,baseNode=60,playerScale=.45,multiplier=1;private final float[] damages={8,4,10,10,8,12};private final int[] restTicks={30,40,40,40,40,40};private int particleBudgetTick=-1,emittedParticles;private int playerCap=4,retreatLimit=600,absentTicks=0;
  /**
   * cooldown counts idle ticks before the next pick, and sealRanged counts non-ring attacks since
   * the last ring fall in SEALS. rotation and targetRotation cycle the attack pools and the player
   * list, and windowElapsed times forced solar dives. lastNode starts at -1 so the first exposure
   * opens node 0. perfect stays true until a node survives its first exposure or breaks on a later
   * one.
   */
  private boolean initialized,scaled,rewardCommitted,perfect=true,testEncounter;private int attackAge,cooldown=30,sealRanged,rotation,lastNode=-1,windowElapsed,targetRotation,rewardRetries;private Vec3 hoverPosition;private Attack previousAttack=Attack.NONE;private int repeats;private UUID encounterId=UUID.randomUUID(),targetId;private Vec3 diveStart=Vec3.ZERO;private float[] nodeLastDamage=new float[3];

  /**
   * Persistence is required so the boss is not despawned, and it gives no experience orb; its
   * rewards come from awardEncounter.
   */
  public ColossusEntity(EntityType<? extends ColossusEntity> type, Level level){super(type,level);setNoGravity(true);setSilent(true);setPersistenceRequired();xpReward=0;}
  /**
   * Zero movement speed and full knockback resistance; the 600 MAX_HEALTH is only a starting
   * value, replaced from config in initialize and scaled in lockScaling.
   */
  public static AttributeSupplier.Builder attributes(){return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH,600).add(Attributes.ARMOR,6).add(Attributes.FOLLOW_RANGE,48).add(Attributes.MOVEMENT_SPEED,0).add(Attributes.KNOCKBACK_RESISTANCE,1);}
  /**
   * No AI goals: every behaviour is driven from tick.
   */
  protected void registerGoals(){}
  /**
   * Defaults match the field defaults: intro stage, no attack, no exposed node, 60 health on each
   * node, and the altar at the origin until initialize sets it.
   */
  protected void defineSynchedData(SynchedEntityData.Builder builder){super.defineSynchedData(builder);builder.define(PROJECTILES,new CompoundTag());builder.define(STAGE,Stage.INTRO.ordinal());builder.define(ATTACK,0);builder.define(STAGE_AGE,0);builder.define(NODE_READY,false);builder.define(EXPOSED,-1);builder.define(EXPOSURE,0);builder.define(RECOVERY,0);builder.define(DIVE_WINDOW,0);builder.define(ATTACK_START,0L);builder.define(EVENT,0L);builder.define(ALTAR,BlockPos.ZERO);builder.define(HP0,60f);builder.define(HP1,60f);builder.define(HP2,60f);builder.define(NODE_MAX,60f);builder.define(ANGLE,0f);for(EntityDataAccessor<Float> entry:List.of(TX,TY,TZ,F0X,F0Y,F0Z,F1X,F1Y,F1Z,F2X,F2Y,F2Z))builder.define(entry,0f);}

  /**
   * Runs once, on the server only. Copies config values, including six damage and cooldown pairs,
   * and sets core and node health to their unscaled bases. It also places the core 20 blocks above
   * the altar block's center. Player-count scaling comes later, at the end of INTRO.
   */
  public void initialize(BlockPos altar,boolean test){if(initialized||level().isClientSide())return;initialized=true;testEncounter=test;entityData.set(ALTAR,altar.immutable());baseCore=ServerConfig.CORE_HEALTH.get();baseNode=ServerConfig.NODE_HEALTH.get();playerScale=ServerConfig.MULTIPLAYER_SCALE.get();playerCap=ServerConfig.MAX_PLAYERS.get();retreatLimit=ServerConfig.RETREAT_TICKS.get();for(int i=0;i<6;i++){damages[i]=ServerConfig.DAMAGE[i].get().floatValue();restTicks[i]=ServerConfig.COOLDOWN[i].get();}getAttribute(Attributes.MAX_HEALTH).setBaseValue(baseCore);setHealth(getMaxHealth());entityData.set(NODE_MAX,(float)baseNode);for(int i=0;i<3;i++)setNodeHealth(i,(float)baseNode);setPos(altar.getX()+.5,altar.getY()+20,altar.getZ()+.5);}
  /**
   * Replaces the default hover point and moves there at once; CORE_BATTLE drifts back to this
   * point between attacks.
   */
  public void setHoverPosition(Vec3 position){hoverPosition=position;setPos(position);}
  /**
   * Without an explicit hover point the core hovers 20 blocks above the arena center, the same
   * height initialize placed it at.
   */
  private Vec3 hoverPosition(){return hoverPosition==null?arenaCenter().add(0,20,0):hoverPosition;}
  /**
   * Clamps the synced ordinal into range, so a bad value selects the first or last stage instead
   * of throwing.
   */
  public Stage getStage(){return Stage.values()[Math.max(0,Math.min(Stage.values().length-1,entityData.get(STAGE)))];}
  public Attack getAttack(){return Attack.values()[Math.max(0,Math.min(Attack.values().length-1,entityData.get(ATTACK)))];}
  public int getStageTicks(){return entityData.get(STAGE_AGE);}public int getAttackTicks(){return getAttackAge();}
  /**
   * Derived from the synced start time, so server and clients agree without syncing age each tick;
   * clamped to 0..10000 and 0 whenever no attack runs. Example: started at game time 1000, now
   * 1045, age 45.
   */
  public int getAttackAge(){return getAttack()==Attack.NONE?0:(int)Math.max(0,Math.min(10_000,level().getGameTime()-getAttackStartTime()));}
  public long getAttackStartTime(){return entityData.get(ATTACK_START);}public long getAttackEventId(){return entityData.get(EVENT);}public BlockPos getAltar(){return entityData.get(ALTAR);}public UUID getEncounterId(){return encounterId;}
  public Vec3 getAttackTarget(){return new Vec3(entityData.get(TX),entityData.get(TY),entityData.get(TZ));}public double getAttackAngle(){return entityData.get(ANGLE);}
  /**
   * The gap angle is the attack angle itself, so ring gaps are centred on the direction chosen in
   * beginAttack.
   */
  public double getGapAngle(){return getAttackAngle();}public int getExposedNode(){return entityData.get(EXPOSED);}public int getExposureTicks(){return entityData.get(EXPOSURE);}public boolean isNodeReady(){return entityData.get(NODE_READY);}public int getRecoveryTicks(){return entityData.get(RECOVERY);}public int getDiveWindowTicks(){return entityData.get(DIVE_WINDOW);}public float getNodeMaxHealth(){return entityData.get(NODE_MAX);}public float getNodeHealth(int index){return entityData.get(nodeKey(index));}
  /**
   * A node can be hurt only in SEALS while it is the exposed node, has exposure time left, has
   * reached its landing point, no recovery is running, and it still has health.
   */
  public boolean isNodeExposed(int index){return index>=0&&index<3&&getStage()==Stage.SEALS&&getExposedNode()==index&&getExposureTicks()>0&&isNodeReady()&&getRecoveryTicks()==0&&getNodeHealth(index)>0;}
  /**
   * Breaking a node weakens one attack: node 0 narrows the sweep from 100 to 70 degrees, node 1
   * cuts ring falls from 3 to 2, and node 2 cuts volley bolts from 5 to 3.
   */
  public int getFallCount(){return getNodeHealth(1)<=0?2:3;}public int getVolleyCount(){return getNodeHealth(2)<=0?3:5;}public double getSweepDegrees(){return getNodeHealth(0)<=0?70:100;}public int getRemainingSeals(){int count=0;for(int i=0;i<3;i++)if(getNodeHealth(i)>0)count++;return count;}
  /**
   * Any index other than 0 or 1 reads the third fall point.
   */
  public Vec3 getFallPoint(int index){return switch(index){case 0->new Vec3(entityData.get(F0X),entityData.get(F0Y),entityData.get(F0Z));case 1->new Vec3(entityData.get(F1X),entityData.get(F1Y),entityData.get(F1Z));default->new Vec3(entityData.get(F2X),entityData.get(F2Y),entityData.get(F2Z));};}
  /**
   * Only indices 0 to 2 are valid; anything else throws, so callers range-check first.
   */
  private EntityDataAccessor<Float> nodeKey(int index){return switch(index){case 0->HP0;case 1->HP1;case 2->HP2;default->throw new IllegalArgumentException("Node index "+index);};}
  /**
   * Health is clamped at zero, so overkill stores 0 rather than a negative value.
   */
  private void setNodeHealth(int index,float health){entityData.set(nodeKey(index),Math.max(0,health));}private void setTargetPoint(Vec3 point){entityData.set(TX,(float)point.x);entityData.set(TY,(float)point.y);entityData.set(TZ,(float)point.z);}
  /**
   * Like getFallPoint, any index other than 0 or 1 writes the third point.
   */
  private void setFallPoint(int index,Vec3 point){List<EntityDataAccessor<Float>> accessors=switch(index){case 0->List.of(F0X,F0Y,F0Z);case 1->List.of(F1X,F1Y,F1Z);default->List.of(F2X,F2Y,F2Z);};entityData.set(accessors.get(0),(float)point.x);entityData.set(accessors.get(1),(float)point.y);entityData.set(accessors.get(2),(float)point.z);}

  /**
   * An entity added without initialize, such as one summoned directly, becomes a test encounter
   * whose altar is eight blocks below it. Each server-side add then registers this boss and its
   * altar with EncounterIndex.
   */
  public void onAddedToLevel(){super.onAddedToLevel();if(level().isClientSide())return;if(!initialized)initialize(blockPosition().below(8),true);EncounterIndex.get((ServerLevel)level()).register(getUUID(),getAltar());}
  /**
   * Only destroying removals unregister the encounter, remove its seal nodes and empty the boss
   * bar; other removal reasons leave all three in place.
   */
  public void remove(RemovalReason reason){if(!level().isClientSide()&&reason.shouldDestroy()){EncounterIndex.get((ServerLevel)level()).forget(getUUID());cleanupNodes();bossBar.removeAllPlayers();}super.remove(reason);}
  /**
   * Never despawns for distance, cannot be pushed or collided with, and ignores knockback.
   */
  public boolean removeWhenFarAway(double distance){return false;}public boolean isPushable(){return false;}public boolean canBeCollidedWith(Entity other){return false;}public void knockback(double strength,double x,double z,DamageSource source,float damage,boolean comesFromEffect){}
  /**
   * 36,864 is 192 squared, so the core renders up to 192 blocks away.
   */
  public boolean shouldRenderAtSqrDistance(double distance){return distance<36_864;}
  /**
   * Boss bar membership follows entity tracking, so a player sees the bar while this entity is
   * tracked for them.
   */
  public void startSeenByPlayer(ServerPlayer player){super.startSeenByPlayer(player);bossBar.addPlayer(player);}public void stopSeenByPlayer(ServerPlayer player){super.stopSeenByPlayer(player);bossBar.removePlayer(player);}
  /**
   * Motion is cleared after super.tick; clients stop here, and a DYING core is left to tickDeath.
   */
  public void tick(){super.tick();setDeltaMovement(Vec3.ZERO);setNoGravity(true);setSilent(true);if(level().isClientSide()||isRemoved()||getStage()==Stage.DYING)return;
    // Zero health switches to DYING, which the guard above then skips, leaving tickDeath to finish
    // the encounter.
    if(getHealth()<=0){enterStage(Stage.DYING);return;}
    // Ambient hum every 160 ticks and a ring sound every 240 during active stages. The stage clock
    // pauses during recovery, so transitions timed on stage age wait it out. RETREAT lasts 40
    // ticks before the core is discarded.
    if(getStage()!=Stage.INTRO&&getStage()!=Stage.RETREAT&&getStage()!=Stage.FINISHED){if(tickCount%160==0)sound("core_hum",.28f,.85f);if(tickCount%240==0)sound("ring_turn",.22f,.9f);}if(getRecoveryTicks()==0)entityData.set(STAGE_AGE,getStageTicks()+1);for(int i=0;i<3;i++)if(nodeInvulnerability[i]>0)nodeInvulnerability[i]--;updateBossBar();if(getStage()==Stage.FINISHED){discard();return;}if(getStage()==Stage.RETREAT){if(getStageTicks()>=40){enterStage(Stage.FINISHED);discard();}return;}
    // INTRO ignores an empty arena. Otherwise the first empty tick cancels the running attack,
    // nodes keep orbiting, and retreatLimit consecutive empty ticks trigger RETREAT. Any player
    // returning resets the count; with retreatLimit 600 the arena must stay empty for 30 seconds.
    List<ServerPlayer> players=arenaPlayers();if(getStage()!=Stage.INTRO){if(players.isEmpty()){if(absentTicks++==0)cancelAttack();if(absentTicks>=retreatLimit)enterStage(Stage.RETREAT);tickNodes();return;}absentTicks=0;}
    // Recovery, 60 ticks after loading, freezes everything but node movement. INTRO plays the
    // summon sound at ticks 1, 40 and 80 with rising pitch (0.705, 0.9, 1.1). At tick 120 it locks
    // health scaling to the players present and enters SEALS.
    if(getRecoveryTicks()>0){entityData.set(RECOVERY,getRecoveryTicks()-1);tickNodes();return;}if(getStage()==Stage.INTRO){if(getStageTicks()==1||getStageTicks()==40||getStageTicks()==80)sound("summon",.7f,.7f+getStageTicks()/200f);tickNodes();if(getStageTicks()>=120){lockScaling(players.size());enterStage(Stage.SEALS);}return;}
    // Leaving BREAK_TRANSITION sets windowElapsed to 200, which forces a solar dive attempt on the
    // next active tick. COLLAPSE_TRANSITION lowers the core toward a safe floor near the arena
    // center at 0.18 blocks per tick for 60 ticks.
    if(getStage()==Stage.BREAK_TRANSITION){if(getStageTicks()>=160){enterStage(Stage.CORE_BATTLE);windowElapsed=200;}return;}if(getStage()==Stage.COLLAPSE_TRANSITION){Vec3 low=safeLanding(arenaCenter(),true);if(low!=null)moveCoreToward(low.add(0,.7,0),.18);if(getStageTicks()>=60)enterStage(Stage.FINAL_BATTLE);return;}
    // An exposure counts down only once its node has reached the landing spot. It closes when the
    // timer ends, the slot is cleared or the node dies. In CORE_BATTLE, core health at or below
    // 40% of maximum moves to COLLAPSE_TRANSITION; hurtServer makes the same check right after
    // damage.
    if(getStage()==Stage.SEALS){if(getRemainingSeals()==0){enterStage(Stage.BREAK_TRANSITION);return;}if(getExposureTicks()>0){tickNodes();if(isNodeReady()&&getExposureTicks()>0)entityData.set(EXPOSURE,getExposureTicks()-1);if(getExposureTicks()<=0||getExposedNode()<0||getNodeHealth(getExposedNode())<=0)closeExposure();return;}tickNodes();}else if(getStage()==Stage.CORE_BATTLE&&getHealth()<=getMaxHealth()*.4f){enterStage(Stage.COLLAPSE_TRANSITION);return;}
    // While a dive window is open, nothing else runs. When it ends, the solar dive timer restarts
    // and a 25-tick cooldown begins. In CORE_BATTLE a solar dive is forced every 200 ticks, even
    // if that means cancelling the current attack; a dive that cannot start restarts the timer.
    if(getDiveWindowTicks()>0){entityData.set(DIVE_WINDOW,getDiveWindowTicks()-1);if(getDiveWindowTicks()==0){windowElapsed=0;cooldown=25;}return;}if(getStage()==Stage.CORE_BATTLE)windowElapsed++;if(getStage()==Stage.CORE_BATTLE&&windowElapsed>=200&&getAttack()!=Attack.SOLAR_DIVE){cancelAttack();if(beginAttack(Attack.SOLAR_DIVE,players))return;windowElapsed=0;}
    // While an attack runs, only its handler ticks. Otherwise the core drifts to its hover point
    // (CORE_BATTLE) or a low floor (FINAL_BATTLE) and waits out the cooldown: 30 gives 31 idle
    // ticks, since the check decrements first. SEALS plays RING_FALL after two ranged attacks and
    // otherwise alternates sweep and volley; entering SEALS sets sealRanged to 2, so it opens with
    // a ring fall. Later stages cycle fixed pools. A pick that would run one attack a third time
    // in a row becomes STAR_VOLLEY. A failed start waits 20 ticks, and a failed SEALS ring fall
    // still exposes the next node.
    if(getAttack()!=Attack.NONE){tickAttack(players);return;}if(getStage()==Stage.CORE_BATTLE)moveCoreToward(hoverPosition(),.22);if(getStage()==Stage.FINAL_BATTLE){Vec3 low=safeLanding(new Vec3(getX(),getAltar().getY(),getZ()),true);if(low!=null)moveCoreToward(low.add(0,.7,0),.12);}if(cooldown-->0)return;Attack next;if(getStage()==Stage.SEALS)next=sealRanged>=2?Attack.RING_FALL:(rotation++%2==0?Attack.CORONA_SWEEP:Attack.STAR_VOLLEY);else if(getStage()==Stage.CORE_BATTLE){Attack[] pool={Attack.RING_SHEAR,Attack.STAR_VOLLEY,Attack.CORONA_SWEEP,Attack.RING_FALL};next=pool[Math.floorMod(rotation++,pool.length)];}else{Attack[] pool={Attack.ECLIPSE_RETRACTION,Attack.STAR_VOLLEY,Attack.RING_SHEAR,Attack.CORONA_SWEEP,Attack.RING_FALL};next=pool[Math.floorMod(rotation++,pool.length)];}if(previousAttack==next&&repeats>=2)next=Attack.STAR_VOLLEY;if(!beginAttack(next,players)){cooldown=20;if(getStage()==Stage.SEALS&&next==Attack.RING_FALL)exposeNextNode();}
  }

  /**
   * Runs once per encounter, and the flag is saved. multiplier = 1 + playerScale × (players − 1),
   * with players clamped to 1..playerCap. Example: scale 0.45 and three players give 1.9, so a 600
   * core becomes 1140 and 60-health nodes become 114. Core and nodes reset to the new full health.
   */
  private void lockScaling(int count){if(scaled){return;}scaled=true;multiplier=1+playerScale*(Math.max(1,Math.min(count,playerCap))-1);getAttribute(Attributes.MAX_HEALTH).setBaseValue(baseCore*multiplier);setHealth(getMaxHealth());entityData.set(NODE_MAX,(float)(baseNode*multiplier));for(int i=0;i<3;i++)setNodeHealth(i,getNodeMaxHealth());}
  /**
   * Counts living, non-spectator, non-creative players within 32 blocks horizontally of the arena
   * center (1024 is 32 squared) and less than 32 blocks above or below the altar. Sorting by UUID
   * string keeps targetRotation's order stable between ticks.
   */
  private List<ServerPlayer> arenaPlayers(){if(level() instanceof ServerLevel server){Vec3 center=arenaCenter();return server.players().stream().filter(player->player.isAlive()&&!player.isSpectator()&&!player.isCreative()&&Math.abs(player.getY()-getAltar().getY())<32&&horizontalDistanceSquared(player.position(),center)<=1024).sorted(Comparator.comparing(player->player.getUUID().toString())).toList();}return List.of();}
  /**
   * Horizontal distances ignore y; callers compare them against squared radii.
   */
  private Vec3 arenaCenter(){return Vec3.atBottomCenterOf(getAltar());}private static double horizontalDistanceSquared(Vec3 first,Vec3 second){double dx=first.x-second.x,dz=first.z-second.z;return dx*dx+dz*dz;}
  /**
   * Every stage change cancels the attack, closes any exposure and dive window, and resets the
   * cooldown to 30. Only the INTRO to SEALS change primes sealRanged to 2. Entering any stage past
   * SEALS removes the nodes, and DYING, RETREAT and FINISHED clear recovery and hide the bar.
   */
  private void enterStage(Stage next){Stage old=getStage();cancelAttack();entityData.set(NODE_READY,false);entityData.set(EXPOSED,-1);entityData.set(EXPOSURE,0);entityData.set(DIVE_WINDOW,0);entityData.set(STAGE,next.ordinal());entityData.set(STAGE_AGE,0);cooldown=30;if(next==Stage.SEALS&&old==Stage.INTRO)sealRanged=2;if(next!=Stage.INTRO&&next!=Stage.SEALS)cleanupNodes();if(next==Stage.BREAK_TRANSITION||next==Stage.COLLAPSE_TRANSITION)sound("collapse",1f,.8f);if(next==Stage.DYING)sound("death",1f,.8f);if(next==Stage.DYING||next==Stage.RETREAT||next==Stage.FINISHED){entityData.set(RECOVERY,0);bossBar.setVisible(false);}}
  /**
   * Also resets the synced snapshot, so clients stop drawing bolts.
   */
  private void cancelAttack(){entityData.set(ATTACK,Attack.NONE.ordinal());attackAge=0;bolts.clear();attackHits.clear();entityData.set(PROJECTILES,new CompoundTag());}
  /**
   * During INTRO and SEALS the bar shows combined node health: nodes at 60, 30 and 0 of 60 give
   * 0.5. Otherwise it shows core health, which fills in over BREAK_TRANSITION's 160 ticks (half at
   * tick 80). It is purple for seals, red for the collapse and final battle, and yellow otherwise.
   * In INTRO it appears only from tick 80.
   */
  private void updateBossBar(){boolean seals=getStage()==Stage.SEALS||getStage()==Stage.INTRO;bossBar.setName(Component.translatable("entity.eclipse_colossus.colossus"));float progress=seals?(getNodeHealth(0)+getNodeHealth(1)+getNodeHealth(2))/(3*getNodeMaxHealth()):getHealth()/getMaxHealth();if(getStage()==Stage.BREAK_TRANSITION)progress*=Math.min(1,getStageTicks()/160f);bossBar.setProgress(Math.max(0,Math.min(1,progress)));boolean finalBattle=getStage()==Stage.COLLAPSE_TRANSITION||getStage()==Stage.FINAL_BATTLE;bossBar.setColor(seals?BossEvent.BossBarColor.PURPLE:finalBattle?BossEvent.BossBarColor.RED:BossEvent.BossBarColor.YELLOW);bossBar.setOverlay(BossEvent.BossBarOverlay.PROGRESS);bossBar.setVisible(getStage()!=Stage.DYING&&getStage()!=Stage.RETREAT&&getStage()!=Stage.FINISHED&&(getStage()!=Stage.INTRO||getStageTicks()>=80));}
  /**
   * Moves at most maxStep blocks toward target. If the destination chunk is unloaded or the moved
   * box would collide, the core stays put for this tick rather than moving partway.
   */
  private void moveCoreToward(Vec3 target,double maxStep){Vec3 delta=target.subtract(position());Vec3 desired=position().add(delta.length()>maxStep?delta.normalize().scale(maxStep):delta);if(!level().hasChunkAt(BlockPos.containing(desired)))return;AABB box=getBoundingBox().move(desired.subtract(position()));if(level().noCollision(this,box))setPos(desired.x,desired.y,desired.z);}
  // Tries the desired point first, then two rings around the arena center, for a loaded, safe and unobstructed floor.
  private @Nullable Vec3 safeLanding(Vec3 desired,boolean core){if(!(level() instanceof ServerLevel server))return null;Vec3 center=arenaCenter();for(int sample=0;sample<25;sample++){double angle=sample*Math.PI*2/12;Vec3 candidate=sample==0?desired:center.add(Math.cos(angle)*(sample<=12?12:7),0,Math.sin(angle)*(sample<=12?12:7));if(horizontalDistanceSquared(candidate,center)>400)continue;for(int deltaY=2;deltaY>=-2;deltaY--){BlockPos floorPos=new BlockPos((int)Math.floor(candidate.x),getAltar().getY()+deltaY,(int)Math.floor(candidate.z));if(!server.hasChunkAt(floorPos)||!ArenaValidator.safeFloor(server,floorPos))continue;Vec3 feet=Vec3.atBottomCenterOf(floorPos.above());AABB probe=core?new AABB(feet.x-2,feet.y+.7,feet.z-2,feet.x+2,feet.y+4.7,feet.z+2):new AABB(feet.x-.7,feet.y+.8,feet.z-.7,feet.x+.7,feet.y+2.2,feet.z+.7);if(!server.hasChunkAt(BlockPos.containing(probe.minX,probe.minY,probe.minZ))||!server.hasChunkAt(BlockPos.containing(probe.maxX,probe.maxY,probe.maxZ)))continue;if(server.noCollision(this,probe))return feet;}}return null;}

  /**
   * The first node with a matching parent claims its index; later nodes are accepted only if they
   * are that same node.
   */
  boolean acceptsNode(SealNodeEntity node){int index=node.getNodeIndex();if(index<0||index>2||!getUUID().equals(node.getParentUUID()))return false;if(nodeIds[index]==null){nodeIds[index]=node.getUUID();return true;}return nodeIds[index].equals(node.getUUID());}
  /**
   * Dead nodes are skipped. When a live index's node is not loaded and the boss is older than 60
   * ticks, it first adopts a matching node within 40 blocks of the altar, then spawns a fresh one
   * at its orbit point. A refused spawn clears the slot, so a later tick tries again.
   */
  private void tickNodes(){if(!(level() instanceof ServerLevel server))return;for(int i=0;i<3;i++){if(getNodeHealth(i)<=0)continue;Entity tracked=nodeIds[i]==null?null:server.getEntity(nodeIds[i]);SealNodeEntity node=tracked instanceof SealNodeEntity sealNode?sealNode:null;if(node==null&&tickCount>60){for(SealNodeEntity existing:server.getEntitiesOfClass(SealNodeEntity.class,new AABB(getAltar()).inflate(40)))if(getUUID().equals(existing.getParentUUID())&&existing.getNodeIndex()==i){node=existing;nodeIds[i]=node.getUUID();break;}if(node==null){node=RenmeFen.NODE.get().create(server,EntitySpawnReason.TRIGGERED);if(node==null)continue;node.bind(this,i);nodeIds[i]=node.getUUID();Vec3 start=nodeOrbit(i);node.setPos(start.x,start.y,start.z);if(!server.addFreshEntity(node)){nodeIds[i]=null;continue;}}}
      // An exposed node heads to a safe floor near the first fall point, 0.9 blocks above it; with
      // no such floor the exposure is dropped at once.
      if(node==null)continue;Vec3 target=nodeOrbit(i);if(getExposedNode()==i&&getExposureTicks()>0){Vec3 floor=safeLanding(getFallPoint(0),false);if(floor!=null)target=floor.add(0,.9,0);else{entityData.set(NODE_READY,false);entityData.set(EXPOSURE,0);entityData.set(EXPOSED,-1);}}
      // Exposed nodes move 1.2 blocks per tick, others 0.6. The node becomes ready on ending
      // within 0.05 blocks of its target (0.0025 is 0.05 squared), which starts the exposure
      // countdown and lets hurtNode apply damage.
      Vec3 delta=target.subtract(node.position());double step=getExposedNode()==i&&getExposureTicks()>0?1.2:.6;Vec3 next=node.position().add(delta.length()>step?delta.normalize().scale(step):delta);node.setPos(next.x,next.y,next.z);if(getExposedNode()==i&&getExposureTicks()>0&&!isNodeReady()&&next.distanceToSqr(target)<.0025){entityData.set(NODE_READY,true);sound("node_open",.8f,1f);}node.refresh(this);}}
  /**
   * Three nodes 120 degrees apart on a 6-block circle around the core, bobbing up to 1.2 blocks;
   * the orbit turns 0.008 radians per game tick, about 785 ticks per revolution.
   */
  private Vec3 nodeOrbit(int index){double angle=index*Math.PI*2/3+level().getGameTime()*.008;return new Vec3(getX()+Math.cos(angle)*6,getY()+1+Math.sin(angle)*1.2,getZ()+Math.sin(angle)*6);}
  /**
   * Discards nodes tracked by UUID, then sweeps a 40-block box around the altar for any other node
   * naming this boss as parent.
   */
  private void cleanupNodes(){if(!(level() instanceof ServerLevel server))return;for(UUID id:nodeIds){Entity existing=id==null?null:server.getEntity(id);if(existing instanceof SealNodeEntity)existing.discard();}for(SealNodeEntity existing:server.getEntitiesOfClass(SealNodeEntity.class,new AABB(getAltar()).inflate(40)))if(getUUID().equals(existing.getParentUUID()))existing.discard();}
  /**
   * Opens the next live node after lastNode in round-robin order: lastNode 0 with node 1 dead
   * opens node 2. The landing is searched from the first ring-fall point. With no safe floor, no
   * node opens and the core waits 20 ticks. Opening grants 100 ready ticks and counts toward that
   * node's exposures.
   */
  private void exposeNextNode(){cancelAttack();sealRanged=0;for(int offset=1;offset<=3;offset++){int candidate=(lastNode+offset)%3;if(getNodeHealth(candidate)<=0)continue;Vec3 point=safeLanding(getFallPoint(0),false);if(point==null){cooldown=20;return;}setFallPoint(0,point);lastNode=candidate;exposures[candidate]++;entityData.set(NODE_READY,false);entityData.set(EXPOSED,candidate);entityData.set(EXPOSURE,100);tickNodes();return;}}
  /**
   * A node still alive when its first exposure closes clears the perfect flag, as does one that
   * breaks on a later exposure in hurtNode.
   */
  private void closeExposure(){int node=getExposedNode();if(node>=0&&getNodeHealth(node)>0&&exposures[node]==1)perfect=false;entityData.set(NODE_READY,false);entityData.set(EXPOSED,-1);entityData.set(EXPOSURE,0);cooldown=25;}
  // Within the invulnerability window only damage exceeding the previous hit is applied.
  public boolean hurtNode(int index,DamageSource source,float amount){if(level().isClientSide()||index<0||index>2||!isNodeExposed(index)||!Float.isFinite(amount)||amount<=0||!(source.getEntity()instanceof ServerPlayer player)||player.isSpectator()||horizontalDistanceSquared(player.position(),arenaCenter())>1600)return false;float damage=amount;if(nodeInvulnerability[index]>10){if(amount<=nodeLastDamage[index])return false;damage-=nodeLastDamage[index];}else nodeInvulnerability[index]=20;nodeLastDamage[index]=amount;participants.add(player.getUUID());setNodeHealth(index,getNodeHealth(index)-damage);Entity node=nodeIds[index]==null?null:((ServerLevel)level()).getEntity(nodeIds[index]);if(node instanceof SealNodeEntity sealNode){sealNode.refresh(this);sealNode.markNodeHurt();if(getNodeHealth(index)<=0)sealNode.discard();}if(getNodeHealth(index)<=0){sound("node_break",.9f,.8f);if(exposures[index]!=1)perfect=false;}updateBossBar();if(getRemainingSeals()==0)enterStage(Stage.BREAK_TRANSITION);return true;}

  /**
   * Damage that bypasses invulnerability goes straight through but marks the reward committed, so
   * tickDeath skips awardEncounter. Other damage counts only from a non-spectator player within 40
   * blocks of the center (1600 is 40 squared). It must also land during CORE_BATTLE,
   * COLLAPSE_TRANSITION or FINAL_BATTLE outside recovery.
   */
  public boolean hurtServer(ServerLevel level,DamageSource source,float amount){if(level().isClientSide())return false;if(source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)){rewardCommitted=true;return super.hurtServer(level,source,amount);}Stage stage=getStage();if(getRecoveryTicks()>0||stage==Stage.INTRO||stage==Stage.SEALS||stage==Stage.BREAK_TRANSITION||stage==Stage.RETREAT||stage==Stage.FINISHED||stage==Stage.DYING||!(source.getEntity()instanceof ServerPlayer player)||player.isSpectator()||horizontalDistanceSquared(player.position(),arenaCenter())>1600)return false;boolean damaged=super.hurtServer(level,source,amount);if(damaged)participants.add(player.getUUID());if(damaged&&getHealth()>0&&getStage()==Stage.CORE_BATTLE&&getHealth()<=getMaxHealth()*.4f)enterStage(Stage.COLLAPSE_TRANSITION);return damaged;}
  /**
   * Targets players in rotation, aiming at the target's feet, pulled in to 18 blocks from center
   * when more than 20 out. Solar dives and ring falls fail without a safe floor. The angle is
   * taken from the core, or from the arena center for ECLIPSE_RETRACTION. Extra ring falls sit 12
   * blocks from center at 2.1-radian steps and must be at least 6 blocks apart. Success stamps the
   * start time, bumps EVENT and updates repeat tracking.
   */
  private boolean beginAttack(Attack attack,List<ServerPlayer> players){if(players.isEmpty()||attack==Attack.NONE)return false;ServerPlayer target=players.get(Math.floorMod(targetRotation++,players.size()));targetId=target.getUUID();setTarget(target);Vec3 point=target.position();if(horizontalDistanceSquared(point,arenaCenter())>400)point=arenaCenter().add(point.subtract(arenaCenter()).normalize().scale(18));Vec3 floor=safeLanding(point,attack==Attack.SOLAR_DIVE);if((attack==Attack.SOLAR_DIVE||attack==Attack.RING_FALL)&&floor==null)return false;setTargetPoint(floor!=null?floor:new Vec3(point.x,getAltar().getY()+1,point.z));double angle=Math.atan2(point.z-getZ(),point.x-getX());if(attack==Attack.ECLIPSE_RETRACTION)angle=Math.atan2(point.z-arenaCenter().z,point.x-arenaCenter().x);entityData.set(ANGLE,(float)angle);if(attack==Attack.RING_FALL){List<Vec3> points=new ArrayList<>();for(int i=0;i<getFallCount();i++){Vec3 candidate=i==0?floor:safeLanding(arenaCenter().add(Math.cos(angle+i*2.1)*12,0,Math.sin(angle+i*2.1)*12),false);if(candidate==null)return false;for(Vec3 previous:points)if(horizontalDistanceSquared(previous,candidate)<36)return false;points.add(candidate);setFallPoint(i,candidate);}}diveStart=position();attackAge=0;attackHits.clear();bolts.clear();entityData.set(ATTACK,attack.ordinal());entityData.set(ATTACK_START,level().getGameTime());entityData.set(EVENT,getAttackEventId()+1);if(previousAttack==attack)repeats++;else{previousAttack=attack;repeats=1;}String sound=switch(attack){case CORONA_SWEEP->"corona_warn";case STAR_VOLLEY->"star_charge";case RING_FALL->"ring_fall_warn";case RING_SHEAR->"shear_warn";case SOLAR_DIVE->"dive_warn";case ECLIPSE_RETRACTION->"retraction_warn";default->"warning";};sound(sound,.8f,1f);if(getStage()==Stage.SEALS&&attack!=Attack.RING_FALL)sealRanged++;return true;}
  /**
   * Cooldown comes from restTicks for the finished attack, cut to 70% with a floor of 5 in
   * FINAL_BATTLE, so a rest of 40 gives 28. A completed ring fall in SEALS opens the next node.
   */
  private void finishAttack(){Attack done=getAttack();cancelAttack();cooldown=done==Attack.NONE?20:restTicks[done.ordinal()-1];if(getStage()==Stage.FINAL_BATTLE)cooldown=Math.max(5,(int)(cooldown*.7));if(getStage()==Stage.SEALS&&done==Attack.RING_FALL)exposeNextNode();}

  /**
   * attackAge is refreshed from game time each tick, so every handler uses the same age the client
   * derives.
   */
  private void tickAttack(List<ServerPlayer> players){attackAge=getAttackAge();switch(getAttack()){case CORONA_SWEEP->tickSweep(players);case STAR_VOLLEY->tickVolley(players);case RING_FALL->tickFalls(players);case RING_SHEAR->tickShear(players);case SOLAR_DIVE->tickDive(players);case ECLIPSE_RETRACTION->tickRetraction(players);default->{}}}
  /**
   * Each player can be hit at most maxHits times per attack; a hit counts, and makes them a
   * participant, only when the damage call reports it took effect.
   */
  private void hit(ServerPlayer player,int damageIndex,int maxHits){UUID id=player.getUUID();int count=attackHits.getOrDefault(id,0);if(count>=maxHits||getAttack()==Attack.NONE||getStage()==Stage.DYING)return;if(player.hurtOrSimulate(damageSources().mobAttack(this),damages[damageIndex])){attackHits.put(id,count+1);participants.add(id);}}
  /**
   * The beam turns through the sweep arc between ages 40 and 100, centred on the attack angle, and
   * reaches 26 blocks out at target height before block clipping. With 100 degrees at age 70,
   * progress 0.5 puts it exactly on the attack angle.
   */
  public Vec3 getSweepEnd(float partialTick){double progress=Math.max(0,Math.min(1,(getAttackAge()+partialTick-40)/60.0));double angle=getAttackAngle()+Math.toRadians(getSweepDegrees())*(progress-.5);return clip(getEyePosition(),new Vec3(getX()+Math.cos(angle)*26,getAttackTarget().y+.25,getZ()+Math.sin(angle)*26));}
  // Clips against blocks, but never past the first unloaded chunk along the segment.
  private Vec3 clip(Vec3 from,Vec3 to){Vec3 safeEnd=from;int steps=Math.max(1,(int)Math.ceil(from.distanceTo(to)/4.0));for(int step=1;step<=steps;step++){Vec3 sample=from.lerp(to,(double)step/steps);if(!level().hasChunkAt(BlockPos.containing(sample)))break;safeEnd=sample;}return level().clip(new ClipContext(from,safeEnd,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,this)).getLocation();}
  /**
   * Ages 0 to 39 telegraph every fourth tick; from 40 to 99 the beam is live and can hit each
   * player once; at 100 the attack ends.
   */
  private void tickSweep(List<ServerPlayer> players){Vec3 from=getEyePosition();Vec3 to=getSweepEnd(0);if(attackAge<40){if(attackAge%4==0)particleLine(clip(from,to),getAttackTarget(),ParticleTypes.END_ROD,12);}else if(attackAge<100){particleLine(from,to,ParticleTypes.END_ROD,28);for(ServerPlayer player:players)if(EncounterGeometry.segmentHits(from,to,player.getBoundingBox(),.75))hit(player,0,1);}if(attackAge>=100)finishAttack();}
  /**
   * Charges until age 30, then fires one bolt every 8 ticks at the chosen target, or at the first
   * player if that target left. Bolts fly 0.7 blocks per tick and are removed when clipped short,
   * on hitting a player, or at age 60. A player takes at most two hits per volley. The volley ends
   * at 30 + 8 × count + 60, so 130 ticks with five bolts.
   */
  private void tickVolley(List<ServerPlayer> players){int count=getVolleyCount();boolean changed=false;if(attackAge<30&&attackAge%4==0){for(int i=0;i<count;i++){double angle=i*Math.PI*2/count;spark(getEyePosition().add(Math.cos(angle)*2,Math.sin(angle)*2,0),ParticleTypes.END_ROD,1);}}if(attackAge>=30&&attackAge<30+count*8&&(attackAge-30)%8==0){ServerPlayer target=players.stream().filter(player->player.getUUID().equals(targetId)).findFirst().orElse(players.get(0));Vec3 origin=getEyePosition();Vec3 direction=target.getBoundingBox().getCenter().subtract(origin).normalize();bolts.add(new Bolt(origin,direction.scale(.7)));changed=true;sound("star_fire",.5f,1.15f);}Iterator<Bolt> iterator=bolts.iterator();while(iterator.hasNext()){Bolt bolt=iterator.next();Vec3 desired=bolt.position.add(bolt.velocity);Vec3 end=clip(bolt.position,desired);boolean remove=end.distanceToSqr(desired)>1.0e-5;particleLine(bolt.position,end,ParticleTypes.END_ROD,3);for(ServerPlayer player:players)if(EncounterGeometry.segmentHits(bolt.position,end,player.getBoundingBox(),.18)){hit(player,1,2);remove=true;break;}bolt.position=desired;bolt.age++;if(bolt.age>=60||remove){iterator.remove();changed=true;}}if(changed)syncBolts();if(attackAge>=30+count*8+60)finishAttack();}
  /**
   * Fall i lands at age 40 + 10 × i after a warning ring and a falling streak. At impact the point
   * must still be a safe floor or that fall does nothing. It hits players within 2.5 blocks
   * horizontally whose boxes overlap the 3 blocks above it. With three falls the attack ends at
   * 80.
   */
  private void tickFalls(List<ServerPlayer> players){for(int index=0;index<getFallCount();index++){int impactAt=40+index*10;Vec3 point=getFallPoint(index);if(attackAge<impactAt){if(attackAge%4==0)particleRing(point.add(0,.08,0),2.5,0,0,ParticleTypes.CRIT,24);if(attackAge>=impactAt-12)particleLine(point.add(0,(impactAt-attackAge)*1.1,0),point.add(1,(impactAt-attackAge)*1.1,.5),ParticleTypes.END_ROD,6);}if(attackAge==impactAt){Vec3 checked=safeLanding(point,false);if(checked==null||checked.distanceToSqr(point)>.1)continue;spark(point.add(0,.3,0),ParticleTypes.POOF,4);sound("ring_impact",.8f,.9f);for(ServerPlayer player:players)if(horizontalDistanceSquared(player.position(),point)<=6.25&&player.getBoundingBox().minY<point.y+3&&player.getBoundingBox().maxY>point.y)hit(player,2,1);}}if(attackAge>=60+(getFallCount()-1)*10)finishAttack();}
  /**
   * Two vertical rings, turned 0.38 radians to either side of the attack angle, start 20 blocks
   * before the target and 4 blocks up. Each travels 0.6 blocks per tick for at most 40 blocks, and
   * the second launches 20 ticks after the first.
   */
  public Vec3 getShearNormal(int index){double angle=getAttackAngle()+(index==0?-.38:.38);return new Vec3(Math.cos(angle),0,Math.sin(angle));}public Vec3 getShearCenter(int index,float partialTick){Vec3 normal=getShearNormal(index);Vec3 start=getAttackTarget().add(0,4,0).subtract(normal.scale(20));double distance=Math.max(0,Math.min(40,(getAttackAge()+partialTick-40-index*20)*.6));return start.add(normal.scale(distance));}
  /**
   * Each ring is live for 67 ticks after launch, enough for its 40 blocks at 0.6 per tick. A tick
   * whose step is blocked neither draws nor hits. The second ring stops at 60 + 67, so the attack
   * finishes at 127.
   */
  private void tickShear(List<ServerPlayer> players){for(int index=0;index<2;index++){int launch=40+index*20;Vec3 normal=getShearNormal(index);Vec3 center=getShearCenter(index,0);if(attackAge<launch){if(attackAge%5==0){particleVerticalRing(center,normal,EncounterGeometry.SHEAR_RADIUS,ParticleTypes.CRIT);particleLine(center,center.add(normal.scale(40)),ParticleTypes.CRIT,20);}}else if(attackAge<launch+67){Vec3 previous=center.subtract(normal.scale(.6));Vec3 end=clip(previous,center);if(end.distanceToSqr(center)>.001)continue;particleVerticalRing(center,normal,EncounterGeometry.SHEAR_RADIUS,ParticleTypes.END_ROD);for(ServerPlayer player:players)if(EncounterGeometry.sweptRingHits(previous,center,normal,player.getBoundingBox(),EncounterGeometry.SHEAR_RADIUS,EncounterGeometry.SHEAR_THICKNESS))hit(player,3,1);}}if(attackAge>=127)finishAttack();}
  /**
   * The dive is cancelled, and its timer restarted, if its landing becomes unsafe or its path
   * becomes blocked. After landing, a shockwave grows 0.45 blocks per tick and spares players
   * standing in the gap. A 120-tick dive window then opens.
   */
  private void tickDive(List<ServerPlayer> players){Vec3 impact=getAttackTarget();Vec3 landing=impact.add(0,.7,0);if(attackAge<30){if(attackAge%3==0)particleRing(impact.add(0,.1,0),4,getGapAngle(),Math.PI/3,ParticleTypes.CRIT,36);}else if(attackAge<=60){Vec3 checked=safeLanding(impact,true);if(checked==null||checked.distanceToSqr(impact)>.1){cancelAttack();cooldown=10;windowElapsed=0;return;}Vec3 planned=diveStart.lerp(landing,(attackAge-30)/30.0);if(!level().noCollision(this,getBoundingBox().move(planned.subtract(position())))){cancelAttack();cooldown=10;windowElapsed=0;return;}setPos(planned.x,planned.y,planned.z);}if(attackAge==60)sound("dive_land",1f,.8f);if(attackAge>=60&&attackAge<80){double radius=(attackAge-60)*.45;particleRing(impact.add(0,.18,0),radius,getGapAngle(),Math.PI/3,ParticleTypes.END_ROD,48);for(ServerPlayer player:players){Vec3 relative=player.position().subtract(impact);if(Math.abs(relative.horizontalDistance()-radius)<.7&&player.getBoundingBox().minY<impact.y+.65&&player.getBoundingBox().maxY>impact.y&&!EncounterGeometry.inGap(relative,getGapAngle(),Math.PI/6))hit(player,4,1);}}if(attackAge>=80){finishAttack();entityData.set(DIVE_WINDOW,120);windowElapsed=0;}}
  /**
   * The ring closes from 18 to 5 blocks between ages 60 and 120; at age 90 the radius is 11.5.
   */
  public double getContractionRadius(float partialTick){return 18-13*Math.max(0,Math.min(1,(getAttackAge()+partialTick-60)/60.0));}
  /**
   * Ages 0 to 59 telegraph; from 60 to 119, players within 0.8 blocks of the ring's radius and
   * inside its height band are hit unless they stand in the 60-degree gap. The ring is drawn every
   * other tick.
   */
  private void tickRetraction(List<ServerPlayer> players){Vec3 center=arenaCenter().add(0,1.2,0);double radius=getContractionRadius(0);if(attackAge%2==0)particleRing(center,radius,getGapAngle(),Math.PI/3,attackAge<60?ParticleTypes.CRIT:ParticleTypes.END_ROD,72);if(attackAge>=60&&attackAge<120)for(ServerPlayer player:players){Vec3 relative=player.position().subtract(center);if(Math.abs(relative.horizontalDistance()-radius)<=.8&&player.getBoundingBox().minY<center.y+1.6&&player.getBoundingBox().maxY>center.y-.5&&!EncounterGeometry.inGap(relative,getGapAngle(),Math.PI/6))hit(player,5,1);}if(attackAge>=120)finishAttack();}
  /**
   * Sound ids are looked up in the mod's namespace; an unknown id plays nothing, and only the
   * server plays sounds, at the core's block position.
   */
  private void sound(String id,float volume,float pitch){SoundEvent sound=ForgeRegistries.SOUND_EVENTS.getValue(Identifier.fromNamespaceAndPath(RenmeFen.MOD_ID,id));if(sound!=null&&!level().isClientSide())level().playSound(null,blockPosition(),sound,SoundSource.HOSTILE,volume,pitch);}
  // Particle budget: only every fourth tick, at most four per tick, thinned out for distant viewers.
  private void spark(Vec3 point,SimpleParticleType particle,int count){if(tickCount%4!=0)return;if(particleBudgetTick!=tickCount){particleBudgetTick=tickCount;emittedParticles=0;}int allowed=Math.min(count,4-emittedParticles);if(allowed<=0)return;emittedParticles+=allowed;for(ServerPlayer player:((ServerLevel)level()).players()){double distance=player.distanceToSqr(point);int scheduledCount=distance<=1024?allowed:distance<=4096&&tickCount%8==0?1:distance<=16384&&tickCount%16==0?1:0;if(scheduledCount>0)((ServerLevel)level()).sendParticles(player,particle,false,false,point.x,point.y,point.z,scheduledCount,.04,.04,.04,0);}}
  /**
   * Samples points + 1 evenly spaced positions from start to end, inclusive.
   */
  private void particleLine(Vec3 from,Vec3 to,SimpleParticleType particle,int points){for(int i=0;i<=points;i++)spark(from.lerp(to,(double)i/points),particle,1);}
  /**
   * Leaves out points whose angle lies within half of width from angle, forming a gap centred on
   * that direction; width 0 draws the full ring.
   */
  private void particleRing(Vec3 center,double radius,double angle,double width,SimpleParticleType particle,int points){for(int i=0;i<points;i++){double itemAngle=i*Math.PI*2/points;if(width>0&&Math.abs(EncounterGeometry.wrap(itemAngle-angle))<width/2)continue;spark(center.add(Math.cos(itemAngle)*radius,0,Math.sin(itemAngle)*radius),particle,1);}}
  /**
   * The ring lies in the vertical plane facing along normal: right is normal turned 90 degrees
   * horizontally, paired with world up.
   */
  private void particleVerticalRing(Vec3 center,Vec3 normal,double radius,SimpleParticleType particle){Vec3 right=new Vec3(-normal.z,0,normal.x);for(int i=0;i<48;i++){double angle=i*Math.PI*2/48;spark(center.add(right.scale(Math.cos(angle)*radius)).add(0,Math.sin(angle)*radius,0),particle,1);}}

  /**
   * No loot, death drops or experience here; the sigil and experience come from awardEncounter.
   */
  protected boolean shouldDropLoot(ServerLevel level){return false;}protected void dropExperience(ServerLevel level,Entity killer){}protected void dropAllDeathLoot(ServerLevel level,DamageSource source){}
  /**
   * Ignored once dying or finished, so a second death cannot restart the sequence.
   */
  public void die(DamageSource source){if(getStage()==Stage.DYING||getStage()==Stage.FINISHED)return;super.die(source);if(!level().isClientSide()&&dead)enterStage(Stage.DYING);}
  /**
   * After 100 ticks of dying the reward is paid. A failed drop spawn is retried each tick for up
   * to 100 tries, after which the reward is given up and the core removed.
   */
  protected void tickDeath(){if(level().isClientSide()){deathTime++;return;}if(getStage()==Stage.FINISHED){discard();return;}if(getStage()!=Stage.DYING)enterStage(Stage.DYING);deathTime++;entityData.set(STAGE_AGE,getStageTicks()+1);if(getStageTicks()<100)return;if(!rewardCommitted&&!awardEncounter()){if(++rewardRetries<100)return;rewardCommitted=true;}enterStage(Stage.FINISHED);discard();}
  // The sigil gets a UUID derived from the encounter so a retry never drops a second one.
  private boolean awardEncounter(){ServerLevel server=(ServerLevel)level();UUID dropId=UUID.nameUUIDFromBytes((encounterId+":sigil").getBytes(StandardCharsets.UTF_8));Entity existing=server.getEntity(dropId);if(existing==null){ItemEntity drop=new ItemEntity(server,getAltar().getX()+.5,getAltar().getY()+1.4,getAltar().getZ()+.5,new ItemStack(RenmeFen.SIGIL.get()));drop.setUUID(dropId);drop.getPersistentData().store("EclipseEncounter",UUIDUtil.CODEC,encounterId);drop.setDefaultPickUpDelay();drop.setDeltaMovement(0,.08,0);if(!server.addFreshEntity(drop))return false;}rewardCommitted=true;int share=Math.max(1,2000/Math.max(1,participants.size()));for(UUID id:participants){if(rewardedPlayers.contains(id))continue;ServerPlayer player=server.getServer().getPlayerList().getPlayer(id);if(player==null||player.isSpectator())continue;rewardedPlayers.add(id);player.giveExperiencePoints(share);grantAdvancement(player,"sun_breaker");if(perfect)grantAdvancement(player,"perfect_seals");}BlockState state=server.getBlockState(getAltar());if(state.hasProperty(ThroneBlock.MEMORIAL))server.setBlock(getAltar(),state.setValue(ThroneBlock.MEMORIAL,true),3);return true;}
  /**
   * Completes the advancement by awarding each remaining criterion; an advancement not found is
   * skipped.
   */
  private void grantAdvancement(ServerPlayer player,String path){AdvancementHolder advancement=player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath(RenmeFen.MOD_ID,path));if(advancement==null)return;for(String criterion:player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria())player.getAdvancements().award(advancement,criterion);}

  /**
   * Config-derived values are saved too, so a loaded encounter keeps the numbers it started with,
   * since loading does not reread config.
   */
  private void writeEncounterData(CompoundTag tag){tag.putBoolean("Initialized",initialized);tag.putLong("Altar",getAltar().asLong());tag.store("Encounter",UUIDUtil.CODEC,encounterId);Vec3 hover=hoverPosition();tag.putDouble("HoverX",hover.x);tag.putDouble("HoverY",hover.y);tag.putDouble("HoverZ",hover.z);tag.putString("Stage",getStage().name());tag.putInt("StageAge",getStageTicks());tag.putBoolean("Scaled",scaled);tag.putDouble("BaseCore",baseCore);tag.putDouble("BaseNode",baseNode);tag.putDouble("PlayerScale",playerScale);tag.putDouble("Multiplier",multiplier);tag.putInt("PlayerCap",playerCap);tag.putInt("RetreatLimit",retreatLimit);tag.putInt("Absent",absentTicks);tag.putInt("WindowElapsed",windowElapsed);tag.putInt("DiveWindow",getDiveWindowTicks());tag.putInt("Cooldown",cooldown);tag.putInt("Rotation",rotation);tag.putInt("SealRanged",sealRanged);tag.putInt("LastNode",lastNode);tag.putInt("TargetRotation",targetRotation);tag.putInt("Exposed",getExposedNode());tag.putInt("Exposure",getExposureTicks());tag.putLong("Event",getAttackEventId());tag.putBoolean("RewardCommitted",rewardCommitted);tag.putBoolean("Perfect",perfect);tag.putBoolean("Test",testEncounter);tag.putString("PreviousAttack",previousAttack.name());tag.putInt("Repeats",repeats);tag.putFloat("NodeMax",getNodeMaxHealth());for(int i=0;i<3;i++){tag.putFloat("NodeHealth"+i,getNodeHealth(i));tag.putInt("Exposures"+i,exposures[i]);if(nodeIds[i]!=null)tag.store("NodeUUID"+i,UUIDUtil.CODEC,nodeIds[i]);}for(int i=0;i<6;i++){tag.putFloat("Damage"+i,damages[i]);tag.putInt("Rest"+i,restTicks[i]);}writeUUIDs(tag,"Participants",participants);writeUUIDs(tag,"RewardedPlayers",rewardedPlayers);}
  /**
   * Values are sanitised on load: an unknown stage resumes as SEALS, counters are clamped, and bad
   * health bases fall back to defaults. A missing Perfect key reads as false. Any attack in flight
   * is dropped and live stages get 60 recovery ticks. An exposure survives only in SEALS with a
   * live node, and its landing is re-picked near the arena center.
   */
  private void readEncounterData(CompoundTag tag){initialized=tag.getBooleanOr("Initialized",false);entityData.set(ALTAR,BlockPos.of(tag.getLongOr("Altar",0)));if(tag.read("Encounter",UUIDUtil.CODEC).isPresent())encounterId=tag.read("Encounter",UUIDUtil.CODEC).orElseThrow();Stage stage;try{stage=Stage.valueOf(tag.getStringOr("Stage",""));}catch(IllegalArgumentException exception){stage=Stage.SEALS;}entityData.set(STAGE,stage.ordinal());entityData.set(STAGE_AGE,Math.max(0,tag.getIntOr("StageAge",0)));if(tag.contains("HoverY"))hoverPosition=new Vec3(tag.getDoubleOr("HoverX",0),tag.getDoubleOr("HoverY",0),tag.getDoubleOr("HoverZ",0));scaled=tag.getBooleanOr("Scaled",false);baseCore=positive(tag.getDoubleOr("BaseCore",0),600);baseNode=positive(tag.getDoubleOr("BaseNode",0),60);playerScale=tag.getDoubleOr("PlayerScale",0);multiplier=positive(tag.getDoubleOr("Multiplier",0),1);playerCap=Math.max(1,tag.getIntOr("PlayerCap",0));retreatLimit=Math.max(60,tag.getIntOr("RetreatLimit",0));absentTicks=Math.max(0,tag.getIntOr("Absent",0));windowElapsed=tag.getIntOr("WindowElapsed",0);entityData.set(DIVE_WINDOW,Math.max(0,Math.min(120,tag.getIntOr("DiveWindow",0))));cooldown=Math.max(0,tag.getIntOr("Cooldown",0));rotation=tag.getIntOr("Rotation",0);sealRanged=tag.getIntOr("SealRanged",0);lastNode=Math.max(-1,Math.min(2,tag.getIntOr("LastNode",0)));targetRotation=tag.getIntOr("TargetRotation",0);entityData.set(EVENT,tag.getLongOr("Event",0));rewardCommitted=tag.getBooleanOr("RewardCommitted",false);perfect=tag.getBooleanOr("Perfect",false);testEncounter=tag.getBooleanOr("Test",false);try{previousAttack=Attack.valueOf(tag.getStringOr("PreviousAttack",""));}catch(IllegalArgumentException exception){previousAttack=Attack.NONE;}repeats=tag.getIntOr("Repeats",0);entityData.set(NODE_MAX,(float)positive(tag.getFloatOr("NodeMax",0),baseNode*multiplier));for(int i=0;i<3;i++){setNodeHealth(i,Math.min(getNodeMaxHealth(),tag.getFloatOr("NodeHealth"+i,0)));exposures[i]=tag.getIntOr("Exposures"+i,0);if(tag.read("NodeUUID"+i,UUIDUtil.CODEC).isPresent())nodeIds[i]=tag.read("NodeUUID"+i,UUIDUtil.CODEC).orElseThrow();}for(int i=0;i<6;i++){if(tag.contains("Damage"+i))damages[i]=Math.max(0,tag.getFloatOr("Damage"+i,0));if(tag.contains("Rest"+i))restTicks[i]=Math.max(0,tag.getIntOr("Rest"+i,0));}readUUIDs(tag,"Participants",participants);readUUIDs(tag,"RewardedPlayers",rewardedPlayers);cancelAttack();entityData.set(NODE_READY,false);entityData.set(RECOVERY,stage!=Stage.DYING&&stage!=Stage.RETREAT&&stage!=Stage.FINISHED?60:0);int exposedNode=tag.getIntOr("Exposed",0);if(exposedNode>=0&&exposedNode<3&&getNodeHealth(exposedNode)>0&&stage==Stage.SEALS){entityData.set(EXPOSED,exposedNode);entityData.set(EXPOSURE,Math.max(0,Math.min(100,tag.getIntOr("Exposure",0))));Vec3 floor=safeLanding(arenaCenter(),false);if(floor!=null)setFallPoint(0,floor);}setNoGravity(true);setSilent(true);setPersistenceRequired();}
  /**
   * Returns value only if finite and above zero, otherwise the fallback.
   */
  private static double positive(double value,double fallback){return Double.isFinite(value)&&value>0?value:fallback;}
  /**
   * Each UUID is wrapped in its own compound under Id.
   */
  private static void writeUUIDs(CompoundTag tag,String key,Set<UUID> values){ListTag list=new ListTag();for(UUID value:values){CompoundTag entry=new CompoundTag();entry.store("Id",UUIDUtil.CODEC,value);list.add(entry);}tag.put(key,list);}
  /**
   * Replaces the set's contents; entries without a readable Id are skipped.
   */
  private static void readUUIDs(CompoundTag tag,String key,Set<UUID> values){values.clear();ListTag list=tag.getListOrEmpty(key);for(int i=0;i<list.size();i++)if(list.getCompoundOrEmpty(i).read("Id",UUIDUtil.CODEC).isPresent())values.add(list.getCompoundOrEmpty(i).read("Id",UUIDUtil.CODEC).orElseThrow());}
  public String debugStatus(){return "stage="+getStage()+" age="+getStageTicks()+" attack="+getAttack()+" attackAge="+getAttackAge()+" event="+getAttackEventId()+" health="+getHealth()+"/"+getMaxHealth()+" nodes="+getNodeHealth(0)+","+getNodeHealth(1)+","+getNodeHealth(2)+" exposed="+getExposedNode()+" exposure="+getExposureTicks()+" recovery="+getRecoveryTicks()+" window="+getDiveWindowTicks()+" absent="+absentTicks+" participants="+participants.size()+" reward="+rewardCommitted+" encounter="+encounterId;}
  /**
   * All encounter state sits in one compound under the RenmeFen key, alongside the base entity
   * data.
   */
  @Override public void addAdditionalSaveData(ValueOutput output){super.addAdditionalSaveData(output);CompoundTag data=new CompoundTag();writeEncounterData(data);output.store("RenmeFen",CompoundTag.CODEC,data);}
  @Override public void readAdditionalSaveData(ValueInput input){super.readAdditionalSaveData(input);readEncounterData(EncounterValueIO.read(input));}
}
