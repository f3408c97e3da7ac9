// Stand-in for Minecraft 1.16.5 (not the real game): a weighted loot entry.
package net.minecraft.loot;

import java.util.List;

import net.minecraft.loot.conditions.ILootCondition;

public abstract class StandaloneLootEntry extends LootEntry {
    protected final int weight;

    protected StandaloneLootEntry(int weight, List<ILootCondition> conditions) {
        super(conditions);
        this.weight = weight;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    public abstract static class Builder<T extends Builder<T>> extends LootEntry.Builder<T> {
        protected int weight = 1;

        /** weight */
        public T func_216086_a(int weight) {
            this.weight = weight;
            return getSelf();
        }
    }
}
