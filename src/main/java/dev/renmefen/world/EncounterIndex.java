/*
 * Keeps a per-level, persistent map from encounter UUID to altar position. get fetches the map
 * from the level's data storage under the mod's encounters id, or creates it. The codec in TYPE
 * converts it to and from a compound through load and saveState. register and forget mark it dirty
 * only when an entry really changes. ThroneBlock reads near and size before it summons a boss.
 */
package dev.renmefen.world;

import dev.renmefen.RenmeFen;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class EncounterIndex extends SavedData {
    private final Map<UUID, BlockPos> active = new HashMap<>();

    private static final SavedDataType<EncounterIndex> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(RenmeFen.MOD_ID, "encounters"),
            EncounterIndex::new,
            CompoundTag.CODEC.xmap(EncounterIndex::load, EncounterIndex::saveState),
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    public static EncounterIndex get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Entries without an Id are skipped, and a missing Altar falls back to the packed value 0.
     */
    private static EncounterIndex load(CompoundTag root) {
        final EncounterIndex index = new EncounterIndex();
        final ListTag list = root.getListOrEmpty("Active");
        for (int i = 0; i < list.size(); i++) {
            final CompoundTag entry = list.getCompoundOrEmpty(i);
            if (entry.read("Id", UUIDUtil.CODEC).isPresent()) {
                index.active.put(entry.read("Id", UUIDUtil.CODEC).orElseThrow(),
                        BlockPos.of(entry.getLongOr("Altar", 0L)));
            }
        }
        return index;
    }

    public void register(UUID encounter, BlockPos altar) {
        // put returns the previous altar, so registering the same UUID again with an equal
        // position leaves the data clean. immutable() keeps a later change to a mutable position
        // passed by the caller from changing the stored value.
        if (!altar.equals(active.put(encounter, altar.immutable()))) {
            setDirty();
        }
    }

    public void forget(UUID encounter) {
        if (active.remove(encounter) != null) {
            setDirty();
        }
    }

    public boolean near(BlockPos position, double distance) {
        // Squared distances are compared with a strict test: a distance of 128 accepts only
        // squared distances below 16384. Every entry is scanned.
        return active.values().stream().anyMatch(q -> q.distSqr(position) < distance * distance);
    }

    public int size() {
        return active.size();
    }

    private CompoundTag saveState() {
        final CompoundTag root = new CompoundTag();
        final ListTag list = new ListTag();
        active.forEach((id, p) -> {
            final CompoundTag entry = new CompoundTag();
            entry.store("Id", UUIDUtil.CODEC, id);
            entry.putLong("Altar", p.asLong());
            list.add(entry);
        });
        root.put("Active", list);
        return root;
    }
}
