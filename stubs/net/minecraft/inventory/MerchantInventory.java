// Stand-in for Minecraft 1.16.5 (not the real game): the trade slots (two payments, one result) of a merchant screen.
package net.minecraft.inventory;

import net.minecraft.entity.merchant.IMerchant;
import net.minecraft.item.ItemStack;
import net.minecraft.item.MerchantOffer;
import net.minecraft.item.MerchantOffers;

public class MerchantInventory extends Inventory {
    private final IMerchant merchant;
    private MerchantOffer currentOffer;
    private int currentRecipeIndex;
    private boolean updating;

    public MerchantInventory(IMerchant merchant) {
        super(3);
        this.merchant = merchant;
    }

    public MerchantOffer getOffer() {
        return currentOffer;
    }

    public void setCurrentRecipeIndex(int index) {
        this.currentRecipeIndex = index;
        resetRecipeAndSlots();
    }

    @Override
    public void func_70296_d() {
        if (!updating) {
            resetRecipeAndSlots();
        }
    }

    /** Shows the result of the offer that the two payment slots pay for (the chosen one first). */
    public void resetRecipeAndSlots() {
        updating = true;
        try {
            currentOffer = null;
            ItemStack a = func_70301_a(0);
            ItemStack b = func_70301_a(1);
            if (a.func_190926_b()) {
                a = b;
                b = ItemStack.field_190927_a;
            }
            MerchantOffers offers = merchant == null ? null : merchant.func_213706_dY();
            if (a.func_190926_b() || offers == null || offers.isEmpty()) {
                func_70299_a(2, ItemStack.field_190927_a);
                return;
            }
            MerchantOffer offer = offers.getRecipeFor(a, b, currentRecipeIndex);
            if (offer == null || offer.hasNoUsesLeft()) {
                func_70299_a(2, ItemStack.field_190927_a);
                return;
            }
            currentOffer = offer;
            func_70299_a(2, offer.getSellingStack().func_77946_l());
        } finally {
            updating = false;
        }
    }
}
