/*
 * Drives the mod from typed lines. The constructor loads mods for the client side, builds a server
 * and a client, registers the client as a server listener, and logs in one operator player at 0.5,
 * 64, 0.5. main reads standard input line by line, echoes each non-blank line with "> " and prints
 * what run returns. run dispatches either a slash command or a verb, then appends the chat,
 * overlay and sound entries produced since the previous call, plus every boss bar. The seen
 * counters are shared across calls so that each entry is printed only once.
 */
package dev.renmefen.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The host's part: starts the stand-in server and client, loads the mod, makes a flat stone world
 * (floor at y = 63) with one survival operator, then runs typed lines and prints what the player
 * would see.
 */
public final class Example {
    public final MinecraftServer server;
    public final Minecraft minecraft;
    /**
     * Not final because relog and respawn replace it with the player object the server returns;
     * run resets the chat counters when that happens.
     */
    public ServerPlayer player;
    /**
     * Counts of the chat, server overlay, client overlay and sound entries already reported. run
     * prints only the entries past these counts and then advances them.
     */
    private int seenChat, seenOverlay, seenLocal, seenSounds;
    /**
     * The client player whose overlay list seenLocal indexes; each run compares it with
     * minecraft.player to notice a new client player.
     */
    private LocalPlayer local;

    public Example(Path runDir) {
        // Mods load before the server, client and player below are created, using runDir as the
        // run directory.
        ModLoader.load(runDir, Dist.CLIENT);
        server = new MinecraftServer();
        minecraft = new Minecraft();
        // The client joins the server's listener list; run later reads the client's sounds and
        // player from it.
        server.listeners().add(minecraft);
        // nameUUIDFromBytes is deterministic, so the same name always gives the same UUID.
        player = new ServerPlayer(server, server.overworld(), UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        player.setPos(.5, 64, .5);
        // The player is opped by UUID before joining, so commands such as /eclipse run with
        // operator rights from the first line.
        server.getPlayerList().op(player.getUUID());
        server.addPlayer(player);
        // The login event is posted only after addPlayer, so its listeners see a player that is
        // already on the server.
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public static void main(String[] args) throws IOException {
        Example example = new Example(Path.of("run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // readLine returns null at end of input, which ends the loop.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            // Each input is echoed so the printed transcript pairs it with its output.
            System.out.println("> " + line);
            example.run(line).forEach(System.out::println);
        }
    }

    /** Runs one typed line and answers what the player sees after it. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        // Splitting the trimmed line on runs of whitespace turns "tick   5" into [tick, 5]. A
        // blank line gives [""], which reaches the unknown-verb branch.
        String[] w = line.trim().split("\\s+");
        // Kept to detect relog or respawn replacing the player, which resets the chat counters
        // below.
        ServerPlayer before = player;
        try {
            // The raw line is tested, not the trimmed one, so a leading space turns "/eclipse"
            // into an unknown verb.
            if (line.startsWith("/")) {
                out.add("result " + server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim()));
            } else switch (w[0]) {
                case "tick" -> {
                    // A bare "tick" ticks once and "tick 140" ticks 140 times. A count of 0 or
                    // less ticks nothing but still reports health.
                    for (int i = 0; i < (w.length > 1 ? Integer.parseInt(w[1]) : 1); i++) server.tickServer();
                    out.add("health " + player.getHealth());
                }
                case "give" -> {
                    // "give id [count [slot]]": the count defaults to 1. With a slot, the stack
                    // overwrites that slot; otherwise addItem places it.
                    ItemStack stack = new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                    if (w.length > 3) player.getInventory().setItem(Integer.parseInt(w[3]), stack); else player.addItem(stack);
                }
                case "select" -> {
                    // Swaps the first slot holding the item with the selected slot. If no slot
                    // matches, nothing moves; an unknown item name throws and becomes an error
                    // line.
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        if (!player.getInventory().getItem(i).is(item(w[1]))) continue;
                        // Read before the next line overwrites the selected slot, because that
                        // write replaces the main-hand stack.
                        ItemStack held = player.getMainHandItem();
                        player.getInventory().setItem(player.getInventory().getSelectedSlot(), player.getInventory().getItem(i));
                        player.getInventory().setItem(i, held);
                        break;
                    }
                    out.add("holding " + player.getMainHandItem());
                }
                // With three coordinates the held item is used on that block's top face. With
                // fewer than three words after "use", it is used in the air.
                case "use" -> out.add("use " + (w.length < 4 ? player.useItem(InteractionHand.MAIN_HAND)
                        : player.useItemOn(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), Direction.UP)));
                case "attack" -> out.add("attack " + minecraft.attack(player, Integer.parseInt(w[1]), Float.parseFloat(w[2])));
                case "tp" -> {
                    player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                    player.setOldPos(); // a teleport: nothing to interpolate from
                    // Rotation is set only when both yaw and pitch follow the coordinates; a lone
                    // fourth number is ignored.
                    if (w.length > 5) { player.setYRot(Float.parseFloat(w[4])); player.setXRot(Float.parseFloat(w[5])); }
                }
                case "spawn" -> {
                    // The entity is created but not yet added, so its position and tameness are
                    // set before it joins the level.
                    Entity e = ForgeRegistries.ENTITY_TYPES.getValue(Identifier.parse(w[1])).create(player.level(), EntitySpawnReason.COMMAND);
                    e.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                    // Any word after the coordinates, whatever its text, tames a tamable animal or
                    // a horse. Other entities ignore it.
                    if (w.length > 5 && e instanceof TamableAnimal a) a.setTame(true); else if (w.length > 5 && e instanceof AbstractHorse h) h.setTamed(true);
                    // Prints the new entity id and whether the level accepted the entity.
                    out.add("spawn " + e.getId() + " " + player.level().addFreshEntity(e));
                }
                // One line per entity in the player's level. It adds health for living entities,
                // the stack for item entities, and experience and completed advancements for
                // players.
                case "entities" -> player.level().getAllEntities().forEach(e -> out.add("entity " + e.getId() + " " + e.getType() + " " + e.position()
                        + (e instanceof LivingEntity l ? " health " + l.getHealth() : "") + (e instanceof ItemEntity i ? " stack " + i.getItem() : "")
                        + (e instanceof ServerPlayer p ? " experience " + p.totalExperience + " advancements " + p.getAdvancements().completed() : "")));
                // Only the exact word "on" enables sneaking; any other word disables it.
                case "sneak" -> player.setShiftKeyDown(w[1].equals("on"));
                // Upper-casing with the root locale makes "creative" match CREATIVE whatever the
                // default locale. An unknown mode throws and is reported as an error line.
                case "mode" -> player.setGameMode(GameType.valueOf(w[1].toUpperCase(Locale.ROOT)));
                case "save" -> server.save();
                case "reload" -> server.reload();
                // relog and respawn both hand back the player object that later lines act on,
                // which trips the check against before.
                case "relog" -> player = server.relog(player);
                case "respawn" -> player = server.respawn(player);
                case "dimension" -> {
                    // Goes to the nether from the overworld, and to the overworld from any other
                    // dimension.
                    server.changeDimension(player, player.level().dimension() == Level.OVERWORLD ? Level.NETHER : Level.OVERWORLD);
                    out.add("dimension " + player.level().dimension().identifier());
                }
                case "tooltip" -> {
                    // Set on every tooltip call, so only a third word "shift" holds shift down and
                    // a plain tooltip releases it again.
                    minecraft.setShiftDown(w.length > 2 && w[2].equals("shift"));
                    // A fresh one-item stack, so the tooltip shows only the item's default state.
                    for (Component c : new ItemStack(item(w[1])).getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL)) out.add("tooltip " + c.getString());
                }
                case "frame" -> {
                    // Each frame is reported as vertex counts per owner, then HUD rectangles, then
                    // particle counts per name.
                    Minecraft.Frame frame = minecraft.renderFrame(0);
                    frame.vertices().forEach((owner, count) -> out.add("vertices " + owner + " " + count));
                    frame.hud().forEach(rect -> out.add("hud " + rect));
                    frame.particles().forEach((name, count) -> out.add("particles " + name + " " + count));
                }
                case "fog" -> {
                    float[] fog = minecraft.fogColor();
                    // Three decimals in the root locale keep a dot as the separator, so ClientTest
                    // can parse the red value back.
                    out.add(String.format(Locale.ROOT, "fog %.3f %.3f %.3f", fog[0], fog[1], fog[2]));
                }
                default -> out.add("unknown verb: " + w[0]);
            }
        } catch (RuntimeException e) {
            // Any runtime failure in a verb, such as a missing word or a bad number, becomes a
            // single error line, and the output gathering below still runs.
            out.add("error " + e);
        }
        // The counters index the old player's lists, so a replaced player's lists are read from
        // the start.
        if (player != before) seenChat = seenOverlay = 0;
        // Prints only the entries added since the last run, advancing the shared counter as each
        // is printed.
        for (; seenChat < player.chat.size(); seenChat++) out.add("chat " + player.chat.get(seenChat).getString());
        for (; seenOverlay < player.overlay.size(); seenOverlay++) out.add("overlay " + player.overlay.get(seenOverlay).getString());
        if (minecraft.player != local) { local = minecraft.player; seenLocal = 0; } // the client's own overlay messages
        // Skipped while the client has no player; seenLocal restarts at 0 whenever the client
        // player object changes.
        for (; local != null && seenLocal < local.overlay.size(); seenLocal++) out.add("overlay " + local.overlay.get(seenLocal).getString());
        Map<String, Integer> sounds = new LinkedHashMap<>(); // one line per sound id and volume, counted
        // Arguments are evaluated left to right, so subList starts at the old seenSounds while the
        // assignment moves it to the current size. Exactly the new sounds are taken, and the next
        // run starts after them.
        for (Minecraft.PlayedSound s : minecraft.sounds.subList(seenSounds, seenSounds = minecraft.sounds.size()))
            sounds.merge("sound " + s.sound().location() + " " + Math.round(s.volume() * 1000) / 1000F, 1, Integer::sum);
        sounds.forEach((sound, count) -> out.add(count > 1 ? sound + " x" + count : sound));
        // Boss bars are listed in full on every run, not only when they change.
        for (ServerBossEvent bar : player.bossEvents)
            out.add(String.format(Locale.ROOT, "bossbar %s %.3f %s %s", bar.getName().getString(), bar.getProgress(), bar.getColor(), bar.isVisible() ? "visible" : "hidden"));
        return out;
    }

    /** An item by id; a bare name is looked up in the mod's namespace, then the game's. */
    private static Item item(String id) {
        // A name with a colon is parsed as written; a bare name is tried in the eclipse_colossus
        // namespace first.
        Item item = ForgeRegistries.ITEMS.getValue(id.contains(":") ? Identifier.parse(id) : Identifier.fromNamespaceAndPath("eclipse_colossus", id));
        // The second lookup parses the raw id, so a bare "bow" becomes minecraft:bow.
        if (item == null) item = ForgeRegistries.ITEMS.getValue(Identifier.parse(id));
        // Thrown into run's catch, so an unknown name shows up as an error line.
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }
}
