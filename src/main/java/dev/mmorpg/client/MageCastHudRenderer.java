/*
 * Shows a cast bar with a title and subtitle while ClientMageCastState reports an active mage
 * cast. On the ALL overlay pass it reads the spell id, elapsed time and duration from that state,
 * turns them into a progress value from 0 to 1, and draws a bar centered 78 pixels above the
 * screen bottom. Blizzard shows a light blue fill and the whole seconds left in the channel. Any
 * other spell uses the fireball text and an orange fill, with a charge level from 1 to 5 and the
 * release key taken from AbilityBindingManager.
 */
package dev.mmorpg.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import dev.mmorpg.mage.MageSpell;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MageCastHudRenderer {
    @SubscribeEvent
    public void onRender(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }

        if (!ClientMageCastState.isActive()) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74319_N) {
            return;
        }

        MageSpell spell = MageSpell.fromId(ClientMageCastState.getSpellId());
        // An unknown or empty spell id maps to NONE, and nothing is drawn for it.
        if (spell == MageSpell.NONE) {
            return;
        }

        int width = mc.func_228018_at_().func_198107_o();
        int height = mc.func_228018_at_().func_198087_p();

        MatrixStack stack = event.getMatrixStack();

        int barWidth = 110;
        int barHeight = 10;
        int x = width / 2 - barWidth / 2;
        int y = height - 78;

        // The duration is clamped to at least 1 ms, so a zero duration cannot divide by zero, and
        // progress is capped at 1 once elapsed time passes the duration.
        float progress = Math.min(
                1.0F,
                (float) ClientMageCastState.getElapsedMs() / Math.max(1L, ClientMageCastState.getDurationMs())
        );

        int fill = Math.round(barWidth * progress);

        AbstractGui.func_238467_a_(stack, x - 2, y - 2, x + barWidth + 2, y + barHeight + 2, 0xAA05070C);
        AbstractGui.func_238467_a_(stack, x, y, x + barWidth, y + barHeight, 0xFF213249);
        AbstractGui.func_238467_a_(
                stack,
                x,
                y,
                x + fill,
                y + barHeight,
                spell == MageSpell.BLIZZARD ? 0xFF8FD8FF : 0xFFFFA64B
        );

        String title;
        String subtitle;
        if (spell == MageSpell.BLIZZARD) {
            // The remaining time never goes below zero and is shown in whole seconds rounded down,
            // so 2500 ms left shows as 2.
            long left = Math.max(0L, ClientMageCastState.getDurationMs() - ClientMageCastState.getElapsedMs());
            title = ClientLang.get("screen.mmorpg.mage_cast.blizzard");
            subtitle = ClientLang.get("screen.mmorpg.mage_cast.channel", left / 1000L);
        } else {
            title = ClientLang.get("screen.mmorpg.mage_cast.fireball");
            // Maps progress to a stage from 1 to 5: 0 gives 1, 0.5 gives 1 plus floor of 2.4995,
            // so 3, and 1.0 gives 5. At full progress the full-charge text is shown instead of the
            // stage number.
            int stages = Math.min(5, 1 + (int) Math.floor(progress * 4.999F));
            String action = ClientLang.get("screen.mmorpg.mage_cast.release", AbilityBindingManager.describeCurrentBinding());
            subtitle = progress >= 1.0F
                    ? ClientLang.get("screen.mmorpg.mage_cast.full_charge", action)
                    : ClientLang.get("screen.mmorpg.mage_cast.charge_level", stages, action);
        }

        // The title and subtitle are each centered on the screen, 20 and 10 pixels above the bar.
        mc.field_71466_p.func_238405_a_(
                stack,
                title,
                width / 2.0F - mc.field_71466_p.func_78256_a(title) / 2.0F,
                y - 20,
                0xFFF6F1C0
        );
        mc.field_71466_p.func_238405_a_(
                stack,
                subtitle,
                width / 2.0F - mc.field_71466_p.func_78256_a(subtitle) / 2.0F,
                y - 10,
                0xFFFFFFFF
        );
    }
}
