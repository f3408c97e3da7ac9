// Stand-in for Minecraft 1.16.5 (not the real game): a key naming an entry (e.g. a dimension) of a registry.
package net.minecraft.util;

import java.util.Objects;

public class RegistryKey<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private RegistryKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** getOrCreateKey(parent registry key, location) */
    public static <T> RegistryKey<T> func_240903_a_(RegistryKey<?> registry, ResourceLocation location) {
        return new RegistryKey<>(registry.location, location);
    }

    /** Stand-in only: key by registry name and location. */
    public static <T> RegistryKey<T> func_240903_a_(ResourceLocation registryName, ResourceLocation location) {
        return new RegistryKey<>(registryName, location);
    }

    /** getLocation */
    public ResourceLocation func_240901_a_() { return location; }

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RegistryKey)) return false;
        RegistryKey<?> k = (RegistryKey<?>) o;
        return registryName.equals(k.registryName) && location.equals(k.location);
    }

    @Override public int hashCode() { return Objects.hash(registryName, location); }
}
