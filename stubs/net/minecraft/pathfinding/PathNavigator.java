// Stand-in for Minecraft 1.16.5 (not the real game): a mob's navigator: walks straight toward an entity or a spot.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.util.math.vector.Vector3d;

public class PathNavigator {
    protected final MobEntity field_75515_a; // entity
    private Entity targetEntity;
    private Vector3d targetPos;
    protected double field_75511_d;          // speed

    public PathNavigator(MobEntity entity) {
        this.field_75515_a = entity;
    }

    /** tryMoveToEntityLiving(entity, speed) */
    public boolean func_75497_a(Entity entity, double speed) {
        if (entity == null) return false;
        this.targetEntity = entity;
        this.targetPos = null;
        this.field_75511_d = speed;
        return true;
    }

    /** clearPath */
    public void func_75499_g() {
        this.targetEntity = null;
        this.targetPos = null;
    }

    /** Stand-in: where it is heading (null when idle). */
    public Vector3d destination() {
        if (targetEntity != null) {
            if (!targetEntity.func_70089_S() || targetEntity.field_70170_p != field_75515_a.field_70170_p) {
                targetEntity = null;
                return null;
            }
            return targetEntity.func_213303_ch();
        }
        return targetPos;
    }

    /** Stand-in: the entity it follows (null when none). */
    public Entity targetEntity() { return targetEntity; }

    /** Stand-in: one tick of walking: horizontal motion toward the destination at speed * MOVEMENT_SPEED blocks per tick. */
    public void tick() {
        Vector3d dest = destination();
        if (dest == null) return;
        MobEntity mob = field_75515_a;
        double dx = dest.field_72450_a - mob.func_226277_ct_();
        double dz = dest.field_72449_c - mob.func_226281_cx_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double stop = targetEntity != null ? (mob.getSizeStandIn().field_220315_a + targetEntity.getSizeStandIn().field_220315_a) / 2.0D + 0.5D : 0.25D;
        mob.field_70177_z = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        mob.field_70759_as = mob.field_70177_z;
        if (dist <= stop) {
            if (targetPos != null) targetPos = null;
            return;
        }
        ModifiableAttributeInstance speedAttr = mob.func_110148_a(Attributes.field_233821_d_);
        double step = (speedAttr == null ? 0.1D : speedAttr.func_111126_e()) * field_75511_d;
        step = Math.min(step, dist - stop);
        Vector3d m = mob.func_213322_ci();
        mob.func_213293_j(dx / dist * step, m.field_72448_b, dz / dist * step);
    }
}
