// Stand-in for Minecraft: the attribute sets of the living entity types.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    static {
        put(EntityType.ZOMBIE, net.minecraft.world.entity.monster.Monster.createMonsterAttributes().build());
        // Wolf and horse get only the plain living-entity set here, while Minecraft gives each its
        // own set, with its own health and speed.
        put(EntityType.WOLF, net.minecraft.world.entity.LivingEntity.createLivingAttributes().build());
        put(EntityType.HORSE, net.minecraft.world.entity.LivingEntity.createLivingAttributes().build());
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) throw new IllegalStateException("No attributes for entity type " + type);
        return s;
    }

    private DefaultAttributes() {}
}
