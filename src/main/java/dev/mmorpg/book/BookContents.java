/*
 * Supplies each in-game book's pages as ordered lists of translation keys, not display text.
 */
package dev.mmorpg.book;

import java.util.Arrays;
import java.util.List;

public final class BookContents {
   private BookContents() {
   }

   /**
    * Ten keys, page1 through page10, in reading order; each call builds a new fixed-size list, so
    * adding or removing throws.
    */
   public static List<String> tutorialPages() {
      return Arrays.asList(
         "book.mmorpg.tutorial.page1",
         "book.mmorpg.tutorial.page2",
         "book.mmorpg.tutorial.page3",
         "book.mmorpg.tutorial.page4",
         "book.mmorpg.tutorial.page5",
         "book.mmorpg.tutorial.page6",
         "book.mmorpg.tutorial.page7",
         "book.mmorpg.tutorial.page8",
         "book.mmorpg.tutorial.page9",
         "book.mmorpg.tutorial.page10"
      );
   }

   /**
    * A one-page list that is also fixed-size.
    */
   public static List<String> mageSpellbookPages() {
      return Arrays.asList(
         "book.mmorpg.mage_spellbook.page1"
      );
   }
}
