// Stand-in for Minecraft: a player as the client sees it, mirroring the server player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, UUID uuid, String name) { super(level, uuid, name); }
    /** Takes over the server player's inventory, item in use and game mode. */
    public void mirror(Player server) {
        getInventory().replaceWith(server.getInventory());
        setOffhandItem(server.getOffhandItem());
        useItem = server.getUseItem();
        useItemRemaining = server.getUseItemRemainingTicks();
        gameMode = server.gameMode();
        getAbilities().instabuild = server.getAbilities().instabuild;
    }
}
