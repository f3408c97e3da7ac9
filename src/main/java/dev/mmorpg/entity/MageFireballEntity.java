/*
 * A gravity-free projectile that explodes on an entity hit, on a block hit, when it takes damage,
 * or once it travels 50 blocks from its launch point. Every explosion goes through detonate.
 * There, living targets within a sphere sized by power take damage that shrinks with distance and
 * a stun that is longer near the centre, while the owner and the owner's party members are
 * skipped. Damage, power and launch point are saved and restored, so a reloaded fireball keeps its
 * range limit.
 */
package dev.mmorpg.entity;

import dev.mmorpg.classsystem.StunSystem;
import dev.mmorpg.party.PartyManager;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.projectile.ProjectileItemEntity;
import net.minecraft.item.Item;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IndirectEntityDamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.EntityRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.network.FMLPlayMessages;
import net.minecraftforge.fml.network.NetworkHooks;

public class MageFireballEntity extends ProjectileItemEntity {
	/**
	 * Base damage before distance scaling; 6 is also the fallback when a saved tag lacks it.
	 */
	private float damage = 6F;
	private int explosionPower = 1;
	/**
	 * Launch point used for the 50-block range cap in the tick method.
	 */
	private double startX;
	private double startY;
	private double startZ;

	public MageFireballEntity(EntityType<? extends MageFireballEntity> entityType, World world) {
		super(entityType, world);
	}

	public MageFireballEntity(FMLPlayMessages.SpawnEntity packet, World world) {
		this(ModEntities.MAGE_FIREBALL.get(), world);
	}

	public MageFireballEntity(World world, LivingEntity shooter, float damage, int explosionPower, float speed) {
		super(ModEntities.MAGE_FIREBALL.get(), shooter, world);
		this.damage = damage;
		// Power is clamped to at least 1, the smallest value the radius table uses.
		this.explosionPower = Math.max(1, explosionPower);
		this.startX = shooter.func_226277_ct_();
		this.startY = shooter.func_226280_cw_();
		this.startZ = shooter.func_226281_cx_();
		// Gravity is disabled here, and again in the tick and the overrides below, so the fireball
		// flies straight.
		this.func_189654_d(true);
		this.func_234612_a_(shooter, shooter.field_70125_A, shooter.field_70177_z, 0.0F, speed, 0.0F);
	}

	@Override
	protected Item func_213885_i() {
		return Items.field_151059_bz;
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		this.func_189654_d(true);

		// The value is a squared distance, so 2500 means 50 blocks from the launch point.
		if (!this.field_70170_p.field_72995_K && this.func_70092_e(this.startX, this.startY, this.startZ) >= 2500.0D) {
			this.detonate(this.func_213303_ch(), this.explosionPower);
			return;
		}

		if (this.field_70170_p instanceof ServerWorld) {
			ServerWorld server = (ServerWorld) this.field_70170_p;
			server.func_195598_a(ParticleTypes.field_197631_x, this.func_226277_ct_(), this.func_226278_cu_(), this.func_226281_cx_(), 2, 0.02D, 0.02D, 0.02D, 0.001D);
			server.func_195598_a(ParticleTypes.field_197601_L, this.func_226277_ct_(), this.func_226278_cu_(), this.func_226281_cx_(), 1, 0.01D, 0.01D, 0.01D, 0.001D);
		}
	}

	@Override
	protected void func_213868_a(EntityRayTraceResult result) {
		super.func_213868_a(result);
		this.detonate(result.func_216347_e(), this.explosionPower);
	}

	@Override
	protected void func_230299_a_(BlockRayTraceResult result) {
		super.func_230299_a_(result);
		// A block hit explodes at the centre of the struck block rather than at the exact contact
		// point.
		this.detonate(Vector3d.func_237489_a_(result.func_216350_a()), this.explosionPower);
	}

	@Override
	public boolean func_70097_a(DamageSource source, float amount) {
		if (!this.field_70170_p.field_72995_K && amount > 0.0F)
			this.detonate(this.func_213303_ch(), Math.max(1, this.explosionPower - 2));
		// Always reports the damage as taken, even when the amount is zero and nothing happens.
		return true;
	}

	@Override
	public boolean func_189652_ae() {
		return true;
	}

	@Override
	protected float func_70185_h() {
		return 0.0F;
	}

	@Override
	public void func_213281_b(CompoundNBT tag) {
		super.func_213281_b(tag);
		tag.func_74776_a("Damage", this.damage);
		tag.func_74768_a("ExplosionPower", this.explosionPower);
		tag.func_74780_a("StartX", this.startX);
		tag.func_74780_a("StartY", this.startY);
		tag.func_74780_a("StartZ", this.startZ);
	}

	@Override
	public void func_70037_a(CompoundNBT tag) {
		super.func_70037_a(tag);
		this.damage = tag.func_74764_b("Damage") ? tag.func_74760_g("Damage") : 6F;
		this.explosionPower = tag.func_74764_b("ExplosionPower") ? Math.max(1, tag.func_74762_e("ExplosionPower")) : 1;
		// When no start coordinate was saved, the current position becomes the new launch point,
		// so the 50-block range counts from where it loaded.
		this.startX = tag.func_74764_b("StartX") ? tag.func_74769_h("StartX") : this.func_226277_ct_();
		this.startY = tag.func_74764_b("StartY") ? tag.func_74769_h("StartY") : this.func_226278_cu_();
		this.startZ = tag.func_74764_b("StartZ") ? tag.func_74769_h("StartZ") : this.func_226281_cx_();
	}

	@Override
	public IPacket<?> func_213297_N() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	private void detonate(Vector3d impact, int power) {
		// On the client, or when the fireball is already dead, it is only removed; this stops a
		// second detonation after an earlier one in the same tick.
		if (this.field_70170_p.field_72995_K || !this.func_70089_S()) {
			this.func_70106_y();
			return;
		}

		double radius = getExplosionRadius(power);
		// A cube query is used first, and the distance check below trims it to a sphere.
		AxisAlignedBB area = new AxisAlignedBB(impact.field_72450_a - radius, impact.field_72448_b - radius, impact.field_72449_c - radius, impact.field_72450_a + radius, impact.field_72448_b + radius, impact.field_72449_c + radius);
		Entity owner = this.func_234616_v_();
		List<LivingEntity> entities = this.field_70170_p.func_217357_a(LivingEntity.class, area);
		for (LivingEntity entity : entities) {
			if (entity == owner)
				continue;
			// Party members of a player owner are spared; non-player owners hurt everyone except
			// themselves.
			if (owner instanceof PlayerEntity && entity instanceof PlayerEntity && PartyManager.sameParty((PlayerEntity) owner, (PlayerEntity) entity))
				continue;
			double distance = entity.func_213303_ch().func_72438_d(impact);
			if (distance > radius)
				continue;
			// Damage drops 10% per block and never below 60%; at 2.5 blocks the multiplier is
			// 0.75, so 6 damage becomes 4.5.
			float closeness = 1F - Math.min(0.4F, (float) distance * 0.1F);
			entity.func_70097_a(new IndirectEntityDamageSource("mage_fireball", this, owner).func_82726_p(), this.damage * closeness);
			// Falloff falls linearly from 1 at the centre to 0 at the radius, and the 0.1 floor
			// guards the division.
			double falloff = 1D - Math.min(1D, distance / Math.max(0.1D, radius));
			// Stun time runs from 400 ms at the edge to 2400 ms at the centre; at radius 3 and
			// distance 1.5 the falloff is 0.5, giving 1400 ms.
			long stunMs = Math.round(400D + 2000D * falloff);
			// A stun is still applied with no source when the owner is missing or not a living
			// entity.
			StunSystem.applyStun(entity, owner instanceof LivingEntity ? (LivingEntity) owner : null, stunMs);
		}

		if (this.field_70170_p instanceof ServerWorld) {
			ServerWorld server = (ServerWorld) this.field_70170_p;
			server.func_195598_a(ParticleTypes.field_197627_t, impact.field_72450_a, impact.field_72448_b, impact.field_72449_c, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			// Particle counts grow with power, giving 20 flame particles at power 1.
			server.func_195598_a(ParticleTypes.field_197631_x, impact.field_72450_a, impact.field_72448_b, impact.field_72449_c, 16 + power * 4, 0.2D, 0.2D, 0.2D, 0.08D);
			server.func_195598_a(ParticleTypes.field_197601_L, impact.field_72450_a, impact.field_72448_b, impact.field_72449_c, 10 + power * 2, 0.2D, 0.2D, 0.2D, 0.04D);
			server.func_184148_a(null, impact.field_72450_a, impact.field_72448_b, impact.field_72449_c, SoundEvents.field_187539_bB, SoundCategory.PLAYERS, 0.7F, 1.0F);
		}

		this.func_70106_y();
	}

	private static double getExplosionRadius(int power) {
		// Power is clamped to 1 through 9, and each pair shares a radius, so power 1 gives 2 and
		// power 9 or more gives 6.
		switch (Math.max(1, Math.min(9, power))) {
			case 1:
			case 2:
				return 2.0D;
			case 3:
			case 4:
				return 3.0D;
			case 5:
			case 6:
				return 4.0D;
			case 7:
			case 8:
				return 5.0D;
			default:
				return 6.0D;
		}
	}
}
