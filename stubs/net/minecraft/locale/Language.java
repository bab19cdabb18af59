// Stand-in of the host (Minecraft's translation table), written from the mod's calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ClassPathResources;

/** The en_us table, made of every mod's assets/<namespace>/lang/en_us.json found on the class path. */
public final class Language {
    private static Language instance;

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) { this.translations = translations; }

    /** Loaded on first use, once: by then the class path holds every mod's resources. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> table = new HashMap<>();
            ClassPathResources.json("assets", "assets/[^/]+/lang/en_us\\.json").values()
                    .forEach(file -> file.getAsJsonObject().entrySet().forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString())));
            instance = new Language(table);
        }
        return instance;
    }

    /** An unknown key shows as itself, so a missing translation is visible rather than blank. */
    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }
}
