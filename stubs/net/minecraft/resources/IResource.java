// Stand-in for Minecraft 1.16.5 (not the real game): one resource file opened from the assets.
package net.minecraft.resources;

import java.io.Closeable;
import java.io.InputStream;
import net.minecraft.util.ResourceLocation;

public interface IResource extends Closeable {
    /** getLocation */
    ResourceLocation func_199029_a();

    /** getInputStream */
    InputStream func_199027_b();
}
