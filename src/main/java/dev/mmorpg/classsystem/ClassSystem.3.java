package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Items;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class ClassSystem {
    private static final UUID ARTAS_DMG_UUID = UUID.fromString("b934fe39-6e89-4c7b-9c4c-8e7c6e83c2d9");
    private static final UUID HEALER_HP_UUID = UUID.fromString("36ac4c8f-03cf-4232-9a8c-2ea8d5e74034");
    private static final Map<UUID, TimedPercentState> HEALER_RESISTS = new HashMap<>();

    private static class ArtasAuraBonus {
        private final float damageBonus;
        private final float vampirism;
        private final float resistance;

        private ArtasAuraBonus(float damageBonus, float vampirism, float resistance) {
            this.damageBonus = damageBonus;
            this.vampirism = vampirism;
            this.resistance = resistance;
        }

        private float score() {
            return damageBonus + vampirism + resistance;
        }
    }

    private static class TimedPercentState {
        private final long endTime;
        private final float percent;

        private TimedPercentState(long endTime, float percent) {
            this.endTime = endTime;
            this.percent = percent;
        }
    }

    // Mutable damage state of a single outgoing hit; the source id tells counterattacks and player swings apart.
    private static class AttackContext {
        private float damage;
        private boolean crit;
        private final boolean counterAttack;
        private final boolean playerAttack;

        private AttackContext(float damage, String sourceId) {
            this.damage = damage;
            counterAttack = "duelist_counter".equals(sourceId);
            playerAttack = "player".equals(sourceId) || "duelist_dash".equals(sourceId);
        }
    }

    private void applyAttackerModifiers(PlayerEntity attacker, PlayerData data, LivingEntity target, AttackContext ctx) {
        String cls = data.getClassId();
        long now = System.currentTimeMillis();
        if (SoulSceptreSystem.isPassiveSuppressed(attacker)) {
            return;
        }

        boolean forceCrit = false;
        boolean passiveButcherCrit = false;
        boolean canUseDuelistCrit = !"duelist".equals(cls) || !ctx.counterAttack;
        if ("butcher".equals(cls) && data.getButcherCharges() > 0) {
            data.setButcherCharges(data.getButcherCharges() - 1);
            forceCrit = true;
            passiveButcherCrit = true;
            playAbilityEffect(attacker, ParticleTypes.field_197603_N, 12, 0.3, 0.02, SoundEvents.field_187727_dV, 0.8f, 0.9f);
        }

        if ("duelist".equals(cls)) {
            if (data.getGladiatorNextCritAt() == 0L) data.setGladiatorNextCritAt(now + getDuelistCritIntervalMs(data));
            if (canUseDuelistCrit && now >= data.getGladiatorNextCritAt()) {
                forceCrit = true;
                data.setGladiatorNextCritAt(now + getDuelistCritIntervalMs(data));
            }
            if (now < data.getGladiatorBattleThirstEnd()) {
                ctx.damage *= 1.15F;
                data.setGladiatorBattleThirstEnd(0L);
            }
            if (ctx.playerAttack && now < data.getDuelistDashEmpowerEnd()) {
                ctx.damage *= 2.0F;
                data.setDuelistDashEmpowerEnd(0L);
            }
        }

        boolean crit = forceCrit || isAgilityCrit(attacker, data);
        if (!canUseDuelistCrit) crit = false;
        if (crit) {
            ctx.crit = true;
            if ("duelist".equals(cls)) {
                float critBonus = 0.35F;
                ctx.damage *= (1.0F + critBonus);
                if (hasTalent(data, "duelist_bleed") && !(ctx.counterAttack && hasTalent(data, "duelist_adrenaline"))) {
                    float healPct = (5.0F + data.getStrengthEffective() * 0.1F) / 100.0F;
                    attacker.func_70691_i(ctx.damage * healPct);
                }
                if (hasTalent(data, "duelist_thirst")) {
                    data.setGladiatorBattleThirstEnd(now + 3000L);
                }
            } else {
                ctx.damage *= (1.0F + (data.getAgilityEffective() * 0.015F));
            }
        }

        if ("duelist".equals(cls) && ctx.counterAttack && hasTalent(data, "duelist_vampire")) {
            ctx.damage = applyArmorIgnore(target, ctx.damage, 0.25F);
        }

        if ("artas".equals(cls)) {
            ctx.damage += data.getStrengthEffective() * (hasTalent(data, "artas_weapon") ? 0.05F : 0.04F);
        }

        if ("assasin".equals(cls)) {
            float armorIgnore = hasTalent(data, "assasin_anatom") ? 0.40F + (data.getAgilityEffective() * 0.003F) : 0.40F;
            ctx.damage = applyArmorIgnore(target, ctx.damage, MathHelper.func_76131_a(armorIgnore, 0.0F, 0.95F));
            boolean stealthAttack = now < data.getAssassinActiveEnd() && attacker.func_82150_aj();
            if (stealthAttack && data.isAssassinFreeHitReady()) {
                SoulSceptreSystem.onAssassinFirstStealthHit(attacker, data, target);
                data.setAssassinFreeHitReady(false);
            } else if (stealthAttack) {
                breakAssassinStealth(attacker, data);
            }
            if (ctx.crit && hasTalent(data, "assasin_deadly_sting")) {
                data.setAssassinBleedEmpowerEnd(now + 3000L);
            }
            applyAssassinBleed(attacker, data, target, now);
        }

        if ("breth".equals(cls)) {
            if (now < data.getBrefActiveEnd() && !isActiveAbilitySilenced(attacker)) applyBrethHellfire(attacker, data, target, now, true);
            if (isTargetBurning(target)) {
                float burningBonus = hasTalent(data, "breth_wrath") ? 0.80F : 0.60F;
                if (hasTalent(data, "breth_inferno")) burningBonus += data.getAgilityEffective() * 0.0015F;
                ctx.damage *= (1.0F + burningBonus);
                if (hasTalent(data, "breth_blade")) ctx.damage = applyArmorIgnore(target, ctx.damage, (5.0F + data.getStrengthEffective() * 0.3F) / 100.0F);
            }
            if (ctx.crit && hasTalent(data, "breth_ash")) {
                ctx.damage += 8.0F;
                explodeBurningTarget(attacker, data, target, now);
            }
            if (now < data.getBrefActiveEnd() && !isActiveAbilitySilenced(attacker) && data.hasSoulSceptre("breth")) {
                ctx.damage *= (1.0F + data.getBrethSceptreSouls() * 0.10F);
            }
        }

        if ("alchemist".equals(cls) && hasTalent(data, "alchemist_poison_cloud")) tryCreateAlchemistCloud(attacker, target, now);

        if ("razor".equals(cls) && attacker.field_70170_p.func_72911_I()) ctx.damage *= (1.0F + (hasTalent(data, "razor_power") ? 0.50F : 0.20F));

        if ("inquisitor".equals(cls)) {
            float passiveDamage = data.getIntelligenceEffective() * (hasTalent(data, "inquisitor_amp") ? 0.10F : 0.05F);
            boolean pure = hasTalent(data, "inquisitor_pure_magic");
            if (pure) passiveDamage *= 0.75F;
            if (passiveDamage > 0.0F) target.func_70097_a(createInquisitorPassiveDamageSource(attacker, pure), passiveDamage);
        }

        if ("fury".equals(cls) && isSingleTarget(attacker, target, 5.0)) {
            ctx.damage *= (1.0F + (hasTalent(data, "fury_duel") ? 0.40F : 0.25F));
            if (hasTalent(data, "fury_gaze")) ctx.damage += 3.0F + data.getStrengthEffective() * 0.1F;
        }

        if ("druid".equals(cls) && now < data.getDruidActiveEnd() && !isActiveAbilitySilenced(attacker)) {
            if (hasTalent(data, "druid_form_vampirism")) attacker.func_70691_i(ctx.damage * 0.15f);
            if (hasTalent(data, "druid_madness") && target instanceof PlayerEntity && ((PlayerEntity) target).func_184585_cz()) {
                ((PlayerEntity) target).func_184811_cZ().func_185145_a(Items.field_185159_cQ, 100);
                ((PlayerEntity) target).func_184602_cy();
            }
        }

        if ("butcher".equals(cls)) {
            if (now < data.getButcherBerserkEnd()) ctx.damage *= (1.0F + data.getButcherBerserkBonus());
            if (ctx.crit && data.isButcherAbilityActive() && hasTalent(data, "butcher_blade")) ctx.damage *= 1.50F;
        }

        ArtasAuraBonus artasAura = getNearbyArtasAuraBonus(attacker, now);
        if (artasAura != null) {
            ctx.damage *= (1.0F + artasAura.damageBonus);
            if (artasAura.vampirism > 0.0F) attacker.func_70691_i(ctx.damage * artasAura.vampirism);
        }

        if (canRunArtasForm(data) && now < data.getArthasActiveEnd() && !isActiveAbilitySilenced(attacker)) {
            if (data.hasSoulSceptre("artas")) {
                int counter = data.getArtasSceptreHitCounter() + 1;
                if (counter >= 10) {
                    ctx.damage *= 3.25F;
                    attacker.func_70691_i(ctx.damage * 0.25F);
                    counter = 0;
                }
                data.setArtasSceptreHitCounter(counter);
            }
            attacker.func_70691_i(ctx.damage * getArtasVampirism(data));
        }

        if ("duelist".equals(cls) && ctx.counterAttack && hasTalent(data, "duelist_adrenaline")) {
            attacker.func_70691_i(ctx.damage * 0.40F);
        }

        ctx.damage += getGenericOutgoingDamageBonus(attacker, data);

        if ("assasin".equals(cls) && hasTalent(data, "assasin_death_sentence") && target.func_110143_aJ() <= target.func_110138_aP() * 0.30F) {
            ctx.damage *= 1.50F;
        }

        if (passiveButcherCrit) {
            if (hasTalent(data, "butcher_grip")) attacker.func_70691_i(ctx.damage * 0.10F);
            else attacker.func_70691_i(2.0F);
            splashButcherStrike(attacker, target, ctx.damage);
        }
    }

    private void applyVictimModifiers(PlayerEntity victim, PlayerData data, LivingHurtEvent event, PlayerEntity attacker, LivingEntity sourceAttacker, boolean specialDamage) {
        String cls = data.getClassId();
        long now = System.currentTimeMillis();
        if (SoulSceptreSystem.isPassiveSuppressed(victim)) {
            return;
        }

        if ("mage".equals(cls) && isMageInterruptibleCastActive(data) && event.getAmount() >= 50.0F) {
            cancelMageCast(victim, data, true, "message.mmorpg.ability.interrupted");
        }

        if ("razor".equals(cls) && data.getRazorPreparationEnd() > now && event.getAmount() > 10.0F) {
            data.setRazorPreparationEnd(0L);
            data.setRazorPreparationFastMode(false);
            data.setRazorCooldownEnd(now + 10000L);
            victim.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }

        if (canRunArtasForm(data) && now < data.getArthasActiveEnd() && !isActiveAbilitySilenced(victim) && hasTalent(data, "artas_armor")) {
            event.setAmount(event.getAmount() * 0.85F);
        }

        if ("razor".equals(cls) && now < data.getRazorActiveEnd() && !isActiveAbilitySilenced(victim) && hasTalent(data, "razor_charge")) {
            event.setAmount(event.getAmount() * 0.80F);
        }

        if ("undying".equals(cls)) {
            boolean reverseReady = now >= data.getReaverLowHpCooldownEnd();
            float healthAfter = victim.func_110143_aJ() - event.getAmount();
            if (now >= data.getReaverActiveEnd() && hasTalent(data, "undying_immortal") && reverseReady && healthAfter <= 0.0F) {
                startUndyingReverse(victim, data, now);
            } else if (now >= data.getReaverActiveEnd() && reverseReady && healthAfter <= 2.0F) {
                startUndyingReverse(victim, data, now);
            }
            if (now < data.getReaverActiveEnd() && !isActiveAbilitySilenced(victim)) {
                float incoming = event.getAmount();
                event.setAmount(0.0F);
                victim.func_70691_i(incoming);
                playAbilityEffect(victim, ParticleTypes.field_197632_y, 6, 0.3, 0.02, SoundEvents.field_187664_bz, 0.5f, 1.4f);
            } else if (now < data.getReaverPostReverseResistEnd()) {
                event.setAmount(event.getAmount() * 0.60F);
            }
        }

        if ("butcher".equals(cls) && now >= data.getButcherCooldownEnd()) {
            float threshold = hasTalent(data, "butcher_thirst") ? 12.0F : 20.0F;
            float max = victim.func_110138_aP();
            if (max > 0.0F) {
                float healthAfter = Math.max(0.0F, victim.func_110143_aJ() - event.getAmount());
                float healthPct = healthAfter / max;
                float lastPct = data.getButcherLastHealthPct();
                if ((lastPct - healthPct) * 100.0F >= threshold) {
                    data.setButcherCharges(1);
                    data.setButcherCooldownEnd(now + 15000L);
                    data.setButcherLastHealthPct(healthPct);
                    playAbilityEffect(victim, ParticleTypes.field_197609_b, 10, 0.4, 0.02, SoundEvents.field_187800_eb, 0.6f, 0.8f);
                }
            }
        }

        if ("alchemist".equals(cls)) {
            event.setAmount(event.getAmount() * (1.0F - getAlchemistDefenseBonus(victim, data)));
        }

        if (isInsideAlchemistCloud(victim, now)) {
            event.setAmount(applyArmorIgnore(victim, event.getAmount(), 0.25F));
        }

        TimedPercentState healerResist = HEALER_RESISTS.get(victim.func_110124_au());
        if (healerResist != null && healerResist.endTime > now) {
            event.setAmount(event.getAmount() * (1.0F - healerResist.percent));
        }

        float artasAuraResist = getNearbyArtasAuraResistance(victim, now);
        if (artasAuraResist > 0.0F) event.setAmount(event.getAmount() * (1.0F - artasAuraResist));

        if ("fury".equals(cls) && !"fury_reflect".equals(event.getSource().func_76355_l())) handleFuryReflect(victim, data, sourceAttacker, event.getAmount(), now);

        if ("duelist".equals(cls)) {
            handleDuelistCounterattack(victim, data, sourceAttacker, event.getSource(), event.getAmount(), specialDamage);
        }
    }

    private void handleButcherTick(PlayerEntity player, PlayerData data) {
        if (!"butcher".equals(data.getClassId())) return;
        float max = player.func_110138_aP();
        if (max > 0.0F) {
            float pct = player.func_110143_aJ() / max;
            if (pct > data.getButcherLastHealthPct()) data.setButcherLastHealthPct(pct);
        }
        long now = System.currentTimeMillis();
        if (!data.isButcherAbilityActive()) return;
        if (data.getButcherNextPulseAt() != 0L && now < data.getButcherNextPulseAt()) return;
        data.setButcherNextPulseAt(now + 1000L);
        data.setButcherActiveEnd(now + 1000L);

        double radius = getButcherRadius(data);
        float damage = hasTalent(data, "butcher_toxic") ? 12.0F + data.getStrengthEffective() * 0.08F : 12.0F;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(radius);
        List<LivingEntity> nearby = player.field_70170_p.func_217357_a(LivingEntity.class, box);
        float dealtDamage = 0.0F;
        for (LivingEntity ent : nearby) {
            if (ent == player) continue;
            if (ent instanceof PlayerEntity && PartyManager.sameParty(player, (PlayerEntity) ent)) continue;
            ent.func_70097_a(new EntityDamageSource("butcher_zone", player).func_82726_p(), damage);
            dealtDamage += damage;
            playAbilityEffect(ent, ParticleTypes.field_197615_h, 6, 0.3, 0.02, SoundEvents.field_187543_bD, 0.5f, 0.9f);
        }
        float selfDamage = damage * getButcherSelfDamageRatio(data);
        if (selfDamage > 0.0F && player.func_110143_aJ() > 1.0F) {
            player.func_70606_j(Math.max(1.0F, player.func_110143_aJ() - selfDamage));
        }
        playAbilityEffect(player, ParticleTypes.field_197601_L, 8, 0.4, 0.02, SoundEvents.field_187621_J, 0.6f, 0.8f);
    }

    private void handleDuelistTick(PlayerData data) {
        if (!"duelist".equals(data.getClassId())) return;
        if (data.getGladiatorNextCritAt() == 0L) data.setGladiatorNextCritAt(System.currentTimeMillis() + getDuelistCritIntervalMs(data));
    }

    private void handleHealerHealthModifier(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) return;
        double healerBonus = "healer".equals(data.getClassId()) && !ExtendedClassSystem.isPassiveSuppressed(player) ? data.getIntelligenceEffective() * 0.10D : 0.0D;
        if (syncPermanentModifier(hp, HEALER_HP_UUID, "mmorpg_healer_hp", healerBonus, AttributeModifier.Operation.ADDITION) && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    private void handleHealerTick(PlayerEntity player, PlayerData data) {
        if (!"healer".equals(data.getClassId()) || ExtendedClassSystem.isPassiveSuppressed(player)) return;
        if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(5.0D);
        List<LivingEntity> nearby = player.field_70170_p.func_217357_a(LivingEntity.class, box);
        float slowPct = hasTalent(data, "healer_guard") ? 5.0F + data.getIntelligenceEffective() * 0.20F : 12.0F;
        for (LivingEntity ent : nearby) {
            if (ent == player) continue;
            if (ent instanceof PlayerEntity && PartyManager.sameParty(player, (PlayerEntity) ent)) {
                if (hasTalent(data, "healer_aura")) ent.func_70691_i(2.0F + data.getIntelligenceEffective() / 40.0F);
            } else {
                applyTemporarySlow(ent, slowPct, 1200L);
            }
        }
    }

    private void handleArtasTick(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance damage = player.func_110148_a(Attributes.field_233823_f_);
        boolean artasRuntime = canRunArtasForm(data);
        long now = System.currentTimeMillis();
        boolean active = artasRuntime && now < data.getArthasActiveEnd();
        boolean effectiveActive = active && !isActiveAbilitySilenced(player);
        syncPermanentModifier(damage, ARTAS_DMG_UUID, "mmorpg_artas_dmg", effectiveActive ? (getArtasDamageMultiplier(data) - 1.0) : 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);

        if (!artasRuntime) {
            data.setArthasLastTick(0L);
            data.setArthasLastFx(0L);
            data.setArthasActiveEnd(0L);
            return;
        }

        if (effectiveActive) {
            if (hasTalent(data, "artas_burya")) player.func_195064_c(new EffectInstance(Effects.field_76424_c, 30, 0, true, false, true));
            long lossInterval = hasTalent(data, "artas_soul") ? 7000L : 5000L;
            if (data.getArthasLastTick() == 0L || now - data.getArthasLastTick() >= lossInterval) {
                player.func_70097_a(DamageSource.field_76376_m, Math.max(1.0F, player.func_110143_aJ() * 0.10F));
                data.setArthasLastTick(now);
            }
            if (data.getArthasLastFx() == 0L || now - data.getArthasLastFx() >= 1000L) {
                playAbilityEffect(player, ParticleTypes.field_239811_B_, 18, 0.4, 0.02, SoundEvents.field_232831_nS_, 0.6f, 1.2f);
                data.setArthasLastFx(now);
            }
        } else if (!active && data.getArthasActiveEnd() != 0L) {
            data.setArthasActiveEnd(0L);
            data.setArthasLastTick(0L);
            data.setArthasLastFx(0L);
        }
    }

    private void handleBrethTick(PlayerEntity player, PlayerData data) {
        if (!"breth".equals(data.getClassId())) return;
        if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
        player.func_195064_c(new EffectInstance(Effects.field_76426_n, 40, 0, true, false, true));
    }

    private void handleUndyingTick(PlayerEntity player, PlayerData data) {
        if ("undying".equals(data.getClassId())) {
            if (hasTalent(data, "undying_regen") && !ExtendedClassSystem.isPassiveSuppressed(player)) {
                if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
                player.func_70691_i(player.func_110138_aP() * 0.014F);
            }
        }
    }

}
