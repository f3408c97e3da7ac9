/*
 * A signal with no payload that tells the client to open the change-bind screen. encode writes
 * nothing and decode returns a fresh instance, so the message type alone carries the meaning.
 * handle runs ClientScreenDispatcher.openChangeBindScreen on the main thread, only on the client
 * dist.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.ClientScreenDispatcher;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class OpenChangeBindPacket {

    public OpenChangeBindPacket() {
    }

    public static void encode(OpenChangeBindPacket msg, PacketBuffer buf) {
    }

    public static OpenChangeBindPacket decode(PacketBuffer buf) {
        return new OpenChangeBindPacket();
    }

    public static void handle(OpenChangeBindPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () ->
                        ClientScreenDispatcher.openChangeBindScreen()));
        ctx.get().setPacketHandled(true);
    }
}
