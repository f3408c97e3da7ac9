// Stand-in for Minecraft 1.16.5 (not the real game): IRenderable, something drawn each frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

public interface IRenderable {
    /** render(matrix, mouseX, mouseY, partialTicks) */
    void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks);
}
