/*
 * Connects druid form to client events. At the end of each client tick it advances the pending
 * size restores kept in DruidFormClientState. Whenever a player's size is recalculated while that
 * player's id is marked active there, it hands the event to
 * DruidFormHitboxHandler.applyDruidFormSize.
 */
package dev.mmorpg.client;

import dev.mmorpg.classsystem.DruidFormHitboxHandler;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class DruidFormClientHitboxHandler {
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each restore countdown drops by one per client tick rather
        // than two.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        DruidFormClientState.tickRestores();
    }

    @SubscribeEvent
    public void onEntitySize(EntityEvent.Size event) {
        Entity entity = event.getEntity();

        // Non-player entities and players not in druid form keep their normal size; once a player
        // is marked inactive the override stops at the next size recalculation.
        if (!(entity instanceof PlayerEntity)) {
            return;
        }

        if (!DruidFormClientState.isActive(entity.func_145782_y())) {
            return;
        }

        DruidFormHitboxHandler.applyDruidFormSize(event);
    }
}
