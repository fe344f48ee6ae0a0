// Stand-in for Minecraft: a level on the server, which ticks its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, new Terrain());
        this.server = server;
    }
    @Override public MinecraftServer getServer() { return server; }
    @Override public long getGameTime() { return server.getGameTime(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public boolean isPvpAllowed() { return server.isPvpAllowed(); }
    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
    public Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (!e.isRemoved() && e.getUUID().equals(id)) return e;
        return null;
    }
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntity(entity.getUUID()) != null) return false;
        entity.setLevel(this);
        entity.setOldPos();
        entities.put(entity.getId(), entity);
        entity.onAddedToLevel();
        if (entity instanceof ServerPlayer player) {
            // Every player sees every entity at once, whatever the distance; the game tracks
            // entities by range.
            for (Entity other : getAllEntities()) if (other != player) other.startSeenByPlayer(player);
        } else {
            for (ServerPlayer player : players()) entity.startSeenByPlayer(player);
        }
        return true;
    }
    /** Takes an entity out without destroying it, as when a chunk unloads or a player leaves. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getId()) == null) return;
        if (entity instanceof ServerPlayer player) {
            for (Entity other : getAllEntities()) other.stopSeenByPlayer(player);
        } else {
            for (ServerPlayer player : players()) entity.stopSeenByPlayer(player);
        }
    }
    public void tick() {
        for (Entity e : List.copyOf(entities.values())) {
            if (!e.isRemoved()) { e.setOldPos(); e.tick(); }
            if (e.isRemoved()) removeEntity(e);
        }
    }
    /**
     * Does nothing; the game sends the particles to the player.
     */
    public void sendParticles(ServerPlayer player, ParticleOptions particle, boolean force, boolean always,
                              double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    /**
     * The except player and the distance are ignored; every listener gets the sound.
     */
    @Override public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.listeners().forEach(l -> l.sound(this, pos, sound, source, volume, pitch));
    }
    @Override public void broadcastEntityEvent(Entity entity, byte id) { server.listeners().forEach(l -> l.entityEvent(entity, id)); }
}
