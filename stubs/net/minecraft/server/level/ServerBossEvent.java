// Stand-in for Minecraft: a boss bar and the players who see it.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { super(id, name, color, overlay); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    /**
     * No packets are sent; the bar is recorded in the player's bossEvents set instead.
     */
    public void addPlayer(ServerPlayer player) { players.add(player); player.bossEvents.add(this); }
    public void removePlayer(ServerPlayer player) { players.remove(player); player.bossEvents.remove(this); }
    public void removeAllPlayers() { List.copyOf(players).forEach(this::removePlayer); }
}
