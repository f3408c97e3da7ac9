/*
 * Lets the player rebind an ability to an optional modifier input plus a trigger input. It edits
 * local copies seeded from AbilityBindingManager and writes them back only on Save. Clicking the
 * modifier or trigger button enters a capture mode held in captureTarget, and the next key press
 * or mouse click fills that slot. Every state change goes through refreshLabels, which rewrites
 * both button captions and then rebuilds the wrapped text and the panel layout whose positions the
 * render method reads. Cancel, or Escape outside capture, goes back to the parent screen and
 * leaves the stored binding as it was.
 */
package dev.mmorpg.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import dev.mmorpg.client.AbilityBindingManager;
import dev.mmorpg.client.ClientLang;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.util.InputMappings;
import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

public class ChangeBindScreen extends Screen {

    /**
     * Screen handed back by func_231175_as__, whether the player saved or cancelled.
     */
    private final Screen parent;
    /**
     * Null means no modifier; the clear button and Backspace/Delete during modifier capture both
     * set it to null.
     */
    private InputMappings.Input modifier;
    private InputMappings.Input trigger;
    /**
     * Slot that the next key or mouse input fills; while NONE, input events go to normal handling.
     */
    private CaptureTarget captureTarget = CaptureTarget.NONE;
    private Button modifierButton;
    private Button triggerButton;
    private Button clearModifierButton;
    private Button resetButton;
    private Button saveButton;
    private Button cancelButton;
    /**
     * Panel and text positions are computed in updateLayout and only read by the render method;
     * they stay zero until the first layout.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int titleY;
    private int bindY;
    private int instructionY;
    private int footerY;
    /**
     * Start empty so drawCenteredLines draws nothing before the first layout.
     */
    private List<IReorderingProcessor> bindLines = Collections.emptyList();
    private List<IReorderingProcessor> instructionLines = Collections.emptyList();
    private List<IReorderingProcessor> footerLines = Collections.emptyList();

    /**
     * Copies the current binding, so edits made here are discarded unless saveAndClose runs.
     */
    public ChangeBindScreen(Screen parent) {
        super(ClientLang.text("screen.mmorpg.change_bind.title"));
        this.parent = parent;
        this.modifier = AbilityBindingManager.getModifier();
        this.trigger = AbilityBindingManager.getTrigger();
    }

    @Override
    protected void func_231160_c_() {

        // Emptied first so a repeated call starts from empty lists instead of adding to what an
        // earlier call left.
        field_230710_m_.clear();
        field_230705_e_.clear();

        // Buttons start at 0,0 with a placeholder width; refreshLabels at the end sets their
        // captions and updateLayout moves and resizes them.
        modifierButton = func_230480_a_(new Button(0, 0, 120, 20,
                new StringTextComponent(""),
                b -> beginCapture(CaptureTarget.MODIFIER)));

        triggerButton = func_230480_a_(new Button(0, 0, 120, 20,
                new StringTextComponent(""),
                b -> beginCapture(CaptureTarget.TRIGGER)));

        clearModifierButton = func_230480_a_(new Button(0, 0, 96, 20,
                ClientLang.text("screen.mmorpg.change_bind.clear_modifier"),
                b -> {
                    // Clearing the modifier also ends any capture in progress.
                    modifier = null;
                    captureTarget = CaptureTarget.NONE;
                    refreshLabels();
                }));

        resetButton = func_230480_a_(new Button(0, 0, 96, 20,
                ClientLang.text("screen.mmorpg.common.reset"),
                b -> {
                    // Only the local copies change; nothing is stored until Save.
                    modifier = AbilityBindingManager.getDefaultModifier();
                    trigger = AbilityBindingManager.getDefaultTrigger();
                    captureTarget = CaptureTarget.NONE;
                    refreshLabels();
                }));

        saveButton = func_230480_a_(new Button(0, 0, 96, 20,
                ClientLang.text("screen.mmorpg.common.save"), b -> saveAndClose()));

        cancelButton = func_230480_a_(new Button(0, 0, 96, 20,
                ClientLang.text("screen.mmorpg.common.cancel"), b -> func_231175_as__()));

        // Must run after all six buttons exist, because updateLayout dereferences each of them
        // without a null check.
        refreshLabels();
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrix);

        func_238468_a_(matrix,
                0,
                0,
                field_230708_k_,
                field_230709_l_,
                0xFF141927,
                0xFF211A30);

        int panelRight = panelLeft + panelWidth;
        int panelBottom = panelTop + panelHeight;
        int centerX = field_230708_k_ / 2;

        // Panel body, then a one-pixel line along the top edge, then an inner fill inset by one
        // pixel on every side.
        func_238467_a_(matrix, panelLeft, panelTop, panelRight, panelBottom, 0xCC10151F);
        func_238467_a_(matrix, panelLeft, panelTop, panelRight, panelTop + 1, 0xAA6A7FA6);
        func_238467_a_(matrix, panelLeft + 1, panelTop + 1, panelRight - 1, panelBottom - 1, 0x66192333);
        func_238471_a_(matrix, field_230712_o_, field_230704_d_.getString(), centerX, titleY, 0xFFF6F1C0);

        drawCenteredLines(matrix, bindLines, bindY, 0xFFAED7FF);
        drawCenteredLines(matrix, instructionLines, instructionY, 0xFFBCC7DC);
        drawCenteredLines(matrix, footerLines, footerY, 0xFF9FB3CC);

        // Drawn last so the buttons appear on top of the panel and text.
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // While capturing, Escape and known keys are consumed here and never reach the normal
        // handling below.
        if (captureTarget != CaptureTarget.NONE) {
            // Escape cancels the capture
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                captureTarget = CaptureTarget.NONE;
                refreshLabels();
                return true;
            }
            // Backspace or Delete clears the modifier
            if (captureTarget == CaptureTarget.MODIFIER
                    && (keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE)) {
                modifier = null;
                captureTarget = CaptureTarget.NONE;
                refreshLabels();
                return true;
            }
            // Any other known key, Shift or Ctrl included, becomes the captured input. An unknown
            // key falls through to the normal handling and leaves capture active.
            if (keyCode != GLFW.GLFW_KEY_UNKNOWN) {
                applyCapturedInput(InputMappings.Type.KEYSYM.func_197944_a(keyCode));
                return true;
            }
        }

        // Outside capture, Escape returns to the parent without saving.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            func_231175_as__();
            return true;
        }

        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // While capturing, any mouse button, left click included, is taken as the input even over
        // a button, so clicking the other slot's button records a mouse input rather than
        // switching slots.
        if (captureTarget != CaptureTarget.NONE) {
            applyCapturedInput(InputMappings.Type.MOUSE.func_197944_a(button));
            return true;
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    @Override
    public void func_231175_as__() {
        // Does nothing when field_230706_i_ is null.
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(parent);
        }
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    private void beginCapture(CaptureTarget target) {
        captureTarget = target;
        refreshLabels();
    }

    private void applyCapturedInput(InputMappings.Input input) {
        // Capture always ends after one input, so each click on a slot button records exactly one
        // key or mouse button.
        if (captureTarget == CaptureTarget.MODIFIER) {
            modifier = input;
        } else if (captureTarget == CaptureTarget.TRIGGER) {
            trigger = input;
        }
        captureTarget = CaptureTarget.NONE;
        refreshLabels();
    }

    private void saveAndClose() {
        // Sets the in-memory binding first so that save writes the new values, then closes.
        AbilityBindingManager.setBinding(modifier, trigger);
        AbilityBindingManager.save();
        func_231175_as__();
    }

    private void refreshLabels() {
        // Buttons are null until the widget setup runs. Each caption shows a prompt while its own
        // slot is being captured, and otherwise shows the formatted current input.
        if (modifierButton != null) {
            modifierButton.func_238482_a_(new StringTextComponent(
                    captureTarget == CaptureTarget.MODIFIER
                            ? ClientLang.get("screen.mmorpg.change_bind.press_modifier")
                            : ClientLang.get("screen.mmorpg.change_bind.modifier",
                                    AbilityBindingManager.formatInput(modifier))));
        }
        if (triggerButton != null) {
            triggerButton.func_238482_a_(new StringTextComponent(
                    captureTarget == CaptureTarget.TRIGGER
                            ? ClientLang.get("screen.mmorpg.change_bind.press_trigger")
                            : ClientLang.get("screen.mmorpg.change_bind.trigger",
                                    AbilityBindingManager.formatInput(trigger))));
        }
        updateLayout();
    }

    private void updateLayout() {
        // Without field_230712_o_ no text can be measured, so the layout is left as it was.
        if (field_230712_o_ == null) {
            return;
        }

        // Example: for a screen width of 400 the available width is 364, panelWidth is 320,
        // contentWidth is 292 and halfButtonWidth is 142. For a width of 150 the floors give 160,
        // 132 and 72.
        int availableWidth = Math.max(160, field_230708_k_ - 36);
        panelWidth = Math.min(320, availableWidth);
        int contentWidth = panelWidth - 28;
        int halfButtonWidth = Math.max(72, (contentWidth - 8) / 2);

        bindLines = wrapText(ClientLang.get("screen.mmorpg.change_bind.current",
                AbilityBindingManager.describeBinding(modifier, trigger)), contentWidth);
        instructionLines = wrapText(captureTarget == CaptureTarget.NONE
                ? ClientLang.get("screen.mmorpg.change_bind.help")
                : ClientLang.get("screen.mmorpg.change_bind.capturing",
                        ClientLang.get(captureTarget.labelKey)), contentWidth);
        footerLines = wrapText(ClientLang.get("screen.mmorpg.change_bind.save_hint"), contentWidth);

        // Mirrors the y steps below: the title, then the bind and instruction blocks, each
        // followed by a 10-pixel gap; two 20-pixel slot buttons separated by 6 pixels plus 10; the
        // clear/reset row plus 10; the footer plus 10; then the save row.
        int contentHeight = field_230712_o_.field_78288_b
                + 10
                + textBlockHeight(bindLines)
                + 10
                + textBlockHeight(instructionLines)
                + 10
                + 20
                + 6
                + 20
                + 10
                + 20
                + 10
                + textBlockHeight(footerLines)
                + 10
                + 20;
        // Adds 12 pixels of padding above and below the content.
        panelHeight = contentHeight + 24;

        panelLeft = (field_230708_k_ - panelWidth) / 2;
        // The top edge is kept at least 8 pixels from the top; on a short screen the panel may run
        // past the bottom instead.
        panelTop = Math.max(8, (field_230709_l_ - panelHeight) / 2);

        int y = panelTop + 12;
        int contentLeft = panelLeft + 14;
        titleY = y;
        y += field_230712_o_.field_78288_b + 10;
        bindY = y;
        y += textBlockHeight(bindLines) + 10;
        instructionY = y;
        y += textBlockHeight(instructionLines) + 10;

        modifierButton.field_230690_l_ = contentLeft;
        modifierButton.field_230691_m_ = y;
        modifierButton.func_230991_b_(contentWidth);
        y += 26;

        triggerButton.field_230690_l_ = contentLeft;
        triggerButton.field_230691_m_ = y;
        triggerButton.func_230991_b_(contentWidth);
        y += 30;

        clearModifierButton.field_230690_l_ = contentLeft;
        clearModifierButton.field_230691_m_ = y;
        clearModifierButton.func_230991_b_(halfButtonWidth);

        // The right-hand button takes whatever remains after an 8-pixel gap, so the row spans
        // exactly contentWidth. With contentWidth 201 the split is 96, 8 and 97.
        resetButton.field_230690_l_ = contentLeft + halfButtonWidth + 8;
        resetButton.field_230691_m_ = y;
        resetButton.func_230991_b_(contentWidth - halfButtonWidth - 8);
        y += 30;

        footerY = y;
        y += textBlockHeight(footerLines) + 10;

        saveButton.field_230690_l_ = contentLeft;
        saveButton.field_230691_m_ = y;
        saveButton.func_230991_b_(halfButtonWidth);

        cancelButton.field_230690_l_ = contentLeft + halfButtonWidth + 8;
        cancelButton.field_230691_m_ = y;
        cancelButton.func_230991_b_(contentWidth - halfButtonWidth - 8);
    }

    private List<IReorderingProcessor> wrapText(String text, int maxWidth) {
        // A null or empty string gives no lines and therefore zero height.
        if (text == null || text.isEmpty()) {
            return Collections.emptyList();
        }
        // Wrap width never drops below 40.
        return field_230712_o_.func_238425_b_(new StringTextComponent(text), Math.max(40, maxWidth));
    }

    private int textBlockHeight(List<IReorderingProcessor> lines) {
        if (lines == null || lines.isEmpty()) {
            return 0;
        }
        // Line heights plus 2-pixel gaps between lines. Example: 3 lines at a line height of 9
        // give 27 + 4 = 31.
        return lines.size() * field_230712_o_.field_78288_b + (lines.size() - 1) * 2;
    }

    private void drawCenteredLines(MatrixStack matrix, List<IReorderingProcessor> lines,
            int startY, int color) {
        if (lines == null || lines.isEmpty()) {
            return;
        }

        int centerX = field_230708_k_ / 2;
        int y = startY;
        for (IReorderingProcessor line : lines) {
            // Centres each line on the screen's midpoint, which is also the panel's midpoint
            // because the panel is centred horizontally.
            float drawX = centerX - field_230712_o_.func_243245_a(line) / 2.0F;
            field_230712_o_.func_238422_b_(matrix, line, drawX, y, color);
            y += field_230712_o_.field_78288_b + 2;
        }
    }

    /**
     * labelKey names the slot inside the capturing instruction text; NONE's key is never looked up
     * there, because the help text is used when nothing is being captured.
     */
    private enum CaptureTarget {
        NONE("screen.mmorpg.change_bind.none"),
        MODIFIER("screen.mmorpg.change_bind.modifier_label"),
        TRIGGER("screen.mmorpg.change_bind.trigger_label");

        private final String labelKey;

        CaptureTarget(String labelKey) {
            this.labelKey = labelKey;
        }
    }
}
