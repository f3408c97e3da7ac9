// Stand-in for Minecraft 1.16.5 (not the real game): a loot table (list of pools), with Forge's pool editing.
package net.minecraft.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();
    private boolean frozen;

    public LootTable() {
    }

    public void addPool(LootPool pool) {
        checkFrozen();
        for (LootPool p : pools) {
            if (p == pool || p.getName().equals(pool.getName())) {
                throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
            }
        }
        pools.add(pool);
    }

    public LootPool getPool(String name) {
        for (LootPool p : pools) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Forge freezes tables after LootTableLoadEvent. */
    public void freeze() {
        frozen = true;
    }

    private void checkFrozen() {
        if (frozen) {
            throw new RuntimeException("Attempted to modify LootTable after being finalized!");
        }
    }

    /** Stand-in: a small vanilla-like chest table (one "main" pool, 1-3 rolls) for the host to load. */
    public static LootTable standInChestTable() {
        LootTable table = new LootTable();
        table.addPool(LootPool.func_216096_a().name("main").rolls(new RandomValueRange(1.0F, 3.0F))
                .func_216045_a(ItemLootEntry.func_216168_a(Items.BONE).func_216086_a(10))
                .func_216045_a(ItemLootEntry.func_216168_a(Items.ROTTEN_FLESH).func_216086_a(10))
                .func_216045_a(ItemLootEntry.func_216168_a(Items.field_151042_j).func_216086_a(5))
                .func_216045_a(ItemLootEntry.func_216168_a(Items.field_151043_k).func_216086_a(3))
                .func_216045_a(ItemLootEntry.func_216168_a(Items.field_151045_i).func_216086_a(1))
                .func_216044_b());
        return table;
    }

    /** Stand-in: rolls every pool once and returns the items. */
    public List<ItemStack> generate(Random random) {
        List<ItemStack> out = new ArrayList<>();
        LootContext context = new LootContext(random);
        for (LootPool p : pools) {
            p.generate(out::add, context);
        }
        return out;
    }
}
