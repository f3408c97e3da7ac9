// Stand-in for Minecraft 1.16.5 (not the real game): MouseHelper, the cursor (kept in GLFW's stand-in state) and mouse grab.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class MouseHelper {
    private final Minecraft minecraft;
    private boolean mouseGrabbed;

    public MouseHelper(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getMouseX (window pixels) */
    public double func_198024_e() {
        double[] x = new double[1];
        GLFW.glfwGetCursorPos(minecraft.func_228018_at_().func_198092_i(), x, null);
        return x[0];
    }

    /** getMouseY (window pixels) */
    public double func_198026_f() {
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(minecraft.func_228018_at_().func_198092_i(), null, y);
        return y[0];
    }

    /** isMouseGrabbed */
    public boolean func_198035_h() {
        return mouseGrabbed;
    }

    /** grabMouse (only in game, with the window focused: here always) */
    public void func_198034_i() {
        if (mouseGrabbed) return;
        mouseGrabbed = true;
        centerCursor();
    }

    /** ungrabMouse: frees the cursor at the window's center */
    public void func_198032_j() {
        if (!mouseGrabbed) return;
        mouseGrabbed = false;
        centerCursor();
    }

    private void centerCursor() {
        MainWindow window = minecraft.func_228018_at_();
        GLFW.glfwSetCursorPos(window.func_198092_i(), window.func_198105_m() / 2.0D, window.func_198083_n() / 2.0D);
    }
}
