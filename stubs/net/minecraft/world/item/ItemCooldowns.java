// Stand-in for Minecraft: item cooldowns, counted against a tick clock.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.LongSupplier;

public class ItemCooldowns {
    private final Map<Item, long[]> cooldowns = new HashMap<>();
    private final LongSupplier clock;

    public ItemCooldowns(LongSupplier clock) { this.clock = clock; }
    /**
     * Keyed by item here, not by cooldown group as in Minecraft.
     */
    public void addCooldown(ItemStack stack, int ticks) { cooldowns.put(stack.getItem(), new long[]{clock.getAsLong(), clock.getAsLong() + ticks}); }
    public boolean isOnCooldown(ItemStack stack) { long[] c = cooldowns.get(stack.getItem()); return c != null && clock.getAsLong() < c[1]; }
}
