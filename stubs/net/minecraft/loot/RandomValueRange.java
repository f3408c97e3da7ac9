// Stand-in for Minecraft 1.16.5 (not the real game): a uniformly random number of rolls between min and max.
package net.minecraft.loot;

import java.util.Random;

public class RandomValueRange implements IRandomRange {
    private final float min;
    private final float max;

    public RandomValueRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static RandomValueRange of(float min, float max) {
        return new RandomValueRange(min, max);
    }

    @Override
    public int generateInt(Random random) {
        int lo = (int) Math.floor(min);
        int hi = (int) Math.floor(max);
        return hi <= lo ? lo : lo + random.nextInt(hi - lo + 1);
    }
}
