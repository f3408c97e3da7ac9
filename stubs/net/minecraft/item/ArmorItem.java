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
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.world.World;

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

    /** Right-click: the piece goes on when its armor slot is empty. */
    @Override
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        ItemStack held = player.func_184586_b(hand);
        if (!player.func_184582_a(slot).func_190926_b()) {
            return ActionResult.func_226251_d_(held);
        }
        player.func_184201_a(slot, held.func_77946_l());
        held.func_190920_e(0);
        return ActionResult.func_233538_a_(held, world.field_72995_K);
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
