// Stand-in for Minecraft 1.16.5 (not the real game): a merchant's list of offers.
package net.minecraft.item;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }

    public MerchantOffers(CompoundNBT nbt) {
        ListNBT list = nbt.func_150295_c("Recipes", 10);
        for (int i = 0; i < list.size(); i++) {
            add(new MerchantOffer(list.func_150305_b(i)));
        }
    }

    /** getRecipeFor: the offer that the stacks pay for, trying the chosen index first. */
    public MerchantOffer getRecipeFor(ItemStack first, ItemStack second, int index) {
        if (index > 0 && index < size()) {
            MerchantOffer chosen = get(index);
            return chosen.matches(first, second) ? chosen : null;
        }
        for (MerchantOffer offer : this) {
            if (offer.matches(first, second)) {
                return offer;
            }
        }
        return null;
    }

    public CompoundNBT write() {
        CompoundNBT nbt = new CompoundNBT();
        ListNBT list = new ListNBT();
        for (MerchantOffer offer : this) {
            list.add(offer.write());
        }
        nbt.func_218657_a("Recipes", list);
        return nbt;
    }
}
