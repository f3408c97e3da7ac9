// Stand-in for Minecraft 1.16.5 (not the real game): the trading container of a merchant (slots 0-1 payment, 2 result).
package net.minecraft.inventory.container;

import net.minecraft.entity.merchant.IMerchant;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.MerchantInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.MerchantOffer;
import net.minecraft.item.MerchantOffers;

public class MerchantContainer extends Container {
    private final IMerchant merchant;
    private final MerchantInventory merchantInventory;

    public MerchantContainer(int windowId, IInventory playerInventory, IMerchant merchant) {
        super(windowId);
        this.merchant = merchant;
        this.merchantInventory = new MerchantInventory(merchant);
        addSlot(new Slot(merchantInventory, 0));
        addSlot(new Slot(merchantInventory, 1));
        addSlot(new Slot(merchantInventory, 2) {
            @Override
            public boolean isItemValid(ItemStack stack) {
                return false;
            }
        });
        addPlayerSlots(playerInventory);
    }

    public MerchantOffers getOffers() {
        return merchant.func_213706_dY();
    }

    public void setCurrentRecipeIndex(int index) {
        merchantInventory.setCurrentRecipeIndex(index);
    }

    /** Takes the result once: pays with slots 0-1, counts a use on the offer, gives the result to the player. */
    public ItemStack tradeOnce(PlayerEntity player) {
        MerchantOffer offer = merchantInventory.getOffer();
        ItemStack result = merchantInventory.func_70301_a(2);
        if (offer == null || result.func_190926_b()) {
            return ItemStack.field_190927_a;
        }
        ItemStack a = merchantInventory.func_70301_a(0);
        ItemStack b = merchantInventory.func_70301_a(1);
        if (!offer.doTransaction(a, b) && !offer.doTransaction(b, a)) {
            return ItemStack.field_190927_a;
        }
        offer.increaseUses();
        ItemStack bought = result.func_77946_l();
        merchantInventory.func_70299_a(0, a.func_190926_b() ? ItemStack.field_190927_a : a);
        merchantInventory.func_70299_a(1, b.func_190926_b() ? ItemStack.field_190927_a : b);
        merchantInventory.resetRecipeAndSlots();
        giveOrDrop(player, bought.func_77946_l());
        return bought;
    }

    @Override
    public void onContainerClosed(PlayerEntity player) {
        for (int i = 0; i < 2; i++) {
            ItemStack stack = merchantInventory.func_70304_b(i);
            giveOrDrop(player, stack);
        }
        merchantInventory.func_70299_a(2, ItemStack.field_190927_a);
    }
}
