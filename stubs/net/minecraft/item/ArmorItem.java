// Stand-in for Minecraft 1.16.5 (not the real game): a piece of armor for one slot.
package net.minecraft.item;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.inventory.EquipmentSlotType;

public class ArmorItem extends Item {
    protected final EquipmentSlotType slot;
    protected final IArmorMaterial material;

    public ArmorItem(IArmorMaterial material, EquipmentSlotType slot, Item.Properties properties) {
        super(properties.maxDamage(material.getDurability(slot)));
        this.material = material;
        this.slot = slot;
    }

    public IArmorMaterial func_200880_d() {
        return material;
    }

    public EquipmentSlotType getEquipmentSlot() {
        return slot;
    }

    /** Armor points this piece gives when worn. */
    public int getDamageReduceAmount() {
        return material.getDamageReductionAmount(slot);
    }

    public float getToughness() {
        return material.getToughness();
    }

    @Override
    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlotType slot, ItemStack stack) {
        Map<Attribute, List<AttributeModifier>> map = new LinkedHashMap<>();
        if (slot == this.slot) {
            UUID id = UUID.nameUUIDFromBytes(("armor_modifier_" + slot.getName()).getBytes(StandardCharsets.UTF_8));
            addModifier(map, Attributes.field_233826_i_,
                    new AttributeModifier(id, "Armor modifier", getDamageReduceAmount(), AttributeModifier.Operation.ADDITION));
            addModifier(map, Attributes.field_233827_j_,
                    new AttributeModifier(id, "Armor toughness", getToughness(), AttributeModifier.Operation.ADDITION));
            if (material.getKnockbackResistance() > 0.0F) {
                addModifier(map, Attributes.field_233820_c_,
                        new AttributeModifier(id, "Armor knockback resistance", material.getKnockbackResistance(), AttributeModifier.Operation.ADDITION));
            }
        }
        return map;
    }
}
