/*
 * Carries a snapshot of a player's character state to the client: the target screen, level,
 * unspent points, base, effective and item-bonus values for four attributes, stamina, experience,
 * class id, two ability timers, selected talents and four canOpen flags. encode writes every field
 * in one fixed order, and decode reads them back in that order and rebuilds the packet through the
 * constructor. handle passes the whole packet to ClientDataSync.handle on the client's work queue.
 * A field that is added must be written and read at the same position in both methods.
 */
package dev.mmorpg.net;

import dev.mmorpg.client.ClientDataSync;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class PlayerDataSyncPacket {
    /**
     * Only the screen's one-byte id is sent, and decode maps an unknown id back to STATS.
     */
    public final ScreenType screen;
    public final int level;
    public final int unspent;
    public final int str, agi, intl, end;
    public final int effStr, effAgi, effInt, effEnd;
    public final int itemStrBonus, itemAgiBonus, itemIntBonus, itemEndBonus;
    public final int stamina;
    public final int maxStamina;
    public final long exp;
    public final long requiredExp;
    public final String classId;
    public final long abilityCooldownMs;
    public final long abilityActiveMs;
    public final boolean canRespec;
    public final List<String> selectedTalents;
    public final boolean canOpenStats;
    public final boolean canOpenClass;
    public final boolean canOpenMyClass;
    public final boolean canOpenTalents;

    /**
     * Parameters follow the field order, and decode passes its locals positionally, so swapping
     * two arguments of the same type, such as str and agi, still compiles but mislabels the
     * values.
     */
    public PlayerDataSyncPacket(ScreenType screen, int level, int unspent, int str, int agi, int intl, int end,
                                int effStr, int effAgi, int effInt, int effEnd,
                                int itemStrBonus, int itemAgiBonus, int itemIntBonus, int itemEndBonus,
                                int stamina, int maxStamina, long exp, long requiredExp, String classId,
                                long abilityCooldownMs, long abilityActiveMs, boolean canRespec,
                                List<String> selectedTalents, boolean canOpenStats, boolean canOpenClass,
                                boolean canOpenMyClass, boolean canOpenTalents) {
        this.screen = screen;
        this.level = level;
        this.unspent = unspent;
        this.str = str; this.agi = agi; this.intl = intl; this.end = end;
        this.effStr = effStr; this.effAgi = effAgi; this.effInt = effInt; this.effEnd = effEnd;
        this.itemStrBonus = itemStrBonus; this.itemAgiBonus = itemAgiBonus; this.itemIntBonus = itemIntBonus; this.itemEndBonus = itemEndBonus;
        this.stamina = stamina;
        this.maxStamina = maxStamina;
        this.exp = exp;
        this.requiredExp = requiredExp;
        // A null class id becomes the empty string, so encode never gets null for this field.
        this.classId = classId == null ? "" : classId;
        this.abilityCooldownMs = abilityCooldownMs;
        this.abilityActiveMs = abilityActiveMs;
        this.canRespec = canRespec;
        // The list is copied so the packet holds its own, and null becomes empty so that encode
        // writes a size of 0.
        this.selectedTalents = selectedTalents == null ? new ArrayList<String>() : new ArrayList<String>(selectedTalents);
        this.canOpenStats = canOpenStats;
        this.canOpenClass = canOpenClass;
        this.canOpenMyClass = canOpenMyClass;
        this.canOpenTalents = canOpenTalents;
    }

    public static void encode(PlayerDataSyncPacket msg, PacketBuffer buf) {
        buf.writeByte(msg.screen.id);
        buf.writeInt(msg.level);
        buf.writeInt(msg.unspent);
        buf.writeInt(msg.str);
        buf.writeInt(msg.agi);
        buf.writeInt(msg.intl);
        buf.writeInt(msg.end);
        buf.writeInt(msg.effStr);
        buf.writeInt(msg.effAgi);
        buf.writeInt(msg.effInt);
        buf.writeInt(msg.effEnd);
        buf.writeInt(msg.itemStrBonus);
        buf.writeInt(msg.itemAgiBonus);
        buf.writeInt(msg.itemIntBonus);
        buf.writeInt(msg.itemEndBonus);
        buf.writeInt(msg.stamina);
        buf.writeInt(msg.maxStamina);
        buf.writeLong(msg.exp);
        buf.writeLong(msg.requiredExp);
        buf.func_180714_a(msg.classId);
        buf.writeLong(msg.abilityCooldownMs);
        buf.writeLong(msg.abilityActiveMs);
        buf.writeBoolean(msg.canRespec);
        // Talents go as a count followed by that many strings, and decode rejects counts above 32.
        buf.writeInt(msg.selectedTalents.size());
        for (String talentId : msg.selectedTalents) {
            buf.func_180714_a(talentId);
        }
        buf.writeBoolean(msg.canOpenStats);
        buf.writeBoolean(msg.canOpenClass);
        buf.writeBoolean(msg.canOpenMyClass);
        buf.writeBoolean(msg.canOpenTalents);
    }

    public static PlayerDataSyncPacket decode(PacketBuffer buf) {
        // An unrecognised byte, for example 9, falls back to STATS rather than failing the decode.
        ScreenType screen = ScreenType.fromId(buf.readByte());
        int level = buf.readInt();
        int unspent = buf.readInt();
        int str = buf.readInt();
        int agi = buf.readInt();
        int intl = buf.readInt();
        int end = buf.readInt();
        int effStr = buf.readInt();
        int effAgi = buf.readInt();
        int effInt = buf.readInt();
        int effEnd = buf.readInt();
        int itemStrBonus = buf.readInt();
        int itemAgiBonus = buf.readInt();
        int itemIntBonus = buf.readInt();
        int itemEndBonus = buf.readInt();
        int stamina = buf.readInt();
        int maxStamina = buf.readInt();
        long exp = buf.readLong();
        long requiredExp = buf.readLong();
        String classId = buf.func_150789_c(64);
        long cd = buf.readLong();
        long active = buf.readLong();
        boolean canRespec = buf.readBoolean();
        int talentCount = buf.readInt();
        // A negative or oversized count, such as 33, throws before any talent string is read, and
        // the four flags are read only after the list, matching encode.
        if (talentCount < 0 || talentCount > 32) {
            throw new IllegalArgumentException("Invalid selected talent count: " + talentCount);
        }
        List<String> selectedTalents = new ArrayList<String>();
        for (int i = 0; i < talentCount; i++) {
            selectedTalents.add(buf.func_150789_c(128));
        }
        boolean canOpenStats = buf.readBoolean();
        boolean canOpenClass = buf.readBoolean();
        boolean canOpenMyClass = buf.readBoolean();
        boolean canOpenTalents = buf.readBoolean();

        // Arguments are positional in the constructor's order, so cd lands in abilityCooldownMs
        // and active in abilityActiveMs.
        return new PlayerDataSyncPacket(screen, level, unspent, str, agi, intl, end,
                effStr, effAgi, effInt, effEnd,
                itemStrBonus, itemAgiBonus, itemIntBonus, itemEndBonus,
                stamina, maxStamina, exp, requiredExp, classId, cd, active, canRespec, selectedTalents,
                canOpenStats, canOpenClass, canOpenMyClass, canOpenTalents);
    }

    public static void handle(PlayerDataSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // ClientDataSync.handle gets the whole packet, and it runs later on the work queue and
        // only on the client distribution.
        ctx.get().enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> (DistExecutor.SafeRunnable & Serializable) () -> ClientDataSync.handle(msg)));
        ctx.get().setPacketHandled(true);
    }
}
