// Stand-in for Minecraft 1.16.5 (not the real game): a resource backed by an open stream.
package net.minecraft.resources;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.util.ResourceLocation;

public class SimpleResource implements IResource {
    private final String packName;
    private final ResourceLocation location;
    private final InputStream stream;

    public SimpleResource(String packName, ResourceLocation location, InputStream stream, InputStream metadata) {
        this.packName = packName;
        this.location = location;
        this.stream = stream;
    }

    @Override public ResourceLocation func_199029_a() { return location; }

    @Override public InputStream func_199027_b() { return stream; }

    @Override public void close() throws IOException { stream.close(); }
}
