// Stand-in for Minecraft 1.16.5 (not the real game): a player's 27-slot ender chest storage.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;

public class EnderChestInventory extends Inventory {
    public EnderChestInventory() {
        super(27);
    }

    /** read: loads the slots from a list of {Slot:b, id, Count, tag}. */
    public void read(ListNBT list) {
        func_174888_l();
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            int slot = entry.func_74762_e("Slot");
            if (slot >= 0 && slot < func_70302_i_()) {
                func_70299_a(slot, ItemStack.read(entry));
            }
        }
    }

    public ListNBT write() {
        ListNBT list = new ListNBT();
        for (int i = 0; i < func_70302_i_(); i++) {
            ItemStack stack = func_70301_a(i);
            if (!stack.func_190926_b()) {
                CompoundNBT entry = new CompoundNBT();
                entry.func_74768_a("Slot", i);
                stack.write(entry);
                list.add(entry);
            }
        }
        return list;
    }
}
