// Stand-in for Forge: the game's registries.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds only six registries, and their events fire in the order given by ORDER.
 */
public final class ForgeRegistries {
    public static final ForgeRegistry<EntityDataSerializer<?>> ENTITY_DATA_SERIALIZERS = new ForgeRegistry<>(Registries.ENTITY_DATA_SERIALIZERS);
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.BLOCK);
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.ITEM);
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Registries.ENTITY_TYPE);
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(Registries.SOUND_EVENT);
    /** The game's registration order. */
    public static final List<ForgeRegistry<?>> ORDER = List.of(ENTITY_DATA_SERIALIZERS, BLOCKS, BLOCK_ENTITY_TYPES, ITEMS, ENTITY_TYPES, SOUND_EVENTS);

    public static final class Keys {
        public static final ResourceKey<Object> ENTITY_DATA_SERIALIZERS = Registries.ENTITY_DATA_SERIALIZERS;

        private Keys() {}
    }

    static ForgeRegistry<?> byKey(ResourceKey<?> key) {
        // A key outside these six throws IllegalArgumentException, although Forge itself knows
        // many more registries.
        return ORDER.stream().filter(r -> r.getRegistryKey().equals(key)).findFirst().orElseThrow(() -> new IllegalArgumentException("No registry " + key));
    }

    private ForgeRegistries() {}
}
