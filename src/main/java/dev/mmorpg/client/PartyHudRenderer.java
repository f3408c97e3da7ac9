/*
 * Draws a party panel at the top right of the HUD from the list PartyHudData holds. It also
 * empties that list on client login and logout, so one connection's party is not shown in the
 * next. On each full-overlay post-render event with a non-empty list, it draws a title strip and
 * then one row per member. Each row shows the name, level and class, a health bar and a health
 * count.
 */
package dev.mmorpg.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import dev.mmorpg.net.PartyInfoPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class PartyHudRenderer {

    private static final int PANEL_WIDTH = 112;
    private static final int BAR_WIDTH = 60;

    /**
     * Both logout and login clear the data, so a party left from an earlier session is dropped
     * whichever event arrives.
     */
    @SubscribeEvent
    public void onClientLogout(ClientPlayerNetworkEvent.LoggedOutEvent e) {
        PartyHudData.clear();
    }

    @SubscribeEvent
    public void onClientLogin(ClientPlayerNetworkEvent.LoggedInEvent e) {
        PartyHudData.clear();
    }

    @SubscribeEvent
    public void onRender(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;

        List<PartyInfoPacket.PartyMemberInfo> members = PartyHudData.getMembers();
        if (members.isEmpty()) return;

        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer font = mc.field_71466_p;
        MatrixStack m = event.getMatrixStack();

        // The panel's right edge sits 6 px in from the screen width, and its left edge sits
        // PANEL_WIDTH further left; with a width of 480 that gives x1 362 and x2 474.
        int sw = mc.func_228018_at_().func_198107_o();
        int x2 = sw - 6;
        int x1 = x2 - PANEL_WIDTH;
        int y = 10;

        String title = ClientLang.get("screen.mmorpg.party_hud.title");
        AbstractGui.func_238467_a_(m, x1, y, x2, y + 14, 0xAA101018);
        font.func_238405_a_(m, title, x1 + 4, y + 3, 0xFFF6F1C0);
        y += 16;

        for (PartyInfoPacket.PartyMemberInfo member : members) {
            AbstractGui.func_238467_a_(m, x1, y, x2, y + 19, 0x88101420);

            String name = member.name == null ? ClientLang.get("screen.mmorpg.party_hud.player") : member.name;
            String cls = member.classId == null ? "" : ClientLang.resolve(member.classId);
            // Class text is cut to seven characters; an empty class skips the right-aligned level
            // and class text entirely.
            if (cls.length() > 7) cls = cls.substring(0, 7);

            font.func_238405_a_(m, name, x1 + 4, y + 3, 0xFFFFFF);
            if (!cls.isEmpty()) {
                String meta = member.level + " " + cls;
                int metaWidth = font.func_78256_a(meta);
                font.func_238405_a_(m, meta, x2 - 4 - metaWidth, y + 3, 0xFFC7D8FF);
            }

            int hpX = x1 + 4;
            int hpY = y + 14;
            // The health ratio is held to 0..1 before scaling to BAR_WIDTH, so 30 of 20 still
            // fills exactly 60 px; a maxHealth of zero or less gives an empty bar instead of
            // dividing by it.
            int fill = member.maxHealth <= 0 ? 0 : Math.round(BAR_WIDTH * Math.max(0F, Math.min(1F, member.health / member.maxHealth)));
            AbstractGui.func_238467_a_(m, hpX, hpY, hpX + BAR_WIDTH, hpY + 3, 0xFF34121A);
            AbstractGui.func_238467_a_(m, hpX, hpY, hpX + fill, hpY + 3, 0xFFE0525E);

            String hp = Math.round(member.health) + "/" + Math.round(member.maxHealth);
            int hpWidth = font.func_78256_a(hp);
            font.func_238405_a_(m, hp, x2 - 4 - hpWidth, y + 10, 0xFFF1F6FF);
            // Each row is 19 px tall but rows advance 21 px, leaving a 2 px gap between them.
            y += 21;
        }
    }
}
