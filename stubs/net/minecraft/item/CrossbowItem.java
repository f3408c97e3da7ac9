// Stand-in for Minecraft 1.16.5 (not the real game): CrossbowItem (a damageable ranged weapon; shooting is not simulated).
package net.minecraft.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }
}
