// Stand-in for Minecraft 1.16.5 (not the real game): the player's own inventory container (open when no other is).
package net.minecraft.inventory.container;

import net.minecraft.inventory.IInventory;

public class PlayerContainer extends Container {
    public PlayerContainer(IInventory playerInventory) {
        super(0);
        for (int i = 0; i < playerInventory.func_70302_i_(); i++) {
            addSlot(new Slot(playerInventory, i));
        }
    }
}
