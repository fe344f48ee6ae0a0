// Stand-in for Minecraft: a level's blocks and entities, shared by the server and client levels.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld")),
            NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    /** Blocks above the generated floor; shared with the client copy of this level. */
    public static final class Terrain {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        public final WorldBorder border = new WorldBorder();
        public int floorY = 63, loadedChunks = 10, minY = -64, height = 384;
    }

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final Terrain terrain;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Terrain terrain) {
        this.dimension = dimension; this.clientSide = clientSide; this.terrain = terrain;
    }
    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return clientSide; }
    public abstract long getGameTime();
    public MinecraftServer getServer() { return null; }
    public DamageSources damageSources() { return damageSources; }
    public Terrain terrain() { return terrain; }
    public WorldBorder getWorldBorder() { return terrain.border; }
    public int getMinY() { return terrain.minY; }
    public int getMaxY() { return terrain.minY + terrain.height - 1; }
    public int getHeight() { return terrain.height; }
    public boolean hasChunkAt(BlockPos pos) {
        // Loaded chunks are a fixed square around the origin; with the default of 10, chunk x and
        // z run from -10 to 9. Minecraft instead checks which chunks are actually loaded.
        int cx = Math.floorDiv(pos.getX(), 16), cz = Math.floorDiv(pos.getZ(), 16), r = terrain.loadedChunks;
        return cx >= -r && cx < r && cz >= -r && cz < r;
    }

    @Override public BlockState getBlockState(BlockPos pos) {
        // Outside the height range this gives plain air, where Minecraft gives void air.
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return Blocks.AIR.defaultBlockState();
        BlockState set = terrain.blocks.get(pos);
        return set != null ? set : pos.getY() <= terrain.floorY && pos.getY() > terrain.floorY - 4 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }
    /** Sets a block; a block with a block entity gets a new one, as a chunk makes it. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates or client sync happen, unlike Minecraft.
        if (pos.getY() < getMinY() || pos.getY() > getMaxY() || !hasChunkAt(pos)) return false;
        BlockState old = getBlockState(pos);
        terrain.blocks.put(pos, state);
        if (!old.is(state.getBlock())) {
            terrain.blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock block) setBlockEntity(block.newBlockEntity(pos, state));
        }
        return true;
    }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return terrain.blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity entity) {
        if (entity == null) return;
        entity.setLevel(this);
        terrain.blockEntities.put(entity.getBlockPos(), entity);
    }
    /** The y above the highest block with collision or fluid in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type gives the same answer here, while in
        // Minecraft, for example, WORLD_SURFACE counts any non-air block.
        for (int y = getMaxY(); y >= getMinY(); y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState s = getBlockState(pos);
            if (!s.getCollisionShape(this, pos).isEmpty() || !s.getFluidState().isEmpty()) return y + 1;
        }
        return getMinY();
    }

    /** Walks the cells the segment passes, in order, and answers the first block shape it enters. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo(), d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tx = next(from.x, d.x, x), ty = next(from.y, d.y, y), tz = next(from.z, d.z, z);
        double dx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.x), dy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.y), dz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.z);
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            // The fluid mode is never read, so ClipContext.Fluid.ANY does not stop at water here,
            // unlike Minecraft.
            var shape = context.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, pos) : state.getShape(this, pos);
            double best = 2;
            AABB hitBox = null;
            for (AABB box : shape.at(pos)) {
                double t = box.clipFraction(from, to);
                if (t >= 0 && t < best) { best = t; hitBox = box; }
            }
            if (hitBox != null) return new BlockHitResult(from.lerp(to, best), face(from.lerp(to, best), hitBox), pos, false);
            if (Math.min(tx, Math.min(ty, tz)) > 1) break;
            if (tx <= ty && tx <= tz) { x += sx; tx += dx; } else if (ty <= tz) { y += sy; ty += dy; } else { z += sz; tz += dz; }
        }
        return BlockHitResult.miss(to, BlockPos.containing(to));
    }
    private static double next(double start, double delta, int cell) {
        if (delta == 0) return Double.MAX_VALUE;
        return (delta > 0 ? cell + 1 - start : start - cell) / Math.abs(delta);
    }
    private static Direction face(Vec3 p, AABB b) {
        double[] gaps = {p.y - b.minY, b.maxY - p.y, p.z - b.minZ, b.maxZ - p.z, p.x - b.minX, b.maxX - p.x};
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(gaps[i]) < Math.abs(gaps[best])) best = i;
        return Direction.values()[best];
    }

    /** True when no block collision box and no collidable entity meets the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // The world border is not checked here, unlike Minecraft's collision test.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY - 1, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
            for (AABB b : getBlockState(pos).getCollisionShape(this, pos).at(pos)) if (b.intersects(box)) return false;
        for (Entity other : getEntities(entity, box)) if (other.canBeCollidedWith(entity)) return false;
        return true;
    }

    public Entity getEntity(int id) { Entity e = entities.get(id); return e == null || e.isRemoved() ? null : e; }
    public Iterable<Entity> getAllEntities() { return entities.values().stream().filter(e -> !e.isRemoved()).toList(); }
    public abstract List<? extends Player> players();
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e.getType() == type && e.getBoundingBox().intersects(box) && filter.test((T) e)) out.add((T) e);
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public abstract boolean addFreshEntity(Entity entity);
    /**
     * Entity events, sounds and particles are dropped here, whereas Minecraft sends them to
     * clients or plays them.
     */
    public void broadcastEntityEvent(Entity entity, byte id) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
