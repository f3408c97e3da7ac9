// Stand-in for Minecraft 1.16.5 (not the real game): what a ray (or projectile) hit.
package net.minecraft.util.math;

import net.minecraft.util.math.vector.Vector3d;

public abstract class RayTraceResult {
    protected final Vector3d field_72307_f;

    protected RayTraceResult(Vector3d hitVec) {
        this.field_72307_f = hitVec;
    }

    /** getType */
    public abstract RayTraceResult.Type func_216346_c();

    /** getHitVec */
    public Vector3d func_216347_e() { return field_72307_f; }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
