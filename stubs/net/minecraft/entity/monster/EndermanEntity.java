// Stand-in for Minecraft 1.16.5 (not the real game): the enderman (neutral until hurt).
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

public class EndermanEntity extends MonsterEntity {
    public EndermanEntity(EntityType<? extends EndermanEntity> type, World world) {
        super(type, world);
    }

    @Override
    protected boolean targetsPlayersStandIn() { return false; }
}
