// Stand-in for Minecraft 1.16.5 (not the real game): BufferBuilder, takes vertices and draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.IVertexBuilder;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;

public class BufferBuilder implements IVertexBuilder {
    /** begin(glMode, format) */
    public void func_181668_a(int glMode, VertexFormat format) {
    }

    /** finishDrawing */
    public void func_178977_d() {
    }

    public IVertexBuilder func_227888_a_(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    public IVertexBuilder func_225586_a_(int red, int green, int blue, int alpha) {
        return this;
    }

    public IVertexBuilder func_227885_a_(float red, float green, float blue, float alpha) {
        return this;
    }

    public IVertexBuilder func_225583_a_(float u, float v) {
        return this;
    }

    public IVertexBuilder func_227891_b_(int overlay) {
        return this;
    }

    public IVertexBuilder func_227886_a_(int light) {
        return this;
    }

    public IVertexBuilder func_227887_a_(Matrix3f matrix, float x, float y, float z) {
        return this;
    }

    public void func_181675_d() {
    }
}
