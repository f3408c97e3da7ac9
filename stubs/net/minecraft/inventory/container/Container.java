// Stand-in for Minecraft 1.16.5 (not the real game): an open container (list of slots) as a player sees it.
package net.minecraft.inventory.container;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public abstract class Container {
    public final List<Slot> field_75151_b = new ArrayList<>();
    public final int windowId;

    protected Container(int windowId) {
        this.windowId = windowId;
    }

    protected Slot addSlot(Slot slot) {
        slot.slotNumber = field_75151_b.size();
        field_75151_b.add(slot);
        return slot;
    }

    /** Adds the 36 main slots of a player's inventory (hotbar first, as indexes 0-35 of that inventory). */
    protected void addPlayerSlots(IInventory playerInventory) {
        int n = Math.min(36, playerInventory.func_70302_i_());
        for (int i = 0; i < n; i++) {
            addSlot(new Slot(playerInventory, i));
        }
    }

    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }

    public List<ItemStack> getInventory() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Slot slot : field_75151_b) {
            stacks.add(slot.func_75211_c());
        }
        return stacks;
    }

    public boolean canInteractWith(PlayerEntity player) {
        return true;
    }

    /** Called when the player closes this container (before PlayerContainerEvent.Close). */
    public void onContainerClosed(PlayerEntity player) {
    }

    /** Gives a stack to the player, dropping what does not fit. */
    protected static void giveOrDrop(PlayerEntity player, ItemStack stack) {
        if (stack.func_190926_b()) {
            return;
        }
        if (!player.func_191521_c(stack) && !stack.func_190926_b()) {
            player.func_71019_a(stack, false);
        }
    }
}
