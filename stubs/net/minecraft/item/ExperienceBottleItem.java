// Stand-in for Minecraft 1.16.5 (not the real game): the bottle o' enchanting item (right-click throws one).
package net.minecraft.item;

import net.minecraft.entity.item.ExperienceBottleEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.world.World;

public class ExperienceBottleItem extends Item {
    public ExperienceBottleItem(Item.Properties properties) {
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
            ExperienceBottleEntity bottle = new ExperienceBottleEntity(world, player);
            bottle.func_213884_b(stack);
            bottle.func_234612_a_(player, player.field_70125_A, player.field_70177_z, -20.0F, 0.7F, 1.0F);
            world.func_217376_c(bottle);
        }
        if (!player.field_71075_bZ.field_75098_d) {
            stack.func_190918_g(1);
        }
        return ActionResult.func_233538_a_(stack, world.func_201670_d());
    }
}
