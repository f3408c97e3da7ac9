// Stand-in for Minecraft 1.16.5 (not the real game): something that trades (offers, current customer).
package net.minecraft.entity.merchant;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.MerchantOffer;
import net.minecraft.item.MerchantOffers;
import net.minecraft.world.World;

public interface IMerchant {
    /** setCustomer */
    void func_70932_a_(PlayerEntity player);

    /** getCustomer */
    PlayerEntity func_70931_l_();

    /** getOffers */
    MerchantOffers func_213706_dY();

    /** onTrade */
    void func_213704_a(MerchantOffer offer);

    /** getWorld */
    World func_190670_t_();
}
