// Stand-in for Minecraft: en_us translations from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonFormat;

import net.minecraft.server.packs.resources.ResourceList;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    /**
     * Always en_us here, loaded once from the class path; Minecraft loads the selected language
     * from resource packs.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (byte[] file : ResourceList.find("assets", "/lang/", "/en_us.json").values()) {
                Config json = JsonFormat.minimalInstance().createParser().parse(new String(file, StandardCharsets.UTF_8));
                json.valueMap().forEach((key, value) -> instance.entries.put(key, String.valueOf(value)));
            }
        }
        return instance;
    }
    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
    public boolean has(String key) { return entries.containsKey(key); }
}
