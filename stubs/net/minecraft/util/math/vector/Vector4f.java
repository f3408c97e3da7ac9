// Stand-in for Minecraft 1.16.5 (not the real game): a float 4D vector, transformed by a Matrix4f.
package net.minecraft.util.math.vector;

public final class Vector4f {
    private float x;
    private float y;
    private float z;
    private float w;

    public Vector4f() {}

    public Vector4f(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    @Override public String toString() { return "[" + x + ", " + y + ", " + z + ", " + w + "]"; }
}
