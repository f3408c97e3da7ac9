/*
 * Handles a PlayerDataSyncPacket by choosing the screen named in msg.screen: if a screen of that
 * type is already open, it receives the new data through setData, otherwise a new instance built
 * from the packet is opened. The body runs inside mc.execute so it happens on the client's main
 * thread rather than the thread that delivered the packet. A screen value outside the four handled
 * types does nothing.
 */
package dev.mmorpg.client;

import dev.mmorpg.client.screen.ClassScreen;
import dev.mmorpg.client.screen.MyClassScreen;
import dev.mmorpg.client.screen.StatsScreen;
import dev.mmorpg.client.screen.TalentScreen;
import dev.mmorpg.net.PlayerDataSyncPacket;
import dev.mmorpg.net.ScreenType;

import net.minecraft.client.Minecraft;

public class ClientDataSync {
    public static void handle(PlayerDataSyncPacket msg) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.execute(() -> {
            if (msg.screen == ScreenType.STATS) {
                if (mc.field_71462_r instanceof StatsScreen) {
                    ((StatsScreen) mc.field_71462_r).setData(msg);
                } else {
                    mc.func_147108_a(new StatsScreen(msg));
                }
            } else if (msg.screen == ScreenType.CLASS) {
                if (mc.field_71462_r instanceof ClassScreen) {
                    ((ClassScreen) mc.field_71462_r).setData(msg);
                } else {
                    mc.func_147108_a(new ClassScreen(msg));
                }
            } else if (msg.screen == ScreenType.MY_CLASS) {
                if (mc.field_71462_r instanceof MyClassScreen) {
                    ((MyClassScreen) mc.field_71462_r).setData(msg);
                } else {
                    mc.func_147108_a(new MyClassScreen(msg));
                }
            } else if (msg.screen == ScreenType.TALENTS) {
                if (mc.field_71462_r instanceof TalentScreen) {
                    ((TalentScreen) mc.field_71462_r).setData(msg);
                } else {
                    mc.func_147108_a(new TalentScreen(msg));
                }
            }
        });
    }
}
