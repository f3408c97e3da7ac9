// Stand-in for Minecraft 1.16.5 (not the real game): a sound, known by its id (nothing is played).
package net.minecraft.util;

import net.minecraftforge.registries.ForgeRegistryEntry;

public class SoundEvent extends ForgeRegistryEntry<SoundEvent> {
    private final ResourceLocation name;

    public SoundEvent(ResourceLocation name) {
        this.name = name;
    }

    @Override public String toString() { return "SoundEvent[" + name + "]"; }
}
