package dev.mmorpg.net;

import dev.mmorpg.classsystem.ClassSystem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public class AbilityUsePacket {

    public AbilityUsePacket() {
    }

    public static void encode(AbilityUsePacket msg, PacketBuffer buf) {
    }

    public static AbilityUsePacket decode(PacketBuffer buf) {
        return new AbilityUsePacket();
    }

    public static void handle(AbilityUsePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayerEntity player = ctx.get().getSender();
            if (player != null) {
                ClassSystem.tryActivateAbilityInput(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
