/*
 * Intercepts outgoing client chat so that /hud commands are handled locally. Any message that is
 * exactly /hud or begins with "/hud " is cancelled. "on" or "off" then toggles the ability HUD
 * setting and replies with a localized message; anything else replies with usage text.
 */
package dev.mmorpg.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class HudCommandClientHandler {
    @SubscribeEvent
    public void onClientChat(ClientChatEvent event) {
        String raw = event.getMessage();
        if (raw == null) {
            return;
        }

        String message = raw.trim();
        // The required space after /hud keeps commands such as /hudx from being caught.
        if (!message.equals("/hud") && !message.startsWith("/hud ")) {
            return;
        }

        // Cancelling comes before the null check, so the message is swallowed even when no reply
        // can be shown.
        event.setCanceled(true);

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) {
            return;
        }

        // The match is case-insensitive but exact: "/HUD ON" matches, while "/hud on now" falls
        // through to the usage reply.
        if ("/hud on".equalsIgnoreCase(message)) {
            ClientHudSettings.setAbilityHudEnabled(true);
            mc.field_71439_g.func_146105_b(ClientLang.text("message.mmorpg.hud_enabled"), false);
            return;
        }

        if ("/hud off".equalsIgnoreCase(message)) {
            ClientHudSettings.setAbilityHudEnabled(false);
            mc.field_71439_g.func_146105_b(ClientLang.text("message.mmorpg.hud_disabled"), false);
            return;
        }

        mc.field_71439_g.func_146105_b(ClientLang.text("message.mmorpg.hud_usage"), false);
    }
}
