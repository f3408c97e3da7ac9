/*
 * Passes a druid's radial-menu choice from the client to the server-side druid ability code. The
 * action string travels unchanged, and handle runs it on the server thread. The request is dropped
 * unless the sender exists, passes the func_175149_v check, is a druid, is not silenced or blocked
 * from active abilities, and is allowed to act under the stun rules.
 */
package dev.mmorpg.net;

import dev.mmorpg.classsystem.ClassSystem;
import dev.mmorpg.classsystem.ExtendedClassSystem;
import dev.mmorpg.classsystem.StunSystem;
import dev.mmorpg.data.PlayerDataCapability;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public class DruidRadialActionPacket {

    private final String action;

    public DruidRadialActionPacket(String action) {
        this.action = action == null ? "" : action;
    }

    public static void encode(DruidRadialActionPacket msg, PacketBuffer buf) {
        buf.func_211400_a(msg.action, 16);
    }

    public static DruidRadialActionPacket decode(PacketBuffer buf) {
        return new DruidRadialActionPacket(buf.func_150789_c(16));
    }

    public static void handle(DruidRadialActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayerEntity player = ctx.get().getSender();
            if (player == null || player.func_175149_v()) return;
            PlayerDataCapability.get(player).ifPresent(data -> {
                // This class check is case-sensitive, unlike the one in the class switch packet.
                if (!"druid".equals(data.getClassId())) return;
                if (ClassSystem.isActiveAbilitySilenced(player)
                        || ExtendedClassSystem.isActiveAbilityBlocked(player)
                        || !StunSystem.canUseAbilityWhileStunned(player, data)) {
                    return;
                }
                ExtendedClassSystem.handleDruidRadialAction(player, data, msg.action);
            });
        });
        // This marks the packet handled as soon as the work is queued, whether or not the checks
        // later pass.
        ctx.get().setPacketHandled(true);
    }
}
