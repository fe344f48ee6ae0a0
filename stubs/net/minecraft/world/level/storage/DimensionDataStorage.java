// Stand-in for Minecraft: a level's saved data, kept as tags between saves.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<Identifier, SavedData> cache = new HashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();
    private final Map<Identifier, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        types.put(type.id(), type);
        return (T) cache.computeIfAbsent(type.id(), id -> saved.containsKey(id)
                ? type.codec().decode(saved.get(id)).orElseGet(type.constructor()) : type.constructor().get());
    }
    /** Writes every loaded entry through its type's codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void save() {
        // Encodes every entry, dirty or not, whereas Minecraft writes only dirty ones.
        cache.forEach((id, data) -> {
            saved.put(id, (CompoundTag) ((SavedDataType) types.get(id)).codec().encode(data));
            data.setDirty(false);
        });
    }
    /** Forgets the loaded entries, so the next lookup reads them back from the saved tags. */
    public void unload() { cache.clear(); }
}
