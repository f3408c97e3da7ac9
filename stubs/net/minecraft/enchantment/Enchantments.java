// Stand-in for Minecraft 1.16.5 (not the real game): the vanilla enchantments, registered as minecraft:<id>.
package net.minecraft.enchantment;

import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    private static final EquipmentSlotType[] ARMOR = {EquipmentSlotType.HEAD, EquipmentSlotType.CHEST, EquipmentSlotType.LEGS, EquipmentSlotType.FEET};
    private static final EquipmentSlotType[] MAIN = {EquipmentSlotType.MAINHAND};
    private static final EquipmentSlotType[] ALL = EquipmentSlotType.values();

    public static final Enchantment field_180310_c = register("protection", new Simple(Enchantment.Rarity.COMMON, EnchantmentType.ARMOR, ARMOR, 4, 1, 11, 11, "protection", false));
    public static final Enchantment FIRE_PROTECTION = register("fire_protection", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.ARMOR, ARMOR, 4, 10, 8, 8, "protection", false));
    public static final Enchantment FEATHER_FALLING = register("feather_falling", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.ARMOR_FEET, ARMOR, 4, 5, 6, 6, null, false));
    public static final Enchantment BLAST_PROTECTION = register("blast_protection", new Simple(Enchantment.Rarity.RARE, EnchantmentType.ARMOR, ARMOR, 4, 5, 8, 8, "protection", false));
    public static final Enchantment PROJECTILE_PROTECTION = register("projectile_protection", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.ARMOR, ARMOR, 4, 3, 6, 6, "protection", false));
    public static final Enchantment THORNS = register("thorns", new Simple(Enchantment.Rarity.VERY_RARE, EnchantmentType.ARMOR_CHEST, ARMOR, 3, 10, 20, 50, null, false));
    public static final Enchantment field_185302_k = register("sharpness", new Simple(Enchantment.Rarity.COMMON, EnchantmentType.WEAPON, MAIN, 5, 1, 11, 20, "damage", false));
    public static final Enchantment SMITE = register("smite", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.WEAPON, MAIN, 5, 5, 8, 20, "damage", false));
    public static final Enchantment BANE_OF_ARTHROPODS = register("bane_of_arthropods", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.WEAPON, MAIN, 5, 5, 8, 20, "damage", false));
    public static final Enchantment KNOCKBACK = register("knockback", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.WEAPON, MAIN, 2, 5, 20, 50, null, false));
    public static final Enchantment FIRE_ASPECT = register("fire_aspect", new Simple(Enchantment.Rarity.RARE, EnchantmentType.WEAPON, MAIN, 2, 10, 20, 50, null, false));
    public static final Enchantment LOOTING = register("looting", new Simple(Enchantment.Rarity.RARE, EnchantmentType.WEAPON, MAIN, 3, 15, 9, 50, "loot", false));
    public static final Enchantment field_185305_q = register("efficiency", new Simple(Enchantment.Rarity.COMMON, EnchantmentType.DIGGER, MAIN, 5, 1, 10, 50, null, false));
    public static final Enchantment field_185306_r = register("silk_touch", new Simple(Enchantment.Rarity.VERY_RARE, EnchantmentType.DIGGER, MAIN, 1, 15, 0, 50, "loot", false));
    public static final Enchantment field_185307_s = register("unbreaking", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.BREAKABLE, ALL, 3, 5, 8, 50, null, false));
    public static final Enchantment field_185308_t = register("fortune", new Simple(Enchantment.Rarity.RARE, EnchantmentType.DIGGER, MAIN, 3, 15, 9, 50, "loot", false));
    public static final Enchantment field_185309_u = register("power", new Simple(Enchantment.Rarity.COMMON, EnchantmentType.BOW, MAIN, 5, 1, 10, 15, null, false));
    public static final Enchantment field_185310_v = register("punch", new Simple(Enchantment.Rarity.RARE, EnchantmentType.BOW, MAIN, 2, 12, 20, 25, null, false));
    public static final Enchantment FLAME = register("flame", new Simple(Enchantment.Rarity.RARE, EnchantmentType.BOW, MAIN, 1, 20, 0, 30, null, false));
    public static final Enchantment INFINITY = register("infinity", new Simple(Enchantment.Rarity.VERY_RARE, EnchantmentType.BOW, MAIN, 1, 20, 0, 30, "infinity", false));
    public static final Enchantment LOYALTY = register("loyalty", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.TRIDENT, MAIN, 3, 5, 7, 45, "trident", false));
    public static final Enchantment field_203195_E = register("riptide", new Simple(Enchantment.Rarity.RARE, EnchantmentType.TRIDENT, MAIN, 3, 10, 7, 40, "riptide", false));
    public static final Enchantment field_203196_F = register("channeling", new Simple(Enchantment.Rarity.VERY_RARE, EnchantmentType.TRIDENT, MAIN, 1, 25, 0, 25, "riptide", false));
    public static final Enchantment MULTISHOT = register("multishot", new Simple(Enchantment.Rarity.RARE, EnchantmentType.CROSSBOW, MAIN, 1, 20, 0, 30, "multishot", false));
    public static final Enchantment QUICK_CHARGE = register("quick_charge", new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentType.CROSSBOW, MAIN, 3, 12, 20, 38, null, false));
    public static final Enchantment PIERCING = register("piercing", new Simple(Enchantment.Rarity.COMMON, EnchantmentType.CROSSBOW, MAIN, 4, 1, 10, 49, "multishot", false));
    public static final Enchantment field_185296_A = register("mending", new Simple(Enchantment.Rarity.RARE, EnchantmentType.BREAKABLE, ALL, 1, 25, 0, 50, "infinity", true));

    private static Enchantment register(String id, Enchantment enchantment) {
        ResourceLocation name = new ResourceLocation("minecraft", id);
        ForgeRegistries.ENCHANTMENTS.register(name, enchantment);
        return enchantment;
    }

    /** A vanilla enchantment described by numbers: enchantability = base + (level - 1) * perLevel, up to + span. */
    private static final class Simple extends Enchantment {
        private final int maxLevel;
        private final int base;
        private final int perLevel;
        private final int span;
        private final String exclusiveGroup;
        private final boolean treasure;

        Simple(Enchantment.Rarity rarity, EnchantmentType type, EquipmentSlotType[] slots, int maxLevel, int base, int perLevel, int span,
               String exclusiveGroup, boolean treasure) {
            super(rarity, type, slots);
            this.maxLevel = maxLevel;
            this.base = base;
            this.perLevel = perLevel;
            this.span = span;
            this.exclusiveGroup = exclusiveGroup;
            this.treasure = treasure;
        }

        @Override public int func_77325_b() { return maxLevel; }
        @Override public int func_77321_a(int level) { return base + (level - 1) * perLevel; }
        @Override public int func_223551_b(int level) { return func_77321_a(level) + span; }
        @Override public boolean isTreasureEnchantment() { return treasure; }

        @Override
        protected boolean func_77326_a(Enchantment other) {
            if (!super.func_77326_a(other)) {
                return false;
            }
            return exclusiveGroup == null || !(other instanceof Simple) || !exclusiveGroup.equals(((Simple) other).exclusiveGroup);
        }
    }
}
