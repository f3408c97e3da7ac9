// Stand-in for Minecraft 1.16.5 (not the real game): one possible result of a loot pool roll.
package net.minecraft.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.item.ItemStack;
import net.minecraft.loot.conditions.ILootCondition;

public abstract class LootEntry {
    protected final List<ILootCondition> conditions;

    protected LootEntry(List<ILootCondition> conditions) {
        this.conditions = conditions;
    }

    public boolean test(LootContext context) {
        for (ILootCondition c : conditions) {
            if (!c.test(context)) {
                return false;
            }
        }
        return true;
    }

    public abstract int getWeight();

    public abstract void generate(Consumer<ItemStack> out, LootContext context);

    public abstract static class Builder<T extends Builder<T>> implements ILootConditionConsumer<T> {
        protected final List<ILootCondition> conditions = new ArrayList<>();

        protected abstract T getSelf();

        @Override
        public T func_212840_b_(ILootCondition.IBuilder condition) {
            conditions.add(condition.build());
            return getSelf();
        }

        public abstract LootEntry build();
    }
}
