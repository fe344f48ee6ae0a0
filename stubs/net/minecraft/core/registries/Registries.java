// Stand-in for Minecraft: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registries {
    /**
     * Keys are untyped here; Minecraft's are typed by the registry's element.
     */
    public static final ResourceKey<Object> BLOCK = key("block"), ITEM = key("item"), ENTITY_TYPE = key("entity_type"),
            BLOCK_ENTITY_TYPE = key("block_entity_type"), SOUND_EVENT = key("sound_event"), DIMENSION = key("dimension"),
            CREATIVE_MODE_TAB = key("creative_mode_tab"), ENTITY_DATA_SERIALIZERS = key("entity_data_serializers");

    private static ResourceKey<Object> key(String name) { return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name)); }

    private Registries() {}
}
