// Stand-in for Minecraft 1.16.5 (not the real game): the wither skeleton (its hits wither the target).
package net.minecraft.entity.monster;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.world.World;

public class WitherSkeletonEntity extends MonsterEntity {
    public WitherSkeletonEntity(EntityType<? extends WitherSkeletonEntity> type, World world) {
        super(type, world);
    }

    @Override
    public boolean func_70652_k(Entity target) {
        if (!super.func_70652_k(target)) return false;
        if (target instanceof LivingEntity) ((LivingEntity) target).func_195064_c(new EffectInstance(Effects.field_82731_v, 200));
        return true;
    }
}
