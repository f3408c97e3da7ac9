/*
 * Draws a vertical stamina bar to the left of the screen's bottom centre from the smoothed values
 * in ClientStaminaData, filling from the bottom. The fill and frame switch to red below a quarter.
 * Drawing is skipped when field_71439_g is null, when field_74319_N is set, or when the max
 * stamina is zero or less, which also avoids dividing by zero.
 */
package dev.mmorpg.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class StaminaHudRenderer {

    @SubscribeEvent
    public void onRender(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74319_N) return;

        float stamina = ClientStaminaData.getSmoothStamina();
        float maxStamina = ClientStaminaData.getSmoothMaxStamina();
        if (maxStamina <= 0F) return;

        int sw = mc.func_228018_at_().func_198107_o();
        int sh = mc.func_228018_at_().func_198087_p();

        int w = 8;
        int h = 46;
        // The bar is 8 by 46 px, placed 104 px left of centre and 59 px above the bottom edge.
        int x = sw / 2 - 104;
        int y = sh - 59;

        float pct = Math.min(1F, Math.max(0F, stamina / maxStamina));
        int innerH = h - 2;
        // One pixel of frame at the top and bottom leaves 44 px for the fill; at half stamina that
        // is 22 px, drawn from y + 23 down to y + 45.
        int fillH = Math.round(innerH * pct);

        int shadow = 0x55000000;
        int frame = 0xFF274433;
        int innerBack = 0x66000000;
        int fill = 0xFF54D98C;

        if (pct < 0.25F) {
            fill = 0xFFD34B4B;
            frame = 0xFF7A1C1C;
        }

        MatrixStack m = event.getMatrixStack();

        AbstractGui.func_238467_a_(m, x - 2, y - 2, x + w + 2, y + h + 2, shadow);
        AbstractGui.func_238467_a_(m, x - 1, y - 1, x + w + 1, y + h + 1, 0xC0141619);
        AbstractGui.func_238467_a_(m, x, y, x + w, y + h, frame);
        AbstractGui.func_238467_a_(m, x + 1, y + 1, x + w - 1, y + h - 1, innerBack);

        if (fillH > 0) {
            AbstractGui.func_238467_a_(m, x + 1, y + 1 + innerH - fillH, x + w - 1, y + 1 + innerH, fill);
        }

        AbstractGui.func_238467_a_(m, x - 1, y + h + 2, x + w + 1, y + h + 3, shadow);
    }
}
