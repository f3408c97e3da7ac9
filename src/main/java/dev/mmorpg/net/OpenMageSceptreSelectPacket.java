/*
 * A signal with no payload that tells the client to open the mage sceptre selection screen.
 * Because encode writes nothing and decode just builds a new instance, the message type itself is
 * the whole message. handle calls ClientScreenDispatcher.openMageSceptreSelectScreen on the main
 * thread, only on the client dist.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.ClientScreenDispatcher;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class OpenMageSceptreSelectPacket {

    public OpenMageSceptreSelectPacket() {
    }

    public static void encode(OpenMageSceptreSelectPacket msg, PacketBuffer buf) {
    }

    public static OpenMageSceptreSelectPacket decode(PacketBuffer buf) {
        return new OpenMageSceptreSelectPacket();
    }

    public static void handle(OpenMageSceptreSelectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () ->
                        ClientScreenDispatcher.openMageSceptreSelectScreen()));
        ctx.get().setPacketHandled(true);
    }
}
