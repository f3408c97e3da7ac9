/*
 * Builds a book ItemStack on the fly and writes a title, a fixed author, the resolved flag and the
 * pages into its tag. Each page is serialized as a JSON text component, and the stack is then
 * shown in a ReadBookScreen.
 */
package dev.mmorpg.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ReadBookScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public final class ClientBookDispatcher {
    private ClientBookDispatcher() {
    }

    public static void openBook(String title, List<String> pages) {
        ItemStack book = new ItemStack(Items.field_151164_bB);
        CompoundNBT tag = book.func_196082_o();
        // A null or empty title falls back to book.mmorpg.default_title; either way the string
        // goes through I18n, which gives back a plain title unchanged when no translation exists.
        String safeTitle = title == null || title.isEmpty() ? "book.mmorpg.default_title" : title;
        tag.func_74778_a("title", I18n.func_135052_a(safeTitle));
        tag.func_74778_a("author", "Quillwright");
        tag.func_74757_a("resolved", true);

        ListNBT pageTags = new ListNBT();
        if (pages != null) {
            for (String page : pages) {
                String safePage = page == null ? "" : page;
                // Pages starting with "book." become translation components and any other page is
                // shown literally; a null page becomes an empty page rather than being skipped.
                ITextComponent component = safePage.startsWith("book.")
                        ? new TranslationTextComponent(safePage)
                        : new StringTextComponent(safePage);
                pageTags.add(StringNBT.func_229705_a_(ITextComponent.Serializer.func_150696_a(component)));
            }
        }
        tag.func_218657_a("pages", pageTags);

        Minecraft.func_71410_x().func_147108_a(new ReadBookScreen(new ReadBookScreen.WrittenBookInfo(book)));
    }
}
