package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.party.PartyManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.projectile.AbstractArrowEntity;
import net.minecraft.entity.projectile.FireworkRocketEntity;
import net.minecraft.entity.projectile.ProjectileEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.Effects;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.CombatRules;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class ClassSystem {
    private static final UUID TEMP_SLOW_UUID = UUID.fromString("0f4b0e2e-2c8c-4c1b-9f47-1d0b4637a0b1");
    private static final Map<UUID, TemporarySlow> SLOWS = new HashMap<>();
    private static final Map<UUID, DocilityState> DOCILITY_HEALS = new HashMap<>();
    private static final Map<UUID, Long> ACTIVE_SILENCES = new HashMap<>();

    private static class TemporarySlow {
        private final long endTime;
        private final float amount;

        private TemporarySlow(long endTime, float amount) {
            this.endTime = endTime;
            this.amount = amount;
        }
    }

    private void handleFuryReflect(PlayerEntity victim, PlayerData data, LivingEntity attacker, float incomingDamage, long now) {
        if (attacker == null) return;
        boolean active = now < data.getFuryActiveEnd() && !isActiveAbilitySilenced(victim);
        float reflectPct = active ? 0.30f : (hasTalent(data, "fury_mirror") ? 0.20f : 0.15f);
        if (hasTalent(data, "fury_wrath")) {
            float bonus = (data.getEnduranceEffective() * 0.12f) / 100f;
            reflectPct += (active ? bonus * 2f : bonus);
        }
        float reflected = adjustReflectedDamageForTarget(attacker, incomingDamage * reflectPct);
        if (reflected <= 0f) return;
        attacker.func_70097_a(new EntityDamageSource("fury_reflect", victim).func_76348_h(), reflected);
        float healPct = 0f;
        if (active) healPct = hasTalent(data, "fury_bloodlust") ? (30f + (data.getStrengthEffective() * 0.2f)) / 100f : 0.30f;
        else if (hasTalent(data, "fury_bloody_mirror")) healPct = 0.30f;
        if (healPct > 0f) victim.func_70691_i(reflected * healPct);
        playAbilityEffect(victim, ParticleTypes.field_197614_g, 10, 0.3, 0.02, SoundEvents.field_187767_eL, 0.6f, 0.9f);
    }

    private static void splashButcherStrike(PlayerEntity attacker, LivingEntity target, float damage) {
        Vector3d dir = target.func_213303_ch().func_178788_d(attacker.func_213303_ch()).func_72432_b();
        AxisAlignedBB box = target.func_174813_aQ().func_186662_g(2.0D);
        List<LivingEntity> hits = target.field_70170_p.func_217357_a(LivingEntity.class, box);
        for (LivingEntity ent : hits) {
            if (ent == target || ent == attacker) continue;
            if (ent instanceof PlayerEntity && PartyManager.sameParty(attacker, (PlayerEntity)ent)) continue;
            Vector3d rel = ent.func_213303_ch().func_178788_d(target.func_213303_ch());
            double proj = rel.func_72430_b(dir);
            if (proj <= 0.0D || proj > 2.0D) continue;
            Vector3d perp = rel.func_178788_d(dir.func_186678_a(proj));
            if (perp.func_72433_c() > 1.0D) continue;
            ent.func_70097_a(DamageSource.func_76365_a(attacker), damage);
        }
    }

    private static void breakAssassinStealth(PlayerEntity attacker, PlayerData data) {
        data.setAssassinActiveEnd(0L);
        data.setAssassinFreeHitReady(false);
        if (!attacker.func_70644_a(Effects.field_76441_p)) attacker.func_82142_c(false);
    }

    private void explodeBurningTarget(PlayerEntity attacker, PlayerData data, LivingEntity victim, long now) {
        applyBrethHellfire(attacker, data, victim, now, true);
        AxisAlignedBB box = victim.func_174813_aQ().func_186662_g(3.0D);
        List<LivingEntity> nearby = victim.field_70170_p.func_217357_a(LivingEntity.class, box);
        DamageSource source = new EntityDamageSource("breth_ash", attacker).func_82726_p();
        for (LivingEntity ent : nearby) {
            if (ent == victim || ent == attacker) continue;
            if (ent instanceof PlayerEntity && PartyManager.sameParty(attacker, (PlayerEntity)ent)) continue;
            ent.func_70097_a(source, 8.0f);
            applyBrethHellfire(attacker, data, ent, now, true);
            StunSystem.applyStun(ent, attacker, 200L);
        }
        playAbilityEffect(victim, ParticleTypes.field_197627_t, 10, 0.5, 0.01, SoundEvents.field_187539_bB, 0.9f, 1.1f);
    }

    private void handleDuelistCounterattack(PlayerEntity victim, PlayerData data, LivingEntity sourceAttacker, DamageSource source, float incomingDamage, boolean specialDamage) {
        if (incomingDamage <= 0.0f || victim == null || sourceAttacker == null || sourceAttacker == victim) return;
        if (sourceAttacker instanceof PlayerEntity && PartyManager.sameParty(victim, (PlayerEntity)sourceAttacker)) return;
        if (specialDamage || isDamageOverTime(source, specialDamage) || isRangedDamage(source) || !isWithinCounterRange(victim, sourceAttacker)) return;
        long now = System.currentTimeMillis();
        if (now < data.getGladiatorCounterCooldownEnd()) return;
        float counterDamage = getDuelistCounterDamage(victim, data);
        if (counterDamage <= 0.0f) return;
        data.setGladiatorCounterCooldownEnd(now + getDuelistCounterCooldownMs(data));
        sourceAttacker.func_70097_a(new EntityDamageSource("duelist_counter", victim), adjustReflectedDamageForTarget(sourceAttacker, counterDamage));
        playAbilityEffect(victim, ParticleTypes.field_197603_N, 8, 0.25, 0.02, SoundEvents.field_187730_dW, 0.6f, 1.0f);
    }

    private static boolean shouldAssassinEvade(PlayerEntity victim, PlayerData data, DamageSource source, boolean specialDamage) {
        if (victim == null || data == null) return false;
        if (!"assasin".equals(data.getClassId())) return false;
        if (SlasherSystem.isSlasherAttacker(source)) return false;
        if (!isPhysicalAttack(source, specialDamage)) return false;
        float chance = hasTalent(data, "assasin_mark") ? 0.30f : 0.15f;
        return victim.func_70681_au().nextFloat() < chance;
    }

    private static boolean isAttackModifierSource(DamageSource source, boolean specialDamage) {
        if (source == null || specialDamage) return false;
        String sourceId = source.func_76355_l();
        if ("duelist_counter".equals(sourceId) || "duelist_dash".equals(sourceId) || "player".equals(sourceId)) return true;
        Entity direct = source.func_76364_f();
        return direct instanceof AbstractArrowEntity || direct instanceof FireworkRocketEntity;
    }

    private static boolean isPhysicalAttack(DamageSource source, boolean specialDamage) {
        if (source == null || specialDamage || isDamageOverTime(source, specialDamage)) return false;
        if (source.func_82725_o() || source.func_76347_k() || source.func_94541_c()) return false;
        String sourceId = source.func_76355_l();
        if ("lightningBolt".equals(sourceId)) return false;
        Entity direct = source.func_76364_f();
        Entity owner = source.func_76346_g();
        return source.func_76352_a() || direct instanceof LivingEntity || owner instanceof LivingEntity || "player".equals(sourceId) || "mob".equals(sourceId);
    }

    private static boolean isDamageOverTime(DamageSource source, boolean specialDamage) {
        if (source == null) return true;
        if (specialDamage) return true;
        String sourceId = source.func_76355_l();
        return "inFire".equals(sourceId)
            || "onFire".equals(sourceId)
            || "hotFloor".equals(sourceId)
            || "lava".equals(sourceId)
            || "magic".equals(sourceId)
            || "wither".equals(sourceId)
            || "starve".equals(sourceId)
            || "cactus".equals(sourceId)
            || "sweetBerryBush".equals(sourceId);
    }

    private static boolean isRangedDamage(DamageSource source) {
        if (source == null) return true;
        return source.func_76352_a() || "lightningBolt".equals(source.func_76355_l());
    }

    private static boolean isWithinCounterRange(PlayerEntity victim, LivingEntity attacker) {
        return victim.func_70068_e(attacker) <= 12.25D;
    }

    private static long getDuelistCounterCooldownMs(PlayerData data) {
        return hasTalent(data, "duelist_sharp") ? 1500L : 3000L;
    }

    private static float getDuelistCounterDamage(PlayerEntity attacker, PlayerData data) {
        ModifiableAttributeInstance damageAttr = attacker.func_110148_a(Attributes.field_233823_f_);
        double baseDamage = damageAttr == null ? 1.0D : damageAttr.func_111126_e();
        double damageMultiplier = 0.60D;
        return (float) Math.max(0.0D, baseDamage * damageMultiplier);
    }

    private static List<LivingEntity> pickNearestEnemies(PlayerEntity owner, List<LivingEntity> list, int maxTargets) {
        List<LivingEntity> result = new ArrayList<>();
        List<LivingEntity> pool = new ArrayList<>();
        for (LivingEntity ent : list) {
            if (ent == owner) continue;
            if (ent instanceof PlayerEntity && PartyManager.sameParty(owner, (PlayerEntity)ent)) continue;
            pool.add(ent);
        }
        while (!pool.isEmpty() && result.size() < maxTargets) {
            LivingEntity best = null;
            double bestDist = Double.MAX_VALUE;
            for (LivingEntity ent : pool) {
                double dist = ent.func_70068_e(owner);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = ent;
                }
            }
            if (best == null) break;
            result.add(best);
            pool.remove(best);
        }
        return result;
    }

    private static boolean isAgilityCrit(PlayerEntity attacker, PlayerData data) {
        int agi = data.getAgilityEffective();
        if (agi <= 0) return false;
        return attacker.func_70681_au().nextDouble() <= (double)agi * 0.001D;
    }

    private static boolean hasTalent(PlayerData data, String talentId) {
        return data != null && data.hasTalent(talentId);
    }

    private static boolean isAssassinStealthActive(PlayerEntity player, PlayerData data, long now) {
        return player != null && data != null && "assasin".equals(data.getClassId()) && now < data.getAssassinActiveEnd();
    }

    private static PlayerData getData(PlayerEntity player) {
        PlayerData[] holder = new PlayerData[1];
        PlayerDataCapability.get(player).ifPresent(d -> _lambda$getData$10(holder, d));
        return holder[0];
    }

    private static LivingEntity resolveLivingAttacker(DamageSource source) {
        if (source == null) return null;
        if (source.func_76346_g() instanceof LivingEntity) return (LivingEntity)source.func_76346_g();
        Entity direct = source.func_76364_f();
        if (direct instanceof LivingEntity) return (LivingEntity)direct;
        if (direct instanceof ProjectileEntity) {
            Entity owner = ((ProjectileEntity)direct).func_234616_v_();
            if (owner instanceof LivingEntity) return (LivingEntity)owner;
        }
        if (direct instanceof AbstractArrowEntity) {
            Entity owner = ((AbstractArrowEntity)direct).func_234616_v_();
            if (owner instanceof LivingEntity) return (LivingEntity)owner;
        }
        if (direct instanceof FireworkRocketEntity) {
            Entity owner = ((FireworkRocketEntity)direct).func_234616_v_();
            if (owner instanceof LivingEntity) return (LivingEntity)owner;
        }
        return null;
    }

    private static PlayerEntity resolvePlayerAttacker(DamageSource source) {
        LivingEntity attacker = resolveLivingAttacker(source);
        return attacker instanceof PlayerEntity ? (PlayerEntity)attacker : null;
    }

    private static boolean isFriendly(PlayerEntity attacker, LivingEntity target) {
        return target instanceof PlayerEntity && PartyManager.sameParty(attacker, (PlayerEntity)target);
    }

    private static boolean isSingleTarget(PlayerEntity owner, LivingEntity target, double radius) {
        if (owner == null || target == null) return false;
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(radius);
        List<LivingEntity> nearby = owner.field_70170_p.func_217357_a(LivingEntity.class, box);
        LivingEntity only = null;
        int count = 0;
        for (LivingEntity ent : nearby) {
            if (ent == owner) continue;
            if (ent instanceof PlayerEntity && PartyManager.sameParty(owner, (PlayerEntity)ent)) continue;
            count++;
            if (count > 1) return false;
            only = ent;
        }
        return count == 1 && only == target;
    }

    private static float applyArmorIgnore(LivingEntity target, float rawDamage, float ignorePct) {
        if (target == null || rawDamage <= 0.0f || ignorePct <= 0.0f) return rawDamage;
        ModifiableAttributeInstance armorAttr = target.func_110148_a(Attributes.field_233826_i_);
        ModifiableAttributeInstance toughnessAttr = target.func_110148_a(Attributes.field_233827_j_);
        float armor = armorAttr == null ? 0.0f : (float)armorAttr.func_111126_e();
        float toughness = toughnessAttr == null ? 0.0f : (float)toughnessAttr.func_111126_e();
        if (armor <= 0.0f) return rawDamage;

        float reducedArmor = armor * Math.max(0.0f, 1.0f - ignorePct);
        float desiredFinal = CombatRules.func_189427_a(rawDamage, reducedArmor, toughness);
        return solveRawDamage(desiredFinal, armor, toughness);
    }

    // Binary search for the raw damage that ends up as desiredFinal against the full armor.
    private static float solveRawDamage(float desiredFinal, float armor, float toughness) {
        float low = desiredFinal;
        float high = Math.max(desiredFinal + 1.0f, desiredFinal * 4.0f + 20.0f);
        for (int i = 0; i < 14; i++) {
            float mid = (low + high) * 0.5f;
            float result = CombatRules.func_189427_a(mid, armor, toughness);
            if (result < desiredFinal) low = mid;
            else high = mid;
        }
        return high;
    }

    private static void applyTemporarySlow(LivingEntity target, float percent, long durationMs) {
        if (target == null || percent <= 0f) return;
        ModifiableAttributeInstance speed = target.func_110148_a(Attributes.field_233821_d_);
        if (speed == null) return;

        long now = System.currentTimeMillis();
        float amount = MathHelper.func_76131_a(percent / 100.0f, 0.0f, 0.95f);
        if (target instanceof PlayerEntity) {
            int leatherPieces = getLeatherArmorPieces((PlayerEntity)target);
            if (leatherPieces > 0) amount *= Math.max(0f, 1f - (leatherPieces * 0.25f));
        }

        TemporarySlow existing = SLOWS.get(target.func_110124_au());
        long endTime = now + durationMs;
        if (existing != null && existing.endTime >= now && existing.amount > amount) {
            amount = existing.amount;
            endTime = Math.max(existing.endTime, endTime);
        }

        speed.func_188479_b(TEMP_SLOW_UUID);
        AttributeModifier mod = new AttributeModifier(TEMP_SLOW_UUID, "mmorpg_temp_slow", -amount, AttributeModifier.Operation.MULTIPLY_TOTAL);
        speed.func_233767_b_(mod);
        SLOWS.put(target.func_110124_au(), new TemporarySlow(endTime, amount));
    }

    private static class DocilityState {
        private final long endTime;
        private long nextTickAt;
        private final float healPerSecond;

        private DocilityState(long endTime, long nextTickAt, float healPerSecond) {
            this.endTime = endTime;
            this.nextTickAt = nextTickAt;
            this.healPerSecond = healPerSecond;
        }
    }

    private LivingEntity findLivingByUUID(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        for (ServerWorld world : server.func_212370_w()) {
            Entity entity = world.func_217461_a(id);
            if (entity instanceof LivingEntity) return (LivingEntity)entity;
        }
        return null;
    }

    private void tickDocilityHeals(long now) {
        Iterator<Map.Entry<UUID, DocilityState>> it = DOCILITY_HEALS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, DocilityState> entry = it.next();
            DocilityState state = entry.getValue();
            if (now >= state.endTime) {
                it.remove();
                continue;
            }
            if (now < state.nextTickAt) continue;
            LivingEntity target = findLivingByUUID(entry.getKey());
            if (target == null || !target.func_70089_S()) {
                it.remove();
                continue;
            }
            target.func_70691_i(state.healPerSecond);
            state.nextTickAt = now + 1000L;
        }
    }

    private static void clearExpiredActiveSilences(long now) {
        ACTIVE_SILENCES.entrySet().removeIf(entry -> entry.getValue() <= now);
    }

    public static boolean isActiveAbilitySilenced(PlayerEntity player) {
        Long until = player == null ? null : ACTIVE_SILENCES.get(player.func_110124_au());
        return until != null && until > System.currentTimeMillis();
    }

    private static void pauseMaintainedAbilities(PlayerData data, long durationMs, long now) {
        if (data.getArthasActiveEnd() > now) {
            data.setArthasActiveEnd(data.getArthasActiveEnd() + durationMs);
            data.setArthasLastTick(data.getArthasLastTick() > 0L ? data.getArthasLastTick() + durationMs : 0L);
            data.setArthasLastFx(data.getArthasLastFx() > 0L ? data.getArthasLastFx() + durationMs : 0L);
        }
        if (data.getDruidActiveEnd() > now) {
            data.setDruidActiveEnd(data.getDruidActiveEnd() + durationMs);
        }
        if (data.getBrefActiveEnd() > now) {
            data.setBrefActiveEnd(data.getBrefActiveEnd() + durationMs);
        }
        if (data.getRazorActiveEnd() > now) {
            data.setRazorActiveEnd(data.getRazorActiveEnd() + durationMs);
            data.setRazorNextStrikeAt(data.getRazorNextStrikeAt() > now ? data.getRazorNextStrikeAt() + durationMs : 0L);
        }
        if (data.getFuryActiveEnd() > now) {
            data.setFuryActiveEnd(data.getFuryActiveEnd() + durationMs);
        }
    }

    private static boolean hasNearbyHealerBlessing(PlayerEntity healed) {
        if (healed == null) return false;
        AxisAlignedBB box = healed.func_174813_aQ().func_186662_g(5.0D);
        for (PlayerEntity candidate : healed.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
            if (candidate != healed && !PartyManager.sameParty(candidate, healed)) continue;
            PlayerData data = getData(candidate);
            if (data != null && "healer".equals(data.getClassId()) && hasTalent(data, "healer_bless") && !ExtendedClassSystem.isPassiveSuppressed(candidate)) {
                return true;
            }
        }
        return false;
    }

    private static void interruptPlayerPreparation(PlayerEntity player, String message) {
        PlayerData data = getData(player);
        if (data == null) return;
        if (!data.getMageCastingSpell().isEmpty()) {
            cancelMageCast(player, data, true, message);
        }
        data.setRazorPreparationEnd(0L);
        data.setRazorPreparationFastMode(false);
        data.setDoomPreparationEnd(0L);
        data.setDruidPreparationEnd(0L);
    }

    /**
     * Resets the player's preparations and cast bars when the player is put under control.
     */
    public static void interruptForControl(PlayerEntity player, String message) {
        interruptPlayerPreparation(player, message);
    }

    private static DamageSource createAssassinBleedDamageSource(LivingEntity owner) {
        if (owner != null) return new EntityDamageSource("assasin_bleed", owner).func_76348_h().func_151518_m();
        return new DamageSource("assasin_bleed").func_76348_h().func_151518_m();
    }

    private static DamageSource createBrethBurnDamageSource(LivingEntity owner) {
        if (owner != null) return new EntityDamageSource("breth_burn", owner).func_82726_p();
        return new DamageSource("breth_burn");
    }

    private static DamageSource createInquisitorSilenceDamageSource(LivingEntity owner) {
        if (owner != null) return new EntityDamageSource("inquisitor_silence", owner).func_76348_h().func_151518_m();
        return new DamageSource("inquisitor_silence").func_76348_h().func_151518_m();
    }

    private static DamageSource createInquisitorPassiveDamageSource(LivingEntity owner, boolean pure) {
        if (owner != null) {
            EntityDamageSource source = new EntityDamageSource(pure ? "inquisitor_pure_blade" : "inquisitor_magic_blade", owner);
            return pure ? source.func_76348_h().func_151518_m() : source.func_82726_p();
        }
        DamageSource source = new DamageSource(pure ? "inquisitor_pure_blade" : "inquisitor_magic_blade");
        return pure ? source.func_76348_h().func_151518_m() : source.func_82726_p();
    }

}
