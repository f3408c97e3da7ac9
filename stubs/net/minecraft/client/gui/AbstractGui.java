// Stand-in for Minecraft 1.16.5 (not the real game): AbstractGui, fill/blit draw nothing; text goes through the font.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.util.ResourceLocation;

public abstract class AbstractGui {
    public static final ResourceLocation field_230665_h_ = new ResourceLocation("textures/gui/icons.png");

    /** fill(matrix, x1, y1, x2, y2, argb) */
    public static void func_238467_a_(MatrixStack matrix, int minX, int minY, int maxX, int maxY, int color) {
    }

    /** fillGradient(matrix, x1, y1, x2, y2, topColor, bottomColor) */
    protected void func_238468_a_(MatrixStack matrix, int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /** blit(matrix, x, y, u, v, width, height, textureWidth, textureHeight) */
    public static void func_238463_a_(MatrixStack matrix, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth, int textureHeight) {
    }

    /** drawCenteredString(matrix, font, text, centerX, y, color) */
    public static void func_238471_a_(MatrixStack matrix, FontRenderer font, String text, int x, int y, int color) {
        font.func_238405_a_(matrix, text, (float) (x - font.func_78256_a(text) / 2), (float) y, color);
    }

    /** drawString(matrix, font, text, x, y, color) */
    public static void func_238476_c_(MatrixStack matrix, FontRenderer font, String text, int x, int y, int color) {
        font.func_238405_a_(matrix, text, (float) x, (float) y, color);
    }
}
