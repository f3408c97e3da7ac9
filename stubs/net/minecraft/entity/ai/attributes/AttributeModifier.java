// Stand-in for Minecraft 1.16.5 (not the real game): a modifier (id, name, amount, operation) on an attribute.
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

import net.minecraft.nbt.CompoundNBT;

public class AttributeModifier {
    private final double amount;
    private final Operation operation;
    private final String name;
    private final UUID id;

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    /** getID */
    public UUID func_111167_a() { return id; }

    public Operation func_220375_c() { return operation; }

    public double func_111164_d() { return amount; }

    /** Stand-in: saves this modifier. */
    public CompoundNBT write() {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74778_a("Name", name);
        nbt.func_74780_a("Amount", amount);
        nbt.func_74768_a("Operation", operation.getId());
        nbt.func_186854_a("UUID", id);
        return nbt;
    }

    /** Stand-in: loads a modifier saved by write(). */
    public static AttributeModifier read(CompoundNBT nbt) {
        return new AttributeModifier(nbt.func_186857_a("UUID"), nbt.func_74779_i("Name"), nbt.func_74769_h("Amount"),
                Operation.byId(nbt.func_74762_e("Operation")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier && id.equals(((AttributeModifier) o).id);
    }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}";
    }

    public enum Operation {
        ADDITION(0), MULTIPLY_BASE(1), MULTIPLY_TOTAL(2);

        private final int id;

        Operation(int id) { this.id = id; }

        public int getId() { return id; }

        public static Operation byId(int id) {
            for (Operation op : values()) if (op.id == id) return op;
            throw new IllegalArgumentException("No operation with value " + id);
        }
    }
}
