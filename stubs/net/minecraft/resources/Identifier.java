// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.resources;

import org.jspecify.annotations.Nullable;

/** A namespaced id such as zenribex:mage_coffre; the namespace defaults to minecraft. */
public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Unlike the host, which throws its own exception type for a bad id, this stub throws
        // IllegalArgumentException.
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) { return fromNamespaceAndPath("minecraft", path); }

    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? withDefaultNamespace(text) : fromNamespaceAndPath(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    public static @Nullable Identifier tryParse(String text) {
        try { return parse(text); } catch (IllegalArgumentException invalid) { return null; }
    }

    private static boolean valid(String part, String pattern) { return !part.isEmpty() && part.matches(pattern); }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(Identifier other) { int byPath = path.compareTo(other.path); return byPath != 0 ? byPath : namespace.compareTo(other.namespace); }
}
