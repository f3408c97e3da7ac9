// Stand-in for Forge 36 (not the real Forge): the loading context of the mod being constructed (its mod event bus).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus;

    /** Stand-in only: made by StandInLoader for each mod it loads. */
    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            current = new FMLJavaModLoadingContext(new EventBus());
        }
        return current;
    }

    /** Stand-in only: StandInLoader makes this the context that get() returns. */
    public static void setCurrent(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
