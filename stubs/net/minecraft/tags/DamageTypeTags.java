// Stand-in for Minecraft: damage type tags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.Identifier;

public final class DamageTypeTags {
    public static final TagKey<String> BYPASSES_INVULNERABILITY = new TagKey<>(Identifier.withDefaultNamespace("bypasses_invulnerability"),
            () -> Set.of("generic_kill", "fell_out_of_world"));

    private DamageTypeTags() {}
}
