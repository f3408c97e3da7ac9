/*
 * Registers six custom status effects through one deferred register, each built as a
 * DispersionEffect with a beneficial or harmful type and an integer colour. The suppliers run only
 * when the registry event fires for REGISTER once it is attached to an event bus, so calling get()
 * on these fields before that point fails.
 */
package dev.mmorpg.effect;

import net.minecraft.potion.Effect;
import net.minecraft.potion.EffectType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModEffects {
	/**
	 * The mmorpg namespace prefixes every name below, so the bleeding entry becomes
	 * mmorpg:bleeding.
	 */
	public static final DeferredRegister<Effect> REGISTER = DeferredRegister.create(ForgeRegistries.POTIONS, "mmorpg");

	public static final RegistryObject<Effect> DOCILITY = REGISTER.register("docility", () -> new DispersionEffect(EffectType.BENEFICIAL, 16179834));
	public static final RegistryObject<Effect> BLEEDING = REGISTER.register("bleeding", () -> new DispersionEffect(EffectType.HARMFUL, 10162462));
	public static final RegistryObject<Effect> OVERHEATING = REGISTER.register("overheating", () -> new DispersionEffect(EffectType.HARMFUL, 8050687));
	public static final RegistryObject<Effect> REMELTING = REGISTER.register("remelting", () -> new DispersionEffect(EffectType.BENEFICIAL, 14725708));
	public static final RegistryObject<Effect> COUNTERATTACK = REGISTER.register("counterattack", () -> new DispersionEffect(EffectType.BENEFICIAL, 13555424));
	public static final RegistryObject<Effect> UNIFICATION = REGISTER.register("unification", () -> new DispersionEffect(EffectType.BENEFICIAL, 6337902));
}
