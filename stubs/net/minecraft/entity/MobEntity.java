// Stand-in for Minecraft 1.16.5 (not the real game): a mob with an attack target, a navigator and a plain melee AI.
package net.minecraft.entity;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.pathfinding.PathNavigator;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.fml.network.NetworkHooks;

public abstract class MobEntity extends LivingEntity {
    protected PathNavigator field_70699_by; // navigator
    private LivingEntity attackTarget;
    private boolean persistenceRequired;
    private boolean aggressive;
    private boolean noAI;
    protected int field_70728_aV;           // experienceValue
    protected final float[] field_82174_bp = {0.085F, 0.085F};          // inventoryHandsDropChances
    protected final float[] field_184655_bs = {0.085F, 0.085F, 0.085F, 0.085F}; // inventoryArmorDropChances
    private int attackCooldown;

    protected MobEntity(EntityType<? extends MobEntity> type, World world) {
        super(type, world);
        registerAttribute(Attributes.field_233819_b_).func_111128_a(type != null && type.getDefaultAttributes().containsKey(Attributes.field_233819_b_)
                ? type.getDefaultAttributes().get(Attributes.field_233819_b_) : 16.0D);
        registerAttribute(Attributes.field_233824_g_);
        this.field_70699_by = new PathNavigator(this);
    }

    public PathNavigator func_70661_as() { return field_70699_by; }

    public LivingEntity func_70638_az() { return attackTarget; }

    /** setAttackTarget: posts LivingSetAttackTargetEvent. */
    public void func_70624_b(LivingEntity target) {
        this.attackTarget = target;
        MinecraftForge.EVENT_BUS.post(new LivingSetAttackTargetEvent(this, target));
    }

    public void func_213395_q(boolean aggressive) { this.aggressive = aggressive; }

    /** attackEntityAsMob: hits with the ATTACK_DAMAGE attribute (plus sharpness of the held item). */
    public boolean func_70652_k(Entity target) {
        ModifiableAttributeInstance dmg = func_110148_a(Attributes.field_233823_f_);
        float f = dmg == null ? 0.0F : (float) dmg.func_111126_e();
        int sharp = EnchantmentHelper.func_77506_a(Enchantments.field_185302_k, func_184614_ca());
        if (sharp > 0) f += 0.5F * sharp + 0.5F;
        boolean hit = target.func_70097_a(DamageSource.func_76358_a(this), f);
        if (hit) {
            ModifiableAttributeInstance kb = func_110148_a(Attributes.field_233824_g_);
            float knock = kb == null ? 0.0F : (float) kb.func_111126_e();
            if (knock > 0.0F && target instanceof LivingEntity) {
                ((LivingEntity) target).func_233627_a_(knock * 0.5F, Math.sin(field_70177_z * Math.PI / 180.0D), -Math.cos(field_70177_z * Math.PI / 180.0D));
            }
            func_130011_c(target);
        }
        return hit;
    }

    /** Stand-in: whether this mob picks the nearest player as its target by itself. */
    protected boolean targetsPlayersStandIn() { return false; }

    /** Stand-in: whether this mob fights back when hurt. */
    protected boolean retaliatesStandIn() { return true; }

    /** Stand-in: the navigator speed factor used while chasing the target. */
    protected double chaseSpeedStandIn() { return 1.0D; }

    /** Stand-in AI: pick a target (revenge, nearest player for hostiles), chase it, hit it when in reach every 20 ticks. */
    @Override
    protected void updateAIStandIn() {
        if (noAI) return;
        LivingEntity target = attackTarget;
        if (target != null && (!target.func_70089_S() || target.field_70170_p != field_70170_p
                || (target instanceof PlayerEntity && (((PlayerEntity) target).func_184812_l_() || target.func_175149_v())))) {
            func_70624_b(null);
            target = attackTarget;
            if (target == null) field_70699_by.func_75499_g();
        }
        if (target == null && retaliatesStandIn()) {
            LivingEntity revenge = func_70643_av();
            if (revenge != null && revenge.func_70089_S() && revenge != this && !isFriendlyStandIn(revenge)) {
                func_70624_b(revenge);
                target = attackTarget;
            }
        }
        if (target == null && targetsPlayersStandIn() && field_70173_aa % 10 == 0) {
            double range = attributeValueOr(Attributes.field_233819_b_, 16.0D);
            PlayerEntity nearest = null;
            double best = range * range;
            for (PlayerEntity p : field_70170_p.func_217357_a(PlayerEntity.class, func_174813_aQ().func_186662_g(range))) {
                if (!p.func_70089_S() || p.func_184812_l_() || p.func_175149_v() || p.func_82150_aj()) continue;
                double d = func_70068_e(p);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            if (nearest != null) {
                func_70624_b(nearest);
                target = attackTarget;
            }
        }
        if (attackCooldown > 0) --attackCooldown;
        if (target != null) {
            if (field_70699_by.targetEntity() != target) field_70699_by.func_75497_a(target, chaseSpeedStandIn());
            double reach = getSizeStandIn().field_220315_a * 2.0F * getSizeStandIn().field_220315_a * 2.0F + target.getSizeStandIn().field_220315_a;
            if (func_70068_e(target) <= reach && attackCooldown <= 0) {
                attackCooldown = 20;
                func_184609_a(Hand.MAIN_HAND);
                func_70652_k(target);
            }
        }
        field_70699_by.tick();
    }

    /** Stand-in: targets this mob never turns on (its owner for tamed animals). */
    protected boolean isFriendlyStandIn(LivingEntity other) { return false; }

    @Override
    protected int func_70693_a(PlayerEntity attackingPlayer) {
        if (field_70728_aV <= 0) return field_70728_aV;
        int i = field_70728_aV;
        for (EquipmentSlotType slot : EquipmentSlotType.values()) {
            float chance = slot.getSlotType() == EquipmentSlotType.Group.HAND ? field_82174_bp[slot.getIndex()] : field_184655_bs[slot.getIndex()];
            if (!func_184582_a(slot).func_190926_b() && chance <= 1.0F) i += 1 + field_70146_Z.nextInt(3);
        }
        return i;
    }

    /** Drops equipment by its drop chance (a chance above 1 always drops, undamaged). */
    @Override
    protected void dropLootStandIn(DamageSource source, int looting, boolean recentlyHit) {
        for (EquipmentSlotType slot : EquipmentSlotType.values()) {
            ItemStack stack = func_184582_a(slot);
            float chance = slot.getSlotType() == EquipmentSlotType.Group.HAND ? field_82174_bp[slot.getIndex()] : field_184655_bs[slot.getIndex()];
            boolean always = chance > 1.0F;
            if (!stack.func_190926_b() && (recentlyHit || always) && Math.max(field_70146_Z.nextFloat() - looting * 0.01F, 0.0F) < chance) {
                if (!always && stack.func_77984_f()) {
                    int max = stack.func_77958_k();
                    stack.func_196085_b(max - field_70146_Z.nextInt(1 + field_70146_Z.nextInt(Math.max(max - 3, 1))));
                }
                func_199701_a_(stack);
                func_184201_a(slot, ItemStack.field_190927_a);
            }
        }
    }

    @Override
    public IPacket<?> func_213297_N() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74757_a("PersistenceRequired", persistenceRequired);
        if (noAI) nbt.func_74757_a("NoAI", true);
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        this.persistenceRequired = nbt.func_74767_n("PersistenceRequired");
        this.noAI = nbt.func_74767_n("NoAI");
    }
}
