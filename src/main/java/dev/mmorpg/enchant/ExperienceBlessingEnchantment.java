/*
 * Defines a rare enchantment for tools, swords, bows, crossbows and tridents with a fixed cost
 * window that ignores the level. It cannot be combined with one specific vanilla enchantment, in
 * addition to the parent's compatibility rules.
 */
package dev.mmorpg.enchant;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentType;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.BowItem;
import net.minecraft.item.CrossbowItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SwordItem;
import net.minecraft.item.ToolItem;
import net.minecraft.item.TridentItem;

public class ExperienceBlessingEnchantment extends Enchantment {
	public ExperienceBlessingEnchantment() {
		super(Rarity.RARE, EnchantmentType.BREAKABLE, EquipmentSlotType.values());
	}

	@Override
	public int func_77321_a(int level) {
		// The argument is unused, so every level gets the same 22 to 42 window together with the
		// method below.
		return 22;
	}

	@Override
	public int func_223551_b(int level) {
		return 42;
	}

	@Override
	public int func_77325_b() {
		return 1;
	}

	@Override
	protected boolean func_77326_a(Enchantment other) {
		return super.func_77326_a(other) && other != Enchantments.field_185308_t;
	}

	@Override
	public boolean func_92089_a(ItemStack stack) {
		Item item = stack.func_77973_b();
		// Acceptance depends on the item class alone, because the parent's applicability check is
		// not consulted here.
		return item instanceof ToolItem || item instanceof SwordItem || item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem;
	}

	@Override
	public boolean func_230310_i_() {
		return true;
	}
}
