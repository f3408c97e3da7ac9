// Stand-in for Minecraft 1.16.5 (not the real game): a digging tool (pickaxe, axe, shovel, hoe).
package net.minecraft.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.inventory.EquipmentSlotType;

import net.minecraft.block.BlockState;
import net.minecraft.block.material.Material;

public class ToolItem extends TieredItem {
    private final String toolType;
    private final float attackDamage;
    private final float attackSpeed;

    /** toolType: "pickaxe", "axe", "shovel" or "hoe". */
    public ToolItem(String toolType, float attackDamage, float attackSpeed, IItemTier tier, Item.Properties properties) {
        super(tier, properties);
        this.toolType = toolType;
        this.attackDamage = attackDamage + tier.getAttackDamage();
        this.attackSpeed = attackSpeed;
    }

    public String getToolType() {
        return toolType;
    }

    public float getAttackDamage() {
        return attackDamage;
    }

    public float getAttackSpeed() {
        return attackSpeed;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Material m = state.func_185904_a();
        boolean effective;
        if ("pickaxe".equals(toolType)) {
            effective = m == Material.field_151576_e || m == Material.IRON;
        } else if ("axe".equals(toolType)) {
            effective = m == Material.WOOD;
        } else if ("shovel".equals(toolType)) {
            effective = m == Material.EARTH || m == Material.SAND;
        } else {
            effective = false;
        }
        return effective ? getTier().getEfficiency() : 1.0F;
    }

    @Override
    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlotType slot, ItemStack stack) {
        Map<Attribute, List<AttributeModifier>> map = new LinkedHashMap<>();
        if (slot == EquipmentSlotType.MAINHAND) {
            addModifier(map, Attributes.field_233823_f_,
                    new AttributeModifier(ATTACK_DAMAGE_MODIFIER, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION));
        }
        return map;
    }
}
