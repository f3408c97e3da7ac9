/*
 * Item whose only custom behaviour is overriding func_77636_d to report true for every stack.
 */
package dev.mmorpg.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class DruidBondThreadItem extends Item {
    public DruidBondThreadItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }
}
