/*
 * Throwable bottle item whose use action plays a throw sound, then, only when world.field_72995_K
 * is false, spawns and launches an EnhancedExperienceBottleEntity carrying the held stack, records
 * a boost timestamp in the player's capability data and emits particles above the player.
 * Afterwards it shrinks the stack unless the player's field_75098_d ability flag is set.
 */
package dev.mmorpg.item;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.entity.EnhancedExperienceBottleEntity;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ExperienceBottleItem;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class EnhancedExperienceBottleItem extends ExperienceBottleItem {

    public EnhancedExperienceBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        ItemStack heldItem = player.func_184586_b(hand);

        // Pitch is 0.4 divided by a random value in [0.8, 1.2), so it falls between about 0.33 and
        // 0.5.
        world.func_184148_a(
            null,
            player.func_226277_ct_(),
            player.func_226278_cu_(),
            player.func_226281_cx_(),
            SoundEvents.field_187601_be,
            SoundCategory.PLAYERS,
            0.5F,
            0.4F / (world.field_73012_v.nextFloat() * 0.4F + 0.8F)
        );

        if (!world.field_72995_K) {
            EnhancedExperienceBottleEntity bottleEntity = new EnhancedExperienceBottleEntity(world, player);
            bottleEntity.func_213884_b(heldItem);
            // The -20 pitch offset aims the launch above the player's look direction.
            bottleEntity.func_234612_a_(player, player.field_70125_A, player.field_70177_z, -20.0F, 0.7F, 1.0F);
            world.func_217376_c(bottleEntity);
            // The boost is stamped with wall-clock milliseconds; if the capability is absent, no
            // boost is recorded and nothing fails.
            PlayerDataCapability.get(player).ifPresent(data -> data.applyEnhancedExpBottleBoost(System.currentTimeMillis()));

            // The cast is guarded because particle spawning needs the ServerWorld method.
            if (world instanceof ServerWorld) {
                ((ServerWorld) world).func_195598_a(
                    ParticleTypes.field_197623_p,
                    player.func_226277_ct_(),
                    player.func_226278_cu_() + 1.0D,
                    player.func_226281_cx_(),
                    12,
                    0.25D,
                    0.3D,
                    0.25D,
                    0.01D
                );
            }
        }

        if (!player.field_71075_bZ.field_75098_d) {
            heldItem.func_190918_g(1);
        }

        return ActionResult.func_233538_a_(heldItem, world.func_201670_d());
    }
}
