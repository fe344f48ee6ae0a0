// Stand-in for Minecraft: the client in the same process as the integrated server.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements MinecraftServer.Listener {
    private static Minecraft instance;
    public record PlayedSound(SoundEvent sound, float volume) {}

    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final List<PlayedSound> sounds = new ArrayList<>();
    private final Window window = new Window(854, 480, 2);
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private boolean shiftDown, paused;

    public Minecraft() { instance = this; }
    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public boolean hasShiftDown() { return shiftDown; }
    public void setShiftDown(boolean down) { shiftDown = down; }
    public boolean isPaused() { return paused; }

    /** Joins the server player's level as its local player. */
    public void join(ServerPlayer server) {
        level = new ClientLevel(server.level());
        player = new LocalPlayer(level, server.getUUID(), server.getScoreboardName());
        level.sync(player);
    }
    @Override public void ticked() {
        if (level == null) return;
        level.sync(player);
        level.tickEntities();
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }
    @Override public void entityEvent(Entity entity, byte id) {
        Entity copy = level == null ? null : level.getEntity(entity.getId());
        if (copy != null) copy.handleEntityEvent(id);
    }
    @Override public void sound(ServerLevel server, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (level == null || level.dimension() != server.dimension()) return;
        PlayLevelSoundEvent event = PlayLevelSoundEvent.BUS.post(new PlayLevelSoundEvent(level, Holder.direct(sound), source, volume, pitch));
        sounds.add(new PlayedSound(sound, event.getNewVolume()));
    }
}
