/*
 * Mod entry point: it declares deferred registers for blocks, block entities, items, entity types,
 * sounds and one entity data serializer, and queues every entry through suppliers that only run
 * when registration fires. The constructor attaches each register to the mod bus group, then
 * subscribes listeners for boss attributes, creative tab contents, the sigil cooldown, and command
 * registration. It also registers the server config on every side and the client config only on
 * the client. Because the suppliers run late, entries that depend on others, like the throne block
 * entity and item, can safely call THRONE.get() inside them.
 */
package dev.renmefen;

import dev.renmefen.client.ClientConfig;
import dev.renmefen.entity.ColossusEntity;
import dev.renmefen.entity.RingBladeEntity;
import dev.renmefen.entity.SealNodeEntity;
import dev.renmefen.item.DarkSigilItem;
import dev.renmefen.item.EclipseEyeItem;
import dev.renmefen.item.ThroneItem;
import dev.renmefen.world.ThroneBlock;
import dev.renmefen.world.ThroneBlockEntity;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(RenmeFen.MOD_ID)
public final class RenmeFen {
    public static final String MOD_ID = "eclipse_colossus";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);
    public static final DeferredRegister<EntityDataSerializer<?>> DATA_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.ENTITY_DATA_SERIALIZERS, MOD_ID);

    /**
     * Lets synched entity data hold a CompoundTag: it is sent with the standard compound tag
     * codec, and copy returns a deep copy so the stored value does not share state with the tag
     * passed in.
     */
    public static final RegistryObject<EntityDataSerializer<CompoundTag>> PROJECTILE_DATA =
            DATA_SERIALIZERS.register("projectile_snapshot", () -> new EntityDataSerializer<>() {
                @Override public StreamCodec<? super RegistryFriendlyByteBuf, CompoundTag> codec() { return ByteBufCodecs.COMPOUND_TAG; }
                @Override public CompoundTag copy(CompoundTag value) { return value.copy(); }
            });

    /**
     * Hardness 5 with blast resistance 1200; noOcclusion stops the block from hiding neighbouring
     * faces, and the id set here matches the "throne" registration name.
     */
    public static final RegistryObject<Block> THRONE = BLOCKS.register("throne", () -> new ThroneBlock(
            BlockBehaviour.Properties.of()
                    .setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(MOD_ID, "throne")))
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(5.0F, 1200.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));
    /**
     * The block entity type is valid only on the throne block, resolved when the supplier runs
     * after blocks are registered.
     */
    public static final RegistryObject<BlockEntityType<ThroneBlockEntity>> THRONE_ENTITY =
            BLOCK_ENTITIES.register("throne", () -> new BlockEntityType<>(ThroneBlockEntity::new, Set.of(THRONE.get())));

    /**
     * The throne item places the THRONE block, so it depends on the block being registered first.
     */
    public static final RegistryObject<Item> THRONE_ITEM = ITEMS.register("throne",
            () -> new ThroneItem(THRONE.get(), itemProperties("throne")));
    public static final RegistryObject<Item> EYE = ITEMS.register("eclipse_eye",
            () -> new EclipseEyeItem(itemProperties("eclipse_eye").rarity(Rarity.EPIC)));
    /**
     * The sigil stacks to one and survives fire and lava as a dropped item.
     */
    public static final RegistryObject<Item> SIGIL = ITEMS.register("dark_sigil",
            () -> new DarkSigilItem(itemProperties("dark_sigil").stacksTo(1).rarity(Rarity.EPIC).fireResistant()));

    /**
     * Boss hitbox is 4 by 4 with eyes at height 2; tracking range is counted in chunks and
     * updateInterval in ticks between position updates sent to clients.
     */
    public static final RegistryObject<EntityType<ColossusEntity>> BOSS = ENTITIES.register("colossus", () ->
            EntityType.Builder.of(ColossusEntity::new, MobCategory.MONSTER)
                    .sized(4.0F, 4.0F).eyeHeight(2.0F).fireImmune().clientTrackingRange(8).updateInterval(2)
                    .build(entityKey("colossus")));
    public static final RegistryObject<EntityType<SealNodeEntity>> NODE = ENTITIES.register("seal_node", () ->
            EntityType.Builder.of(SealNodeEntity::new, MobCategory.MISC)
                    .sized(1.4F, 1.4F).fireImmune().clientTrackingRange(8).updateInterval(2)
                    .build(entityKey("seal_node")));
    /**
     * The blade sends updates every tick, unlike the boss and node at every 2 ticks, and is
     * tracked over a shorter range of 6.
     */
    public static final RegistryObject<EntityType<RingBladeEntity>> BLADE = ENTITIES.register("ring_blade", () ->
            EntityType.Builder.of(RingBladeEntity::new, MobCategory.MISC)
                    .sized(3.0F, 3.0F).fireImmune().clientTrackingRange(6).updateInterval(1)
                    .build(entityKey("ring_blade")));

    static {
        // Runs at class initialization, so all sound entries are queued before the constructor
        // attaches SOUNDS to the bus; each sound id uses the mod namespace with the listed name as
        // its path.
        for (String sound : new String[]{"core_hum", "ring_turn", "warning", "seal_open", "seal_break", "impact",
                "star_fire", "sigil_charge", "sigil_release", "death", "summon", "node_open", "node_break",
                "corona_warn", "star_charge", "ring_fall_warn", "ring_impact", "shear_warn", "blade_release",
                "dive_warn", "dive_land", "retraction_warn", "collapse"}) {
            SOUNDS.register(sound, () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, sound)));
        }
    }

    /**
     * Both helpers build keys in the mod namespace so the id carried by the properties or builder
     * matches the name the entry is registered under.
     */
    private static Item.Properties itemProperties(String name) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, name)));
    }

    private static ResourceKey<EntityType<?>> entityKey(String name) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, name));
    }

    public RenmeFen(FMLJavaModLoadingContext context) {
        BusGroup bus = context.getModBusGroup();
        DATA_SERIALIZERS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        SOUNDS.register(bus);

        // A living entity type needs its attribute set supplied here; the boss takes the
        // attributes built by ColossusEntity.attributes().
        EntityAttributeCreationEvent.BUS.addListener(e -> e.put(BOSS.get(), ColossusEntity.attributes().build()));
        BuildCreativeModeTabContentsEvent.BUS.addListener(e -> {
            // Sigil and eye go to the combat tab, the throne item to functional blocks; other tabs
            // are left unchanged.
            if (e.getTabKey() == CreativeModeTabs.COMBAT) { e.accept(SIGIL); e.accept(EYE); }
            if (e.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) e.accept(THRONE_ITEM);
        });
        context.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        // ClientConfig.SPEC is only touched on the client distribution, so a dedicated server
        // never registers a client config.
        if (FMLEnvironment.dist == Dist.CLIENT) context.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // Carry the sigil cooldown over to the cloned player.
        PlayerEvent.Clone.BUS.addListener(e -> {
            // The tag is copied only when the original player has it, so a player without a stored
            // cooldown gets no key on the clone; the 0 default of getLongOr is never used once
            // contains is true.
            CompoundTag old = e.getOriginal().getPersistentData();
            if (old.contains("EclipseSigilReady")) e.getEntity().getPersistentData().putLong("EclipseSigilReady", old.getLongOr("EclipseSigilReady", 0L));
        });
        // Login, respawn and dimension change each call restoreCooldown with the player from the
        // event.
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(e -> DarkSigilItem.restoreCooldown(e.getEntity()));
        PlayerEvent.PlayerRespawnEvent.BUS.addListener(e -> DarkSigilItem.restoreCooldown(e.getEntity()));
        PlayerEvent.PlayerChangedDimensionEvent.BUS.addListener(e -> DarkSigilItem.restoreCooldown(e.getEntity()));
        // The command tree is registered anew each time the event supplies a dispatcher.
        RegisterCommandsEvent.BUS.addListener(e -> EclipseCommands.register(e.getDispatcher()));
    }
}
