// Stand-in for Minecraft: block tags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    public static final TagKey<Block> FIRE = new TagKey<>(Identifier.withDefaultNamespace("fire"), () -> Set.of(Blocks.FIRE, Blocks.SOUL_FIRE));

    private BlockTags() {}
}
