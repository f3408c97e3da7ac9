// Stand-in for Minecraft 1.16.5 (not the real game): one entity's value of an attribute: base value plus modifiers.
package net.minecraft.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;

public class ModifiableAttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<UUID, AttributeModifier>();
    private final Set<UUID> persistent = new HashSet<UUID>();
    private double baseValue;
    private final Consumer<ModifiableAttributeInstance> onChange;

    public ModifiableAttributeInstance(Attribute attribute, Consumer<ModifiableAttributeInstance> onChange) {
        this.attribute = attribute;
        this.onChange = onChange;
        this.baseValue = attribute.func_111110_b();
    }

    public double func_111125_b() { return baseValue; }

    /** setBaseValue */
    public void func_111128_a(double value) {
        if (value != baseValue) {
            baseValue = value;
            changed();
        }
    }

    public AttributeModifier func_111127_a(UUID id) { return modifiers.get(id); }

    private void add(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.func_111167_a())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.func_111167_a(), modifier);
        changed();
    }

    /** applyNonPersistentModifier */
    public void func_233767_b_(AttributeModifier modifier) { add(modifier); }

    /** applyPersistentModifier (saved with the entity) */
    public void func_233769_c_(AttributeModifier modifier) {
        add(modifier);
        persistent.add(modifier.func_111167_a());
    }

    /** removeModifier(modifier) */
    public void func_111124_b(AttributeModifier modifier) { func_188479_b(modifier.func_111167_a()); }

    /** removeModifier(id) */
    public void func_188479_b(UUID id) {
        persistent.remove(id);
        if (modifiers.remove(id) != null) changed();
    }

    /** getValue: base + ADDITION, then + base*MULTIPLY_BASE, then *(1+MULTIPLY_TOTAL), clamped by the attribute. */
    public double func_111126_e() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.func_220375_c() == AttributeModifier.Operation.ADDITION) base += m.func_111164_d();
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.func_220375_c() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.func_111164_d();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.func_220375_c() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.func_111164_d();
        }
        return attribute.func_111109_a(value);
    }

    private void changed() {
        if (onChange != null) onChange.accept(this);
    }

    /** Stand-in: base value and persistent modifiers. */
    public CompoundNBT writeStandIn() {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74780_a("Base", baseValue);
        ListNBT list = new ListNBT();
        for (AttributeModifier m : modifiers.values()) {
            if (persistent.contains(m.func_111167_a())) list.add(m.write());
        }
        if (!list.isEmpty()) nbt.func_218657_a("Modifiers", list);
        return nbt;
    }

    /** Stand-in: loads what writeStandIn saved (replacing the persistent modifiers). */
    public void readStandIn(CompoundNBT nbt) {
        this.baseValue = nbt.func_74769_h("Base");
        for (UUID id : new ArrayList<UUID>(persistent)) func_188479_b(id);
        if (nbt.func_150297_b("Modifiers", 9)) {
            ListNBT list = nbt.func_150295_c("Modifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier m = AttributeModifier.read(list.func_150305_b(i));
                func_188479_b(m.func_111167_a());
                func_233769_c_(m);
            }
        }
        changed();
    }

}
