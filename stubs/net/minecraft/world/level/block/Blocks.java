// Stand-in for Minecraft: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    /**
     * Each is a plain Block with bare properties; in Minecraft stone has strength 1.5, and cactus
     * and campfire have their own classes.
     */
    public static final Block AIR = register("air", Properties.of().air()),
            STONE = register("stone", Properties.of()),
            MAGMA_BLOCK = register("magma_block", Properties.of()),
            CACTUS = register("cactus", Properties.of()),
            CAMPFIRE = register("campfire", Properties.of()),
            SOUL_CAMPFIRE = register("soul_campfire", Properties.of()),
            FIRE = register("fire", Properties.of().noCollision()),
            SOUL_FIRE = register("soul_fire", Properties.of().noCollision()),
            WITHER_ROSE = register("wither_rose", Properties.of().noCollision()),
            SWEET_BERRY_BUSH = register("sweet_berry_bush", Properties.of().noCollision()),
            POWDER_SNOW = register("powder_snow", Properties.of().noCollision());

    private static Block register(String name, Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block block = new Block(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
        ForgeRegistries.BLOCKS.register(id, block);
        return block;
    }

    private Blocks() {}
}
