// Stand-in for Minecraft 1.16.5 (not the real game): a chest's 27-slot storage at a position.
package net.minecraft.tileentity;

import java.util.Arrays;

import net.minecraft.block.BlockState;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;

public class ChestTileEntity extends TileEntity implements IInventory {
    private final ItemStack[] items = new ItemStack[27];

    public ChestTileEntity() {
        super(TileEntityType.CHEST);
        Arrays.fill(items, ItemStack.field_190927_a);
    }

    @Override
    public int func_70302_i_() {
        return items.length;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < items.length ? items[index] : ItemStack.field_190927_a;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < items.length) {
            items[index] = stack == null ? ItemStack.field_190927_a : stack;
            func_70296_d();
        }
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        super.func_230337_a_(state, nbt);
        Arrays.fill(items, ItemStack.field_190927_a);
        ListNBT list = nbt.func_150295_c("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            int slot = entry.func_74762_e("Slot");
            if (slot >= 0 && slot < items.length) {
                items[slot] = ItemStack.read(entry);
            }
        }
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        super.func_189515_b(nbt);
        ListNBT list = new ListNBT();
        for (int i = 0; i < items.length; i++) {
            if (!items[i].func_190926_b()) {
                CompoundNBT entry = new CompoundNBT();
                entry.func_74768_a("Slot", i);
                items[i].write(entry);
                list.add(entry);
            }
        }
        nbt.func_218657_a("Items", list);
        return nbt;
    }
}
