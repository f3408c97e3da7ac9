/*
 * Enforces a server-side delay on using the item Items.field_151079_bi, driven by two deadlines
 * per player UUID. Each allowed use starts a 15-second cooldown, and each hit from another player
 * starts a 2-second block. A use is cancelled while the later of the two deadlines is still in the
 * future. Both paths also set a matching tick cooldown on the player's cooldown tracker.
 */
package dev.mmorpg.data;

import dev.mmorpg.util.Lang;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Items;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BaseMechanicsSystem {
    private static final long ENDER_PEARL_COOLDOWN_MS = 15000L;
    private static final long PVP_PEARL_BLOCK_MS = 2000L;

    /**
     * Values are absolute System.currentTimeMillis deadlines. Entries are overwritten and never
     * removed, and because the maps are static every instance of the handler shares them.
     */
    private static final Map<UUID, Long> PEARL_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Long> PVP_PEARL_BLOCKS = new HashMap<>();

    /**
     * Highest priority lets this handler cancel the use before normal-priority listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        PlayerEntity player = event.getPlayer();
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }
        if (event.getItemStack().func_190926_b() || event.getItemStack().func_77973_b() != Items.field_151079_bi) {
            return;
        }

        long now = System.currentTimeMillis();
        // The later deadline wins. A player with no entry gets 0, which is always in the past.
        long blockedUntil = Math.max(
            PEARL_COOLDOWNS.getOrDefault(player.func_110124_au(), 0L),
            PVP_PEARL_BLOCKS.getOrDefault(player.func_110124_au(), 0L)
        );
        if (now < blockedUntil) {
            event.setCanceled(true);
            // Remaining time is floored to whole seconds but shown as at least 1. For example,
            // 1500 ms left shows 1, and 14999 ms left shows 14.
            player.func_146105_b(Lang.text("message.mmorpg.cooldown_seconds", Math.max(1L, (blockedUntil - now) / 1000L)), false);
            return;
        }

        PEARL_COOLDOWNS.put(player.func_110124_au(), now + ENDER_PEARL_COOLDOWN_MS);
        // At 20 ticks per second, 300 ticks matches the 15000 ms cooldown.
        player.func_184811_cZ().func_185145_a(Items.field_151079_bi, 300);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntityLiving() instanceof PlayerEntity)) {
            return;
        }
        if (!(event.getSource().func_76346_g() instanceof PlayerEntity)) {
            return;
        }

        PlayerEntity victim = (PlayerEntity) event.getEntityLiving();
        PlayerEntity attacker = (PlayerEntity) event.getSource().func_76346_g();
        // Self-inflicted damage does not trigger the block.
        if (victim == attacker || victim.field_70170_p.field_72995_K) {
            return;
        }

        // Being hit by another player briefly blocks ender pearl use.
        PVP_PEARL_BLOCKS.put(victim.func_110124_au(), System.currentTimeMillis() + PVP_PEARL_BLOCK_MS);
        // At 20 ticks per second, 40 ticks likewise matches PVP_PEARL_BLOCK_MS.
        victim.func_184811_cZ().func_185145_a(Items.field_151079_bi, 40);
    }
}
