// Stand-in for Minecraft 1.16.5 (not the real game): a chest-like container (chest, ender chest) over an inventory.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.IInventory;

public class ChestContainer extends Container {
    private final IInventory lowerChestInventory;

    public ChestContainer(int windowId, IInventory playerInventory, IInventory chest) {
        super(windowId);
        this.lowerChestInventory = chest;
        for (int i = 0; i < chest.func_70302_i_(); i++) {
            addSlot(new Slot(chest, i));
        }
        addPlayerSlots(playerInventory);
    }

    @Override
    public boolean canInteractWith(PlayerEntity player) {
        return lowerChestInventory.func_70300_a(player);
    }
}
