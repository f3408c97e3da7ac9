// Stand-in for Minecraft 1.16.5 (not the real game): the wolf (tameable; angry while it has a target).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.world.World;

public class WolfEntity extends TameableEntity {
    private int angerTime;

    public WolfEntity(EntityType<? extends WolfEntity> type, World world) {
        super(type, world);
        registerAttribute(Attributes.field_233823_f_);
    }

    @Override
    protected boolean retaliatesStandIn() { return true; }

    /** setTamed: a tamed wolf has 20 max health, a wild one 8. */
    @Override
    public void func_70903_f(boolean tamed) {
        boolean was = func_70909_n();
        super.func_70903_f(tamed);
        if (was != tamed) {
            func_110148_a(Attributes.field_233818_a_).func_111128_a(tamed ? 20.0D : 8.0D);
            if (tamed) func_70606_j(20.0F);
        }
    }

    @Override
    public void func_70624_b(LivingEntity target) {
        super.func_70624_b(target);
        this.angerTime = target == null ? 0 : 400 + field_70146_Z.nextInt(400);
    }

    @Override
    protected void updateAIStandIn() {
        if (angerTime > 0 && func_70638_az() == null) --angerTime;
        super.updateAIStandIn();
    }
}
