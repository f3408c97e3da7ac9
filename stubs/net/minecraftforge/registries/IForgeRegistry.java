// Stand-in for Forge 36 (not the real Forge): a registry of entries by ResourceLocation.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName();

    /** Registers an entry under the name it carries (getRegistryName()). */
    void register(V value);

    @SuppressWarnings("unchecked")
    void registerAll(V... values);

    /** Stand-in hook: registers an entry under the given name (sets its registry name if it has none). */
    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    boolean isEmpty();

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    ResourceLocation getDefaultKey();

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
