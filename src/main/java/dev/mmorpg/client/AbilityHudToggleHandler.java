/*
 * Registers a toggle key (H by default) and flips the ability HUD setting in ClientHudSettings
 * each time it is pressed in game. init registers the key at most once, and onKey has to be
 * subscribed to the event bus before it receives key events.
 */
package dev.mmorpg.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import org.lwjgl.glfw.GLFW;

public class AbilityHudToggleHandler 
{
    private static final KeyBinding TOGGLE_KEY=new KeyBinding("key.mmorpg.toggle_ability_hud",KeyConflictContext.IN_GAME,InputMappings.Type.KEYSYM,GLFW.GLFW_KEY_H,"key.categories.mmorpg");
    private static boolean registered=false;
    public static void init(){if(registered)return;registered=true;ClientRegistry.registerKeyBinding(TOGGLE_KEY);}
    /**
     * Only a press is acted on, so releases and held-key repeats do not toggle the setting back
     * and forth.
     */
    @SubscribeEvent public void onKey(InputEvent.KeyInputEvent event){if(event.getAction()!=GLFW.GLFW_PRESS)return;Minecraft mc=Minecraft.func_71410_x();if(mc.field_71439_g==null||mc.field_71441_e==null||mc.field_71462_r!=null)return;if(TOGGLE_KEY.func_197976_a(event.getKey(),event.getScanCode()))ClientHudSettings.setAbilityHudEnabled(!ClientHudSettings.isAbilityHudEnabled());}
}
