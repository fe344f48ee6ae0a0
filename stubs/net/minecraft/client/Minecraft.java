// Stand-in for Minecraft: the client in the same process as the integrated server.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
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
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements MinecraftServer.Listener {
    private static Minecraft instance;
    public record PlayedSound(SoundEvent sound, float volume) {}
    /** One frame: vertices per renderer, HUD rectangles, and the particles added since the last frame. */
    public record Frame(Map<String, Integer> vertices, List<GuiGraphicsExtractor.Rect> hud, Map<String, Integer> particles) {}

    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final List<PlayedSound> sounds = new ArrayList<>();
    /**
     * The window size is fixed at 854×480 with GUI scale 2, so the scaled size is 427×240; the
     * real window follows the OS window and the game options.
     */
    private final Window window = new Window(854, 480, 2);
    private final DeltaTracker deltaTracker = new DeltaTracker();
    /**
     * Nothing sets paused, so isPaused always returns false here, unlike the real client's pause
     * state.
     */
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
    @Override public void playerJoined(ServerPlayer server) {
        if (player == null || player.getUUID().equals(server.getUUID())) join(server);
    }
    /** The local player attacks the entity with this id: the client's attack event, then the server's attack. */
    public boolean attack(ServerPlayer server, int id, float amount) {
        Entity copy = level.getEntity(id), target = server.level().getEntity(id);
        if (copy != null) AttackEntityEvent.BUS.post(new AttackEntityEvent(player, copy));
        return target != null && server.attack(target, amount);
    }
    /** Picks what the player looks at (entities within 3 blocks, blocks within 4.5), submits the level and draws the HUD. */
    public Frame renderFrame(float partial) {
        level.sync(player); // the updates sent since the last tick (a teleport, a turn) arrive before the frame
        deltaTracker.setPartialTick(partial);
        Vec3 eye = player.getEyePosition(partial), look = player.getViewVector(partial);
        gameRenderer.mainCamera().setPosition(eye);
        hitResult = level.clip(new ClipContext(eye, eye.add(look.scale(4.5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        HitResult entity = ProjectileUtil.getEntityHitResult(player, eye, eye.add(look.scale(3)), player.getBoundingBox().expandTowards(look.scale(3)).inflate(1),
                e -> !e.isSpectator() && e.isPickable(), Math.min(9, eye.distanceToSqr(hitResult.getLocation())));
        if (entity != null) hitResult = entity;
        levelRenderer.submitEntities(level, eye, partial);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        gui.hud.extractRenderState(graphics, deltaTracker);
        Frame frame = new Frame(new TreeMap<>(levelRenderer.storage().byOwner), graphics.rects, new TreeMap<>(level.particles));
        level.particles.clear();
        return frame;
    }
    /** The fog colour after the fog event, from the sky's plain blue-grey. */
    public float[] fogColor() {
        level.sync(player);
        gameRenderer.mainCamera().setPosition(player.getEyePosition());
        ViewportEvent.ComputeFogColor event = ViewportEvent.ComputeFogColor.BUS.post(new ViewportEvent.ComputeFogColor(gameRenderer.mainCamera(), .75F, .85F, 1F));
        return new float[]{event.getRed(), event.getGreen(), event.getBlue()};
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
    /**
     * Sounds ignore position, pitch and source, and are played only when the client level's
     * dimension matches; the real sound engine positions and attenuates them.
     */
    @Override public void sound(ServerLevel server, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (level == null || level.dimension() != server.dimension()) return;
        PlayLevelSoundEvent event = PlayLevelSoundEvent.BUS.post(new PlayLevelSoundEvent(level, Holder.direct(sound), volume));
        sounds.add(new PlayedSound(sound, event.getNewVolume()));
    }
}
