// Stand-in for Forge 36 (not the real Forge): a registry by ResourceLocation; the vanilla holder class is loaded on first lookup.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.RegistryObject;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Class<?> superType;
    private final String vanillaHolder;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<ResourceLocation, V>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<V, ResourceLocation>();
    private final List<RegistryObject<?>> registryObjects = new ArrayList<RegistryObject<?>>();
    private boolean vanillaLoaded;

    /**
     * @param vanillaHolder class whose static init registers the vanilla entries (e.g. net.minecraft.item.Items), or null
     * @param defaultKey    what getValue/getKey answer for unknown names/entries (e.g. minecraft:air), or null
     */
    public ForgeRegistry(ResourceLocation name, Class<?> superType, String vanillaHolder, ResourceLocation defaultKey) {
        this.name = name;
        this.superType = superType;
        this.vanillaHolder = vanillaHolder;
        this.defaultKey = defaultKey;
    }

    /** Stand-in only: makes sure the vanilla holder class has run its static init (and so registered its entries). */
    public void loadVanilla() {
        if (vanillaLoaded) {
            return;
        }
        vanillaLoaded = true;
        if (vanillaHolder == null) {
            return;
        }
        try {
            Class.forName(vanillaHolder, true, ForgeRegistry.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // no vanilla entries of this kind in the stand-in
        }
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    // ---- registration ----

    @Override
    public void register(V value) {
        ResourceLocation key = nameOf(value);
        if (key == null) {
            throw new NullPointerException("Can't use a null-name for the registry, object " + value);
        }
        add(key, value);
    }

    @Override
    @SafeVarargs
    public final void registerAll(V... values) {
        for (V v : values) {
            register(v);
        }
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("Registry " + name + ": null name or entry");
        }
        if (nameOf(value) == null) {
            ((IForgeRegistryEntry<?>) value).setRegistryName(key);
        }
        add(key, value);
    }

    private void add(ResourceLocation key, V value) {
        V old = entries.put(key, value);
        if (old != null && old != value) {
            keys.remove(old);
        }
        keys.put(value, key);
    }

    private static ResourceLocation nameOf(Object value) {
        return ((IForgeRegistryEntry<?>) value).getRegistryName();
    }

    // ---- lookups ----

    @Override
    public boolean containsKey(ResourceLocation key) {
        loadVanilla();
        return entries.containsKey(key);
    }

    @Override
    public boolean containsValue(V value) {
        loadVanilla();
        return keys.containsKey(value);
    }

    @Override
    public boolean isEmpty() {
        loadVanilla();
        return entries.isEmpty();
    }

    @Override
    public V getValue(ResourceLocation key) {
        loadVanilla();
        V v = entries.get(key);
        if (v == null && defaultKey != null) {
            v = entries.get(defaultKey);
        }
        return v;
    }

    @Override
    public ResourceLocation getKey(V value) {
        loadVanilla();
        ResourceLocation k = keys.get(value);
        return k != null ? k : defaultKey;
    }

    @Override
    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        loadVanilla();
        return Collections.unmodifiableSet(entries.keySet());
    }

    @Override
    public Collection<V> getValues() {
        loadVanilla();
        return Collections.unmodifiableCollection(entries.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    // ---- mod loading ----

    /** Stand-in only: RegistryObject.of registers itself here so the registry event can fill it. */
    public void trackRegistryObject(RegistryObject<?> object) {
        registryObjects.add(object);
    }

    /** Stand-in only: the Register event the loader posts on the mod bus for this registry. */
    @SuppressWarnings("unchecked")
    public RegistryEvent.Register<V> newRegisterEvent() {
        return new RegistryEvent.Register<V>(name, (Class<V>) superType, this);
    }

    /** Stand-in only: fills every RegistryObject of this registry (after its Register event). */
    public void updateRegistryObjects() {
        for (RegistryObject<?> o : new ArrayList<RegistryObject<?>>(registryObjects)) {
            o.updateReference(this);
        }
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
