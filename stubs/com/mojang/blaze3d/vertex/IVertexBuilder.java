// Stand-in for Minecraft 1.16.5 (not the real game): IVertexBuilder, takes vertex data and draws nothing.
package com.mojang.blaze3d.vertex;

import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;

public interface IVertexBuilder {
    /** pos(matrix, x, y, z) */
    IVertexBuilder func_227888_a_(Matrix4f matrix, float x, float y, float z);

    /** color(r, g, b, a) as 0..255 */
    IVertexBuilder func_225586_a_(int red, int green, int blue, int alpha);

    /** color(r, g, b, a) as 0..1 */
    IVertexBuilder func_227885_a_(float red, float green, float blue, float alpha);

    /** tex(u, v) */
    IVertexBuilder func_225583_a_(float u, float v);

    /** overlay(packed) */
    IVertexBuilder func_227891_b_(int overlay);

    /** lightmap(packed) */
    IVertexBuilder func_227886_a_(int light);

    /** normal(matrix, x, y, z) */
    IVertexBuilder func_227887_a_(Matrix3f matrix, float x, float y, float z);

    /** endVertex */
    void func_181675_d();
}
