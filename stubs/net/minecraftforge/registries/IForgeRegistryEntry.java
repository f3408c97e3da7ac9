// Stand-in for Forge 36 (not the real Forge): an entry of a Forge registry (Item, Block, Effect, ...), named by a ResourceLocation.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    ResourceLocation getRegistryName();
}
