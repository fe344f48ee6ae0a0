// Stand-in for Forge: fired on a mod's bus group once per registry, in the game's order.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterEvent {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }
    public ResourceKey<?> getRegistryKey() { return registry.getRegistryKey(); }
    public ForgeRegistry<?> getRegistry() { return registry; }
    public static EventBus<RegisterEvent> getBus(BusGroup group) { return group.bus(RegisterEvent.class); }
}
