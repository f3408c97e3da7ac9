// Stand-in for Minecraft 1.16.5 (not the real game): reading and writing the enchantments stored in an item's tag.
package net.minecraft.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.LivingEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.EnchantedBookItem;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    /** getEnchantmentLevel: the level under the stack's "Enchantments" (0 if absent). */
    public static int func_77506_a(Enchantment enchantment, ItemStack stack) {
        if (enchantment == null || stack == null || stack.func_190926_b()) {
            return 0;
        }
        String id = String.valueOf(enchantment.getRegistryName());
        ListNBT list = stack.func_77986_q();
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            if (id.equals(new ResourceLocation(entry.func_74779_i("id")).toString())) {
                return Math.max(0, Math.min(255, entry.func_74762_e("lvl")));
            }
        }
        return 0;
    }

    /** getEnchantments: from "StoredEnchantments" for enchanted books, else "Enchantments". */
    public static Map<Enchantment, Integer> func_82781_a(ItemStack stack) {
        ListNBT list = stack.func_77973_b() == Items.ENCHANTED_BOOK ? EnchantedBookItem.getEnchantments(stack) : stack.func_77986_q();
        return deserializeEnchantments(list);
    }

    public static Map<Enchantment, Integer> deserializeEnchantments(ListNBT list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            Enchantment e = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(entry.func_74779_i("id")));
            if (e != null) {
                map.put(e, entry.func_74762_e("lvl"));
            }
        }
        return map;
    }

    private static ItemStack stackIn(LivingEntity entity, EquipmentSlotType slot) {
        if (slot == EquipmentSlotType.MAINHAND) {
            return entity.func_184614_ca();
        }
        if (slot == EquipmentSlotType.OFFHAND) {
            return entity.func_184592_cb();
        }
        int i = 0;
        for (ItemStack stack : entity.func_184193_aE()) {
            if (i++ == slot.getIndex()) {
                return stack;
            }
        }
        return ItemStack.field_190927_a;
    }

    /** getLootingModifier: Looting on the main-hand item. */
    public static int func_185283_h(LivingEntity entity) {
        return entity == null ? 0 : func_77506_a(Enchantments.LOOTING, entity.func_184614_ca());
    }

}
