/*
 * Resizes a player's hitbox to a fixed 0.95 by 1.5 box with eye height 1.2 whenever a size event
 * fires while druid form is active.
 */
package dev.mmorpg.classsystem;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntitySize;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DruidFormHitboxHandler {

    public static final float DRUID_FORM_WIDTH = 0.95F;
    public static final float DRUID_FORM_HEIGHT = 1.5F;
    public static final float DRUID_FORM_EYE_HEIGHT = 1.2F;

    @SubscribeEvent
    public void onEntitySize(EntityEvent.Size event) {
        Entity entity = event.getEntity();
        // Non-player entities leave the event's size untouched.
        if (!(entity instanceof PlayerEntity)) {
            return;
        }

        // Players outside druid form also return here, keeping whatever size the event already
        // carries.
        if (!ExtendedClassSystem.isDruidFormActive(entity)) {
            return;
        }

        applyDruidFormSize(event);
    }

    public static void applyDruidFormSize(EntityEvent.Size event) {
        event.setNewSize(EntitySize.func_220314_b(DRUID_FORM_WIDTH, DRUID_FORM_HEIGHT));
        // Eye height 1.2 stays below the 1.5 box height, so the view sits inside the new hitbox.
        event.setNewEyeHeight(DRUID_FORM_EYE_HEIGHT);
    }
}
