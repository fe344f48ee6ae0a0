// Stand-in for Forge's loader: finds the mod from META-INF/mods.toml, constructs it, fires registration and the setup events, and loads its configs.
package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.MixinApplier;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /** What loading left behind, for the host to show. */
    public record LoadedMod(String modId, Object instance, List<ModConfig> configs, Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs, List<Class<?>> subscribers) {}

    private static LoadedMod loaded;

    /** Loads the mod once per process; the configs are read from runDir each time. */
    public static synchronized LoadedMod load(Path runDir, Dist dist) {
        if (loaded == null) loaded = construct(dist);
        loadConfigs(runDir);
        return loaded;
    }
    public static void loadConfigs(Path runDir) {
        // Here SERVER configs load from runDir/serverconfig along with the rest, while Forge reads
        // them from each world's own serverconfig folder when a server starts.
        for (ModConfig config : loaded.configs())
            config.spec().load(runDir.resolve(config.type() == ModConfig.Type.SERVER ? "serverconfig" : "config").resolve(config.getFileName()));
    }

    private static LoadedMod construct(Dist dist) {
        FMLEnvironment.dist = dist;
        // Reading one entry of each vanilla holder runs its static code, which registers its entries, as the game's bootstrap does.
        List.of(Blocks.AIR, Items.GLOWSTONE_DUST, EntityType.ITEM, Player.TYPE).forEach(vanilla -> {});
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            Config mods = TomlFormat.instance().createParser().parse(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
            String modId = ((List<Config>) mods.get("mods")).get(0).get("modId");
            List<Class<?>> classes = classesBeside(Path.of(toml.toURI()).getParent().getParent());
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
            Object instance = modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            List<Class<?>> subscribers = classes.stream().filter(c -> subscribes(c, modId, dist)).toList();
            for (Class<?> c : subscribers) addListeners(c);
            for (var registry : ForgeRegistries.ORDER) RegisterEvent.getBus(context.getModBusGroup()).post(new RegisterEvent(registry));
            EntityAttributeCreationEvent.BUS.post(new EntityAttributeCreationEvent());
            Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
            for (var tab : CreativeModeTabs.ALL) tabs.put(tab, BuildCreativeModeTabContentsEvent.BUS.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
            // Mixins are read only at this point, after registration and tab building, while Mixin
            // transforms each target as its class loads, before any of this runs.
            MixinApplier.load(ModLoader.class.getClassLoader(), dist == Dist.CLIENT);
            return new LoadedMod(modId, instance, context.getConfigs(), tabs, subscribers);
        } catch (ReflectiveOperationException | IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Loading the mod failed", e);
        }
    }
    /** The classes in the folder that holds META-INF/mods.toml, loaded without running their static code. */
    private static List<Class<?>> classesBeside(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(f -> f.toString().endsWith(".class")).map(f -> root.relativize(f).toString().replace('/', '.').replace('\\', '.'))
                    .map(n -> n.substring(0, n.length() - 6)).<Class<?>>map(n -> {
                        try { return Class.forName(n, false, ModLoader.class.getClassLoader()); } catch (ClassNotFoundException | LinkageError e) { return null; }
                    }).filter(c -> c != null).toList();
        }
    }
    private static boolean subscribes(Class<?> c, String modId, Dist dist) {
        Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
        return s != null && (s.modid().isEmpty() || s.modid().equals(modId)) && List.of(s.value()).contains(dist);
    }
    /** Each static @SubscribeEvent method listens on the BUS of its parameter's type. */
    @SuppressWarnings("unchecked")
    private static void addListeners(Class<?> c) throws ReflectiveOperationException {
        for (Method m : c.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            EventBus<Object> bus = (EventBus<Object>) m.getParameterTypes()[0].getField("BUS").get(null);
            m.setAccessible(true);
            bus.addListener(event -> {
                try { m.invoke(null, event); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e.getCause()); }
            });
        }
    }

    private ModLoader() {}
}
