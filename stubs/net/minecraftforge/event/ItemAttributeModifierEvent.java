// Stand-in for Forge 36 (not the real Forge): lets listeners change the attribute modifiers an item stack gives in a slot.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlotType slotType;
    private final Map<Attribute, List<AttributeModifier>> originalModifiers;
    private final Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<Attribute, List<AttributeModifier>>();

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlotType slotType,
                                      Map<Attribute, ? extends Collection<AttributeModifier>> modifiers) {
        this.stack = stack;
        this.slotType = slotType;
        Map<Attribute, List<AttributeModifier>> copy = new LinkedHashMap<Attribute, List<AttributeModifier>>();
        for (Map.Entry<Attribute, ? extends Collection<AttributeModifier>> e : modifiers.entrySet()) {
            copy.put(e.getKey(), Collections.unmodifiableList(new ArrayList<AttributeModifier>(e.getValue())));
            this.modifiers.put(e.getKey(), new ArrayList<AttributeModifier>(e.getValue()));
        }
        this.originalModifiers = Collections.unmodifiableMap(copy);
    }

    /** The modifiers after the listeners' changes (read-only view). */
    public Map<Attribute, List<AttributeModifier>> getModifiers() {
        Map<Attribute, List<AttributeModifier>> view = new LinkedHashMap<Attribute, List<AttributeModifier>>();
        for (Map.Entry<Attribute, List<AttributeModifier>> e : modifiers.entrySet()) {
            view.put(e.getKey(), Collections.unmodifiableList(e.getValue()));
        }
        return Collections.unmodifiableMap(view);
    }

    /** Adds a modifier; false if that attribute already has an equal modifier. */
    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        List<AttributeModifier> list = modifiers.get(attribute);
        if (list == null) {
            list = new ArrayList<AttributeModifier>();
            modifiers.put(attribute, list);
        }
        if (list.contains(modifier)) {
            return false;
        }
        return list.add(modifier);
    }

    public boolean removeModifier(Attribute attribute, AttributeModifier modifier) {
        List<AttributeModifier> list = modifiers.get(attribute);
        if (list == null || !list.remove(modifier)) {
            return false;
        }
        if (list.isEmpty()) {
            modifiers.remove(attribute);
        }
        return true;
    }

    public EquipmentSlotType getSlotType() {
        return slotType;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
