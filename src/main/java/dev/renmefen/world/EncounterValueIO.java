/*
 * Turns an encounter's saved values into a single CompoundTag. read takes the nested RenmeFen
 * compound when the input has one. Otherwise legacy rebuilds a compound from flat keys on the same
 * input, so callers get one layout in both cases.
 */
package dev.renmefen.world;

import com.mojang.serialization.Codec;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.storage.ValueInput;

public final class EncounterValueIO {

    /**
     * Data in the nested RenmeFen compound is preferred; if it is absent, the flat
     * top-level keys are read instead.
     */
    public static CompoundTag read(ValueInput input) {
        final CompoundTag tag = input.read("RenmeFen",
                CompoundTag.CODEC).orElse(null);
        return tag != null ? tag : legacy(input);
    }

    /**
     * Each scalar key is copied with a default of false, 0 or an empty string, so the result holds
     * that key even when the input lacks it. A reader then cannot tell a missing value from one
     * stored as zero.
     */
    private static CompoundTag legacy(ValueInput input) {
        final CompoundTag tag =
                new CompoundTag();
        tag.putBoolean("Initialized", input.getBooleanOr("Initialized", false));
        tag.putBoolean("Perfect", input.getBooleanOr("Perfect", false));
        tag.putBoolean("RewardCommitted", input.getBooleanOr("RewardCommitted", false));
        tag.putBoolean("Scaled", input.getBooleanOr("Scaled", false));
        tag.putBoolean("Test", input.getBooleanOr("Test", false));
        tag.putDouble("BaseCore", input.getDoubleOr("BaseCore", 0.0));
        tag.putDouble("BaseNode", input.getDoubleOr("BaseNode", 0.0));
        tag.putDouble("HoverX", input.getDoubleOr("HoverX", 0.0));
        // Unlike the keys around it, HoverY is copied only when present, so its absence survives
        // the conversion and stays distinct from 0.
        input.read("HoverY", Codec.DOUBLE).ifPresent(v -> tag.putDouble("HoverY", v));
        tag.putDouble("HoverZ", input.getDoubleOr("HoverZ", 0.0));
        tag.putDouble("Multiplier", input.getDoubleOr("Multiplier", 0.0));
        tag.putDouble("PlayerScale", input.getDoubleOr("PlayerScale", 0.0));
        // Indexed keys are expanded in loops: Damage0 to Damage5 here, then NodeHealth0 to
        // NodeHealth2, Exposures0 to Exposures2 and Rest0 to Rest5 below.
        for (int i = 0; i < 6; i++) tag.putFloat("Damage" + i, input.getFloatOr("Damage" + i, 0.0f));
        for (int i = 0; i < 3; i++) tag.putFloat("NodeHealth" + i, input.getFloatOr("NodeHealth" + i, 0.0f));
        tag.putFloat("NodeMax", input.getFloatOr("NodeMax", 0.0f));
        tag.putInt("Absent", input.getIntOr("Absent", 0));
        tag.putInt("Cooldown", input.getIntOr("Cooldown", 0));
        tag.putInt("DiveWindow", input.getIntOr("DiveWindow", 0));
        tag.putInt("Exposed", input.getIntOr("Exposed", 0));
        tag.putInt("Exposure", input.getIntOr("Exposure", 0));
        for (int i = 0; i < 3; i++) tag.putInt("Exposures" + i, input.getIntOr("Exposures" + i, 0));
        tag.putInt("LastNode", input.getIntOr("LastNode", 0));
        tag.putInt("PlayerCap", input.getIntOr("PlayerCap", 0));
        tag.putInt("Repeats", input.getIntOr("Repeats", 0));
        for (int i = 0; i < 6; i++) tag.putInt("Rest" + i, input.getIntOr("Rest" + i, 0));
        tag.putInt("RetreatLimit", input.getIntOr("RetreatLimit", 0));
        tag.putInt("Rotation", input.getIntOr("Rotation", 0));
        tag.putInt("SealRanged", input.getIntOr("SealRanged", 0));
        tag.putInt("StageAge", input.getIntOr("StageAge", 0));
        tag.putInt("TargetRotation", input.getIntOr("TargetRotation", 0));
        tag.putInt("WindowElapsed", input.getIntOr("WindowElapsed", 0));
        tag.putLong("Altar", input.getLongOr("Altar", 0L));
        tag.putLong("Event", input.getLongOr("Event", 0L));
        tag.putString("PreviousAttack", input.getStringOr("PreviousAttack", ""));
        tag.putString("Stage", input.getStringOr("Stage", ""));
        // The UUID keys Encounter, Parent and NodeUUID0 to NodeUUID2 get no default and are stored
        // only if the input has them.
        input.read("Encounter", UUIDUtil.CODEC).ifPresent(v -> tag.store("Encounter", UUIDUtil.CODEC, v));
        input.read("Parent", UUIDUtil.CODEC).ifPresent(v -> tag.store("Parent", UUIDUtil.CODEC, v));
        for (int i = 0; i < 3; i++) {
            // key is a fresh local in each iteration, which the lambda needs because it may
            // capture only an effectively final variable.
            final String key = "NodeUUID" + i;
            input.read(key, UUIDUtil.CODEC).ifPresent(v -> tag.store(key, UUIDUtil.CODEC, v));
        }
        tag.putInt("Index", input.getIntOr("Index", 0));
        // Both lists are written even when empty, since listOrEmpty yields nothing for a missing
        // key. Elements are copied one compound at a time.
        final ListTag participants = new ListTag();
        for (final CompoundTag value : input.listOrEmpty(
                "Participants", CompoundTag.CODEC)) {
            participants.add(value);
        }
        tag.put("Participants", participants);
        final ListTag rewarded = new ListTag();
        for (final CompoundTag value : input.listOrEmpty(
                "RewardedPlayers", CompoundTag.CODEC)) {
            rewarded.add(value);
        }
        tag.put("RewardedPlayers", rewarded);
        return tag;
    }

    private EncounterValueIO() {}
}
