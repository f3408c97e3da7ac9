// Stand-in for Minecraft 1.16.5 (not the real game): a thrown bottle o' enchanting (orbs on impact).
package net.minecraft.entity.item;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.projectile.ProjectileItemEntity;
import net.minecraft.item.Item;
import net.minecraft.item.Items;
import net.minecraft.network.IPacket;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

public class ExperienceBottleEntity extends ProjectileItemEntity {
    public ExperienceBottleEntity(EntityType<? extends ExperienceBottleEntity> type, World world) {
        super(type, world);
    }

    public ExperienceBottleEntity(World world, LivingEntity shooter) {
        super(EntityType.EXPERIENCE_BOTTLE, shooter, world);
    }

    public ExperienceBottleEntity(World world, double x, double y, double z) {
        super(EntityType.EXPERIENCE_BOTTLE, x, y, z, world);
    }

    @Override
    protected Item func_213885_i() { return Items.field_151062_by; }

    @Override
    protected float func_70185_h() { return 0.07F; }

    /** onImpact: 3 to 11 experience in orbs, then gone. */
    @Override
    protected void func_70227_a(RayTraceResult result) {
        super.func_70227_a(result);
        if (!field_70170_p.field_72995_K) {
            int xp = 3 + field_70170_p.field_73012_v.nextInt(5) + field_70170_p.field_73012_v.nextInt(5);
            while (xp > 0) {
                int split = ExperienceOrbEntity.func_70527_a(xp);
                xp -= split;
                field_70170_p.func_217376_c(new ExperienceOrbEntity(field_70170_p, func_226277_ct_(), func_226278_cu_(), func_226281_cx_(), split));
            }
            func_70106_y();
        }
    }

    @Override
    public IPacket<?> func_213297_N() { return NetworkHooks.getEntitySpawningPacket(this); }
}
