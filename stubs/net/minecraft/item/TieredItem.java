// Stand-in for Minecraft 1.16.5 (not the real game): an item made of a tool material.
package net.minecraft.item;

public class TieredItem extends Item {
    private final IItemTier tier;

    public TieredItem(IItemTier tier, Item.Properties properties) {
        super(properties.maxDamage(tier.getMaxUses()));
        this.tier = tier;
    }

    public IItemTier getTier() {
        return tier;
    }
}
