/*
 * Asks the client to open a book with a title and a list of page texts. encode writes the title,
 * an int page count and then each page, and decode reads back that same layout. handle passes the
 * title and pages to ClientBookDispatcher.openBook on the main thread, only on the client dist.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.ClientBookDispatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class OpenBookPacket {

    public final String title;
    public final List<String> pages;

    public OpenBookPacket(String title, List<String> pages) {
        this.title = title == null ? "" : title;
        // The page list is copied, so later edits to the caller's list do not change what is sent.
        // A null list becomes an empty one.
        this.pages = pages == null ? new ArrayList<>() : new ArrayList<>(pages);
    }

    public static void encode(OpenBookPacket msg, PacketBuffer buf) {
        buf.func_211400_a(msg.title, 128);
        // The count is a plain int, so decode must read it with readInt. A list of more than 64
        // pages still encodes, but decode rejects it on receipt.
        buf.writeInt(msg.pages.size());
        for (String page : msg.pages) {
            // Each page uses the Short.MAX_VALUE limit, and decode passes that same limit when
            // reading pages.
            buf.func_211400_a(page, Short.MAX_VALUE);
        }
    }

    public static OpenBookPacket decode(PacketBuffer buf) {
        String title = buf.func_150789_c(128);
        int size = buf.readInt();
        // Bounding the count before the loop keeps a corrupt value from driving an unbounded
        // number of page reads.
        if (size < 0 || size > 64) {
            throw new IllegalArgumentException("Invalid book page count: " + size);
        }
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            pages.add(buf.func_150789_c(Short.MAX_VALUE));
        }
        return new OpenBookPacket(title, pages);
    }

    public static void handle(OpenBookPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () ->
                        ClientBookDispatcher.openBook(msg.title, msg.pages)));
        ctx.get().setPacketHandled(true);
    }
}
