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

    /**
     * An unknown key shows as itself, so a missing translation is visible rather than blank. The
     * host's own language file is not here, so a vanilla block, item or entity is named after its
     * id, as that file mostly does: item.minecraft.popped_chorus_fruit reads Popped Chorus Fruit.
     */
    public String getOrDefault(String key) {
        var vanilla = java.util.regex.Pattern.compile("(?:item|block|entity)\\.minecraft\\.([a-z_]+)").matcher(key);
        if (translations.containsKey(key) || !vanilla.matches()) return translations.getOrDefault(key, key);
        var words = java.util.Arrays.stream(vanilla.group(1).split("_")).map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1));
        return words.collect(java.util.stream.Collectors.joining(" "));
    }
}
