// Stand-in for Minecraft 1.16.5 (not the real game): one trade of a merchant (payment stacks, result, uses).
package net.minecraft.item;

import net.minecraft.nbt.CompoundNBT;

public class MerchantOffer {
    private final ItemStack buyingStackFirst;
    private final ItemStack buyingStackSecond;
    private final ItemStack sellingStack;
    private int uses;
    private final int maxUses;
    private final int givenExp;
    private final float priceMultiplier;
    private boolean doesRewardExp = true;

    public MerchantOffer(ItemStack buyingStackFirst, ItemStack buyingStackSecond, ItemStack sellingStack, int uses, int maxUses, int givenExp, float priceMultiplier) {
        this.buyingStackFirst = buyingStackFirst;
        this.buyingStackSecond = buyingStackSecond;
        this.sellingStack = sellingStack;
        this.uses = uses;
        this.maxUses = maxUses;
        this.givenExp = givenExp;
        this.priceMultiplier = priceMultiplier;
    }

    public MerchantOffer(ItemStack buyingStackFirst, ItemStack sellingStack, int maxUses, int givenExp, float priceMultiplier) {
        this(buyingStackFirst, ItemStack.field_190927_a, sellingStack, 0, maxUses, givenExp, priceMultiplier);
    }

    public MerchantOffer(CompoundNBT nbt) {
        this(ItemStack.read(nbt.func_74775_l("buy")), ItemStack.read(nbt.func_74775_l("buyB")), ItemStack.read(nbt.func_74775_l("sell")),
                nbt.func_74762_e("uses"), nbt.func_74764_b("maxUses") ? nbt.func_74762_e("maxUses") : 4,
                nbt.func_74762_e("xp"), nbt.func_74760_g("priceMultiplier"));
        if (nbt.func_74764_b("rewardExp")) {
            doesRewardExp = nbt.func_74767_n("rewardExp");
        }
    }

    public ItemStack getBuyingStackFirst() {
        return buyingStackFirst;
    }

    public ItemStack getBuyingStackSecond() {
        return buyingStackSecond;
    }

    public ItemStack getSellingStack() {
        return sellingStack;
    }

    public int func_222213_g() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public void increaseUses() {
        uses++;
    }

    public boolean hasNoUsesLeft() {
        return uses >= maxUses;
    }

    /** matches: the two offered stacks pay for this trade. */
    public boolean matches(ItemStack first, ItemStack second) {
        return pays(first, buyingStackFirst) && pays(second, buyingStackSecond);
    }

    private static boolean pays(ItemStack given, ItemStack wanted) {
        if (wanted.func_190926_b()) {
            return given.func_190926_b();
        }
        if (given.func_190926_b() || given.func_77973_b() != wanted.func_77973_b()) {
            return false;
        }
        return given.func_190916_E() >= wanted.func_190916_E();
    }

    /** doTransaction: takes the price out of the two stacks; false if they do not pay. */
    public boolean doTransaction(ItemStack first, ItemStack second) {
        if (!matches(first, second)) {
            return false;
        }
        first.func_190918_g(buyingStackFirst.func_190916_E());
        if (!buyingStackSecond.func_190926_b()) {
            second.func_190918_g(buyingStackSecond.func_190916_E());
        }
        return true;
    }

    public CompoundNBT write() {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_218657_a("buy", buyingStackFirst.write(new CompoundNBT()));
        nbt.func_218657_a("buyB", buyingStackSecond.write(new CompoundNBT()));
        nbt.func_218657_a("sell", sellingStack.write(new CompoundNBT()));
        nbt.func_74768_a("uses", uses);
        nbt.func_74768_a("maxUses", maxUses);
        nbt.func_74757_a("rewardExp", doesRewardExp);
        nbt.func_74768_a("xp", givenExp);
        nbt.func_74776_a("priceMultiplier", priceMultiplier);
        return nbt;
    }

    @Override
    public String toString() {
        return buyingStackFirst + (buyingStackSecond.func_190926_b() ? "" : " + " + buyingStackSecond) + " -> " + sellingStack
                + " (" + uses + "/" + maxUses + ")";
    }
}
