/*
 * Carries a list of party members to the client and applies it there. encode writes a member
 * count, then each member's five fields; decode reads them back in that same order and rejects
 * counts outside 0 to 64. handle queues a call to PartyHudData.update with the decoded list, which
 * runs only on the client distribution. PartyMemberInfo is the immutable per-member record used in
 * both directions.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.PartyHudData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class PartyInfoPacket {
    public final List<PartyMemberInfo> members;

    public PartyInfoPacket(List<PartyMemberInfo> members) {
        // The caller's list is copied, so later changes to it do not reach the packet, and null
        // becomes an empty list, so encode can call size without a null check.
        this.members = members == null ? new ArrayList<PartyMemberInfo>() : new ArrayList<PartyMemberInfo>(members);
    }

    public static void encode(PartyInfoPacket msg, PacketBuffer buf) {
        // The count goes first so decode knows how many five-field records follow, and the
        // per-member write order here must match the reads in decode exactly.
        buf.writeInt(msg.members.size());
        for (PartyMemberInfo m : msg.members) {
            buf.func_180714_a(m.name);
            buf.writeInt(m.level);
            buf.func_180714_a(m.classId);
            buf.writeFloat(m.health);
            buf.writeFloat(m.maxHealth);
        }
    }

    public static PartyInfoPacket decode(PacketBuffer buf) {
        int size = buf.readInt();
        // The count is checked before the loop, so a corrupt value such as -1 or 100000 throws
        // instead of looping that many times over data that is not there.
        if (size < 0 || size > 64) {
            throw new IllegalArgumentException("Invalid party member count: " + size);
        }
        List<PartyMemberInfo> list = new ArrayList<PartyMemberInfo>();
        for (int i = 0; i < size; i++) {
            String name = buf.func_150789_c(16);
            int level = buf.readInt();
            String classId = buf.func_150789_c(32);
            float health = buf.readFloat();
            float maxHealth = buf.readFloat();
            list.add(new PartyMemberInfo(name, level, classId, health, maxHealth));
        }
        return new PartyInfoPacket(list);
    }

    public static void handle(PartyInfoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The HUD update is deferred to the work queue and wrapped in safeRunWhenOn, so on a
        // dedicated server the inner runnable is never invoked.
        ctx.get().enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> (DistExecutor.SafeRunnable & Serializable) () -> PartyHudData.update(msg.members)));
        ctx.get().setPacketHandled(true);
    }

    public static class PartyMemberInfo {
        public final String name;
        public final int level;
        public final String classId;
        public final float health;
        public final float maxHealth;

        public PartyMemberInfo(String name, int level, String classId, float health, float maxHealth) {
            this.name = name;
            this.level = level;
            this.classId = classId;
            this.health = health;
            this.maxHealth = maxHealth;
        }
    }
}
