// Stand-in for Minecraft 1.16.5 (not the real game): a hostile mob (targets the nearest player, melee attacks).
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.world.World;

public abstract class MonsterEntity extends MobEntity {
    protected MonsterEntity(EntityType<? extends MonsterEntity> type, World world) {
        super(type, world);
        registerAttribute(Attributes.field_233823_f_);
        this.field_70728_aV = 5;
    }

    @Override
    protected boolean targetsPlayersStandIn() { return true; }

    /** Stand-in: a vanilla hostile mob without a class of its own (zombie, skeleton, spider, ...). */
    public static class Generic extends MonsterEntity {
        public Generic(EntityType<? extends MonsterEntity> type, World world) {
            super(type, world);
        }
    }
}
