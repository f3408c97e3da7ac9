// Stand-in for Forge 36 (not the real Forge): registers capabilities and fills the @CapabilityInject fields that wait for them.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.minecraftforge.fml.StandInLoader;

public enum CapabilityManager {
    INSTANCE;

    private final Map<String, Capability<?>> providers = new HashMap<String, Capability<?>>();

    public <T> void register(Class<T> type, Capability.IStorage<T> storage, Callable<? extends T> factory) {
        if (type == null || storage == null || factory == null) {
            throw new IllegalArgumentException("Attempted to register a capability with invalid type, storage or factory");
        }
        String realName = type.getName().intern();
        if (providers.containsKey(realName)) {
            throw new IllegalArgumentException("Cannot register a capability implementation multiple times : " + realName);
        }
        Capability<T> cap = new Capability<T>(realName, storage, factory);
        providers.put(realName, cap);
        for (Field f : StandInLoader.capabilityInjectFields()) {
            CapabilityInject inject = f.getAnnotation(CapabilityInject.class);
            if (inject == null || !inject.value().getName().equals(realName)) {
                continue;
            }
            try {
                f.setAccessible(true);
                f.set(null, cap);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Unable to inject capability " + realName + " into " + f, e);
            }
        }
    }
}
