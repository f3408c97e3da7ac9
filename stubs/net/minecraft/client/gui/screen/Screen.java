// Stand-in for Minecraft 1.16.5 (not the real game): Screen, a GUI with widgets that takes mouse and key input.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.IRenderable;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.util.InputMappings;
import net.minecraft.util.text.ITextComponent;
import org.lwjgl.glfw.GLFW;

public abstract class Screen extends AbstractGui implements IRenderable, IGuiEventListener {
    protected final ITextComponent field_230704_d_;
    protected final List<IGuiEventListener> field_230705_e_ = new ArrayList<>();
    protected Minecraft field_230706_i_;
    protected ItemRenderer field_230707_j_;
    public int field_230708_k_;
    public int field_230709_l_;
    protected final List<Widget> field_230710_m_ = new ArrayList<>();
    protected FontRenderer field_230712_o_;
    private IGuiEventListener focused;

    protected Screen(ITextComponent title) {
        this.field_230704_d_ = title;
    }

    /** getTitle */
    public ITextComponent func_231171_q_() {
        return field_230704_d_;
    }

    /** init(minecraft, width, height): sets the fields, clears the widgets and calls init(). */
    public void func_231158_b_(Minecraft minecraft, int width, int height) {
        this.field_230706_i_ = minecraft;
        this.field_230707_j_ = minecraft.func_175599_af();
        this.field_230712_o_ = minecraft.field_71466_p;
        this.field_230708_k_ = width;
        this.field_230709_l_ = height;
        this.field_230710_m_.clear();
        this.field_230705_e_.clear();
        this.focused = null;
        func_231160_c_();
    }

    /** init() */
    protected void func_231160_c_() {
    }

    /** addButton: a widget drawn by render() and given input. */
    protected <T extends Widget> T func_230480_a_(T button) {
        field_230710_m_.add(button);
        field_230705_e_.add(button);
        return button;
    }

    /** tick */
    public void func_231023_e_() {
    }

    /** render: draws the buttons. */
    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        for (Widget button : new ArrayList<>(field_230710_m_)) {
            button.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        }
    }

    /** renderBackground */
    public void func_230446_a_(MatrixStack matrix) {
        if (field_230706_i_ != null && field_230706_i_.field_71441_e != null) {
            func_238468_a_(matrix, 0, 0, field_230708_k_, field_230709_l_, 0xC0101010, 0xD0101010);
        }
    }

    /** onClose: called when the screen is replaced or closed. */
    public void func_231164_f_() {
    }

    /** closeScreen */
    public void func_231175_as__() {
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    /** shouldCloseOnEsc */
    public boolean func_231178_ax__() {
        return true;
    }

    /** isPauseScreen */
    public boolean func_231177_au__() {
        return true;
    }

    /** hasAltDown */
    public static boolean func_231174_t_() {
        long window = Minecraft.func_71410_x().func_228018_at_().func_198092_i();
        return InputMappings.func_216506_a(window, GLFW.GLFW_KEY_LEFT_ALT) || InputMappings.func_216506_a(window, GLFW.GLFW_KEY_RIGHT_ALT);
    }

    /** mouseClicked: the first child under the cursor that takes the click gets the focus. */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        for (IGuiEventListener child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231044_a_(mouseX, mouseY, button)) {
                focused = child;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: goes to the child under the cursor. */
    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        for (IGuiEventListener child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231047_b_(mouseX, mouseY)) return child.func_231048_c_(mouseX, mouseY, button);
        }
        return false;
    }

    /** mouseScrolled: goes to the child under the cursor. */
    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        for (IGuiEventListener child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231047_b_(mouseX, mouseY)) return child.func_231043_a_(mouseX, mouseY, delta);
        }
        return false;
    }

    /** keyPressed: Escape closes the screen; other keys go to the focused child. */
    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && func_231178_ax__()) {
            func_231175_as__();
            return true;
        }
        return focused != null && focused.func_231046_a_(keyCode, scanCode, modifiers);
    }

    /** keyReleased: goes to the focused child. */
    @Override
    public boolean func_223281_a_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.func_223281_a_(keyCode, scanCode, modifiers);
    }
}
