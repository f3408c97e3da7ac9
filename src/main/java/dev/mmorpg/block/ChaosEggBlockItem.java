/*
 * Places the chaos egg block through the normal BlockItem path, but first refuses use while the
 * player's chaos egg cooldown, set by ChaosEggBlock on placement, is still running.
 */
package dev.mmorpg.block;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.util.Lang;

import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemUseContext;
import net.minecraft.util.ActionResultType;

public class ChaosEggBlockItem extends BlockItem {
   public ChaosEggBlockItem(Item.Properties props) {
      super(ModBlocks.CHAOS_EGG.get(), props);
   }

   @Override
   public ActionResultType func_195939_a(ItemUseContext context) {
      if (context.func_195999_j() != null && !context.func_195991_k().field_72995_K) {
         // A one-element array lets the lambda clear the flag; it stays true when the player has
         // no capability data.
         boolean[] allowed = new boolean[] { true };
         PlayerDataCapability.get(context.func_195999_j()).ifPresent(data -> {
            long now = System.currentTimeMillis();
            if (now < data.getChaosEggCooldownEnd()) {
               // Whole seconds left, rounded down, with a minimum of 1: 1500 ms left gives 1, and
               // 400 ms gives 0, raised to 1.
               long sec = Math.max(1L, (data.getChaosEggCooldownEnd() - now) / 1000L);
               context.func_195999_j().func_146105_b(Lang.text("message.mmorpg.cooldown_seconds", sec), false);
               allowed[0] = false;
            }
         });

         if (!allowed[0]) {
            return ActionResultType.FAIL;
         }
      }

      // Reached when there is no player, when field_72995_K is set, or when no cooldown is active.
      return super.func_195939_a(context);
   }
}
