/*
 * Wires up the client at start-up: init adds onClientSetup to the mod event bus. When setup fires,
 * it registers renderers for two mod entities, queues the key-binding and HUD-setting
 * initialisation, and registers the client event handlers on the Forge event bus.
 */
package dev.mmorpg.client;

import dev.mmorpg.entity.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public class ClientSetup {
    public static void init(IEventBus modBus) {
        modBus.addListener(ClientSetup::onClientSetup);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // Calling get() here requires MAGE_FIREBALL and ENHANCED_EXPERIENCE_BOTTLE to be
        // registered before client setup fires.
        RenderingRegistry.registerEntityRenderingHandler(ModEntities.MAGE_FIREBALL.get(), MageFireballRenderer::new);
        // The bottle renderer also receives the client's func_175599_af, fetched when the factory
        // runs rather than now.
        RenderingRegistry.registerEntityRenderingHandler(ModEntities.ENHANCED_EXPERIENCE_BOTTLE.get(),
                manager -> new EnhancedExperienceBottleRenderer(manager, Minecraft.func_71410_x().func_175599_af()));

        // enqueueWork runs these calls on the main thread instead of the parallel thread the setup
        // event is delivered on; load reads the HUD settings file from disk here.
        event.enqueueWork(() -> {
            AbilityBindingManager.init();
            AbilityHudToggleHandler.init();
            MenuKeyBindingManager.init();
            ClientHudSettings.load();
        });

        MinecraftForge.EVENT_BUS.register(new PartyHudRenderer());
        MinecraftForge.EVENT_BUS.register(new StaminaHudRenderer());
        MinecraftForge.EVENT_BUS.register(new ClientStaminaController());
        MinecraftForge.EVENT_BUS.register(new AbilityInputHandler());
        MinecraftForge.EVENT_BUS.register(new RadialAbilityOverlay());
        MinecraftForge.EVENT_BUS.register(new MenuInputHandler());
        MinecraftForge.EVENT_BUS.register(new AssassinStealthRenderHandler());
        MinecraftForge.EVENT_BUS.register(new BrethHellfireRenderHandler());
        MinecraftForge.EVENT_BUS.register(new DruidFormRenderHandler());
        MinecraftForge.EVENT_BUS.register(new DruidFormClientHitboxHandler());
        MinecraftForge.EVENT_BUS.register(new HealthHudRenderer());
        MinecraftForge.EVENT_BUS.register(new MageCastHudRenderer());
        MinecraftForge.EVENT_BUS.register(new AbilityCooldownHudRenderer());
        // AbilityHudToggleHandler is both initialised statically above and registered as an
        // instance here for its event methods.
        MinecraftForge.EVENT_BUS.register(new AbilityHudToggleHandler());
        MinecraftForge.EVENT_BUS.register(new HudCommandClientHandler());
        MinecraftForge.EVENT_BUS.register(new ClientTooltipHandler());
    }
}
