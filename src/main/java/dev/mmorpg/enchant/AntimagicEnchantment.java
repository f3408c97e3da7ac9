/*
 * Defines a rare enchantment for the four armour slots whose cost window rises by ten per level,
 * and which applies only to stacks holding an ArmorItem that also pass the parent class's own
 * check.
 */
package dev.mmorpg.enchant;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentType;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.ItemStack;

public class AntimagicEnchantment extends Enchantment {
	public AntimagicEnchantment() {
		super(Rarity.RARE, EnchantmentType.ARMOR, new EquipmentSlotType[] {EquipmentSlotType.HEAD, EquipmentSlotType.CHEST, EquipmentSlotType.LEGS, EquipmentSlotType.FEET});
	}

	@Override
	public int func_77321_a(int level) {
		return 12 + (level - 1) * 10;
	}

	@Override
	public int func_223551_b(int level) {
		// The upper bound stays 18 above the lower one, so level 1 spans 12 to 30.
		return this.func_77321_a(level) + 18;
	}

	@Override
	public int func_77325_b() {
		return 3;
	}

	@Override
	public boolean func_92089_a(ItemStack stack) {
		return stack.func_77973_b() instanceof ArmorItem && super.func_92089_a(stack);
	}

	@Override
	public boolean func_230310_i_() {
		return true;
	}
}
