// Stand-in for Minecraft 1.16.5 (not the real game): an axis-aligned box.
package net.minecraft.util.math;

import java.util.Arrays;
import java.util.Optional;
import net.minecraft.util.math.vector.Vector3d;

public class AxisAlignedBB {
    /** minX, minY, minZ, maxX, maxY, maxZ */
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_72340_a = Math.min(x1, x2);
        this.field_72338_b = Math.min(y1, y2);
        this.field_72339_c = Math.min(z1, z2);
        this.field_72336_d = Math.max(x1, x2);
        this.field_72337_e = Math.max(y1, y2);
        this.field_72334_f = Math.max(z1, z2);
    }

    /** The unit box of a block. */
    public AxisAlignedBB(BlockPos pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
    }

    public AxisAlignedBB(BlockPos a, BlockPos b) {
        this(a.func_177958_n(), a.func_177956_o(), a.func_177952_p(), b.func_177958_n(), b.func_177956_o(), b.func_177952_p());
    }

    public AxisAlignedBB(Vector3d a, Vector3d b) {
        this(a.field_72450_a, a.field_72448_b, a.field_72449_c, b.field_72450_a, b.field_72448_b, b.field_72449_c);
    }

    /** expand: stretches the box in the direction of each (signed) amount. */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        double x1 = field_72340_a, y1 = field_72338_b, z1 = field_72339_c, x2 = field_72336_d, y2 = field_72337_e, z2 = field_72334_f;
        if (x < 0) x1 += x; else x2 += x;
        if (y < 0) y1 += y; else y2 += y;
        if (z < 0) z1 += z; else z2 += z;
        return new AxisAlignedBB(x1, y1, z1, x2, y2, z2);
    }

    /** grow: on every side */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_186662_g(double v) { return func_72314_b(v, v, v); }

    /** offset */
    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    /** union: the smallest box holding both */
    public AxisAlignedBB func_111270_a(AxisAlignedBB o) {
        return new AxisAlignedBB(Math.min(field_72340_a, o.field_72340_a), Math.min(field_72338_b, o.field_72338_b), Math.min(field_72339_c, o.field_72339_c),
                Math.max(field_72336_d, o.field_72336_d), Math.max(field_72337_e, o.field_72337_e), Math.max(field_72334_f, o.field_72334_f));
    }

    /** contains(point): min inclusive, max exclusive */
    public boolean func_72318_a(Vector3d v) {
        return func_197744_e(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public boolean func_197744_e(double x, double y, double z) {
        return x >= field_72340_a && x < field_72336_d && y >= field_72338_b && y < field_72337_e && z >= field_72339_c && z < field_72334_f;
    }

    /** rayTrace: where the segment from..to enters this box (empty if it misses or starts inside). */
    public Optional<Vector3d> func_216365_b(Vector3d from, Vector3d to) {
        double[] o = {from.field_72450_a, from.field_72448_b, from.field_72449_c};
        double[] d = {to.field_72450_a - o[0], to.field_72448_b - o[1], to.field_72449_c - o[2]};
        double[] lo = {field_72340_a, field_72338_b, field_72339_c};
        double[] hi = {field_72336_d, field_72337_e, field_72334_f};
        double tEnter = Double.NEGATIVE_INFINITY, tExit = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-7D) {
                if (o[i] < lo[i] || o[i] > hi[i]) return Optional.empty();
            } else {
                double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                tEnter = Math.max(tEnter, Math.min(t1, t2));
                tExit = Math.min(tExit, Math.max(t1, t2));
            }
        }
        if (tEnter > tExit || tEnter < 0.0D || tEnter > 1.0D) return Optional.empty();
        return Optional.of(new Vector3d(o[0] + d[0] * tEnter, o[1] + d[1] * tEnter, o[2] + d[2] * tEnter));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AxisAlignedBB)) return false;
        AxisAlignedBB b = (AxisAlignedBB) obj;
        return Double.compare(b.field_72340_a, field_72340_a) == 0 && Double.compare(b.field_72338_b, field_72338_b) == 0
                && Double.compare(b.field_72339_c, field_72339_c) == 0 && Double.compare(b.field_72336_d, field_72336_d) == 0
                && Double.compare(b.field_72337_e, field_72337_e) == 0 && Double.compare(b.field_72334_f, field_72334_f) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new double[]{field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f});
    }

    @Override
    public String toString() {
        return "AABB[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + "] -> [" + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}
