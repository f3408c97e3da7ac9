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

    /** addItem: merges into matching stacks, then empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.func_77946_l();
        for (int i = 0; i < slots.size() && !rest.func_190926_b(); i++) {
            ItemStack here = slots.get(i);
            if (!here.func_190926_b() && here.func_77969_a(rest) && ItemStack.func_77970_a(here, rest)) {
                int room = Math.min(here.func_77976_d(), func_70297_j_()) - here.func_190916_E();
                int moved = Math.min(room, rest.func_190916_E());
                if (moved > 0) {
                    here.func_190917_f(moved);
                    rest.func_190918_g(moved);
                }
            }
        }
        for (int i = 0; i < slots.size() && !rest.func_190926_b(); i++) {
            if (slots.get(i).func_190926_b()) {
                slots.set(i, rest);
                rest = ItemStack.field_190927_a;
            }
        }
        func_70296_d();
        return rest;
    }
}
