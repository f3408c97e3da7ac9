/*
 * Opens the bind-change or sceptre-selection screen, passing whatever screen is currently open,
 * possibly null, to the new screen's constructor.
 */
package dev.mmorpg.client;

import dev.mmorpg.client.screen.ChangeBindScreen;
import dev.mmorpg.client.screen.MageSceptreSelectScreen;

import net.minecraft.client.Minecraft;

public final class ClientScreenDispatcher {
    private ClientScreenDispatcher() {
    }

    public static void openChangeBindScreen() {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_147108_a(new ChangeBindScreen(mc.field_71462_r));
    }

    public static void openMageSceptreSelectScreen() {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_147108_a(new MageSceptreSelectScreen(mc.field_71462_r));
    }
}
