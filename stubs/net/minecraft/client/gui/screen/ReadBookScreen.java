// Stand-in for Minecraft 1.16.5 (not the real game): ReadBookScreen, shows a book page by page with its buttons.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.ITextProperties;
import net.minecraft.util.text.StringTextComponent;
import org.lwjgl.glfw.GLFW;

public class ReadBookScreen extends Screen {
    private final IBookInfo bookInfo;
    private int currPage;
    private Button buttonNextPage;
    private Button buttonPreviousPage;

    public ReadBookScreen(IBookInfo bookInfo) {
        super(new StringTextComponent(""));
        this.bookInfo = bookInfo;
    }

    @Override
    protected void func_231160_c_() {
        func_230480_a_(new Button(field_230708_k_ / 2 - 100, 196, 200, 20, text("gui.done", "Done"),
                b -> field_230706_i_.func_147108_a(null)));
        int left = (field_230708_k_ - 192) / 2;
        buttonNextPage = func_230480_a_(new Button(left + 116, 159, 23, 13, new StringTextComponent(">"), b -> nextPage()));
        buttonPreviousPage = func_230480_a_(new Button(left + 43, 159, 23, 13, new StringTextComponent("<"), b -> previousPage()));
        updateButtons();
    }

    private static ITextComponent text(String key, String fallback) {
        return new StringTextComponent(I18n.func_188566_a(key) ? I18n.func_135052_a(key) : fallback);
    }

    private int pageCount() {
        return bookInfo.func_216918_a();
    }

    private void nextPage() {
        if (currPage < pageCount() - 1) ++currPage;
        updateButtons();
    }

    private void previousPage() {
        if (currPage > 0) --currPage;
        updateButtons();
    }

    private void updateButtons() {
        buttonNextPage.field_230694_p_ = currPage < pageCount() - 1;
        buttonPreviousPage.field_230694_p_ = currPage > 0;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (super.func_231046_a_(keyCode, scanCode, modifiers)) return true;
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            buttonPreviousPage.func_230930_b_();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            buttonNextPage.func_230930_b_();
            return true;
        }
        return false;
    }

    /** render: the page indicator, the current page's lines, then the buttons. */
    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrix);
        int left = (field_230708_k_ - 192) / 2;
        int count = Math.max(pageCount(), 1);
        String indicator = I18n.func_188566_a("book.pageIndicator")
                ? I18n.func_135052_a("book.pageIndicator", currPage + 1, count)
                : "Page " + (currPage + 1) + " of " + count;
        field_230712_o_.func_238421_b_(matrix, indicator, (float) (left - field_230712_o_.func_78256_a(indicator) + 192 - 44), 18.0F, 0);
        List<IReorderingProcessor> lines = field_230712_o_.func_238425_b_(bookInfo.func_238806_b_(currPage), 114);
        for (int i = 0; i < Math.min(128 / field_230712_o_.field_78288_b, lines.size()); i++) {
            field_230712_o_.func_238422_b_(matrix, lines.get(i), (float) (left + 36), (float) (32 + i * field_230712_o_.field_78288_b), 0);
        }
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
    }

    public interface IBookInfo {
        /** getPageCount */
        int func_216918_a();

        /** the page's text */
        ITextProperties func_230456_a_(int index);

        /** getPage: the page, or empty text outside the book */
        default ITextProperties func_238806_b_(int index) {
            return index >= 0 && index < func_216918_a() ? func_230456_a_(index) : ITextProperties.func_240652_a_("");
        }
    }

    public static class WrittenBookInfo implements IBookInfo {
        private final List<String> pages;

        public WrittenBookInfo(ItemStack stack) {
            this.pages = readPages(stack);
        }

        private static List<String> readPages(ItemStack stack) {
            CompoundNBT tag = stack.func_77978_p();
            if (tag == null) return Collections.emptyList();
            ListNBT list = tag.func_150295_c("pages", 8);
            List<String> result = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) result.add(list.func_150307_f(i));
            return result;
        }

        @Override
        public int func_216918_a() {
            return pages.size();
        }

        /** a page is the JSON form of a text component; text that is not JSON shows as it is */
        @Override
        public ITextProperties func_230456_a_(int index) {
            String page = pages.get(index);
            try {
                ITextComponent component = ITextComponent.Serializer.func_240643_a_(page);
                if (component != null) return component;
            } catch (RuntimeException ignored) {
                // not JSON: the raw string
            }
            return ITextProperties.func_240652_a_(page);
        }
    }
}
