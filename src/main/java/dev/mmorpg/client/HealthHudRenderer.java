/*
 * Replaces the normal health and armor display with a custom red health bar and a row of armor
 * icons. The Pre handler cancels the HEALTH and ARMOR elements whenever a player exists and a
 * settings flag allows it. The Post handler then draws the replacements once, on the ALL element.
 * Both handlers use the same player and flag check. The Post handler also skips drawing when max
 * health is zero or less, and in that case neither the normal display nor this one appears.
 */
package dev.mmorpg.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.IngameGui;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class HealthHudRenderer {
    private static final ResourceLocation GUI_ICONS = IngameGui.field_230665_h_;

    @SubscribeEvent
    public void onRenderPre(RenderGameOverlayEvent.Pre event) {
        if (!shouldRenderCustomHealthHud()) {
            return;
        }

        RenderGameOverlayEvent.ElementType type = event.getType();

        // Only these two elements are canceled; food, air and all other elements still draw
        // normally.
        if (type == RenderGameOverlayEvent.ElementType.HEALTH || type == RenderGameOverlayEvent.ElementType.ARMOR) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRenderPost(RenderGameOverlayEvent.Post event) {
        // Drawing only on the ALL pass makes the bar appear once per frame instead of once for
        // each element.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74319_N) {
            return;
        }

        float health = mc.field_71439_g.func_110143_aJ();
        float maxHealth = mc.field_71439_g.func_110138_aP();
        if (maxHealth <= 0.0F) {
            return;
        }

        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();

        int barWidth = 80;
        int barHeight = 6;
        // The bar's left edge is 91 pixels left of the screen center and its top is 41 pixels
        // above the bottom. For example, a 427-pixel-wide screen puts x at 122.
        int x = width / 2 - 91;
        int y = height - 41;

        // The ratio is clamped to the range 0 to 1, so health above max cannot overflow the bar.
        // For example, 15 of 20 health gives 0.75 and a fill of 60 of the 80 pixels.
        float pct = Math.min(1.0F, Math.max(0.0F, health / maxHealth));
        int fill = Math.round(barWidth * pct);

        int bg = 0xAA000000;
        int fillColor = 0xFFD34B4B;
        int edge = 0xFF7A1C1C;
        // Below a quarter of max health, the fill and edge switch to lighter red colors.
        if (pct < 0.25F) {
            fillColor = 0xFFFF6A6A;
            edge = 0xFFAA2E2E;
        }

        MatrixStack stack = event.getMatrixStack();

        // The armor row sits 12 pixels above the bar, and the layers draw in order: dark frame,
        // edge color over the full width, then the fill on top.
        renderArmor(stack, mc, x, y - 12);
        AbstractGui.func_238467_a_(stack, x - 1, y - 1, x + barWidth + 1, y + barHeight + 1, bg);
        AbstractGui.func_238467_a_(stack, x, y, x + barWidth, y + barHeight, edge);
        AbstractGui.func_238467_a_(stack, x, y, x + fill, y + barHeight, fillColor);

        // Both values are rounded to whole numbers and the text is centered over the bar, one
        // pixel above its top.
        String hpText = Math.round(health) + "/" + Math.round(maxHealth);
        float textX = x + barWidth / 2.0F - mc.field_71466_p.func_78256_a(hpText) / 2.0F;
        float textY = y - 1.0F;
        mc.field_71466_p.func_238405_a_(stack, hpText, textX, textY, 0xFFFFFF);
    }

    /**
     * Nothing draws with zero armor; otherwise all ten slots get a background sprite. Each slot i
     * covers points 2i+1 and 2i+2. It takes the u=34 sprite when 2i+1 is below the armor value and
     * the u=25 sprite when it equals it. For example, armor 5 gives two u=34 slots, then one u=25
     * slot, then backgrounds only.
     */
    private static void renderArmor(MatrixStack stack, Minecraft mc, int x, int y) {
        int armor = mc.field_71439_g.func_70658_aO();
        if (armor <= 0) {
            return;
        }

        mc.func_110434_K().func_110577_a(GUI_ICONS);
        RenderSystem.enableBlend();

        for (int i = 0; i < 10; i++) {
            int iconX = x + i * 8;
            int iconY = y;
            AbstractGui.func_238463_a_(stack, iconX, iconY, 16.0F, 9.0F, 9, 9, 256, 256);

            int armorPoints = i * 2 + 1;
            if (armorPoints < armor) {
                AbstractGui.func_238463_a_(stack, iconX, iconY, 34.0F, 9.0F, 9, 9, 256, 256);
            } else if (armorPoints == armor) {
                AbstractGui.func_238463_a_(stack, iconX, iconY, 25.0F, 9.0F, 9, 9, 256, 256);
            }
        }

        RenderSystem.disableBlend();
    }

    private static boolean shouldRenderCustomHealthHud() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g != null && !mc.field_71474_y.field_74319_N;
    }
}
