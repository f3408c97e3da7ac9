// Stand-in for Minecraft 1.16.5 (not the real game): a fixed number of rolls.
package net.minecraft.loot;

import java.util.Random;

public final class ConstantRange implements IRandomRange {
    private final int value;

    public ConstantRange(int value) {
        this.value = value;
    }

    public static ConstantRange of(int value) {
        return new ConstantRange(value);
    }

    @Override
    public int generateInt(Random random) {
        return value;
    }
}
