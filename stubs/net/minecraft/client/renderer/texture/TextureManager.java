// Stand-in for Minecraft 1.16.5 (not the real game): TextureManager, binding looks the texture up on the class path.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, Boolean> known = new HashMap<>();
    private ResourceLocation lastBound;
    private boolean lastFound;

    /** bindTexture: finds assets/<namespace>/<path> on the class path (remembered per texture). */
    public void func_110577_a(ResourceLocation texture) {
        Boolean found = known.get(texture);
        if (found == null) {
            String path = "assets/" + texture.func_110624_b() + "/" + texture.func_110623_a();
            found = TextureManager.class.getClassLoader().getResource(path) != null;
            known.put(texture, found);
        }
        lastBound = texture;
        lastFound = found;
    }

}
