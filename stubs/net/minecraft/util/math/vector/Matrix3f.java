// Stand-in for Minecraft 1.16.5 (not the real game): a 3x3 float matrix (row-major), the normal matrix of MatrixStack.
package net.minecraft.util.math.vector;

import java.util.Arrays;

public final class Matrix3f {
    private final float[] m = new float[9];

    /** A zero matrix, as in the game; call func_226119_c_ for identity. */
    public Matrix3f() {}

    public Matrix3f(Matrix3f other) {
        System.arraycopy(other.m, 0, m, 0, 9);
    }

    /** The upper-left 3x3 of a 4x4 matrix. */
    public Matrix3f(Matrix4f other) {
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) set(i, j, other.get(i, j));
    }

    /** Rotation matrix of a quaternion. */
    public Matrix3f(Quaternion q) {
        float x = q.func_195889_a(), y = q.func_195891_b(), z = q.func_195893_c(), w = q.func_195894_d();
        set(0, 0, 1.0F - 2.0F * (y * y + z * z));
        set(0, 1, 2.0F * (x * y - z * w));
        set(0, 2, 2.0F * (x * z + y * w));
        set(1, 0, 2.0F * (x * y + z * w));
        set(1, 1, 1.0F - 2.0F * (x * x + z * z));
        set(1, 2, 2.0F * (y * z - x * w));
        set(2, 0, 2.0F * (x * z - y * w));
        set(2, 1, 2.0F * (y * z + x * w));
        set(2, 2, 1.0F - 2.0F * (x * x + y * y));
    }

    /** Stand-in only: element at row, column. */
    public float get(int row, int col) { return m[row * 3 + col]; }

    /** Stand-in only: sets the element at row, column. */
    public void set(int row, int col, float value) { m[row * 3 + col] = value; }

    /** setIdentity */
    public void func_226119_c_() {
        Arrays.fill(m, 0.0F);
        m[0] = m[4] = m[8] = 1.0F;
    }

    /** mul(Matrix3f): this = this * other */
    public void func_226118_b_(Matrix3f other) {
        float[] r = new float[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float s = 0.0F;
                for (int k = 0; k < 3; k++) s += m[i * 3 + k] * other.m[k * 3 + j];
                r[i * 3 + j] = s;
            }
        }
        System.arraycopy(r, 0, m, 0, 9);
    }

    /** mul(Quaternion): this = this * rotation */
    public void func_226115_a_(Quaternion q) {
        func_226118_b_(new Matrix3f(q));
    }

    /** mul(float): scales every element */
    public void func_232612_a_(float f) {
        for (int i = 0; i < 9; i++) m[i] *= f;
    }

    /** makeScaleMatrix */
    public static Matrix3f func_226117_b_(float x, float y, float z) {
        Matrix3f r = new Matrix3f();
        r.m[0] = x;
        r.m[4] = y;
        r.m[8] = z;
        return r;
    }

    /** copy */
    public Matrix3f func_226121_d_() { return new Matrix3f(this); }

    @Override public boolean equals(Object o) { return o instanceof Matrix3f && Arrays.equals(m, ((Matrix3f) o).m); }
    @Override public int hashCode() { return Arrays.hashCode(m); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Matrix3f:\n");
        for (int i = 0; i < 3; i++) sb.append(get(i, 0)).append(' ').append(get(i, 1)).append(' ').append(get(i, 2)).append('\n');
        return sb.toString();
    }
}
