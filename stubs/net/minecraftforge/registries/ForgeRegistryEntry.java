// Stand-in for Forge 36 (not the real Forge): the base of every registry entry (Item, Block, Effect, ...), which carries its name.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public abstract class ForgeRegistryEntry<V> implements IForgeRegistryEntry<V> {
    private ResourceLocation registryName;

    @Override
    @SuppressWarnings("unchecked")
    public final V setRegistryName(ResourceLocation name) {
        if (registryName != null && !registryName.equals(name)) {
            throw new IllegalStateException("Attempted to set registry name " + name + " on " + registryName);
        }
        this.registryName = name;
        return (V) this;
    }

    @Override
    public final ResourceLocation getRegistryName() {
        return registryName;
    }
}
