// Stand-in for Minecraft 1.16.5 (not the real game): resource manager reading assets/<namespace>/<path> from the class path.
package net.minecraft.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.util.ResourceLocation;

public class SimpleReloadableResourceManager implements IResourceManager {
    public SimpleReloadableResourceManager() {}

    private static String assetPath(ResourceLocation location) {
        return "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
    }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : SimpleReloadableResourceManager.class.getClassLoader();
    }

    @Override
    public IResource func_199002_a(ResourceLocation location) throws IOException {
        InputStream in = loader().getResourceAsStream(assetPath(location));
        if (in == null) throw new FileNotFoundException(location.toString());
        return new SimpleResource("classpath", location, in, null);
    }

    @Override
    public boolean func_219533_b(ResourceLocation location) {
        return loader().getResource(assetPath(location)) != null;
    }
}
