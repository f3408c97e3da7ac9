// Stand-in for Forge 36 (not the real Forge): the tooltip lines of an item stack, which listeners may change.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;

public class ItemTooltipEvent extends PlayerEvent {
    private final ITooltipFlag flags;
    private final ItemStack itemStack;
    private final List<ITextComponent> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, PlayerEntity player, List<ITextComponent> list, ITooltipFlag flags) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = list;
        this.flags = flags;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** The tooltip lines themselves (changes show in the tooltip). */
    public List<ITextComponent> getToolTip() {
        return toolTip;
    }
}
