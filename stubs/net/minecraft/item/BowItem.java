// Stand-in for Minecraft 1.16.5 (not the real game): BowItem (a damageable ranged weapon; shooting is not simulated).
package net.minecraft.item;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
