// Stand-in for Minecraft 1.16.5 (not the real game): what a loot roll sees (only its random source here).
package net.minecraft.loot;

import java.util.Random;

public class LootContext {
    private final Random random;

    public LootContext(Random random) {
        this.random = random;
    }

    public Random getRandom() {
        return random;
    }
}
