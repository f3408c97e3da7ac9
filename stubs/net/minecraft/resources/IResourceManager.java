// Stand-in for Minecraft 1.16.5 (not the real game): looks resources up by ResourceLocation.
package net.minecraft.resources;

import java.io.IOException;
import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    /** getResource: throws FileNotFoundException when there is none. */
    IResource func_199002_a(ResourceLocation location) throws IOException;

    /** hasResource */
    boolean func_219533_b(ResourceLocation location);
}
