// Stand-in for Forge: entries that are made and registered when their registry fires.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * Entries are created and registered in the order they were added, when the matching RegisterEvent
 * fires. Unlike Forge, this stub checks neither duplicate names nor registering after that event.
 */
public final class DeferredRegister<T> {
    private final ForgeRegistry<?> registry;
    private final String modId;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(ForgeRegistry<?> registry, String modId) { this.registry = registry; this.modId = modId; }
    public static <T> DeferredRegister<T> create(ForgeRegistry<T> registry, String modId) { return new DeferredRegister<>(registry, modId); }
    public static <T> DeferredRegister<T> create(ResourceKey<?> key, String modId) { return new DeferredRegister<>(ForgeRegistries.byKey(key), modId); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(Identifier.fromNamespaceAndPath(modId, name));
        entries.add(() -> {
            I value = supplier.get();
            ((ForgeRegistry<Object>) registry).register(object.getId(), value);
            object.set(value);
        });
        return object;
    }
    public void register(BusGroup bus) {
        RegisterEvent.getBus(bus).addListener(event -> {
            if (event.getRegistry() == registry) entries.forEach(Runnable::run);
        });
    }
}
