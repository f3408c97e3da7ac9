/*
 * A thrown bottle that, on impact on the server, splits a random experience total into orbs at its
 * position, plays particles and a sound, and then removes itself. It can be built from a bare
 * type, from a Forge spawn packet on the client, or from a shooter. It reports the mod's own
 * bottle item as the item it carries.
 */
package dev.mmorpg.entity;

import dev.mmorpg.item.ModItems;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.item.ExperienceBottleEntity;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.item.Item;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.network.FMLPlayMessages;
import net.minecraftforge.fml.network.NetworkHooks;

public class EnhancedExperienceBottleEntity extends ExperienceBottleEntity {
	public EnhancedExperienceBottleEntity(EntityType<? extends EnhancedExperienceBottleEntity> type, World world) {
		super(type, world);
	}

	/**
	 * The packet contents are ignored and only the registered type is used, so fields set on the
	 * server are not carried over here.
	 */
	public EnhancedExperienceBottleEntity(FMLPlayMessages.SpawnEntity packet, World world) {
		this(ModEntities.ENHANCED_EXPERIENCE_BOTTLE.get(), world);
	}

	/**
	 * Sets the owner, then places the bottle 0.1 below the shooter's eye height, facing the
	 * shooter's yaw and pitch.
	 */
	public EnhancedExperienceBottleEntity(World world, LivingEntity shooter) {
		super(ModEntities.ENHANCED_EXPERIENCE_BOTTLE.get(), world);
		this.func_212361_a(shooter);
		this.func_70012_b(shooter.func_226277_ct_(), shooter.func_226280_cw_() - 0.1D, shooter.func_226281_cx_(), shooter.field_70177_z, shooter.field_70125_A);
	}

	@Override
	protected Item func_213885_i() {
		return ModItems.ENHANCED_EXPERIENCE_BOTTLE.get();
	}

	@Override
	protected void func_70227_a(RayTraceResult result) {
		// Only the server spawns orbs, which keeps clients from creating duplicates.
		if (this.field_70170_p.field_72995_K)
			return;
		// Each nextInt(5) gives 0 to 4, so the total is 6 to 22; for example, rolls of 2 and 4
		// give (3+2+4)*2 = 18.
		int experience = (3 + this.field_70170_p.field_73012_v.nextInt(5) + this.field_70170_p.field_73012_v.nextInt(5)) * 2;
		while (experience > 0) {
			// Each pass removes the amount one orb carries, so the loop ends once the whole total
			// has been handed out as orbs.
			int orb = ExperienceOrbEntity.func_70527_a(experience);
			experience -= orb;
			this.field_70170_p.func_217376_c(new ExperienceOrbEntity(this.field_70170_p, this.func_226277_ct_(), this.func_226278_cu_(), this.func_226281_cx_(), orb));
		}
		if (this.field_70170_p instanceof ServerWorld) {
			ServerWorld server = (ServerWorld) this.field_70170_p;
			server.func_195598_a(ParticleTypes.field_197623_p, this.func_226277_ct_(), this.func_226278_cu_(), this.func_226281_cx_(), 16, 0.2D, 0.15D, 0.2D, 0.02D);
			server.func_184148_a(null, this.func_226277_ct_(), this.func_226278_cu_(), this.func_226281_cx_(), SoundEvents.field_187604_bf, SoundCategory.PLAYERS, 0.4F, 0.7F);
		}
		// Removed after impact so the bottle cannot hit twice.
		this.func_70106_y();
	}

	/**
	 * Adds no saved data of its own, only passing through to the parent.
	 */
	@Override
	public void func_213281_b(CompoundNBT compound) {
		super.func_213281_b(compound);
	}

	@Override
	public void func_70037_a(CompoundNBT compound) {
		super.func_70037_a(compound);
	}

	@Override
	public IPacket<?> func_213297_N() {
		// The Forge spawn packet lets the client build the entity through the custom factory
		// registered in ModEntities.
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
