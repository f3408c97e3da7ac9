package dev.mmorpg.stamina;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.net.NetworkHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Regenerates stamina once a second, faster with endurance, and keeps the client's stamina bar in sync.
 */
public class StaminaSystem {
    private static final Map<UUID, Long> LAST_SENT = new HashMap<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayerEntity)) {
            return;
        }
        ServerPlayerEntity player = (ServerPlayerEntity) event.player;
        if (player.field_70173_aa % 20 != 0) {
            return;
        }
        PlayerDataCapability.get(player).ifPresent(data -> {
            WorldBalanceConfig config = WorldBalanceConfig.get();
            double regen = config.staminaBaseRegenPerSec
                    * (1.0 + config.staminaEnduranceRegenPercentPerPoint * Math.max(0, data.getEnduranceEffective()));
            data.addStamina((int) Math.round(regen));
            long sent = ((long) data.getStamina() << 32) | data.getMaxStamina();
            Long last = LAST_SENT.put(player.func_110124_au(), sent);
            if (last == null || last != sent) {
                NetworkHandler.sendStamina(player, data.getStamina(), data.getMaxStamina());
            }
        });
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A client that joins again starts with an empty bar: it gets the value at the next second.
        LAST_SENT.remove(event.getPlayer().func_110124_au());
    }
}
