// Stand-in for Minecraft 1.16.5 (not the real game): a builder that takes loot conditions.
package net.minecraft.loot;

import net.minecraft.loot.conditions.ILootCondition;

public interface ILootConditionConsumer<T> {
    /** acceptCondition */
    T func_212840_b_(ILootCondition.IBuilder condition);
}
