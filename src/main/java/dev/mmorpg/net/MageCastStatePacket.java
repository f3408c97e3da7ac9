/*
 * Starts or stops the client's mage casting display. Fields travel in the order active, spellId,
 * durationMs. On receipt, an active packet calls ClientMageCastState.start with the spell id and
 * duration. An inactive packet calls stop and ignores the other two fields.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.ClientMageCastState;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class MageCastStatePacket {

    public final boolean active;
    public final String spellId;
    public final long durationMs;

    public MageCastStatePacket(boolean active, String spellId, long durationMs) {
        this.active = active;
        this.spellId = spellId == null ? "" : spellId;
        // durationMs is stored exactly as given, with no clamping, so the value the sender chose
        // reaches start unchanged.
        this.durationMs = durationMs;
    }

    public static void encode(MageCastStatePacket msg, PacketBuffer buf) {
        buf.writeBoolean(msg.active);
        // The 64 limit here must match the one passed when decoding the spell id.
        buf.func_211400_a(msg.spellId, 64);
        buf.writeLong(msg.durationMs);
    }

    public static MageCastStatePacket decode(PacketBuffer buf) {
        return new MageCastStatePacket(buf.readBoolean(), buf.func_150789_c(64), buf.readLong());
    }

    public static void handle(MageCastStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The start or stop runs on the main thread, and only on the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () -> {
                    if (msg.active) {
                        ClientMageCastState.start(msg.spellId, msg.durationMs);
                    } else {
                        ClientMageCastState.stop();
                    }
                }));
        ctx.get().setPacketHandled(true);
    }
}
