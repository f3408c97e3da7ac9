// Stand-in for Minecraft 1.16.5 (not the real game): a rotation quaternion.
package net.minecraft.util.math.vector;

public final class Quaternion {

    private float x;
    private float y;
    private float z;
    private float w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        if (degrees) angle *= (float) (Math.PI / 180D);
        float s = (float) Math.sin(angle / 2.0F);
        this.x = axis.func_195899_a() * s;
        this.y = axis.func_195900_b() * s;
        this.z = axis.func_195902_c() * s;
        this.w = (float) Math.cos(angle / 2.0F);
    }

    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    /** getX / getY / getZ / getW */
    public float func_195889_a() { return x; }
    public float func_195891_b() { return y; }
    public float func_195893_c() { return z; }
    public float func_195894_d() { return w; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Quaternion)) return false;
        Quaternion q = (Quaternion) o;
        return Float.compare(q.x, x) == 0 && Float.compare(q.y, y) == 0 && Float.compare(q.z, z) == 0 && Float.compare(q.w, w) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * Float.floatToIntBits(x) + Float.floatToIntBits(y)) + Float.floatToIntBits(z)) + Float.floatToIntBits(w);
    }

    @Override public String toString() { return "Quaternion[" + w + " + " + x + "i + " + y + "j + " + z + "k]"; }
}
