/*
 * Carries one player's ability HUD snapshot: a class label and id, two druid flags, and a list of
 * per-ability entries. encode writes these fields in a fixed order and decode reads them back in
 * the same order, so the two methods must change together. The constructors replace null strings
 * with empty ones and freeze a copy of the entry list. handle queues the decoded values onto the
 * main thread and passes them to ClientAbilityHudData.update only on the client dist.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.ClientAbilityHudData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class AbilityHudSyncPacket {

    /**
     * One HUD row for one ability. state holds one of the byte codes below; the constructor stores
     * whatever byte it is given without changing it.
     */
    public static final class Entry {
        public static final byte READY = 0;
        public static final byte COOLDOWN = 1;
        public static final byte ACTIVE = 2;
        public static final byte PASSIVE = 3;
        public static final byte CASTING = 4;
        public static final byte WAITING = 5;

        public final String name;
        public final boolean passive;
        public final byte state;
        public final long remainingMs;

        public Entry(String name, boolean passive, byte state, long remainingMs) {
            this.name = name == null ? "" : name;
            this.passive = passive;
            this.state = state;
            // Negative remaining times are clamped to zero, so -250 is stored as 0 and receivers
            // never get a negative countdown.
            this.remainingMs = Math.max(0L, remainingMs);
        }
    }

    public final String classLabel;
    public final String classId;
    public final boolean druidPetsAggroed;
    public final boolean druidFollowExpanded;
    public final List<Entry> entries;

    public AbilityHudSyncPacket(String classLabel, String classId, boolean druidPetsAggroed,
            boolean druidFollowExpanded, List<Entry> entries) {
        this.classLabel = classLabel == null ? "" : classLabel;
        this.classId = classId == null ? "" : classId;
        this.druidPetsAggroed = druidPetsAggroed;
        this.druidFollowExpanded = druidFollowExpanded;
        // Copying before wrapping means later changes to the caller's list do not alter the
        // packet. A null list becomes an empty immutable list.
        this.entries = entries == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(entries));
    }

    /**
     * These overloads default both druid flags to false; the two-argument form also sets the class
     * id to an empty string.
     */
    public AbilityHudSyncPacket(String classLabel, String classId, List<Entry> entries) {
        this(classLabel, classId, false, false, entries);
    }

    public AbilityHudSyncPacket(String classLabel, List<Entry> entries) {
        this(classLabel, "", entries);
    }

    public static void encode(AbilityHudSyncPacket msg, PacketBuffer buf) {
        // The length limits used here must match the ones in decode: 32 for the label and id, and
        // 48 for entry names.
        buf.func_211400_a(msg.classLabel, 32);
        buf.func_211400_a(msg.classId, 32);
        buf.writeBoolean(msg.druidPetsAggroed);
        buf.writeBoolean(msg.druidFollowExpanded);
        buf.func_150787_b(msg.entries.size());
        for (Entry entry : msg.entries) {
            buf.func_211400_a(entry.name, 48);
            buf.writeBoolean(entry.passive);
            buf.writeByte(entry.state);
            buf.writeLong(entry.remainingMs);
        }
    }

    public static AbilityHudSyncPacket decode(PacketBuffer buf) {
        String classLabel = buf.func_150789_c(32);
        String classId = buf.func_150789_c(32);
        boolean druidPetsAggroed = buf.readBoolean();
        boolean druidFollowExpanded = buf.readBoolean();
        int size = buf.func_150792_a();
        // Counts outside 0 to 32 stop decoding before the loop runs, so a packet built with more
        // than 32 entries is rejected here on receipt.
        if (size < 0 || size > 32) {
            throw new IllegalArgumentException("Invalid ability HUD entry count: " + size);
        }
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the reads happen in the order encode
            // writes them: name, passive, state, remainingMs.
            entries.add(new Entry(buf.func_150789_c(48), buf.readBoolean(), buf.readByte(), buf.readLong()));
        }
        return new AbilityHudSyncPacket(classLabel, classId, druidPetsAggroed, druidFollowExpanded, entries);
    }

    public static void handle(AbilityHudSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the update onto the main thread. safeRunWhenOn limits it to the client
        // dist, so client-only classes are never touched on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () ->
                        ClientAbilityHudData.update(msg.classLabel, msg.classId, msg.druidPetsAggroed, msg.druidFollowExpanded, msg.entries)));
        // The packet is marked handled at once; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
