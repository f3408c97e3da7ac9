// Stand-in for Minecraft 1.16.5 (not the real game): an arrow (damage by speed, sticks in blocks).
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.EntityRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

public abstract class AbstractArrowEntity extends ProjectileEntity {
    private double damage = 2.0D;
    protected boolean field_70254_i; // inGround
    private int ticksInGround;

    protected AbstractArrowEntity(EntityType<? extends AbstractArrowEntity> type, World world) {
        super(type, world);
    }

    protected AbstractArrowEntity(EntityType<? extends AbstractArrowEntity> type, double x, double y, double z, World world) {
        this(type, world);
        func_70107_b(x, y, z);
    }

    protected AbstractArrowEntity(EntityType<? extends AbstractArrowEntity> type, LivingEntity shooter, World world) {
        this(type, shooter.func_226277_ct_(), shooter.func_226280_cw_() - 0.1D, shooter.func_226281_cx_(), world);
        func_212361_a(shooter);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70128_L) return;
        if (field_70254_i) {
            if (++ticksInGround >= 1200) func_70106_y();
            return;
        }
        RayTraceResult hit = traceStandIn();
        if (hit != null) func_70227_a(hit);
        if (field_70128_L || field_70254_i) return;
        moveByMotionStandIn();
        updateRotationStandIn();
        Vector3d m = func_213322_ci().func_186678_a(0.99D);
        if (!func_189652_ae()) m = m.func_72441_c(0.0D, -0.05D, 0.0D);
        func_213317_d(m);
    }

    /** onEntityHit: damage = ceil(speed * damage), then the arrow is used up. */
    @Override
    protected void func_213868_a(EntityRayTraceResult result) {
        super.func_213868_a(result);
        Entity target = result.func_216348_a();
        float speed = (float) func_213322_ci().func_72433_c();
        int dmg = MathHelper.func_76143_f(MathHelper.func_151237_a(speed * damage, 0.0D, 2.147483647E9D));
        Entity owner = func_234616_v_();
        DamageSource source = DamageSource.func_76353_a(this, owner == null ? this : owner);
        if (owner instanceof LivingEntity) ((LivingEntity) owner).func_130011_c(target);
        if (func_70027_ad()) target.func_70015_d(5);
        if (target.func_70097_a(source, (float) dmg)) {
            func_70106_y();
        } else {
            func_213317_d(func_213322_ci().func_186678_a(-0.1D));
            this.field_70177_z += 180.0F;
        }
    }

    /** onHitBlock: sticks where it hit. */
    @Override
    protected void func_230299_a_(BlockRayTraceResult result) {
        super.func_230299_a_(result);
        Vector3d at = result.func_216347_e();
        func_70107_b(at.field_72450_a, at.field_72448_b, at.field_72449_c);
        func_213317_d(Vector3d.field_186680_a);
        this.field_70254_i = true;
    }

    @Override
    public IPacket<?> func_213297_N() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74780_a("damage", damage);
        nbt.func_74757_a("inGround", field_70254_i);
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        if (nbt.func_74764_b("damage")) damage = nbt.func_74769_h("damage");
        field_70254_i = nbt.func_74767_n("inGround");
    }
}
