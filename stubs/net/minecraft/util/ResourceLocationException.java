// Stand-in for Minecraft 1.16.5 (not the real game): thrown for an invalid ResourceLocation.
package net.minecraft.util;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
