/*
 * Holds the deferred register for the two custom enchantments under the mmorpg namespace. It uses
 * constructor references as suppliers, so each enchantment is created only when the registry event
 * fires.
 */
package dev.mmorpg.enchant;

import net.minecraft.enchantment.Enchantment;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModEnchantments {
	public static final DeferredRegister<Enchantment> REGISTER = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "mmorpg");
	public static final RegistryObject<Enchantment> EXPERIENCE_BLESSING = REGISTER.register("experience_blessing", ExperienceBlessingEnchantment::new);
	public static final RegistryObject<Enchantment> ANTIMAGIC = REGISTER.register("antimagic", AntimagicEnchantment::new);

	private ModEnchantments() {
	}
}
