// Stand-in for Minecraft 1.16.5 (not the real game): a lightning bolt (hurts and ignites what is near, then fades).
package net.minecraft.entity.effect;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

public class LightningBoltEntity extends Entity {
    private int lightningState = 2;
    private int boltLivingTime;
    private boolean effectOnly;
    private ServerPlayerEntity caster;
    private float damage = 5.0F;

    public LightningBoltEntity(EntityType<? extends LightningBoltEntity> type, World world) {
        super(type, world);
        this.boltLivingTime = field_70146_Z.nextInt(3) + 1;
    }

    /** setEffectOnly: only the flash, no damage or fire. */
    public void func_233623_a_(boolean effectOnly) { this.effectOnly = effectOnly; }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70173_aa == 1 && !effectOnly && field_70170_p != null && !field_70170_p.field_72995_K) strike();
        --lightningState;
        if (lightningState < 0) {
            if (boltLivingTime == 0) {
                func_70106_y();
            } else if (lightningState < -field_70146_Z.nextInt(10)) {
                --boltLivingTime;
                lightningState = 1;
            }
        }
    }

    /** Damages (5, LIGHTNING_BOLT) and sets on fire (8 s) every entity within 3 blocks. */
    private void strike() {
        double r = 3.0D;
        AxisAlignedBB area = new AxisAlignedBB(func_226277_ct_() - r, func_226278_cu_() - r, func_226281_cx_() - r,
                func_226277_ct_() + r, func_226278_cu_() + 6.0D + r, func_226281_cx_() + r);
        List<Entity> hit = field_70170_p.func_175674_a(this, area, null);
        for (Entity e : hit) {
            if (!e.func_70089_S()) continue;
            e.func_70015_d(8);
            e.func_70097_a(DamageSource.field_180137_b, damage);
        }
    }

    @Override
    public IPacket<?> func_213297_N() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
    }
}
