// Stand-in for Minecraft: the client's copy of a level, brought up to date from the server after every tick.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel source;
    /** Particles added, by particle name. */
    public final Map<String, Integer> particles = new LinkedHashMap<>();

    /**
     * Built over a server level and brought up to date by sync in this stub, unlike Minecraft,
     * whose client level is filled from network packets.
     */
    public ClientLevel(ServerLevel source) {
        super(source.dimension(), true, source.terrain());
        this.source = source;
    }
    @Override public long getGameTime() { return source.getGameTime(); }
    @Override public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }
    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }
    @Override public boolean addFreshEntity(Entity entity) { entity.setLevel(this); entities.put(entity.getId(), entity); return true; }
    /**
     * Only counts the particle by name in this stub, unlike Minecraft, whose client level hands it
     * to the particle engine to show.
     */
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { particles.merge(particle.name(), 1, Integer::sum); }

    /** Makes a copy of each new server entity through its type, updates every copy and drops those the server no longer has. */
    public void sync(LocalPlayer local) {
        for (Entity server : source.getAllEntities()) {
            Entity copy = entities.get(server.getId());
            if (copy == null) {
                copy = server instanceof ServerPlayer p ? (p.getUUID().equals(local.getUUID()) ? local : new AbstractClientPlayer(this, p.getUUID(), p.getScoreboardName()))
                        : server.getType().create(this, EntitySpawnReason.LOAD);
                if (copy == null) continue;
                copy.setId(server.getId());
                copy.setUUID(server.getUUID());
                addFreshEntity(copy);
            }
            copy.setPos(server.position());
            copy.xo = server.xo; copy.yo = server.yo; copy.zo = server.zo; // interpolates as the server moved it this tick
            copy.setYRot(server.getYRot());
            copy.setXRot(server.getXRot());
            copy.setShiftKeyDown(server.isShiftKeyDown());
            copy.tickCount = server.tickCount;
            copy.getEntityData().copyFrom(server.getEntityData());
            if (copy instanceof AbstractClientPlayer p && server instanceof ServerPlayer s) p.mirror(s);
        }
        entities.values().removeIf(e -> source.getEntity(e.getId()) == null);
    }
    public void tickEntities() { for (Entity e : List.copyOf(entities.values())) if (!e.isRemoved()) e.tick(); }
}
