// Stand-in for Forge 36 (not the real Forge): client setup stage on the mod event bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ModLifecycleEvent {
    public FMLClientSetupEvent() {
    }
}
