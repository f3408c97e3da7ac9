// Stand-in for Minecraft 1.16.5 (not the real game): an item type with its properties and overridable use hooks.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Item extends ForgeRegistryEntry<Item> {
    /** Block -> its BlockItem (filled by BlockItem's constructor). */
    public static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final ItemGroup group;
    private final Rarity rarity;
    private final boolean burnable;
    private String translationKey;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.group = properties.group;
        this.rarity = properties.rarity;
        this.burnable = !properties.immuneToFire;
    }

    // ---- overridable hooks (plain default behaviour) ----
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        return ActionResult.func_226250_c_(player.func_184586_b(hand));
    }

    public ActionResultType func_195939_a(ItemUseContext context) {
        return ActionResultType.PASS;
    }

    public boolean func_77636_d(ItemStack stack) {
        return stack.isEnchanted();
    }

    /** addInformation: extra tooltip lines (none by default). */
    public void func_77624_a(ItemStack stack, World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
    }

    /** How fast this item mines the block (1 = by hand). */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    /** UUID of the main-hand attack damage modifier of weapons and tools. */
    protected static final UUID ATTACK_DAMAGE_MODIFIER = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");

    /** The attribute modifiers this item gives in a slot (none by default). */
    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlotType slot, ItemStack stack) {
        return new LinkedHashMap<>();
    }

    protected static void addModifier(Map<Attribute, List<AttributeModifier>> map, Attribute attribute, AttributeModifier modifier) {
        List<AttributeModifier> list = map.get(attribute);
        if (list == null) {
            list = new ArrayList<>();
            map.put(attribute, list);
        }
        list.add(modifier);
    }

    // ---- properties ----
    public ItemStack func_190903_i() {
        return new ItemStack(this);
    }

    public int getItemStackLimit() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean isDamageable() {
        return maxDamage > 0;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public boolean isImmuneToFire() {
        return !burnable;
    }

    public String getTranslationKey() {
        if (translationKey == null) {
            ResourceLocation id = getRegistryName();
            if (id == null) {
                return "item.unregistered";
            }
            translationKey = "item." + id.toString().replace(':', '.').replace('/', '.');
        }
        return translationKey;
    }

    public ITextComponent getDisplayName(ItemStack stack) {
        return new TranslationTextComponent(getTranslationKey());
    }

    @Override
    public String toString() {
        ResourceLocation id = getRegistryName();
        return id == null ? getClass().getSimpleName() : id.toString().substring(id.toString().indexOf(':') + 1);
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        ItemGroup group;
        Rarity rarity = Rarity.COMMON;
        boolean immuneToFire;

        public Properties func_200916_a(ItemGroup group) {
            this.group = group;
            return this;
        }

        public Properties func_200917_a(int maxStackSize) {
            if (this.maxDamage > 0) {
                throw new RuntimeException("Unable to have damage AND stack.");
            }
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** maxDamage: damageable items stack to one. */
        public Properties maxDamage(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties isImmuneToFire() {
            this.immuneToFire = true;
            return this;
        }
    }
}
