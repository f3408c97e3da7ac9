/*
 * Sends the client the hellfire status of one entity: its id, an active flag and a remaining
 * fire-tick count. The three fields are written and read in the same order. handle forwards them
 * to BrethHellfireClientState.set on the main thread, only on the client dist.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.BrethHellfireClientState;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class HellfireSyncPacket {

    public final int entityId;
    public final boolean active;
    public final int remainingFireTicks;

    public HellfireSyncPacket(int entityId, boolean active, int remainingFireTicks) {
        this.entityId = entityId;
        this.active = active;
        // Negative tick counts are clamped to zero, so -5 becomes 0. decode builds the packet
        // through this same constructor, so the clamp applies on both the sending and receiving
        // sides.
        this.remainingFireTicks = Math.max(0, remainingFireTicks);
    }

    public static void encode(HellfireSyncPacket msg, PacketBuffer buf) {
        buf.writeInt(msg.entityId);
        buf.writeBoolean(msg.active);
        buf.func_150787_b(msg.remainingFireTicks);
    }

    public static HellfireSyncPacket decode(PacketBuffer buf) {
        return new HellfireSyncPacket(buf.readInt(), buf.readBoolean(), buf.func_150792_a());
    }

    public static void handle(HellfireSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.safeRunWhenOn(Dist.CLIENT,
                        () -> (DistExecutor.SafeRunnable & Serializable)
                                () -> BrethHellfireClientState.set(msg.entityId, msg.active, msg.remainingFireTicks)));
        ctx.get().setPacketHandled(true);
    }
}
