/*
 * Consumable item that wipes the cooldowns kept in the player's capability data and in
 * SlasherSystem, then locks itself behind a three-minute timestamp stored in that same data. The
 * handler checks and updates the lock inside the capability callback and reports a refusal through
 * the canUse flag. Only after that does it play particles and sounds and shrink the stack, so a
 * refused use costs nothing.
 */
package dev.mmorpg.item;

import dev.mmorpg.classsystem.SlasherSystem;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.util.Lang;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class ResetCoreItem extends Item {
    public ResetCoreItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Returns true for every stack, whatever its contents.
     */
    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // The cooldown check, reset, effects and consumption all run only when field_72995_K is
        // false; otherwise the stack is returned untouched.
        if (!world.field_72995_K) {
            // Array so the lambda can report back whether the core may be used
            final boolean[] canUse = {true};
            PlayerDataCapability.get(player).ifPresent(data -> {
                long now = System.currentTimeMillis();
                if (now < data.getResetCoreCooldownEnd()) {
                    // Remaining time is truncated to whole seconds with a floor of 1: 2,500 ms
                    // left shows 2, and 400 ms shows 1 rather than 0.
                    long sec = Math.max(1L, (data.getResetCoreCooldownEnd() - now) / 1000L);
                    player.func_146105_b(Lang.text("message.mmorpg.cooldown_seconds", sec), false);
                    canUse[0] = false;
                    return;
                }
                data.clearAllCooldowns();
                SlasherSystem.clearCooldowns(player);
                // The lock is 3 * 60 * 1000 = 180,000 ms from now, written after both clears so it
                // is the last value stored for this use.
                data.setResetCoreCooldownEnd(now + 3 * 60 * 1000L);
            });
            // If the capability is absent the lambda never runs, canUse keeps its true default,
            // and the effects and consumption below still happen.
            if (!canUse[0]) return ActionResult.func_226251_d_(stack);
            if (world instanceof ServerWorld) {
                ServerWorld sw = (ServerWorld) world;
                // Two particle bursts centred about a block above the player's feet, 36 and 18
                // particles with slightly different spreads.
                sw.func_195598_a(ParticleTypes.field_197623_p, player.func_226277_ct_(), player.func_226278_cu_() + 1.0D, player.func_226281_cx_(), 36, 0.45D, 0.65D, 0.45D, 0.02D);
                sw.func_195598_a(ParticleTypes.field_197624_q, player.func_226277_ct_(), player.func_226278_cu_() + 1.1D, player.func_226281_cx_(), 18, 0.3D, 0.45D, 0.3D, 0.01D);
                sw.func_184148_a(null, player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(), SoundEvents.field_191263_gW, SoundCategory.PLAYERS, 0.75F, 1.15F);
                sw.func_184148_a(null, player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(), SoundEvents.field_190021_aL, SoundCategory.PLAYERS, 0.55F, 1.6F);
            }

            // One item is consumed unless func_184812_l_ is true for the player.
            if (!player.func_184812_l_()) {
                stack.func_190918_g(1);
            }
        }
        return ActionResult.func_233538_a_(stack, world.func_201670_d());
    }
}
