/*
 * Lets a mage bind a soul sceptre in one of two variants picked from a client menu. Handle runs on
 * the server thread and checks, in order, the sceptre-menu permission, that the variant is power
 * or veil, that the class is mage, that no sceptre is bound yet, and that a sceptre item is in the
 * inventory. On success it records the binding and the variant in player data and takes one
 * sceptre item. It then confirms with a message naming the variant and resends the class screen
 * data.
 */
package dev.mmorpg.net;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.item.ModItems;
import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public class MageSceptreSelectPacket {

    private final String variant;

    public MageSceptreSelectPacket(String variant) {
        this.variant = variant == null ? "" : variant;
    }

    public static void encode(MageSceptreSelectPacket msg, PacketBuffer buf) {
        buf.func_180714_a(msg.variant);
    }

    public static MageSceptreSelectPacket decode(PacketBuffer buf) {
        return new MageSceptreSelectPacket(buf.func_150789_c(16));
    }

    public static void handle(MageSceptreSelectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayerEntity player = ctx.get().getSender();
            if (player == null) return;
            if (!ModPermissions.has(player, "mmorpg.menu.mage_sceptre")) {
                ModPermissions.deny(player, "mmorpg.menu.mage_sceptre");
                return;
            }
            if (!"power".equals(msg.variant) && !"veil".equals(msg.variant)) {
                player.func_146105_b(Lang.text("message.mmorpg.mage_sceptre.invalid"), false);
                return;
            }
            PlayerDataCapability.get(player).ifPresent(data -> {
                if (!"mage".equals(data.getClassId())) {
                    player.func_146105_b(Lang.text("command.mmorpg.sceptre.mage_only"), false);
                    return;
                }
                // An empty id means nothing is bound, and any non-empty id blocks a second
                // binding.
                if (!data.getSoulSceptreId().isEmpty()) {
                    player.func_146105_b(Lang.text("command.mmorpg.sceptre.already_bound"), false);
                    return;
                }
                int slot = findSceptreSlot(player);
                // Players for whom func_184812_l_ is true may bind without holding the item, so
                // for them the slot can stay -1.
                if (slot < 0 && !player.func_184812_l_()) {
                    player.func_146105_b(Lang.text("command.mmorpg.sceptre.item_missing"), false);
                    return;
                }
                data.setSoulSceptreId("mage");
                data.setMageSoulSceptreVariant(msg.variant);
                // The same flag guards the shrink, so slot -1 is never read. Otherwise the slot is
                // the first matching stack found by findSceptreSlot, and only one item is taken
                // from it.
                if (!player.func_184812_l_()) {
                    player.field_71071_by.func_70301_a(slot).func_190918_g(1);
                }
                String variantKey = "power".equals(msg.variant)
                        ? "sceptre.mmorpg.mage_power"
                        : "sceptre.mmorpg.mage_veil";
                player.func_146105_b(Lang.text("command.mmorpg.sceptre.mage_selected", Lang.text(variantKey)), false);
                NetworkHandler.sendPlayerData(player, ScreenType.CLASS);
            });
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Scans inventory slots from index 0 upward and returns the first slot whose item is the soul
     * sceptre item, or -1 when none matches.
     */
    private static int findSceptreSlot(ServerPlayerEntity player) {
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack.func_77973_b() == ModItems.getSoulSceptreItem()) {
                return i;
            }
        }
        return -1;
    }
}
