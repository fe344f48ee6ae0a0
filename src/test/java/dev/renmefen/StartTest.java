/*
 * Tests mod startup and the "/eclipse" command family. Building an Example loads the mod; the
 * tests then check registries, creative tabs, config files, client event subscribers and applied
 * mixins. The "/eclipse kit", "test" and "status" commands are run through Example output or
 * directly through the server's command dispatcher, including a source with permission level 0. A
 * last test writes out-of-range config values and checks that they are corrected, written back and
 * used by a new encounter.
 */
package dev.renmefen;

import static org.junit.jupiter.api.Assertions.*;

import dev.renmefen.client.ClientAtmosphere;
import dev.renmefen.client.ClientConfig;
import dev.renmefen.client.ClientRegistration;
import dev.renmefen.entity.ColossusEntity;
import dev.renmefen.entity.SealNodeEntity;
import dev.renmefen.example.Example;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.MixinApplier;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir Path dir;

    private static long ours(ForgeRegistry<?> registry) {
        // Counts the registry keys in the mod's own namespace, so vanilla entries do not affect
        // the totals.
        return registry.getKeys().stream().filter(id -> id.getNamespace().equals(RenmeFen.MOD_ID)).count();
    }

    private static List<Item> items(List<ItemStack> stacks) {
        return stacks.stream().map(ItemStack::getItem).toList();
    }

    @Test void loadsTheMod() {
        new Example(dir);
        assertSame(RenmeFen.THRONE.get(), ForgeRegistries.BLOCKS.getValue(RenmeFen.THRONE.getId()));
        assertSame(RenmeFen.THRONE_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(RenmeFen.THRONE_ENTITY.getId()));
        // Expected totals: 3 items, 3 entity types, 23 sound events and 1 entity data serializer.
        assertEquals(List.of(3L, 3L, 23L, 1L), List.of(ours(ForgeRegistries.ITEMS), ours(ForgeRegistries.ENTITY_TYPES),
                ours(ForgeRegistries.SOUND_EVENTS), ours(ForgeRegistries.ENTITY_DATA_SERIALIZERS)));
        assertSame(RenmeFen.PROJECTILE_DATA.get(), ForgeRegistries.ENTITY_DATA_SERIALIZERS.getValue(Identifier.fromNamespaceAndPath(RenmeFen.MOD_ID, "projectile_snapshot")));
        assertTrue(DefaultAttributes.getSupplier(RenmeFen.BOSS.get()).hasAttribute(Attributes.ARMOR));
        // Loading on the client side returns the creative tab contents, which are compared in
        // order below.
        var tabs = ModLoader.load(dir, Dist.CLIENT).tabs();
        assertEquals(List.of(RenmeFen.SIGIL.get(), RenmeFen.EYE.get()), items(tabs.get(CreativeModeTabs.COMBAT)));
        assertEquals(List.of(RenmeFen.THRONE_ITEM.get()), items(tabs.get(CreativeModeTabs.FUNCTIONAL_BLOCKS)));
        // Both config files are created on load if they do not exist.
        assertTrue(Files.exists(dir.resolve("serverconfig/eclipse_colossus-server.toml")) && Files.exists(dir.resolve("config/eclipse_colossus-client.toml")));
        assertTrue(ServerConfig.SPEC.isLoaded() && ClientConfig.SPEC.isLoaded());
        assertTrue(ModLoader.load(dir, Dist.CLIENT).subscribers().containsAll(List.of(ClientAtmosphere.class, ClientRegistration.class)));
        // Both mixin targets must report that they were applied.
        assertTrue(MixinApplier.applied(LevelRenderer.class, "submitEntities") && MixinApplier.applied(Hud.class, "extractRenderState"));
    }

    @Test void kitGivesTheItems() {
        Example example = new Example(dir);
        // "result 1" is the command's return value on success.
        assertEquals("result 1", example.run("/eclipse kit").get(0));
        var inventory = example.player.getInventory();
        // The kit holds one throne, one eye, one sigil and 64 glowstone dust.
        assertEquals(List.of(1, 1, 1, 64), List.of(inventory.countItem(RenmeFen.THRONE_ITEM.get()), inventory.countItem(RenmeFen.EYE.get()),
                inventory.countItem(RenmeFen.SIGIL.get()), inventory.countItem(Items.GLOWSTONE_DUST)));
    }

    private static List<SealNodeEntity> nodes(Example example) {
        // Searches within 64 blocks of the altar that "/eclipse test" uses.
        return example.server.overworld().getEntitiesOfClass(SealNodeEntity.class, new AABB(new BlockPos(0, 63, 12)).inflate(64));
    }

    @Test void testSpawnsAnEncounterOnlyForGamemasters() {
        Example example = new Example(dir);
        assertEquals(List.of("result 1", "chat 已创建测试遭遇；测试命令跳过生存召唤条件。"), example.run("/eclipse test").subList(0, 2));
        ColossusEntity boss = example.server.overworld().getEntitiesOfClass(ColossusEntity.class, new AABB(new BlockPos(0, 63, 12)).inflate(64)).get(0);
        assertEquals(new BlockPos(0, 63, 12), boss.getAltar());
        // The seal nodes appear on the 61st tick: none after 60, three after 61.
        example.run("tick 60");
        assertEquals(0, nodes(example).size());
        example.run("tick 1");
        assertEquals(3, nodes(example).size());
        int before = example.player.chat.size();
        // With permission level 0 the kit command is not visible: it returns 0, the player sees
        // "Unknown command", and no sigil is given.
        assertEquals(0, example.server.getCommands().performPrefixedCommand(example.player.createCommandSourceStack().withPermission(0), "/eclipse kit"));
        assertTrue(example.player.chat.get(before).getString().startsWith("Unknown command"));
        assertEquals(0, example.player.getInventory().countItem(RenmeFen.SIGIL.get()));
    }

    @Test void statusListsEachColossus() {
        Example example = new Example(dir);
        // With no encounter loaded, status returns 0 and prints only the empty message.
        assertEquals(List.of("result 0", "chat 当前没有已加载的日蚀遭遇。"), example.run("/eclipse status"));
        example.run("/eclipse test");
        example.run("tp 40.5 64 0.5");
        example.run("/eclipse test");
        List<String> out = example.run("/eclipse status");
        // The result counts the listed colossi, here 2, one per line, each starting in the INTRO
        // stage.
        assertEquals("result 2", out.get(0));
        assertEquals(2, out.stream().filter(l -> l.startsWith("chat minecraft:overworld stage=INTRO ")).count());
        out = example.run("/eclipse bogus");
        // An unknown subcommand returns 0 with Brigadier's "Unknown command" message.
        assertEquals("result 0", out.get(0));
        assertTrue(out.get(1).startsWith("chat Unknown command"));
    }

    @Test void configsAreCorrectedAndUsed() throws Exception {
        Path server = dir.resolve("serverconfig/eclipse_colossus-server.toml"), client = dir.resolve("config/eclipse_colossus-client.toml");
        Files.createDirectories(server.getParent());
        Files.createDirectories(client.getParent());
        // nodeHealth is below its allowed range; coreHealth is valid and must be kept.
        Files.writeString(server, "[encounter]\nnodeHealth = -5.0\ncoreHealth = 900.0\n");
        // volume is above its allowed range; decorationQuality is valid.
        Files.writeString(client, "[audio]\nvolume = 2.0\n[visuals]\ndecorationQuality = 1\n");
        Example example = new Example(dir);
        // The out-of-range values are clamped to 1.0 in both configs; the valid ones are kept.
        assertEquals(List.of(1.0, 900.0), List.of(ServerConfig.NODE_HEALTH.get(), ServerConfig.CORE_HEALTH.get()));
        assertEquals(List.of(1.0, 1), List.of(ClientConfig.SOUND_VOLUME.get(), ClientConfig.DECORATION_QUALITY.get()));
        // The corrected values are also written back to the files.
        assertTrue(Files.readString(server).contains("nodeHealth = 1.0") && Files.readString(client).contains("volume = 1.0"));
        example.run("/eclipse test");
        // A new encounter uses the corrected values: 900 core health and 1.0 on each of the three
        // nodes.
        assertTrue(example.run("/eclipse status").get(1).contains(" health=900.0/900.0 nodes=1.0,1.0,1.0 "));
    }
}
