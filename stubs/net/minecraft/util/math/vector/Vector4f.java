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

    /** getX / getY / getZ / getW */
    public float func_195910_a() { return x; }
    public float func_195913_b() { return y; }
    public float func_195914_c() { return z; }
    public float func_195915_d() { return w; }

    /** transform: this = m * this */
    public void func_229372_a_(Matrix4f m) {
        float nx = m.get(0, 0) * x + m.get(0, 1) * y + m.get(0, 2) * z + m.get(0, 3) * w;
        float ny = m.get(1, 0) * x + m.get(1, 1) * y + m.get(1, 2) * z + m.get(1, 3) * w;
        float nz = m.get(2, 0) * x + m.get(2, 1) * y + m.get(2, 2) * z + m.get(2, 3) * w;
        float nw = m.get(3, 0) * x + m.get(3, 1) * y + m.get(3, 2) * z + m.get(3, 3) * w;
        x = nx;
        y = ny;
        z = nz;
        w = nw;
    }

    @Override public String toString() { return "[" + x + ", " + y + ", " + z + ", " + w + "]"; }
}
