// Stand-in for Minecraft 1.16.5 (not the real game): ItemRenderer, draws nothing but records each item drawn into a GUI.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;

public class ItemRenderer {
    private final List<ItemStack> drawn = new ArrayList<>();

    /** renderItemAndEffectIntoGUI(stack, x, y) */
    public void func_180450_b(ItemStack stack, int x, int y) {
        drawn.add(stack.func_77946_l());
    }

    /** Stand-in only: the items drawn since the last clear, in drawing order. */
    public List<ItemStack> drawn() {
        return Collections.unmodifiableList(new ArrayList<>(drawn));
    }

    /** Stand-in only: forgets the drawn items (the host calls it at the start of a frame). */
    public void clearDrawn() {
        drawn.clear();
    }
}
