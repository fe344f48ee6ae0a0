// Stand-in for Minecraft: the advancements read from data/<namespace>/advancement/*.json on the class path.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonFormat;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceList;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        for (Map.Entry<String, byte[]> file : ResourceList.find("data", "/advancement/", ".json").entrySet()) {
            String[] parts = file.getKey().split("/");
            String path = file.getKey().substring(file.getKey().indexOf("/advancement/") + 13, file.getKey().length() - 5);
            Config json = JsonFormat.minimalInstance().createParser().parse(new String(file.getValue(), StandardCharsets.UTF_8));
            Config criteria = json.get("criteria");
            Set<String> names = new LinkedHashSet<>(criteria == null ? Set.of() : criteria.valueMap().keySet());
            Identifier id = Identifier.fromNamespaceAndPath(parts[1], path);
            // Only the criterion names are kept; parents, requirements and rewards in the JSON are
            // ignored.
            advancements.put(id, new AdvancementHolder(id, names));
        }
    }
    public AdvancementHolder get(Identifier id) { return advancements.get(id); }
}
