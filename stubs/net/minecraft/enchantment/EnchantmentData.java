// Stand-in for Minecraft 1.16.5 (not the real game): an enchantment with a level.
package net.minecraft.enchantment;

public class EnchantmentData {
    public final Enchantment enchantment;
    public final int enchantmentLevel;

    public EnchantmentData(Enchantment enchantment, int level) {
        this.enchantment = enchantment;
        this.enchantmentLevel = level;
    }
}
