/*
 * Carries the id of a talent the client wants to learn and applies it on the server. The id is
 * written as a single string and read back capped at 128 characters. handle runs on the server
 * thread and drops packets with no sender. It refuses players lacking the talents-menu permission
 * and passes the id to ClassSystem.tryLearnTalent. If that succeeds it resends the talents screen
 * data, and otherwise it messages the player about the failure.
 */
package dev.mmorpg.net;

import dev.mmorpg.classsystem.ClassSystem;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public class TalentSelectPacket {
    public final String talentId;

    public TalentSelectPacket(String talentId) {
        // A null id is stored as an empty string, so encode never writes null.
        this.talentId = talentId == null ? "" : talentId;
    }

    public static void encode(TalentSelectPacket msg, PacketBuffer buf) {
        buf.func_180714_a(msg.talentId);
    }

    public static TalentSelectPacket decode(PacketBuffer buf) {
        return new TalentSelectPacket(buf.func_150789_c(128));
    }

    public static void handle(TalentSelectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayerEntity player = ctx.get().getSender();
            if (player == null) return;
            if (!ModPermissions.has(player, "mmorpg.menu.talents")) {
                ModPermissions.deny(player, "mmorpg.menu.talents");
                return;
            }

            PlayerDataCapability.get(player).ifPresent(data -> {
                if (!ClassSystem.tryLearnTalent(player, data, msg.talentId)) {
                    player.func_146105_b(Lang.text("command.mmorpg.talent.learn_failed"), false);
                    return;
                }
                NetworkHandler.sendPlayerData(player, ScreenType.TALENTS);
            });
        });
        // The packet is marked handled immediately, independent of whether the queued work later
        // succeeds.
        ctx.get().setPacketHandled(true);
    }
}
