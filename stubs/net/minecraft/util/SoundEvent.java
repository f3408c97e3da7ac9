// Stand-in for Minecraft 1.16.5 (not the real game): a sound, known by its id (nothing is played).
package net.minecraft.util;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class SoundEvent implements IForgeRegistryEntry<SoundEvent> {
    private final ResourceLocation name;
    private ResourceLocation registryName;

    public SoundEvent(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public SoundEvent setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    @Override
    public ResourceLocation getRegistryName() { return registryName; }

    @Override
    public Class<SoundEvent> getRegistryType() { return SoundEvent.class; }

    @Override public String toString() { return "SoundEvent[" + name + "]"; }
}
