// Stand-in for Minecraft 1.16.5 (not the real game): a firework rocket (rises, then is gone after its lifetime).
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

public class FireworkRocketEntity extends ProjectileEntity {
    private int fireworkAge;
    private int lifetime;
    private ItemStack stack = ItemStack.field_190927_a;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, World world) {
        super(type, world);
        this.lifetime = 10 + field_70146_Z.nextInt(6) + field_70146_Z.nextInt(7);
    }

    public FireworkRocketEntity(World world, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, world);
        func_70107_b(x, y, z);
        this.stack = stack == null ? ItemStack.field_190927_a : stack.func_77946_l();
        func_213293_j(field_70146_Z.nextGaussian() * 0.001D, 0.05D, field_70146_Z.nextGaussian() * 0.001D);
    }

    public FireworkRocketEntity(World world, ItemStack stack, Entity shooter, double x, double y, double z, boolean shotAtAngle) {
        this(world, x, y, z, stack);
        func_212361_a(shooter);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70128_L) return;
        func_213317_d(func_213322_ci().func_216372_d(1.15D, 1.0D, 1.15D).func_72441_c(0.0D, 0.04D, 0.0D));
        RayTraceResult hit = traceStandIn();
        if (hit != null) {
            func_70227_a(hit);
            func_70106_y();
            return;
        }
        moveByMotionStandIn();
        updateRotationStandIn();
        if (++fireworkAge > lifetime && field_70170_p != null && !field_70170_p.field_72995_K) func_70106_y();
    }

    @Override
    public IPacket<?> func_213297_N() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74768_a("Life", fireworkAge);
        nbt.func_74768_a("LifeTime", lifetime);
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        fireworkAge = nbt.func_74762_e("Life");
        lifetime = nbt.func_74762_e("LifeTime");
    }
}
