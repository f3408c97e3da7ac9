/*
 * Turns configured mouse buttons and keys into commands sent from the client. Each press is
 * checked against the open-menu binding first and the open-class binding second, and the match
 * sends /lvl or /class through runCommand. Releases and other actions are ignored.
 */
package dev.mmorpg.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

public class MenuInputHandler {

    @SubscribeEvent
    public void onMouse(InputEvent.RawMouseEvent event) {
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        // The early return means an input bound to both actions sends only /lvl.
        if (MenuKeyBindingManager.matchesOpenMenuMouse(event.getButton())) {
            runCommand("/lvl");
            return;
        }

        if (MenuKeyBindingManager.matchesOpenClassMouse(event.getButton())) {
            runCommand("/class");
        }
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        if (MenuKeyBindingManager.matchesOpenMenuKeyboard(event.getKey())) {
            runCommand("/lvl");
            return;
        }

        if (MenuKeyBindingManager.matchesOpenClassKeyboard(event.getKey())) {
            runCommand("/class");
        }
    }

    private void runCommand(String command) {
        Minecraft mc = Minecraft.func_71410_x();
        // Both references are needed before anything can be sent, so input arriving without them
        // is dropped silently.
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }
        // A non-null field_71462_r also blocks the command, so a press then does nothing.
        if (mc.field_71462_r != null) {
            return;
        }

        mc.field_71439_g.func_71165_d(command);
    }
}
