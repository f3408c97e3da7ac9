// Stand-in for Minecraft 1.16.5 (not the real game): an enchantment kind (rarity, item type, slots, levels).
package net.minecraft.enchantment;

import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.IFormattableTextComponent;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.registries.ForgeRegistryEntry;

public abstract class Enchantment extends ForgeRegistryEntry<Enchantment> {
    private final Enchantment.Rarity rarity;
    public final EnchantmentType type;
    private final EquipmentSlotType[] applicableSlots;

    protected Enchantment(Enchantment.Rarity rarity, EnchantmentType type, EquipmentSlotType[] slots) {
        this.rarity = rarity;
        this.type = type;
        this.applicableSlots = slots;
    }

    // ---- overridable (plain defaults) ----
    public int func_77325_b() {
        return 1;
    }

    public int func_77321_a(int level) {
        return 1 + level * 10;
    }

    public int func_223551_b(int level) {
        return func_77321_a(level) + 5;
    }

    protected boolean func_77326_a(Enchantment other) {
        return this != other;
    }

    public boolean func_92089_a(ItemStack stack) {
        return type.canEnchantItem(stack.func_77973_b());
    }

    public boolean func_230310_i_() {
        return true;
    }

    public boolean isTreasureEnchantment() {
        return false;
    }

    public boolean isCurse() {
        return false;
    }

    public Enchantment.Rarity getRarity() {
        return rarity;
    }

    public String getName() {
        ResourceLocation id = getRegistryName();
        return id == null ? "enchantment.unregistered" : "enchantment." + id.func_110624_b() + "." + id.func_110623_a();
    }

    /** getDisplayName: "Sharpness III" (the level is left out for one-level enchantments). */
    public ITextComponent func_200305_d(int level) {
        IFormattableTextComponent text = new TranslationTextComponent(getName());
        text = text.func_240699_a_(isCurse() ? TextFormatting.RED : TextFormatting.GRAY);
        if (level != 1 || func_77325_b() != 1) {
            text = text.func_230529_a_(new StringTextComponent(" ")).func_230529_a_(new TranslationTextComponent("enchantment.level." + level));
        }
        return text;
    }

    @Override
    public String toString() {
        return "Enchantment{" + getRegistryName() + "}";
    }

    public enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }
    }
}
