// Stand-in for Forge 36 (not the real Forge): common setup stage on the mod event bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ModLifecycleEvent {
    public FMLCommonSetupEvent() {
    }
}
