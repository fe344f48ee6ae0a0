/*
 * Client-only hooks and drawing for the colossus fight. Event handlers darken fog near colossi,
 * scale this mod's sound volume, emit gold dust while the sigil charges and show attack hints. The
 * charge-bar and node-readout methods are called by HUD code and draw over the crosshair;
 * `aimedNode` supplies the readout's target. `chargingWorld` draws the charge orb relative to the
 * camera; `submitCharging` captures those draws through ColossusMeshes and replays them into a
 * collector. `nextHint` is the only shared mutable state.
 */
package dev.renmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renmefen.RenmeFen;
import dev.renmefen.entity.ColossusEntity;
import dev.renmefen.entity.SealNodeEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = RenmeFen.MOD_ID)
public final class ClientAtmosphere {
	/**
	 * Gold dust at scale 0.7; the colour is given as an ARGB int.
	 */
	private static final DustParticleOptions GOLD_DUST = new DustParticleOptions(0xFFDE9C47, 0.7F);
	/**
	 * Earliest wall-clock millisecond at which the next hint may show. It starts at 0, so the
	 * first hint shows at once, and it is shared by both hint kinds.
	 */
	private static long nextHint;

	@SubscribeEvent
	public static void fog(ViewportEvent.ComputeFogColor event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || !ClientConfig.LOCAL_ECLIPSE.get())
			return;

		// Takes the strongest colossus, not a sum. Falloff drops linearly to zero at 80 blocks, so
		// one 40 blocks away at strength 1 gives 0.5 and scales red by 0.89, green by 0.87 and
		// blue by 0.94.
		double strength = 0;
		Vec3 eye = event.getCamera().position();
		for (Entity entity : minecraft.level.entitiesForRendering()) {
			if (entity instanceof ColossusEntity colossus && !colossus.isRemoved()) {
				double falloff = Math.max(0, 1 - eye.distanceTo(colossus.position()) / 80);
				strength = Math.max(strength, falloff * ClientConfig.ECLIPSE_STRENGTH.get());
			}
		}

		event.setRed((float) (event.getRed() * (1 - strength * 0.22D)));
		event.setGreen((float) (event.getGreen() * (1 - strength * 0.26D)));
		event.setBlue((float) (event.getBlue() * (1 - strength * 0.12D)));
	}

	@SubscribeEvent
	public static void soundVolume(PlayLevelSoundEvent event) {
		if (!event.getLevel().isClientSide() || event.getSound() == null) return;
		Identifier id = event.getSound().value().location();
		// Only this mod's own sounds follow the volume setting.
		if (id.getNamespace().equals(RenmeFen.MOD_ID))
			event.setNewVolume(event.getNewVolume() * ClientConfig.SOUND_VOLUME.get().floatValue());
	}

	@SubscribeEvent
	public static void tick(TickEvent.ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.isPaused() || ClientConfig.DECORATION_QUALITY.get() == 0) return;

		for (AbstractClientPlayer player : minecraft.level.players()) {
			// Only the first 30 ticks of sigil use produce effects, matching the 30-tick charge
			// used below.
			if (!player.isUsingItem() || !player.getUseItem().is(RenmeFen.SIGIL.get()) || player.getTicksUsingItem() > 30)
				continue;
			boolean minimum = ClientConfig.DECORATION_QUALITY.get() == 1;
			// Emits on every 3rd tick, or every 6th at quality 1, and only for players within 32
			// blocks (1024 = 32²) of the local player.
			if (player.tickCount % (minimum ? 6 : 3) != 0 || minecraft.player == null
					|| player.distanceToSqr(minecraft.player) > 1024) continue;
			Vec3 origin = player.getEyePosition().add(player.getLookAngle().scale(1.15D));
			minecraft.level.addParticle(GOLD_DUST, origin.x, origin.y - 0.10D, origin.z,
					0, 0.008D, 0);
		}
	}

	public static void chargingWorld(PoseStack pose, float delta) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null)
			return;
		// Positions are taken relative to the camera, so the given pose must be camera-relative;
		// players over 48 blocks from it are skipped.
		Vec3 cameraCentre = minecraft.gameRenderer.mainCamera().position();
		for (AbstractClientPlayer player : minecraft.level.players()) {
			if (!player.isUsingItem() || !player.getUseItem().is(RenmeFen.SIGIL.get())
					|| player.getTicksUsingItem() > 30 || player.position().distanceToSqr(cameraCentre) > 48 * 48)
				continue;
			// Charge fills over 30 ticks; for example, 15 ticks plus delta 0.5 gives about 0.52.
			float charge = Math.min(1, (player.getTicksUsingItem() + delta) / 30);
			Vec3 facing = player.getViewVector(delta);
			Vec3 origin = player.getEyePosition(delta).add(facing.scale(1.15D)).add(0, -0.12D, 0);
			pose.pushPose();
			pose.translate(origin.x - cameraCentre.x, origin.y - cameraCentre.y, origin.z - cameraCentre.z);
			pose.rotate(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
					new Vector3f((float) facing.x, (float) facing.y, (float) facing.z)));
			// Sneaking shrinks the whole orb to 30%.
			float aiming = player.isShiftKeyDown() ? 0.3F : 1;

			pose.pushPose();
			// Core scale grows from 0.04 to 0.12 at full charge.
			float coreScale = (0.04F + 0.08F * charge) * aiming;
			pose.scale(coreScale, coreScale, coreScale);
			ColossusMeshes.CORE_MESH.draw(pose, ColossusMeshes.CORE, 0xD000D0, 0xFFFFFF, false);
			ColossusMeshes.CORE_MESH.draw(pose, ColossusMeshes.GLOW, 0xF000F0, 0xFFFFFF, true);
			pose.popPose();

			for (int i = 0; i < 2; i++) {
				// Ring 0 fills over charge 0–0.5 and ring 1 over 0.25–0.75. At charge 0.4 they are
				// at 0.8 and 0.3.
				float ringCharge = Math.max(0, Math.min(1, (charge - i * 0.25F) * 2));
				if (ringCharge == 0)
					continue;
				pose.pushPose();
				pose.rotate(Axis.ZP.rotationDegrees(i == 0 ? 18 : -24));
				// The rings spin one degree per tick in opposite directions.
				pose.rotate(Axis.YP.rotationDegrees((player.tickCount + delta) * (i == 0 ? 1 : -1)));
				float ringScale = (0.34F + i * 0.18F) * ringCharge * aiming;
				pose.scale(ringScale, ringScale, ringScale);
				ColossusMeshes.MARKER.draw(pose, ColossusMeshes.WHITE, 0xF000F0,
						0xEFC27A, true);
				pose.popPose();
			}

			pose.popPose();
		}
	}

	@SubscribeEvent
	public static void attackHint(AttackEntityEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (!event.getEntity().level().isClientSide() || event.getEntity() != minecraft.player
				|| !ClientConfig.COMBAT_HINTS.get())
			return;

		String key = null;
		if (event.getTarget() instanceof ColossusEntity colossus
				&& colossus.getStage() == ColossusEntity.Stage.SEALS)
			key = "hint.eclipse_colossus.sealed_core";
		else if (event.getTarget() instanceof SealNodeEntity node
				&& !node.isExposed())
			key = "hint.eclipse_colossus.closed_node";

		long now = Util.getMillis();
		// The 12-second cooldown is set only when a hint actually shows.
		if (key != null && now >= nextHint) {
			nextHint = now + 12000;
			minecraft.player.sendOverlayMessage(Component.translatable(key));
		}
	}

	public static void chargeBar(GuiGraphicsExtractor graphics, float delta) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || minecraft.gui.screen() != null || minecraft.gui.hud.isHidden()
				|| !ClientConfig.COMBAT_HINTS.get() || !minecraft.player.isUsingItem()
				|| !minecraft.player.getUseItem().is(RenmeFen.SIGIL.get())) return;

		float progress = Math.min(1, (minecraft.player.getTicksUsingItem() + delta) / 30);
		// A 38-pixel bar is drawn just below the crosshair, with a one-pixel dark frame.
		int x = minecraft.getWindow().getGuiScaledWidth() / 2 - 19;
		int y = minecraft.getWindow().getGuiScaledHeight() / 2 + 14;
		graphics.fill(x - 1, y - 1, x + 39, y + 4, 0xB010111B);
		graphics.fill(x, y, x + 38, y + 3, 0xFF544634);
		graphics.fill(x, y, x + (int) (38 * progress), y + 3, 0xFFFFD17A);
		// The dark notch at pixels 18–20 marks the halfway point.
		graphics.fill(x + 18, y, x + 20, y + 3, 0xFF181A25);
	}

	private static boolean ranged(ItemStack stack) {
		return stack.getItem() instanceof ProjectileWeaponItem || stack.getItem() instanceof TridentItem;
	}

	public static SealNodeEntity aimedNode(Minecraft minecraft) {
		if (minecraft.player == null || minecraft.level == null || minecraft.gui.screen() != null
				|| minecraft.gui.hud.isHidden() || !ClientConfig.COMBAT_HINTS.get()) return null;

		// A player counts as ranged when either hand holds a projectile weapon or a trident.
		boolean ranged = ranged(minecraft.player.getMainHandItem()) || ranged(minecraft.player.getOffhandItem());
		// No readout while a non-ranged item is in use.
		if (minecraft.player.isUsingItem() && !ranged(minecraft.player.getUseItem())) return null;
		// Without a ranged weapon, only the vanilla crosshair target is used.
		if (!ranged) return minecraft.hitResult instanceof EntityHitResult entity
				&& entity.getEntity() instanceof SealNodeEntity node ? node : null;

		// With a ranged weapon, trace along the look direction up to the first blocking block.
		Vec3 eye = minecraft.player.getEyePosition();
		Vec3 offset = minecraft.player.getLookAngle().scale(32);
		Vec3 end = eye.add(offset);
		BlockHitResult obstacle = minecraft.level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, minecraft.player));
		// This distance is squared, which is the form the entity search limit expects, so entities
		// beyond the first blocking block are ignored.
		double obstacleDistance = eye.distanceToSqr(obstacle.getLocation());
		// The search box is the player's box swept 32 blocks along the look direction and grown by
		// 1.
		EntityHitResult hit = ProjectileUtil.getEntityHitResult(minecraft.player, eye, end,
				minecraft.player.getBoundingBox().expandTowards(offset).inflate(1.0D),
				entity -> !entity.isSpectator() && entity.isPickable(), obstacleDistance);
		return hit != null && hit.getEntity() instanceof SealNodeEntity node ? node : null;
	}

	public static void nodeReadout(GuiGraphicsExtractor graphics, float delta) {
		Minecraft minecraft = Minecraft.getInstance();
		SealNodeEntity node = aimedNode(minecraft);
		if (node == null) return;
		ColossusEntity colossus = node.getParent();
		if (colossus == null || node.isRemoved()) return;

		int x = minecraft.getWindow().getGuiScaledWidth() / 2 - 24;
		int y = minecraft.getWindow().getGuiScaledHeight() / 2 + 23;
		graphics.fill(x - 1, y - 1, x + 49, y + 4, 0xB010111B);
		graphics.fill(x, y, x + 48, y + 3, 0xFF30303C);
		// A max health of zero or below is treated as 1, and the fill fraction is clamped to 0–1.
		float progress = Mth.clamp(node.getNodeHealth() / Math.max(1, colossus.getNodeMaxHealth()), 0, 1);
		// The fill is gold for an exposed node and grey for a closed one.
		graphics.fill(x, y, x + (int) (48 * progress), y + 3, node.isExposed() ? 0xFFFFD17A : 0xFF92919F);
	}

	private ClientAtmosphere() {
	}

	public static void submitCharging(SubmitNodeCollector collector) {
		Minecraft minecraft = Minecraft.getInstance();
		float delta = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
		// `capture` collects the draw commands `chargingWorld` issues; each command is then
		// submitted to the collector with a fresh PoseStack.
		List<ColossusMeshes.DrawCommand> commands = ColossusMeshes.capture(() -> chargingWorld(new PoseStack(), delta));
		PoseStack pose = new PoseStack();
		for (ColossusMeshes.DrawCommand command : commands) command.submit(pose, collector);
	}
}
