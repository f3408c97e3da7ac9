// Stand-in for Minecraft 1.16.5 (not the real game): a loot entry giving one item.
package net.minecraft.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.loot.conditions.ILootCondition;

public class ItemLootEntry extends StandaloneLootEntry {
    private final Item item;
    private final int minCount;
    private final int maxCount;

    private ItemLootEntry(Item item, int weight, int minCount, int maxCount, List<ILootCondition> conditions) {
        super(weight, conditions);
        this.item = item;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public void generate(Consumer<ItemStack> out, LootContext context) {
        int count = maxCount > minCount ? minCount + context.getRandom().nextInt(maxCount - minCount + 1) : minCount;
        out.accept(new ItemStack(item, count));
    }

    /** builder */
    public static StandaloneLootEntry.Builder<?> func_216168_a(Item item) {
        return new Builder(item);
    }

    public static class Builder extends StandaloneLootEntry.Builder<Builder> {
        private final Item item;
        private int minCount = 1;
        private int maxCount = 1;

        Builder(Item item) {
            this.item = item;
        }

        @Override
        protected Builder getSelf() {
            return this;
        }

        @Override
        public LootEntry build() {
            return new ItemLootEntry(item, weight, minCount, maxCount, new ArrayList<>(conditions));
        }
    }
}
