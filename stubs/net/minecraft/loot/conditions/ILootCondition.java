// Stand-in for Minecraft 1.16.5 (not the real game): a test that a loot pool or entry must pass.
package net.minecraft.loot.conditions;

import java.util.function.Predicate;

import net.minecraft.loot.LootContext;

public interface ILootCondition extends Predicate<LootContext> {
    interface IBuilder {
        ILootCondition build();
    }
}
