// Stand-in for Minecraft: the integrated server with its levels, players, commands and advancements.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer {
    /** What the server hands on to a client in the same process. */
    public interface Listener {
        default void sound(ServerLevel level, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
        default void entityEvent(Entity entity, byte id) {}
        default void ticked() {}
        default void playerJoined(ServerPlayer player) {}
    }

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<ResourceKey<Level>, List<CompoundTag>> savedEntities = new HashMap<>();
    private long gameTime;
    private boolean pvp = true;

    public MinecraftServer() {
        // Only these two levels exist here; the game also has the End.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public List<Listener> listeners() { return listeners; }
    public long getGameTime() { return gameTime; }
    public boolean isPvpAllowed() { return pvp; }
    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }
    public void tickServer() {
        gameTime++;
        for (ServerLevel level : levels.values()) level.tick();
        listeners.forEach(Listener::ticked);
    }

    /**
     * Posts no login event; in the game joining fires Forge's PlayerLoggedInEvent, which only
     * relog posts here.
     */
    public ServerPlayer addPlayer(ServerPlayer player) {
        playerList.add(player);
        player.level().addFreshEntity(player);
        listeners.forEach(l -> l.playerJoined(player));
        return player;
    }
    private void removePlayer(ServerPlayer player, Entity.RemovalReason reason) {
        player.level().removeEntity(player);
        player.setRemoved(reason);
        playerList.remove(player);
    }
    /** The player leaves and joins again, made anew from its save; item cooldowns are lost, as in the game. */
    public ServerPlayer relog(ServerPlayer old) {
        ValueOutput out = new ValueOutput(new CompoundTag());
        old.saveWithoutId(out);
        removePlayer(old, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        ServerPlayer player = new ServerPlayer(this, old.level(), old.getUUID(), old.getScoreboardName());
        player.load(new ValueInput(out.tag()));
        addPlayer(player);
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
    /** A new player at the world spawn; the clone event comes first. After a death the inventory stays behind. */
    public ServerPlayer respawn(ServerPlayer old) {
        boolean death = old.isDeadOrDying();
        ServerPlayer player = new ServerPlayer(this, overworld(), old.getUUID(), old.getScoreboardName());
        // After a death the inventory is never copied here, while the game keeps it when the
        // keepInventory rule is on.
        if (!death) player.getInventory().replaceWith(old.getInventory());
        player.setGameMode(old.gameMode());
        // Always this column at the origin; the game uses the player's respawn point or the world
        // spawn.
        player.setPos(.5, overworld().terrain().floorY + 1, .5);
        PlayerEvent.Clone.BUS.post(new PlayerEvent.Clone(player, old));
        removePlayer(old, Entity.RemovalReason.DISCARDED);
        addPlayer(player);
        PlayerEvent.PlayerRespawnEvent.BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
    /** Moves the same player object to another level, keeping its position. */
    public void changeDimension(ServerPlayer player, ResourceKey<Level> to) {
        ResourceKey<Level> from = player.level().dimension();
        player.level().removeEntity(player);
        player.setLevel(getLevel(to));
        player.level().addFreshEntity(player);
        listeners.forEach(l -> l.playerJoined(player));
        PlayerEvent.PlayerChangedDimensionEvent.BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, to));
    }
    /** Writes every entity that is kept, with its type id, and every level's saved data to tags. */
    public void save() {
        // Tags stay in memory and nothing is written to disk, unlike the game.
        for (ServerLevel level : levels.values()) {
            List<CompoundTag> tags = new ArrayList<>();
            for (Entity e : level.getAllEntities()) {
                ValueOutput out = new ValueOutput(new CompoundTag());
                if (!(e instanceof Player) && e.save(out)) tags.add(out.tag());
            }
            savedEntities.put(level.dimension(), tags);
            level.getDataStorage().save();
        }
    }
    /** The entity tags of the last save, by level, as reload reads them. */
    public Map<ResourceKey<Level>, List<CompoundTag>> savedEntities() { return savedEntities; }
    /** Unloads every entity but the players, without destroying them, and reads the last save back. */
    public void reload() {
        for (ServerLevel level : levels.values()) {
            for (Entity e : level.getAllEntities()) {
                if (e instanceof Player) continue;
                e.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
                level.removeEntity(e);
            }
            level.getDataStorage().unload();
            for (CompoundTag tag : savedEntities.getOrDefault(level.dimension(), List.of())) {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(Identifier.parse(tag.getStringOr("id", "")));
                Entity e = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
                if (e == null) continue;
                e.load(new ValueInput(tag));
                if (!e.isRemoved()) level.addFreshEntity(e);
            }
        }
    }
}
