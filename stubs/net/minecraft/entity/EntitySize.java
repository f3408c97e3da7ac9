// Stand-in for Minecraft 1.16.5 (not the real game): entity width/height.
package net.minecraft.entity;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;

public class EntitySize {
    public final float field_220315_a; // width
    public final float field_220316_b; // height
    public final boolean field_220317_c; // fixed

    public EntitySize(float width, float height, boolean fixed) {
        this.field_220315_a = width;
        this.field_220316_b = height;
        this.field_220317_c = fixed;
    }

    public static EntitySize func_220314_b(float width, float height) {
        return new EntitySize(width, height, false);
    }

    public static EntitySize func_220311_c(float width, float height) {
        return new EntitySize(width, height, true);
    }

    public AxisAlignedBB func_242286_a(Vector3d pos) {
        return func_242285_a(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c);
    }

    public AxisAlignedBB func_242285_a(double x, double y, double z) {
        double half = field_220315_a / 2.0D;
        return new AxisAlignedBB(x - half, y, z - half, x + half, y + field_220316_b, z + half);
    }

    @Override
    public String toString() { return "EntityDimensions w=" + field_220315_a + ", h=" + field_220316_b + ", fixed=" + field_220317_c; }
}
