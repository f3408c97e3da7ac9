// Stand-in for Forge 36 (not the real Forge): a mod's list of entries to create and register when its registry event fires.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.RegistryObject;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> type;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<RegistryObject<T>, Supplier<? extends T>>();
    private boolean seenRegisterEvent;
    private boolean registeredToBus;

    private DeferredRegister(IForgeRegistry<T> reg, String modid) {
        this.type = reg;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        return new DeferredRegister<B>(reg, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot add new entries to DeferredRegister after RegistryEvent.Register has been fired.");
        }
        if (name == null || sup == null) {
            throw new NullPointerException("Can't register null name or supplier");
        }
        ResourceLocation key = new ResourceLocation(modid, name);
        RegistryObject<I> ret = RegistryObject.of(key, type);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(key)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        entries.put((RegistryObject<T>) ret, sup);
        return ret;
    }

    public void register(IEventBus bus) {
        if (registeredToBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        registeredToBus = true;
        bus.register(new EventDispatcher(this));
    }

    public List<RegistryObject<T>> getEntries() {
        return new ArrayList<RegistryObject<T>>(entries.keySet());
    }

    private void addEntries(RegistryEvent.Register<?> event) {
        if (event.getRegistry() != type) {
            return;
        }
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            if (value == null) {
                throw new NullPointerException("Supplier for " + e.getKey().getId() + " returned null");
            }
            type.register(e.getKey().getId(), value);
            e.getKey().updateReference(type);
        }
    }

    /** Listener on the mod bus (public so the bus finds it). */
    public static class EventDispatcher {
        private final DeferredRegister<?> register;

        EventDispatcher(DeferredRegister<?> register) {
            this.register = register;
        }

        @SubscribeEvent
        public void handleEvent(RegistryEvent.Register<?> event) {
            register.addEntries(event);
        }
    }
}
