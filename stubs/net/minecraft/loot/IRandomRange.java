// Stand-in for Minecraft 1.16.5 (not the real game): a number of rolls.
package net.minecraft.loot;

import java.util.Random;

public interface IRandomRange {
    int generateInt(Random random);
}
