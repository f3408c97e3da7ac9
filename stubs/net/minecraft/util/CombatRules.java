// Stand-in for Minecraft 1.16.5 (not the real game): armor and protection damage formulas.
package net.minecraft.util;

import net.minecraft.util.math.MathHelper;

public class CombatRules {
    /** getDamageAfterAbsorb(damage, armor, toughness) */
    public static float func_189427_a(float damage, float totalArmor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float f1 = MathHelper.func_76131_a(totalArmor - damage / f, totalArmor * 0.2F, 20.0F);
        return damage * (1.0F - f1 / 25.0F);
    }

    /** getDamageAfterMagicAbsorb(damage, enchantModifiers) */
    public static float func_188401_b(float damage, float enchantModifiers) {
        float f = MathHelper.func_76131_a(enchantModifiers, 0.0F, 20.0F);
        return damage * (1.0F - f / 25.0F);
    }

    private CombatRules() {
    }
}
