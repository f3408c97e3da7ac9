// Stand-in for Minecraft 1.16.5 (not the real game): a named pool of weighted entries rolled a number of times.
package net.minecraft.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.item.ItemStack;
import net.minecraft.loot.conditions.ILootCondition;

public class LootPool {
    private final String name;
    private final IRandomRange rolls;
    private final List<LootEntry> entries;
    private final List<ILootCondition> conditions;

    private LootPool(String name, IRandomRange rolls, List<LootEntry> entries, List<ILootCondition> conditions) {
        this.name = name;
        this.rolls = rolls;
        this.entries = entries;
        this.conditions = conditions;
    }

    public String getName() {
        return name;
    }

    public List<LootEntry> getEntries() {
        return entries;
    }

    /** Rolls the pool: if its conditions pass, picks a weighted entry per roll. */
    public void generate(Consumer<ItemStack> out, LootContext context) {
        for (ILootCondition c : conditions) {
            if (!c.test(context)) {
                return;
            }
        }
        int n = rolls.generateInt(context.getRandom());
        for (int i = 0; i < n; i++) {
            List<LootEntry> usable = new ArrayList<>();
            int total = 0;
            for (LootEntry e : entries) {
                if (e.test(context) && e.getWeight() > 0) {
                    usable.add(e);
                    total += e.getWeight();
                }
            }
            if (total <= 0) {
                continue;
            }
            int pick = context.getRandom().nextInt(total);
            for (LootEntry e : usable) {
                pick -= e.getWeight();
                if (pick < 0) {
                    e.generate(out, context);
                    break;
                }
            }
        }
    }

    /** builder */
    public static LootPool.Builder func_216096_a() {
        return new Builder();
    }

    public static class Builder implements ILootConditionConsumer<Builder> {
        private String name;
        private IRandomRange rolls = new ConstantRange(1);
        private final List<LootEntry> entries = new ArrayList<>();
        private final List<ILootCondition> conditions = new ArrayList<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder rolls(IRandomRange rolls) {
            this.rolls = rolls;
            return this;
        }

        /** addEntry */
        public Builder func_216045_a(LootEntry.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        /** acceptCondition */
        @Override
        public Builder func_212840_b_(ILootCondition.IBuilder condition) {
            conditions.add(condition.build());
            return this;
        }

        /** build */
        public LootPool func_216044_b() {
            if (name == null) {
                throw new IllegalStateException("LootPool needs a name");
            }
            return new LootPool(name, rolls, new ArrayList<>(entries), new ArrayList<>(conditions));
        }
    }
}
