/*
 * Carries a client's request to spend points on a named stat and applies it on the server. encode
 * writes the stat string and then the int, and decode reads them back in the same order, capping
 * the string at 16 characters. handle queues its work on the server thread. There it drops packets
 * with no sender, refuses players without the stats-menu permission and lets the player's data
 * allocate the points. On success it resends the stats screen data to the player.
 */
package dev.mmorpg.net;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public class StatsAllocatePacket {
    public final String stat;
    public final int points;

    public StatsAllocatePacket(String stat, int points) {
        // A null stat becomes an empty string, so encode always has a string to write.
        this.stat = stat == null ? "" : stat;
        this.points = points;
    }

    public static void encode(StatsAllocatePacket msg, PacketBuffer buf) {
        buf.func_180714_a(msg.stat);
        buf.writeInt(msg.points);
    }

    public static StatsAllocatePacket decode(PacketBuffer buf) {
        String stat = buf.func_150789_c(16);
        int points = buf.readInt();
        return new StatsAllocatePacket(stat, points);
    }

    public static void handle(StatsAllocatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayerEntity player = ctx.get().getSender();
            if (player == null) return;
            if (!ModPermissions.has(player, "mmorpg.menu.stats")) {
                ModPermissions.deny(player, "mmorpg.menu.stats");
                return;
            }

            PlayerDataCapability.get(player).ifPresent(data -> {
                boolean canAllocate = data.canAllocate();
                boolean canRespec = data.isRespecAvailable();
                if (!canAllocate && !canRespec) {
                    player.func_146105_b(Lang.text("command.mmorpg.stats.not_enough_points"), false);
                    return;
                }
                // When normal allocation is not possible but a respec is, a respec window is
                // opened first. allocate is then told, through its third argument, that it runs on
                // the respec path.
                if (!canAllocate && canRespec) {
                    data.beginRespecWindow();
                }
                boolean ok = data.allocate(msg.stat, msg.points, !canAllocate);
                if (!ok) {
                    player.func_146105_b(Lang.text("command.mmorpg.stats.not_enough_points"), false);
                    return;
                }
                NetworkHandler.sendPlayerData(player, ScreenType.STATS);
            });
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
