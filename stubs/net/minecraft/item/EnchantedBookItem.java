// Stand-in for Minecraft 1.16.5 (not the real game): an enchanted book keeping its enchantments under "StoredEnchantments".
package net.minecraft.item;

import java.util.List;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }

    public static ListNBT getEnchantments(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        return tag != null ? tag.func_150295_c("StoredEnchantments", 10) : new ListNBT();
    }

    /** addEnchantment: stores the enchantment (keeping the higher level if already there). */
    public static void addEnchantment(ItemStack stack, EnchantmentData data) {
        String id = String.valueOf(data.enchantment.getRegistryName());
        CompoundNBT tag = stack.func_196082_o();
        if (!tag.func_150297_b("StoredEnchantments", 9)) {
            tag.func_218657_a("StoredEnchantments", new ListNBT());
        }
        ListNBT list = tag.func_150295_c("StoredEnchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            if (id.equals(entry.func_74779_i("id"))) {
                if (entry.func_74762_e("lvl") < data.enchantmentLevel) {
                    entry.func_74768_a("lvl", data.enchantmentLevel);
                }
                return;
            }
        }
        CompoundNBT entry = new CompoundNBT();
        entry.func_74778_a("id", id);
        entry.func_74768_a("lvl", data.enchantmentLevel);
        list.add(entry);
    }

    public static ItemStack func_92111_a(EnchantmentData data) {
        ItemStack stack = new ItemStack(Items.ENCHANTED_BOOK);
        addEnchantment(stack, data);
        return stack;
    }

    @Override
    public void func_77624_a(ItemStack stack, World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        ListNBT list = getEnchantments(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            Enchantment e = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(entry.func_74779_i("id")));
            if (e != null) {
                tooltip.add(e.func_200305_d(entry.func_74762_e("lvl")));
            }
        }
    }
}
