// Stand-in for Minecraft's Identifier (class_2960): a namespaced id "namespace:path", checked for allowed characters.
package net.minecraft;

import java.util.Objects;

/**
 * An immutable namespace:path id that accepts only lowercase a-z, digits, _, - and . (and / in the
 * path), and sorts by path before namespace, as Minecraft's Identifier does.
 */
public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Identifier.of(namespace, path); throws IllegalArgumentException for characters ids may not contain. */
    public static class_2960 method_60655(String namespace, String path) {
        if (!isNamespaceValid(namespace)) {
            throw new IllegalArgumentException("Bad namespace in id " + namespace + ":" + path);
        }
        if (!isPathValid(path)) {
            throw new IllegalArgumentException("Bad path in id " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** Identifier.of(id): "ns:path", or "path" in the minecraft namespace; throws for an invalid id. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) {
            return method_60655("minecraft", id);
        }
        String namespace = colon == 0 ? "minecraft" : id.substring(0, colon);
        return method_60655(namespace, id.substring(colon + 1));
    }

    /** Identifier.tryParse: like method_60654, but null for an invalid id. */
    public static class_2960 method_12829(String id) {
        if (id == null) {
            return null;
        }
        try {
            return method_60654(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String method_12832() {
        return path;
    }

    public String method_12836() {
        return namespace;
    }

    private static boolean isNamespaceValid(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPathValid(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public int compareTo(class_2960 other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
