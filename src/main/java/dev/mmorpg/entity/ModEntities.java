/*
 * Registers the two custom projectile entity types under the mmorpg namespace. Both are
 * miscellaneous entities that receive velocity updates and use a custom client factory, which the
 * spawn packets sent by each entity rely on. They are created lazily when the entity registry
 * event fires.
 */
package dev.mmorpg.entity;

import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTER = DeferredRegister.create(ForgeRegistries.ENTITIES, "mmorpg");

	/**
	 * A 0.5 by 0.5 hitbox with tracking range 32 and an update interval of 1, so clients get its
	 * position every tick.
	 */
	public static final RegistryObject<EntityType<MageFireballEntity>> MAGE_FIREBALL = REGISTER.register("mage_fireball",
			() -> EntityType.Builder.func_220322_a(MageFireballEntity::new, EntityClassification.MISC).setShouldReceiveVelocityUpdates(true).func_220321_a(0.5F, 0.5F).func_233606_a_(32).func_233608_b_(1)
					.setCustomClientFactory(MageFireballEntity::new).func_206830_a("mage_fireball"));

	/**
	 * The smaller 0.25 hitbox uses the same tracking range, but an update interval of 10 sends it
	 * less often than the fireball.
	 */
	public static final RegistryObject<EntityType<EnhancedExperienceBottleEntity>> ENHANCED_EXPERIENCE_BOTTLE = REGISTER.register("enhanced_experience_bottle",
			() -> EntityType.Builder.func_220322_a(EnhancedExperienceBottleEntity::new, EntityClassification.MISC).setShouldReceiveVelocityUpdates(true).func_220321_a(0.25F, 0.25F).func_233606_a_(32)
					.func_233608_b_(10).setCustomClientFactory(EnhancedExperienceBottleEntity::new).func_206830_a("enhanced_experience_bottle"));

	private ModEntities() {
	}
}
