// Stand-in for Minecraft 1.16.5 (not the real game): a thrown projectile (gravity, drag, impact).
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

public abstract class ThrowableEntity extends ProjectileEntity {
    protected ThrowableEntity(EntityType<? extends ThrowableEntity> type, World world) {
        super(type, world);
    }

    protected ThrowableEntity(EntityType<? extends ThrowableEntity> type, double x, double y, double z, World world) {
        this(type, world);
        func_70107_b(x, y, z);
    }

    protected ThrowableEntity(EntityType<? extends ThrowableEntity> type, LivingEntity shooter, World world) {
        this(type, shooter.func_226277_ct_(), shooter.func_226280_cw_() - 0.1D, shooter.func_226281_cx_(), world);
        func_212361_a(shooter);
    }

    /** tick: finds what the motion segment hits (onImpact), then moves, slows by 0.99 and falls by getGravityVelocity. */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70128_L) return;
        RayTraceResult hit = traceStandIn();
        if (hit != null) func_70227_a(hit);
        if (field_70128_L) return;
        moveByMotionStandIn();
        updateRotationStandIn();
        Vector3d m = func_213322_ci().func_186678_a(0.99D);
        if (!func_189652_ae()) m = m.func_72441_c(0.0D, -func_70185_h(), 0.0D);
        func_213317_d(m);
    }

    /** getGravityVelocity */
    protected float func_70185_h() { return 0.03F; }
}
