// Stand-in for Minecraft 1.16.5 (not the real game): something with numbered item slots.
package net.minecraft.inventory;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public interface IInventory {
    int func_70302_i_();

    ItemStack func_70301_a(int index);

    void func_70299_a(int index, ItemStack stack);

    /** markDirty */
    default void func_70296_d() {
    }

    /** isEmpty */
    default boolean func_191420_l() {
        for (int i = 0; i < func_70302_i_(); i++) {
            if (!func_70301_a(i).func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    /** decrStackSize: splits off up to count items from the slot. */
    default ItemStack func_70298_a(int index, int count) {
        ItemStack stack = func_70301_a(index);
        if (stack.func_190926_b() || count <= 0) {
            return ItemStack.field_190927_a;
        }
        ItemStack taken = stack.func_77946_l();
        int n = Math.min(count, stack.func_190916_E());
        taken.func_190920_e(n);
        stack.func_190918_g(n);
        if (stack.func_190926_b()) {
            func_70299_a(index, ItemStack.field_190927_a);
        }
        func_70296_d();
        return taken;
    }

    /** removeStackFromSlot */
    default ItemStack func_70304_b(int index) {
        ItemStack stack = func_70301_a(index);
        func_70299_a(index, ItemStack.field_190927_a);
        return stack;
    }

    /** getInventoryStackLimit */
    default int func_70297_j_() {
        return 64;
    }

    /** isUsableByPlayer */
    default boolean func_70300_a(PlayerEntity player) {
        return true;
    }

    /** clear */
    default void func_174888_l() {
        for (int i = 0; i < func_70302_i_(); i++) {
            func_70299_a(i, ItemStack.field_190927_a);
        }
    }

    /** count: how many of this item the inventory holds. */
    default int func_213901_a(Item item) {
        int total = 0;
        for (int i = 0; i < func_70302_i_(); i++) {
            ItemStack stack = func_70301_a(i);
            if (stack.func_77973_b() == item) {
                total += stack.func_190916_E();
            }
        }
        return total;
    }
}
