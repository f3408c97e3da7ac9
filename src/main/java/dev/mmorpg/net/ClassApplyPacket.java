/*
 * Handles a client request to change the player's class on the server. The packet carries one
 * class id through encode and decode, and handle queues the work on the server thread. There it
 * checks, in order, the class-menu permission, that the id is a known class, the class-switch lock
 * and the class's own requirements. Each failed check sends one message and stops; only full
 * success switches the class and resends player data for the class screen.
 */
package dev.mmorpg.net;

import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.classsystem.ClassSystem;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public class ClassApplyPacket {

    public final String classId;

    public ClassApplyPacket(String classId) {
        // A null id is stored as empty, so encode never writes null, and an empty id then fails
        // the class lookup in handle.
        this.classId = classId == null ? "" : classId;
    }

    public static void encode(ClassApplyPacket msg, PacketBuffer buf) {
        buf.func_180714_a(msg.classId);
    }

    public static ClassApplyPacket decode(PacketBuffer buf) {
        String id = buf.func_150789_c(64);
        return new ClassApplyPacket(id);
    }

    public static void handle(ClassApplyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayerEntity player = ctx.get().getSender();
            if (player == null) return;
            if (!ModPermissions.has(player, "mmorpg.menu.class")) {
                ModPermissions.deny(player, "mmorpg.menu.class");
                return;
            }
            ClassDef def = ClassDefinitions.byId(msg.classId);
            if (def == null) {
                player.func_146105_b(Lang.text("command.mmorpg.class.unknown"), false);
                return;
            }
            PlayerDataCapability.get(player).ifPresent(data -> {
                // In-game day index (24000 ticks per day)
                long day = player.func_71121_q().func_72820_D() / 24000L;
                // The lock only blocks a move to a different class, so picking the current class
                // again (compared ignoring case) gets through even while locked. For example, a
                // day time of 50000 ticks gives day 2.
                if (!def.id.equalsIgnoreCase(data.getClassId()) && data.isClassSwitchLocked(day)) {
                    player.func_146105_b(Lang.text("command.mmorpg.class.locked", data.getClassSwitchLockedUntilDay()), false);
                    return;
                }
                if (ClassSystem.canUseClass(data, def)) {
                    data.switchClass(def.id);
                    player.func_146105_b(Lang.text("command.mmorpg.class.applied", Lang.text(def.name)), false);
                    NetworkHandler.sendPlayerData(player, ScreenType.CLASS);
                } else {
                    player.func_146105_b(Lang.text("command.mmorpg.class.unavailable"), false);
                }
            });
        });
        // This runs right after queueing, before the queued checks have run.
        ctx.get().setPacketHandled(true);
    }
}
