// Stand-in for Minecraft: an entity type with its size and factory.
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(.25F, .25F));
    public static final EntityType<Monster> ZOMBIE = vanilla("zombie", Builder.<Monster>of((t, l) -> new Monster(t, l) {}, MobCategory.MONSTER).sized(.6F, 1.95F));
    public static final EntityType<TamableAnimal> WOLF = vanilla("wolf", Builder.<TamableAnimal>of((t, l) -> new TamableAnimal(t, l) {}, MobCategory.CREATURE).sized(.6F, .85F));
    public static final EntityType<AbstractHorse> HORSE = vanilla("horse", Builder.<AbstractHorse>of((t, l) -> new AbstractHorse(t, l) {}, MobCategory.CREATURE).sized(1.4F, 1.6F));

    private final EntityFactory<T> factory;
    private final float width, height, eyeHeight;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> b, ResourceKey<EntityType<?>> key) {
        factory = b.factory; width = b.width; height = b.height;
        eyeHeight = b.eyeHeight < 0 ? b.height * .85F : b.eyeHeight;
        this.key = key;
    }
    public static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        Identifier id = Identifier.withDefaultNamespace(name);
        EntityType<T> type = builder.build(ResourceKey.create(Registries.ENTITY_TYPE, id));
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        return type;
    }
    /**
     * No feature-flag check here; the game gives null for a type disabled in that level.
     */
    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }
    public ResourceKey<EntityType<?>> key() { return key; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    @Override public String toString() { return key.identifier().toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = .6F, height = 1.8F, eyeHeight = -1;
        private boolean fireImmune;
        private int trackingRange = 5, updateInterval = 3;

        /**
         * The category is dropped here; the game's type keeps it and reports it through
         * getCategory.
         */
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> eyeHeight(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> clientTrackingRange(int range) { trackingRange = range; return this; }
        public Builder<T> updateInterval(int interval) { updateInterval = interval; return this; }
        /**
         * Fire immunity, tracking range and update interval stay in the builder, unlike the game,
         * whose built type keeps them.
         */
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(this, key); }
    }
}
