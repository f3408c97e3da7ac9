// Stand-in for Minecraft 1.16.5 (not the real game): TridentItem (a damageable ranged weapon; shooting is not simulated).
package net.minecraft.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
