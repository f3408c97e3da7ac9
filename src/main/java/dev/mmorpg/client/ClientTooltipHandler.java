/*
 * Adds extra tooltip lines to item stacks on the client. For every stack,
 * ItemRaritySystem.appendTooltip runs first, so its lines always come before anything added here.
 * Then a chain of checks picks at most one branch: ReadableBookItem instances list their own
 * translation keys in gray. Five specific ModItems entries each get a fixed pair of description
 * keys through addTranslatedTooltip. Items matching none of these get only the rarity lines.
 */
package dev.mmorpg.client;

import dev.mmorpg.item.ItemRaritySystem;
import dev.mmorpg.item.ModItems;
import dev.mmorpg.item.ReadableBookItem;

import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClientTooltipHandler {

    @SubscribeEvent
    public void onItemTooltip(ItemTooltipEvent event) {
        // The item is compared by identity against each registered item below, so the order of the
        // checks does not matter, but each branch returns to stop later ones from adding lines.
        Item item = event.getItemStack().func_77973_b();
        List<ITextComponent> tooltip = event.getToolTip();
        ItemRaritySystem.appendTooltip(event.getItemStack(), tooltip);

        if (item instanceof ReadableBookItem) {
            // Every key the book reports becomes its own gray line, in the order returned; an
            // empty key list adds nothing beyond the rarity lines.
            for (String key : ((ReadableBookItem) item).getTooltipKeys()) {
                tooltip.add(new TranslationTextComponent(key).func_240699_a_(TextFormatting.GRAY));
            }
            return;
        }

        if (item == ModItems.RETRAIN_TOME.get()) {
            addTranslatedTooltip(tooltip, "item.mmorpg.retrain_tome.desc1", "item.mmorpg.retrain_tome.desc2");
            return;
        }

        if (item == ModItems.DRUID_BOND_THREAD.get()) {
            addTranslatedTooltip(tooltip, "item.mmorpg.druid_bond_thread.desc1", "item.mmorpg.druid_bond_thread.desc2");
            return;
        }

        if (item == ModItems.RESET_CORE.get()) {
            addTranslatedTooltip(tooltip, "item.mmorpg.reset_core.desc1", "item.mmorpg.reset_core.desc2");
            return;
        }

        if (item == ModItems.ENHANCED_EXPERIENCE_BOTTLE.get()) {
            addTranslatedTooltip(tooltip, "item.mmorpg.enhanced_experience_bottle.desc1", "item.mmorpg.enhanced_experience_bottle.desc2");
            return;
        }

        if (item == ModItems.SOUL_SCEPTRE.get()) {
            addTranslatedTooltip(tooltip, "item.mmorpg.soul_sceptre.desc1", "item.mmorpg.soul_sceptre.desc2");
        }
    }

    /**
     * Appends two translated lines in a fixed style: the first key in gray as the main description
     * and the second in dark gray beneath it.
     */
    private static void addTranslatedTooltip(List<ITextComponent> tooltip, String firstKey, String secondKey) {
        tooltip.add(new TranslationTextComponent(firstKey).func_240699_a_(TextFormatting.GRAY));
        tooltip.add(new TranslationTextComponent(secondKey).func_240699_a_(TextFormatting.DARK_GRAY));
    }
}
