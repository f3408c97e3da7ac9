// Stand-in for Minecraft 1.16.5 (not the real game): a kind of particle, known by its id.
package net.minecraft.particles;

import net.minecraft.util.ResourceLocation;

public class ParticleType<T extends IParticleData> {
    private final boolean alwaysShow;
    private ResourceLocation registryName;

    public ParticleType(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public ResourceLocation getRegistryName() { return registryName; }

    public ParticleType<T> setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    @Override public String toString() { return String.valueOf(registryName); }
}
