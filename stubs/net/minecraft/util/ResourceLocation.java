// Stand-in for Minecraft 1.16.5 (not the real game): a namespaced id "namespace:path".
package net.minecraft.util;

public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String namespace;
    protected final String path;

    public ResourceLocation(String id) {
        this(split(id));
    }

    public ResourceLocation(String namespace, String path) {
        this(new String[]{namespace == null || namespace.isEmpty() ? "minecraft" : namespace, path});
    }

    private ResourceLocation(String[] parts) {
        this.namespace = parts[0];
        this.path = parts[1];
        if (!isValidNamespace(namespace)) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!isValidPath(path)) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
    }

    private static String[] split(String id) {
        String[] parts = {"minecraft", id};
        int i = id.indexOf(':');
        if (i >= 0) {
            parts[1] = id.substring(i + 1);
            if (i >= 1) parts[0] = id.substring(0, i);
        }
        return parts;
    }

    private static boolean isValidPath(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '/' || c == '.')) return false;
        }
        return true;
    }

    private static boolean isValidNamespace(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.')) return false;
        }
        return true;
    }

    /** getPath */
    public String func_110623_a() { return path; }

    /** getNamespace */
    public String func_110624_b() { return namespace; }

    // plain-named aliases (stand-in convenience)
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceLocation)) return false;
        ResourceLocation r = (ResourceLocation) o;
        return namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
