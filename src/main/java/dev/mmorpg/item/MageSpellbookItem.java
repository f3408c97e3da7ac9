/*
 * A spellbook item that hands its title, page source and two tooltip description keys to
 * ReadableBookItem, and always shows the enchantment glint.
 */
package dev.mmorpg.item;

import dev.mmorpg.book.BookContents;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class MageSpellbookItem extends ReadableBookItem {
    public MageSpellbookItem(Properties props) {
        // The pages are passed as a method reference to BookContents, so they are not built in
        // this constructor.
        super(props,
                "Книга заклинаний",
                BookContents::mageSpellbookPages,
                "item.mmorpg.mage_spellbook.desc1",
                "item.mmorpg.mage_spellbook.desc2");
    }

    // Always render the enchantment glint.
    @Override
    public boolean func_77636_d(ItemStack stack) { return true; }
}
