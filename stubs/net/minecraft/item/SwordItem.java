// Stand-in for Minecraft 1.16.5 (not the real game): a sword (attack damage = its own plus the tier's).
package net.minecraft.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.inventory.EquipmentSlotType;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(IItemTier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.getAttackDamage();
        this.attackSpeed = attackSpeed;
    }

    /** Extra attack damage while held in the main hand (the player's base 1 comes on top). */
    public float getAttackDamage() {
        return attackDamage;
    }

    public float getAttackSpeed() {
        return attackSpeed;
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
