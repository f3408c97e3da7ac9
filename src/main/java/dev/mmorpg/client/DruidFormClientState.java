/*
 * Tracks on the client which entity ids are in druid form and undoes the form's size after it
 * ends. ACTIVE holds the ids whose size and rendering are replaced, and RESTORE_TICKS holds a
 * countdown for ids that just left the form. set changes both and recalculates the entity right
 * away, and tickRestores, driven each client tick, keeps forcing standing dimensions until the
 * countdown runs out. clear empties both collections.
 */
package dev.mmorpg.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class DruidFormClientState {
    private static final Set<Integer> ACTIVE = new HashSet<>();
    /**
     * Maps an entity id to how many more client ticks its standing dimensions will be reapplied.
     */
    private static final Map<Integer, Integer> RESTORE_TICKS = new HashMap<>();

    private DruidFormClientState() {
    }

    /**
     * Turning the form on adds the id and drops any pending restore; turning it off removes the id
     * and always sets a 10-tick restore, even if the id was not active.
     */
    public static void set(int entityId, boolean active) {
        boolean changed;

        if (active) {
            changed = ACTIVE.add(entityId);
            RESTORE_TICKS.remove(entityId);
        } else {
            changed = ACTIVE.remove(entityId);
            RESTORE_TICKS.put(entityId, 10);
        }

        // Recalculation happens only on a real change, so repeating the same state does not touch
        // the entity; leaving the form also normalizes once immediately before the countdown
        // continues.
        if (changed) {
            refreshDimensions(entityId);

            if (!active) {
                normalizePlayerDimensions(entityId);
            }
        }
    }

    public static boolean isActive(int entityId) {
        return ACTIVE.contains(entityId);
    }

    public static void clear() {
        ACTIVE.clear();
        RESTORE_TICKS.clear();
    }

    /**
     * Loops over a copy of the key set because entries are removed during the loop. A countdown
     * set to 10 normalizes on ten ticks: 10 becomes 9 and so on down to 2 becoming 1, and the tick
     * that sees 1 normalizes once more and removes the entry.
     */
    public static void tickRestores() {
        if (RESTORE_TICKS.isEmpty()) {
            return;
        }

        for (Integer entityId : new HashSet<>(RESTORE_TICKS.keySet())) {
            // An id that entered the form again loses its countdown here so standing dimensions do
            // not override the form.
            if (ACTIVE.contains(entityId)) {
                RESTORE_TICKS.remove(entityId);
                continue;
            }

            normalizePlayerDimensions(entityId);

            int ticks = RESTORE_TICKS.getOrDefault(entityId, 0);

            if (ticks <= 1) {
                RESTORE_TICKS.remove(entityId);
            } else {
                RESTORE_TICKS.put(entityId, ticks - 1);
            }
        }
    }

    /**
     * Returns quietly when field_71441_e is null or no entity has that id, so set can be called
     * before the entity is loaded.
     */
    private static void refreshDimensions(int entityId) {
        Minecraft minecraft = Minecraft.func_71410_x();

        if (minecraft.field_71441_e == null) {
            return;
        }

        Entity entity = minecraft.field_71441_e.func_73045_a(entityId);

        if (entity != null) {
            entity.func_213323_x_();
        }
    }

    /**
     * Only players are normalized: this passes Pose.STANDING to the player, recalculates it, sets
     * a box derived from the STANDING pose at the player's current position, and writes 0.6 to
     * field_70138_W.
     */
    private static void normalizePlayerDimensions(int entityId) {
        Minecraft minecraft = Minecraft.func_71410_x();

        if (minecraft.field_71441_e == null) {
            return;
        }

        Entity entity = minecraft.field_71441_e.func_73045_a(entityId);

        if (!(entity instanceof PlayerEntity)) {
            return;
        }

        PlayerEntity player = (PlayerEntity) entity;
        player.func_213301_b(Pose.STANDING);
        player.func_213323_x_();

        player.func_174826_a(
                player.func_213305_a(Pose.STANDING)
                        .func_242286_a(player.func_213303_ch())
        );

        player.field_70138_W = 0.6F;
    }
}
