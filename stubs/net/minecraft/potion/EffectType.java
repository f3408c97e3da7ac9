// Stand-in for Minecraft 1.16.5 (not the real game): whether an effect is good, bad or neutral.
package net.minecraft.potion;

public enum EffectType {
    BENEFICIAL, HARMFUL, NEUTRAL
}
