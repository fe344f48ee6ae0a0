// Stand-in for Forge: a player attacks an entity.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Unlike Forge's event, this one cannot be cancelled.
 */
public final class AttackEntityEvent extends PlayerEvent {
    public static final EventBus<AttackEntityEvent> BUS = EventBus.create(AttackEntityEvent.class);
    private final Entity target;

    public AttackEntityEvent(Player player, Entity target) { super(player); this.target = target; }
    public Entity getTarget() { return target; }
}
