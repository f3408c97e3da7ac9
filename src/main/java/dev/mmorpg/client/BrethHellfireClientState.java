/*
 * Keeps a client-side set of entity ids marked active, filled by set and emptied by clear; turning
 * an id off can also set fire ticks on that entity in the current client world.
 */
package dev.mmorpg.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;

public final class BrethHellfireClientState {
    /**
     * Each id is held at most once, so repeated activations are harmless.
     */
    private static final Set<Integer> ACTIVE = new HashSet<>();

    private BrethHellfireClientState() {
    }

    public static void set(int entityId, boolean active, int remainingFireTicks) {
        if (active) {
            ACTIVE.add(entityId);
            return;
        }
        ACTIVE.remove(entityId);
        // Fire ticks are applied only when the count is positive, a world is loaded and the id
        // resolves to a LivingEntity; otherwise only the removal happens.
        if (remainingFireTicks > 0) {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e != null) {
                Entity entity = mc.field_71441_e.func_73045_a(entityId);
                if (entity instanceof LivingEntity) {
                    ((LivingEntity) entity).func_241209_g_(remainingFireTicks);
                }
            }
        }
    }

    public static void clear() {
        ACTIVE.clear();
    }
}
