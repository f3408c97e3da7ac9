/*
 * Consumable item that fully respecs the player's character. Inside the capability callback it
 * resets allocated points, applies a retrain penalty, clears talents, cooldowns, transient state,
 * the soul sceptre and the class, starts a respec, and reports the penalty percentage in chat. It
 * then pushes the updated data with the STATS screen and consumes one item.
 */
package dev.mmorpg.item;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.ScreenType;
import dev.mmorpg.util.Lang;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.world.World;

public class RetrainTomeItem extends Item {
    public RetrainTomeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (!world.field_72995_K) {
            PlayerDataCapability.get(player).ifPresent(data -> {
                data.resetAllocatedPoints();
                // The penalty runs after points are reset and before talents are cleared; its
                // returned percentage is kept for the chat message.
                int lossPercent = data.applyRetrainPenaltyPercent();
                data.clearAllTalents();
                data.clearAllCooldowns();
                data.clearTransientRuntime();
                data.clearSoulSceptre();
                // An empty class id is the no-class state that SoulSceptreItem refuses to bind.
                data.setClassId("");
                data.clearClassSwitchLock();
                data.startRespec();
                player.func_146105_b(Lang.text("message.mmorpg.retrain_used", lossPercent), false);
            });
            // Sync and consumption run even when the capability is absent and nothing above was
            // changed.
            if (player instanceof ServerPlayerEntity) {
                NetworkHandler.sendPlayerData((ServerPlayerEntity) player, ScreenType.STATS);
            }
            if (!player.func_184812_l_()) {
                stack.func_190918_g(1);
            }
        }
        return ActionResult.func_226248_a_(stack);
    }
}
