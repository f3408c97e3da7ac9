// Stand-in for Minecraft 1.16.5 (not the real game): an armor material.
package net.minecraft.item;

import net.minecraft.inventory.EquipmentSlotType;

public interface IArmorMaterial {
    int getDurability(EquipmentSlotType slot);

    int getDamageReductionAmount(EquipmentSlotType slot);

    int getEnchantability();

    String func_200897_d();

    float getToughness();

    float getKnockbackResistance();
}
