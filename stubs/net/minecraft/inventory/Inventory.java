// Stand-in for Minecraft 1.16.5 (not the real game): a plain inventory of a fixed number of slots.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

public class Inventory implements IInventory {
    private final List<ItemStack> slots;

    public Inventory(int size) {
        slots = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            slots.add(ItemStack.field_190927_a);
        }
    }

    @Override
    public int func_70302_i_() {
        return slots.size();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < slots.size() ? slots.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < slots.size()) {
            slots.set(index, stack == null ? ItemStack.field_190927_a : stack);
            func_70296_d();
        }
    }

}
