// Stand-in for Minecraft 1.16.5 (not the real game): which items an enchantment can go on.
package net.minecraft.enchantment;

import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.BowItem;
import net.minecraft.item.CrossbowItem;
import net.minecraft.item.Item;
import net.minecraft.item.SwordItem;
import net.minecraft.item.ToolItem;
import net.minecraft.item.TridentItem;

public enum EnchantmentType {
    ARMOR {
        @Override public boolean canEnchantItem(Item item) { return item instanceof ArmorItem; }
    },
    ARMOR_FEET {
        @Override public boolean canEnchantItem(Item item) { return armorIn(item, EquipmentSlotType.FEET); }
    },
    ARMOR_LEGS {
        @Override public boolean canEnchantItem(Item item) { return armorIn(item, EquipmentSlotType.LEGS); }
    },
    ARMOR_CHEST {
        @Override public boolean canEnchantItem(Item item) { return armorIn(item, EquipmentSlotType.CHEST); }
    },
    ARMOR_HEAD {
        @Override public boolean canEnchantItem(Item item) { return armorIn(item, EquipmentSlotType.HEAD); }
    },
    WEAPON {
        @Override public boolean canEnchantItem(Item item) { return item instanceof SwordItem; }
    },
    DIGGER {
        @Override public boolean canEnchantItem(Item item) { return item instanceof ToolItem; }
    },
    FISHING_ROD {
        @Override public boolean canEnchantItem(Item item) { return false; }
    },
    TRIDENT {
        @Override public boolean canEnchantItem(Item item) { return item instanceof TridentItem; }
    },
    BREAKABLE {
        @Override public boolean canEnchantItem(Item item) { return item.isDamageable(); }
    },
    BOW {
        @Override public boolean canEnchantItem(Item item) { return item instanceof BowItem; }
    },
    WEARABLE {
        @Override public boolean canEnchantItem(Item item) { return item instanceof ArmorItem; }
    },
    CROSSBOW {
        @Override public boolean canEnchantItem(Item item) { return item instanceof CrossbowItem; }
    },
    VANISHABLE {
        @Override public boolean canEnchantItem(Item item) { return item.isDamageable(); }
    };

    public abstract boolean canEnchantItem(Item item);

    private static boolean armorIn(Item item, EquipmentSlotType slot) {
        return item instanceof ArmorItem && ((ArmorItem) item).getEquipmentSlot() == slot;
    }
}
