/*
 * A plain status effect that only hands its type and colour to Effect.
 */
package dev.mmorpg.effect;

import net.minecraft.potion.Effect;
import net.minecraft.potion.EffectType;

public class DispersionEffect extends Effect {
	public DispersionEffect(EffectType type, int color) {
		super(type, color);
	}
}
