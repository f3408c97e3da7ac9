// Stand-in for Minecraft 1.16.5 (not the real game): ItemRenderer, takes item draws and draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.item.ItemStack;

public class ItemRenderer {
    /** renderItemAndEffectIntoGUI(stack, x, y) */
    public void func_180450_b(ItemStack stack, int x, int y) {
    }
}
