// Stand-in for Minecraft 1.16.5 (not the real game): one slot of a container, backed by an inventory index.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class Slot {
    public final IInventory field_75224_c;
    private final int slotIndex;
    /** Index of this slot within its container. */
    public int slotNumber;

    public Slot(IInventory inventory, int index) {
        this.field_75224_c = inventory;
        this.slotIndex = index;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public ItemStack func_75211_c() {
        return field_75224_c.func_70301_a(slotIndex);
    }

    public void func_75215_d(ItemStack stack) {
        field_75224_c.func_70299_a(slotIndex, stack);
        onSlotChanged();
    }

    public void onSlotChanged() {
        field_75224_c.func_70296_d();
    }

    public boolean isItemValid(ItemStack stack) {
        return true;
    }

}
