// Stand-in for Minecraft 1.16.5 (not the real game): MainWindow, the window size and GUI scale (no real window).
package net.minecraft.client;

public final class MainWindow {
    private final long handle = 1L;
    private int width = 854;
    private int height = 480;
    private double guiScale = 2.0D;

    /** getHandle */
    public long func_198092_i() {
        return handle;
    }

    /** getWidth */
    public int func_198105_m() {
        return width;
    }

    /** getHeight */
    public int func_198083_n() {
        return height;
    }

    /** getFramebufferHeight */
    public int func_198091_l() {
        return height;
    }

    /** getScaledWidth */
    public int func_198107_o() {
        return (int) Math.ceil(width / guiScale);
    }

    /** getScaledHeight */
    public int func_198087_p() {
        return (int) Math.ceil(height / guiScale);
    }

    /** getGuiScaleFactor */
    public double func_198100_s() {
        return guiScale;
    }

    /** Stand-in only: the host resizes the window (pixels) and sets the GUI scale. */
    public void standInResize(int width, int height, double guiScale) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.guiScale = Math.max(1.0D, guiScale);
    }
}
