// Stand-in for Minecraft 1.16.5 (not the real game): Widget, a rectangle with a message that takes clicks.
package net.minecraft.client.gui.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.IRenderable;
import net.minecraft.util.text.ITextComponent;

public abstract class Widget extends AbstractGui implements IRenderable, IGuiEventListener {
    public int field_230690_l_;
    public int field_230691_m_;
    protected int field_230688_j_;
    protected int field_230689_k_;
    protected boolean field_230692_n_;
    public boolean field_230693_o_ = true;
    public boolean field_230694_p_ = true;
    private ITextComponent message;
    private static final List<Widget> RENDERED = new ArrayList<>();

    public Widget(int x, int y, int width, int height, ITextComponent title) {
        this.field_230690_l_ = x;
        this.field_230691_m_ = y;
        this.field_230688_j_ = width;
        this.field_230689_k_ = height;
        this.message = title;
    }

    /** render: updates isHovered and draws the widget when visible. */
    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        if (!field_230694_p_) return;
        RENDERED.add(this);
        field_230692_n_ = mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
        func_230431_b_(matrix, mouseX, mouseY, partialTicks);
    }

    /** renderButton: draws the message centered (white when active, gray when not). */
    public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        int color = field_230693_o_ ? 0xFFFFFF : 0xA0A0A0;
        func_238471_a_(matrix, Minecraft.func_71410_x().field_71466_p, func_230458_i_().getString(),
                field_230690_l_ + field_230688_j_ / 2, field_230691_m_ + (field_230689_k_ - 8) / 2, color | 0xFF000000);
    }

    /** onClick(x, y) */
    public void func_230982_a_(double mouseX, double mouseY) {
    }

    /** onRelease(x, y) */
    public void func_231000_a_(double mouseX, double mouseY) {
    }

    /** mouseClicked: an active, visible widget under the cursor takes a left click. */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (field_230693_o_ && field_230694_p_ && button == 0 && func_230992_c_(mouseX, mouseY)) {
            func_230982_a_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseReleased */
    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            func_231000_a_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** clicked(x, y): inside the widget */
    protected boolean func_230992_c_(double mouseX, double mouseY) {
        return field_230693_o_ && field_230694_p_ && mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
    }

    /** isMouseOver */
    @Override
    public boolean func_231047_b_(double mouseX, double mouseY) {
        return field_230693_o_ && field_230694_p_ && mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
    }

    /** getWidth */
    public int func_230998_h_() {
        return field_230688_j_;
    }

    /** setWidth */
    public void func_230991_b_(int width) {
        this.field_230688_j_ = width;
    }

    /** getHeightRealms (height) */
    public int func_238483_d_() {
        return field_230689_k_;
    }

    /** getMessage */
    public ITextComponent func_230458_i_() {
        return message;
    }

    /** setMessage */
    public void func_238482_a_(ITextComponent message) {
        this.message = message;
    }

    /** Stand-in only: the visible widgets drawn since the last clear, in drawing order (for the host to list and click). */
    public static List<Widget> standInRenderedWidgets() {
        return Collections.unmodifiableList(new ArrayList<>(RENDERED));
    }

    /** Stand-in only: forgets the drawn widgets (the host calls it at the start of a frame). */
    public static void standInClearRendered() {
        RENDERED.clear();
    }
}
