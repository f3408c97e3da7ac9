/*
 * Carries a stamina value and its maximum to the client as two ints, with encode and decode using
 * the same order. handle passes the pair to ClientStaminaData.update on the client's work queue.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.ClientStaminaData;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class StaminaSyncPacket {
    public final int stamina;
    public final int maxStamina;

    public StaminaSyncPacket(int stamina, int maxStamina) {
        this.stamina = stamina;
        this.maxStamina = maxStamina;
    }

    public static void encode(StaminaSyncPacket msg, PacketBuffer buf) {
        buf.writeInt(msg.stamina);
        buf.writeInt(msg.maxStamina);
    }

    public static StaminaSyncPacket decode(PacketBuffer buf) {
        int stamina = buf.readInt();
        int maxStamina = buf.readInt();
        return new StaminaSyncPacket(stamina, maxStamina);
    }

    public static void handle(StaminaSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The update runs after this method returns, as queued work, and is skipped outside the
        // client distribution.
        ctx.get().enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> (DistExecutor.SafeRunnable & Serializable) () -> ClientStaminaData.update(msg.stamina, msg.maxStamina)));
        ctx.get().setPacketHandled(true);
    }
}
