// Stand-in for Minecraft: a sound id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, float fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier id) { return new SoundEvent(id, 0); }
    public static SoundEvent createFixedRangeEvent(Identifier id, float range) { return new SoundEvent(id, range); }
}
