/*
 * Client-to-server request to cast a mage spell, chosen by its id. The server resolves the id with
 * MageSpell.fromId, so an unknown or empty id becomes NONE. It then passes that spell and the
 * sending player to ClassSystem.tryActivateMageSpellInput on the main thread.
 */
package dev.mmorpg.net;

import dev.mmorpg.classsystem.ClassSystem;
import dev.mmorpg.mage.MageSpell;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public class MageRadialSpellPacket {

    private final String spellId;

    public MageRadialSpellPacket(String spellId) {
        this.spellId = spellId == null ? "" : spellId;
    }

    public static void encode(MageRadialSpellPacket msg, PacketBuffer buf) {
        buf.func_211400_a(msg.spellId, 32);
    }

    public static MageRadialSpellPacket decode(PacketBuffer buf) {
        return new MageRadialSpellPacket(buf.func_150789_c(32));
    }

    public static void handle(MageRadialSpellPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayerEntity player = ctx.get().getSender();
            // Without a sending player there is no one to cast for, so the request is dropped.
            if (player == null) return;
            ClassSystem.tryActivateMageSpellInput(player, MageSpell.fromId(msg.spellId));
        });
        ctx.get().setPacketHandled(true);
    }
}
