// Stand-in for Minecraft 1.16.5 (not the real game): a tool material.
package net.minecraft.item;

public interface IItemTier {
    int getMaxUses();

    float getEfficiency();

    float getAttackDamage();

    int getHarvestLevel();

    int getEnchantability();
}
