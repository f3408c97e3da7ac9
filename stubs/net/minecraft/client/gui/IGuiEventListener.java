// Stand-in for Minecraft 1.16.5 (not the real game): IGuiEventListener, mouse and key input for GUI parts.
package net.minecraft.client.gui;

public interface IGuiEventListener {
    /** mouseClicked(x, y, button) */
    default boolean func_231044_a_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased(x, y, button) */
    default boolean func_231048_c_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled(x, y, delta) */
    default boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed(keyCode, scanCode, modifiers) */
    default boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** keyReleased(keyCode, scanCode, modifiers) */
    default boolean func_223281_a_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** isMouseOver(x, y) */
    default boolean func_231047_b_(double mouseX, double mouseY) {
        return false;
    }
}
