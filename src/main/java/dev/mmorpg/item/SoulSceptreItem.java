/*
 * Binds a soul sceptre to the player's current class. Inside the capability callback it refuses
 * with a chat message when the class id is empty or unknown to ClassDefinitions, or when a sceptre
 * is already bound. Mages get a selection screen instead, and any other class stores its own id as
 * the sceptre id. Only a completed bind consumes the item.
 */
package dev.mmorpg.item;

import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.util.Lang;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.world.World;

public class SoulSceptreItem extends Item {
    public SoulSceptreItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (!world.field_72995_K) {
            PlayerDataCapability.get(player).ifPresent(data -> {
                String classId = data.getClassId();
                // isEmpty is tested first, so byId is never asked about an empty id.
                if (classId.isEmpty() || ClassDefinitions.byId(classId) == null) {
                    player.func_146105_b(Lang.text("command.mmorpg.sceptre.choose_class"), false);
                    return;
                }
                if (!data.getSoulSceptreId().isEmpty()) {
                    player.func_146105_b(Lang.text("command.mmorpg.sceptre.already_bound"), false);
                    return;
                }
                // On the mage path neither the sceptre id nor the stack changes here, and the
                // screen is only opened for a ServerPlayerEntity.
                if ("mage".equals(classId)) {
                    if (player instanceof ServerPlayerEntity) {
                        NetworkHandler.openMageSceptreSelect((ServerPlayerEntity) player);
                    }
                    return;
                }
                data.setSoulSceptreId(classId);
                // The class name is a translation key built from the id: a class id of x yields
                // class.mmorpg.x.
                player.func_146105_b(Lang.text("message.mmorpg.soul_sceptre_bound", Lang.text("class.mmorpg." + classId)), false);
                // Shrinking sits inside the callback, so refusals and the mage path keep the stack
                // intact.
                if (!player.func_184812_l_()) {
                    stack.func_190918_g(1);
                }
            });
        }
        return ActionResult.func_233538_a_(stack, world.func_201670_d());
    }
}
