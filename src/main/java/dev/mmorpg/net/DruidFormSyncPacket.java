/*
 * Tells the client whether druid form is active for the entity with the given id. encode writes
 * the int id and then the boolean, and decode reads them in that same order. handle queues
 * DruidFormClientState.set on the main thread and runs it only on the client dist.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.DruidFormClientState;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class DruidFormSyncPacket {

    public final int entityId;
    public final boolean active;

    public DruidFormSyncPacket(int entityId, boolean active) {
        this.entityId = entityId;
        this.active = active;
    }

    public static void encode(DruidFormSyncPacket msg, PacketBuffer buf) {
        buf.writeInt(msg.entityId);
        buf.writeBoolean(msg.active);
    }

    public static DruidFormSyncPacket decode(PacketBuffer buf) {
        return new DruidFormSyncPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(DruidFormSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.safeRunWhenOn(Dist.CLIENT,
                        () -> (DistExecutor.SafeRunnable & Serializable)
                                () -> DruidFormClientState.set(msg.entityId, msg.active)));
        // The packet is marked handled right away, while the state change itself waits until the
        // queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
