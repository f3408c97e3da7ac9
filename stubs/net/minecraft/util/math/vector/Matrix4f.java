// Stand-in for Minecraft 1.16.5 (not the real game): a 4x4 float matrix (row-major), enough for MatrixStack.
package net.minecraft.util.math.vector;

import java.util.Arrays;

public final class Matrix4f {
    private final float[] m = new float[16];

    /** A zero matrix, as in the game; call func_226591_a_ for identity. */
    public Matrix4f() {}

    public Matrix4f(Matrix4f other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    /** Rotation matrix of a quaternion. */
    public Matrix4f(Quaternion q) {
        Matrix3f r = new Matrix3f(q);
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) set(i, j, r.get(i, j));
        set(3, 3, 1.0F);
    }

    /** Stand-in only: element at row, column. */
    public float get(int row, int col) { return m[row * 4 + col]; }

    /** Stand-in only: sets the element at row, column. */
    public void set(int row, int col, float value) { m[row * 4 + col] = value; }

    /** setIdentity */
    public void func_226591_a_() {
        Arrays.fill(m, 0.0F);
        m[0] = m[5] = m[10] = m[15] = 1.0F;
    }

    /** mul(Matrix4f): this = this * other */
    public void func_226595_a_(Matrix4f other) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0.0F;
                for (int k = 0; k < 4; k++) s += m[i * 4 + k] * other.m[k * 4 + j];
                r[i * 4 + j] = s;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    /** mul(Quaternion): this = this * rotation */
    public void func_226596_a_(Quaternion q) {
        func_226595_a_(new Matrix4f(q));
    }

    /** makeScale */
    public static Matrix4f func_226593_a_(float x, float y, float z) {
        Matrix4f r = new Matrix4f();
        r.m[0] = x;
        r.m[5] = y;
        r.m[10] = z;
        r.m[15] = 1.0F;
        return r;
    }

    /** makeTranslate */
    public static Matrix4f func_226599_b_(float x, float y, float z) {
        Matrix4f r = new Matrix4f();
        r.func_226591_a_();
        r.m[3] = x;
        r.m[7] = y;
        r.m[11] = z;
        return r;
    }

    /** copy */
    public Matrix4f func_226601_d_() { return new Matrix4f(this); }

    @Override public boolean equals(Object o) { return o instanceof Matrix4f && Arrays.equals(m, ((Matrix4f) o).m); }
    @Override public int hashCode() { return Arrays.hashCode(m); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Matrix4f:\n");
        for (int i = 0; i < 4; i++) sb.append(get(i, 0)).append(' ').append(get(i, 1)).append(' ').append(get(i, 2)).append(' ').append(get(i, 3)).append('\n');
        return sb.toString();
    }
}
