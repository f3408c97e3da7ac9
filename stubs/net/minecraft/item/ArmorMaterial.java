// Stand-in for Minecraft 1.16.5 (not the real game): the vanilla armor materials.
package net.minecraft.item;

import net.minecraft.inventory.EquipmentSlotType;

public enum ArmorMaterial implements IArmorMaterial {
    LEATHER("leather", 5, new int[] {1, 2, 3, 1}, 15, 0.0F, 0.0F),
    CHAIN("chainmail", 15, new int[] {1, 4, 5, 2}, 12, 0.0F, 0.0F),
    IRON("iron", 15, new int[] {2, 5, 6, 2}, 9, 0.0F, 0.0F),
    GOLD("gold", 7, new int[] {1, 3, 5, 2}, 25, 0.0F, 0.0F),
    DIAMOND("diamond", 33, new int[] {3, 6, 8, 3}, 10, 2.0F, 0.0F),
    TURTLE("turtle", 25, new int[] {2, 5, 6, 2}, 9, 0.0F, 0.0F),
    NETHERITE("netherite", 37, new int[] {3, 6, 8, 3}, 15, 3.0F, 0.1F);

    /** Base durability per slot index (feet, legs, chest, head). */
    private static final int[] MAX_DAMAGE = new int[] {13, 15, 16, 11};

    private final String name;
    private final int maxDamageFactor;
    private final int[] reduction;
    private final int enchantability;
    private final float toughness;
    private final float knockbackResistance;

    ArmorMaterial(String name, int maxDamageFactor, int[] reduction, int enchantability, float toughness, float knockbackResistance) {
        this.name = name;
        this.maxDamageFactor = maxDamageFactor;
        this.reduction = reduction;
        this.enchantability = enchantability;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    @Override public int getDurability(EquipmentSlotType slot) { return MAX_DAMAGE[slot.getIndex()] * maxDamageFactor; }
    @Override public int getDamageReductionAmount(EquipmentSlotType slot) { return reduction[slot.getIndex()]; }
    @Override public int getEnchantability() { return enchantability; }
    @Override public String func_200897_d() { return name; }
    @Override public float getToughness() { return toughness; }
    @Override public float getKnockbackResistance() { return knockbackResistance; }
}
