// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * The host's resource packs, here the mods' assets and data on the class path. Found through the
 * class loader rather than java.class.path, which may be a manifest-only jar (as under Maven
 * Surefire); each class path root that holds the folder answers once.
 */
public final class ClassPathResources {
    private ClassPathResources() {}

    /** Every JSON file under the root folder whose path matches, parsed, by its path. */
    public static Map<String, JsonElement> json(String root, String pathPattern) {
        Map<String, JsonElement> files = new LinkedHashMap<>();
        try {
            for (URL folder : Collections.list(ClassPathResources.class.getClassLoader().getResources(root))) {
                if (folder.openConnection() instanceof JarURLConnection connection) {
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            if (entry.getName().matches(pathPattern)) files.put(entry.getName(), read(new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8)));
                        }
                    }
                } else {
                    Path base = Path.of(folder.toURI()).getParent();
                    try (Stream<Path> walk = Files.walk(Path.of(folder.toURI()))) {
                        for (Path file : walk.filter(Files::isRegularFile).toList()) {
                            String name = base.relativize(file).toString().replace('\\', '/');
                            if (name.matches(pathPattern)) files.put(name, read(Files.newBufferedReader(file)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }

    private static JsonElement read(Reader reader) throws IOException {
        try (reader) { return JsonParser.parseReader(reader); }
    }
}
