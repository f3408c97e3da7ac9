// Stand-in for Minecraft 1.16.5 (not the real game): per-item use cooldowns of a player, counted in ticks.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.util.math.MathHelper;

public class CooldownTracker {
    private final Map<Item, int[]> cooldowns = new HashMap<Item, int[]>(); // item -> {createTicks, expireTicks}
    private int ticks;

    /** hasCooldown */
    public boolean func_185141_a(Item item) { return func_185143_a(item, 0.0F) > 0.0F; }

    /** getCooldown(item, partialTicks): the remaining fraction, 1 just after setting, 0 when over */
    public float func_185143_a(Item item, float partialTicks) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = (float) (c[1] - c[0]);
        float left = (float) c[1] - ((float) ticks + partialTicks);
        return MathHelper.func_76131_a(left / total, 0.0F, 1.0F);
    }

    /** tick */
    public void func_185144_a() {
        ++ticks;
        for (Iterator<Map.Entry<Item, int[]>> it = cooldowns.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue()[1] <= ticks) it.remove();
        }
    }

    /** setCooldown(item, ticks) */
    public void func_185145_a(Item item, int duration) {
        cooldowns.put(item, new int[] {ticks, ticks + duration});
    }

}
