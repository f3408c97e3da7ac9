/*
 * Readable book that passes ReadableBookItem a fixed title key, BookContents::tutorialPages as its
 * page source, and two description keys.
 */
package dev.mmorpg.item;

import dev.mmorpg.book.BookContents;

import net.minecraft.item.Item;

public class TutorialBookItem extends ReadableBookItem {
    public TutorialBookItem(Item.Properties properties) {
        super(properties,
                "book.mmorpg.tutorial.title",
                BookContents::tutorialPages,
                "item.mmorpg.tutorial_book.desc1",
                "item.mmorpg.tutorial_book.desc2");
    }
}
