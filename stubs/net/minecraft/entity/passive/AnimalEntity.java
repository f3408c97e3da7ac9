// Stand-in for Minecraft 1.16.5 (not the real game): an animal (passive mob).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.world.World;

public abstract class AnimalEntity extends MobEntity {
    protected AnimalEntity(EntityType<? extends AnimalEntity> type, World world) {
        super(type, world);
        this.field_70728_aV = 1 + field_70146_Z.nextInt(3);
    }

    @Override
    protected boolean retaliatesStandIn() { return false; }

    /** Stand-in: a vanilla animal without a class of its own (e.g. a cow). */
    public static class Generic extends AnimalEntity {
        public Generic(EntityType<? extends AnimalEntity> type, World world) {
            super(type, world);
        }
    }
}
