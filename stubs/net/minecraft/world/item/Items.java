// Stand-in for Minecraft: the vanilla items the mod and the example name.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", Item::new),
            BOW = register("bow", ProjectileWeaponItem::new);

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        Identifier id = Identifier.withDefaultNamespace(name);
        // The bow stacks to 1 here but has no durability, unlike Minecraft's bow, which has 384.
        Item item = factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(name.equals("bow") ? 1 : 64));
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }

    private Items() {}
}
