// Stand-in for Minecraft 1.16.5 (not the real game): the polar bear (neutral, fights back).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.world.World;

public class PolarBearEntity extends AnimalEntity {
    public PolarBearEntity(EntityType<? extends PolarBearEntity> type, World world) {
        super(type, world);
        registerAttribute(Attributes.field_233823_f_);
    }

    @Override
    protected boolean retaliatesStandIn() { return true; }

    @Override
    protected double chaseSpeedStandIn() { return 1.25D; }
}
