/*
 * Applies class-specific "soul sceptre" bonuses. Static hooks called from elsewhere adjust
 * outgoing damage, incoming damage, kills and ability uses. Forge event handlers drive per-tick
 * timers, logout and clone cleanup. All state is shared across players in static maps keyed by
 * UUID, plus one list of delayed actions that run only during their owner's player tick. Undying
 * strength theft moves strength from nearby targets to the owner and records it as debts, which
 * are repaid once the active window ends. The razor storm schedules waves of lightning lines
 * through the delayed-action list.
 */
package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.effect.ModEffects;
import dev.mmorpg.party.PartyManager;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.effect.LightningBoltEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SoulSceptreSystem {
    /**
     * One theft state per owner UUID; the entry stays until the owner bonus has been removed and
     * every debt has been repaid.
     */
    private static final Map<UUID, UndyingStrengthStealState> UNDYING_STRENGTH_STEALS = new HashMap<>();
    /**
     * Millisecond timestamp of each duelist's next regeneration pulse; with no entry the next tick
     * regenerates at once.
     */
    private static final Map<UUID, Long> DUELIST_NEXT_REGEN = new HashMap<>();
    private static final Map<UUID, Long> FURY_NEXT_REGEN = new HashMap<>();
    /**
     * Millisecond expiry of passive suppression per player; isPassiveSuppressed drops stale
     * entries lazily when it reads them.
     */
    private static final Map<UUID, Long> ASSASSIN_PASSIVE_SUPPRESS = new HashMap<>();
    /**
     * Millisecond expiry of the healer-granted window in which physical damage is zeroed.
     */
    private static final Map<UUID, Long> HEALER_PHYSICAL_INVULN = new HashMap<>();
    /**
     * Running total of damage taken within a configurable time window, used to trigger the razor
     * passive storm.
     */
    private static final Map<UUID, DamageWindow> RAZOR_DAMAGE_WINDOWS = new HashMap<>();
    private static final Map<UUID, Long> RAZOR_PASSIVE_COOLDOWN = new HashMap<>();
    /**
     * Edge detector for the razor active window, so each activation schedules exactly one storm
     * beast.
     */
    private static final Map<UUID, Boolean> RAZOR_STORM_WAS_ACTIVE = new HashMap<>();
    /**
     * Plain list that is not synchronized, so it is only touched from player-tick and damage
     * handling; entries run only when their owner ticks.
     */
    private static final List<DelayedAction> DELAYED_ACTIONS = new ArrayList<>();
    /**
     * 40 ticks of slowness at amplifier 1, which is level II.
     */
    private static final int RAZOR_STORM_SLOW_TICKS = 40;
    private static final int RAZOR_STORM_SLOW_AMPLIFIER = 1;
    /**
     * Storm timing: the cardinal wave follows the diagonal wave by 1000 ms, and the repeat strike
     * follows the cardinal wave by 300 ms.
     */
    private static final long RAZOR_STORM_SECOND_WAVE_DELAY_MS = 1000L;
    private static final long RAZOR_STORM_REPEAT_DELAY_MS = 300L;
    /**
     * Maximum sideways distance in blocks from a storm line at which an entity is still hit.
     */
    private static final double RAZOR_STORM_LINE_WIDTH = 1.25D;
    /**
     * Theft pulses take 4 strength per target each second; the owner keeps the bonus for 10 s
     * after the active window ends.
     */
    private static final int UNDYING_STRENGTH_PER_SECOND = 4;
    private static final long UNDYING_STRENGTH_INTERVAL_MS = 1000L;
    private static final long UNDYING_STRENGTH_RETENTION_MS = 10_000L;

    /**
     * Null-safe; needs both the mage sceptre and an exact variant string, so an unset variant
     * matches neither check.
     */
    public static boolean isMageVeil(PlayerData data) {
        return data != null && data.hasSoulSceptre("mage") && "veil".equals(data.getMageSoulSceptreVariant());
    }

    public static boolean isMagePower(PlayerData data) {
        return data != null && data.hasSoulSceptre("mage") && "power".equals(data.getMageSoulSceptreVariant());
    }

    /**
     * Returns true while the stored expiry lies in the future; a null player or an expired entry
     * gives false, and the expired entry is deleted.
     */
    public static boolean isPassiveSuppressed(PlayerEntity player) {
        Long until = player == null ? null : ASSASSIN_PASSIVE_SUPPRESS.get(player.func_110124_au());
        if (until == null) {
            return false;
        }
        if (until > System.currentTimeMillis()) {
            return true;
        }
        ASSASSIN_PASSIVE_SUPPRESS.remove(player.func_110124_au());
        return false;
    }

    /**
     * Needs a live target and an attacker whose class id is "assasin" and who owns that sceptre.
     * Player targets lose their own passives for 3000 ms.
     */
    public static void onAssassinFirstStealthHit(PlayerEntity attacker, PlayerData data, LivingEntity target) {
        if (attacker == null || data == null || target == null || !target.func_70089_S() || !"assasin".equals(data.getClassId()) || !data.hasSoulSceptre("assasin")) {
            return;
        }
        if (target instanceof PlayerEntity) {
            ASSASSIN_PASSIVE_SUPPRESS.put(target.func_110124_au(), System.currentTimeMillis() + 3000L);
        }
        // 16% of the target's maximum health, e.g. 20 max health gives 3.2 damage; the max(0, …)
        // keeps a negative product from being dealt.
        float damage = Math.max(0.0F, target.func_110138_aP() * 0.16F);
        if (damage > 0.0F) {
            // isPhysicalDamage excludes this source id, so healer invulnerability does not block
            // this hit.
            target.func_70097_a(new EntityDamageSource("assasin_sceptre_shadow", attacker).func_76348_h().func_151518_m(), damage);
        }
        play(target, ParticleTypes.field_197601_L, SoundEvents.field_187851_gB, 16);
    }

    /**
     * Every living entity in the healer's box grown by radius that is the healer or a party member
     * gets 3000 ms of physical-damage immunity and a 60-tick effect; mobs and non-party players
     * are skipped.
     */
    public static void onHealerActiveUsed(PlayerEntity healer, PlayerData data, double radius) {
        if (healer == null || data == null || !data.hasSoulSceptre("healer")) {
            return;
        }
        long end = System.currentTimeMillis() + 3000L;
        AxisAlignedBB box = healer.func_174813_aQ().func_186662_g(radius);
        for (LivingEntity living : healer.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            // && binds tighter than ||, so this reads: the healer itself, or a player in the same
            // party.
            if (living == healer || living instanceof PlayerEntity && sameParty(healer, (PlayerEntity) living)) {
                HEALER_PHYSICAL_INVULN.put(living.func_110124_au(), end);
                living.func_195064_c(new EffectInstance(Effects.field_76429_m, 60, 0, true, false, true));
            }
        }
    }

    /**
     * Each cast by a veil mage adds two 60-tick effects, refreshing them when casts come often.
     */
    public static void onMageSpellCast(PlayerEntity mage, PlayerData data) {
        if (mage == null || data == null || !isMageVeil(data)) {
            return;
        }
        mage.func_195064_c(new EffectInstance(Effects.field_76441_p, 60, 0, true, false, true));
        mage.func_195064_c(new EffectInstance(Effects.field_76424_c, 60, 0, true, false, true));
    }

    /**
     * Returns the damage unchanged for null arguments or while the attacker's passives are
     * suppressed. Each block tests a different class id, so at most one block changes a given
     * call.
     */
    public static float adjustOutgoingDamage(PlayerEntity attacker, PlayerData data, LivingEntity target, float damage) {
        if (attacker == null || data == null || target == null) {
            return damage;
        }
        long now = System.currentTimeMillis();
        if (isPassiveSuppressed(attacker)) {
            return damage;
        } else {
            // While the druid active window runs and the druid is not silenced, 20% of hits are
            // multiplied by 2.4, e.g. 10 becomes 24.
            if ("druid".equals(data.getClassId()) && data.hasSoulSceptre("druid") && now < data.getDruidActiveEnd() && !ClassSystem.isActiveAbilitySilenced(attacker) && attacker.func_70681_au().nextFloat() < 0.2F) {
                damage *= 2.4F;
            }

            // Adds a flat 10 per shield charge without using any charge, e.g. 2 charges turn 10
            // into 30.
            if ("paladin".equals(data.getClassId()) && data.hasSoulSceptre("paladin") && data.getPaladinShieldCharges() > 0) {
                damage += (float) data.getPaladinShieldCharges() * 10.0F;
            }

            if ("duelist".equals(data.getClassId()) && data.hasSoulSceptre("duelist")) {
                // Fraction of health missing, from 0 to 1; max(1, …) guards against a zero
                // maximum.
                float missingPct = 1.0F - attacker.func_110143_aJ() / Math.max(1.0F, attacker.func_110138_aP());
                // Up to +10%: at 5 of 20 health, missing is 0.75 and the multiplier is 1.075.
                damage *= 1.0F + Math.max(0.0F, missingPct) * 0.1F;
            }

            // Every hit queues another action for 2000 ms later. It fires only during the
            // attacker's tick, and only if both players are within 128 blocks of the attacker. It
            // then deals 5 damage and silences the target for 2000 ms.
            if ("inquisitor".equals(data.getClassId()) && data.hasSoulSceptre("inquisitor")) {
                final UUID ownerId = attacker.func_110124_au();
                final UUID targetId = target.func_110124_au();
                DELAYED_ACTIONS.add(new DelayedAction(ownerId, targetId, now + 2000L, context -> {
                    LivingEntity owner = findLiving(context, ownerId);
                    LivingEntity delayedTarget = findLiving(context, targetId);
                    if (owner instanceof PlayerEntity && delayedTarget instanceof PlayerEntity) {
                        delayedTarget.func_70097_a(new EntityDamageSource("inquisitor_silence", owner).func_76348_h().func_151518_m(), 5.0F);
                        ClassSystem.applyActiveSilence((PlayerEntity) delayedTarget, 2000L);
                    }
                }));
            }

            return damage;
        }
    }

    /**
     * Healer immunity is checked first and returns early, so fury reflection and the razor window
     * ignore fully blocked hits.
     */
    public static void applyVictimModifiers(PlayerEntity victim, PlayerData data, LivingHurtEvent event, LivingEntity sourceAttacker, boolean specialDamage) {
        if (victim == null || data == null || event == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Long invuln = HEALER_PHYSICAL_INVULN.get(victim.func_110124_au());
        if (invuln != null && invuln > now && isPhysicalDamage(event.getSource())) {
            event.setAmount(0.0F);
            // Sets the amount to zero before cancelling, so listeners that still read the event
            // see no damage.
            if (event.isCancelable()) {
                event.setCanceled(true);
            }
            return;
        }

        // Skips sources already marked "fury_reflect", so two fury players cannot keep reflecting
        // damage back and forth.
        if ("fury".equals(data.getClassId()) && data.hasSoulSceptre("fury") && sourceAttacker != null && !"fury_reflect".equals(event.getSource().func_76355_l())) {
            // Minus one because the nearby count normally includes the attacker itself.
            int extraEnemies = countEnemiesNear(victim, 5.0D) - 1;
            if (extraEnemies > 0) {
                // 5% per extra enemy, capped at 30%: 4 enemies give 3 extra and 15%, and 7 or more
                // extra give 30%. A source with its func_82725_o flag set reflects only 70% of
                // that.
                float reflectPct = Math.min(0.30F, extraEnemies * 0.05F);
                if (event.getSource().func_82725_o()) {
                    reflectPct *= 0.70F;
                }

                float reflected = ClassSystem.adjustReflectedDamageForTarget(sourceAttacker, event.getAmount() * reflectPct);
                if (reflected > 0.0F) {
                    sourceAttacker.func_70097_a(new EntityDamageSource("fury_reflect", victim).func_76348_h(), reflected);
                }
            }
        }

        if ("razor".equals(data.getClassId()) && data.hasSoulSceptre("razor") && event.getAmount() > 0.0F) {
            WorldBalanceConfig config = WorldBalanceConfig.get();
            // A new window starts now and lasts the configured length.
            DamageWindow window = RAZOR_DAMAGE_WINDOWS.computeIfAbsent(victim.func_110124_au(), id -> new DamageWindow(now + config.razorStormBeastPassiveWindowMs));
            // An expired window restarts from zero rather than carrying old damage forward.
            if (now > window.endTime) {
                window.totalDamage = 0.0F;
                window.endTime = now + config.razorStormBeastPassiveWindowMs;
            }

            window.totalDamage += event.getAmount();
            Long cooldown = RAZOR_PASSIVE_COOLDOWN.get(victim.func_110124_au());
            // Triggers once the windowed total reaches the threshold and any 30 s cooldown has
            // passed; the window is reset so damage over the threshold is not counted again.
            if (window.totalDamage >= config.razorStormBeastPassiveDamageThreshold && (cooldown == null || cooldown <= now)) {
                RAZOR_PASSIVE_COOLDOWN.put(victim.func_110124_au(), now + 30_000L);
                window.totalDamage = 0.0F;
                window.endTime = now + config.razorStormBeastPassiveWindowMs;
                // The passive storm fires 1500 ms later and does not need the active window.
                scheduleStormBeast(victim, 1500L, false);
            }
        }
    }

    /**
     * Butcher counts player and mob kills separately. Breth records player victims by UUID and
     * gains a soul from a mob kill with a 4% chance.
     */
    public static void handleKill(PlayerEntity attacker, PlayerData data, LivingEntity victim) {
        if (attacker == null || data == null || victim == null) {
            return;
        }
        String cls = data.getClassId();
        if ("butcher".equals(cls) && data.hasSoulSceptre("butcher")) {
            if (victim instanceof PlayerEntity) {
                data.addButcherSceptrePlayerKill();
            } else {
                data.addButcherSceptreMobKill();
            }
        }

        if ("breth".equals(cls) && data.hasSoulSceptre("breth")) {
            if (victim instanceof PlayerEntity) {
                data.addBrethSceptrePlayerSoulKill(victim.func_110124_au());
            } else if (attacker.func_70681_au().nextFloat() < 0.04F) {
                data.addBrethSceptreSoul();
            }
        }
    }

    /**
     * Runs only in the END phase and only when the world's field_72995_K flag is false. Cleanup
     * removes other classes' effects before this class's effects are reapplied below.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) {
            return;
        }
        PlayerEntity player = event.player;
        PlayerData data = getData(player);
        if (data == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Theft and timers run before tickDelayedActions, so actions they schedule for this same
        // moment still run on this tick.
        tickUndyingStrengthSteal(player, data, now);
        tickDuelistSceptre(player, data, now);
        tickFurySceptre(player, data, now);
        tickAlchemistSceptre(player, data, now);
        tickRazorStorm(player, data, now);
        tickClassEffectCleanup(player, data);
        tickDelayedActions(player);
        if ("alchemist".equals(data.getClassId()) && data.hasSoulSceptre("alchemist")) {
            // Reapplied every tick for 40 ticks, so each of these effects lasts only while its
            // condition holds.
            player.func_195064_c(new EffectInstance(ModEffects.REMELTING.get(), 40, 0, true, false, true));
        }

        if ("duelist".equals(data.getClassId()) && data.hasSoulSceptre("duelist")) {
            player.func_195064_c(new EffectInstance(ModEffects.COUNTERATTACK.get(), 40, 0, true, false, true));
        }

        // Unlike the other two effects, this one needs only the druid class and its active window,
        // not the sceptre.
        if ("druid".equals(data.getClassId()) && data.getDruidActiveEnd() > now && !ClassSystem.isActiveAbilitySilenced(player)) {
            player.func_195064_c(new EffectInstance(ModEffects.UNIFICATION.get(), 40, 0, true, false, true));
        }
    }

    /**
     * Per-owner state machine. While active, it pulses theft each second unless silenced and keeps
     * pushing the end of the window and the bonus expiry forward. When inactive, it repays debts
     * each second and strips the owner bonus 10 s after the window ended. Example: stealing 12
     * from one target is returned as 4 each second for 3 seconds, and the owner's +12 is removed
     * 10 s after the end.
     */
    private static void tickUndyingStrengthSteal(PlayerEntity player, PlayerData data, long now) {
        UUID ownerId = player.func_110124_au();
        UndyingStrengthStealState state = UNDYING_STRENGTH_STEALS.get(ownerId);
        boolean active = "undying".equals(data.getClassId()) && data.hasSoulSceptre("undying") && now < data.getReaverActiveEnd();
        if (active) {
            if (state == null) {
                state = new UndyingStrengthStealState(ownerId, data.getReaverActiveEnd(), now);
                UNDYING_STRENGTH_STEALS.put(ownerId, state);
            } else {
                // A reactivation after the bonus was already stripped starts the bonus count from
                // zero, so an old amount is not subtracted twice.
                if (state.ownerBonusRemoved) {
                    state.ownerBonus = 0;
                    state.ownerBonusRemoved = false;
                }
                state.recoveryStarted = false;
                // max keeps the later end when the active window is extended.
                state.reverseEnd = Math.max(state.reverseEnd, data.getReaverActiveEnd());
                state.ownerBonusExpiresAt = state.reverseEnd + UNDYING_STRENGTH_RETENTION_MS;
            }
            if (!ClassSystem.isActiveAbilitySilenced(player) && now >= state.nextStealAt) {
                stealStrengthPulse(player, data, state);
                state.nextStealAt = now + UNDYING_STRENGTH_INTERVAL_MS;
            }
            return;
        }
        if (state == null) {
            return;
        }
        if (!state.recoveryStarted) {
            state.recoveryStarted = true;
            // min clamps the end to now when the window ended early, so the 10 s retention counts
            // from the real end.
            state.reverseEnd = Math.min(state.reverseEnd, now);
            state.ownerBonusExpiresAt = state.reverseEnd + UNDYING_STRENGTH_RETENTION_MS;
            state.nextRecoveryAt = now + UNDYING_STRENGTH_INTERVAL_MS;
        }
        if (now >= state.nextRecoveryAt) {
            recoverStolenStrength(player, state);
            state.nextRecoveryAt = now + UNDYING_STRENGTH_INTERVAL_MS;
        }
        // Removed only once; the flag prevents subtracting again on later ticks.
        if (!state.ownerBonusRemoved && now >= state.ownerBonusExpiresAt) {
            data.addUndyingSceptreStrengthModifier(-state.ownerBonus);
            state.ownerBonusRemoved = true;
        }
        // The state is dropped only after both the bonus and every debt are gone.
        if (state.ownerBonusRemoved && state.debts.isEmpty()) {
            UNDYING_STRENGTH_STEALS.remove(ownerId);
        }
    }

    /**
     * Reverts the leaving player's theft as owner, drops them as a target from every owner's
     * debts, and clears all per-player timers and their delayed actions.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PlayerEntity player = event.getPlayer();
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }

        cleanupOwnerStrengthState(player);
        removeStrengthTarget(player.func_110124_au());
        clearRuntimeTracking(player.func_110124_au());
    }

    /**
     * A non-death clone carries the accumulated undying modifier onto the new data and points
     * debts at the new entity. A death clone is cleaned up in the same way as a logout.
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        PlayerEntity original = event.getOriginal();
        PlayerEntity replacement = event.getPlayer();
        if (original == null || replacement == null || replacement.field_70170_p.field_72995_K) {
            return;
        }

        if (!event.isWasDeath()) {
            PlayerData oldData = getData(original);
            PlayerData newData = getData(replacement);
            if (oldData != null && newData != null) {
                newData.addUndyingSceptreStrengthModifier(oldData.getUndyingSceptreStrengthModifier());
            }

            retargetStrengthDebt(replacement);
            return;
        }

        cleanupOwnerStrengthState(original);
        removeStrengthTarget(original.func_110124_au());
        clearRuntimeTracking(original.func_110124_au());
    }

    /**
     * Removes the state first, then undoes the bonus unless it was already stripped. Each
     * remaining debt is repaid in full: player targets get the remaining amount added back, and
     * mob targets lose the modifier. Targets that cannot be resolved are skipped.
     */
    private static void cleanupOwnerStrengthState(PlayerEntity owner) {
        UndyingStrengthStealState state = UNDYING_STRENGTH_STEALS.remove(owner.func_110124_au());
        if (state == null) {
            return;
        }

        PlayerData ownerData = getData(owner);
        if (ownerData != null && !state.ownerBonusRemoved) {
            ownerData.addUndyingSceptreStrengthModifier(-state.ownerBonus);
        }

        for (Map.Entry<UUID, StrengthDebt> entry : state.debts.entrySet()) {
            StrengthDebt debt = entry.getValue();
            LivingEntity target = resolveStrengthTarget(owner, entry.getKey(), debt);
            if (target instanceof PlayerEntity && debt.player) {
                PlayerData targetData = getData((PlayerEntity) target);
                if (targetData != null) {
                    targetData.addUndyingSceptreStrengthModifier(debt.remaining);
                }
            } else if (target != null && !debt.player) {
                updateMobStrengthPenalty(target, state.mobModifierId, 0);
            }
        }
    }

    /**
     * Removes the target's debt from every owner; for a mob debt the owner's attack modifier on it
     * is also removed.
     */
    private static void removeStrengthTarget(UUID targetId) {
        for (UndyingStrengthStealState state : UNDYING_STRENGTH_STEALS.values()) {
            StrengthDebt debt = state.debts.remove(targetId);
            LivingEntity target = debt == null ? null : debt.entity.get();
            if (target != null && !debt.player) {
                updateMobStrengthPenalty(target, state.mobModifierId, 0);
            }
        }
    }

    /**
     * Swaps the weak reference for the new entity, since the old one will no longer be found
     * alive.
     */
    private static void retargetStrengthDebt(PlayerEntity replacement) {
        UUID targetId = replacement.func_110124_au();
        for (UndyingStrengthStealState state : UNDYING_STRENGTH_STEALS.values()) {
            StrengthDebt debt = state.debts.get(targetId);
            if (debt != null) {
                debt.entity = new WeakReference<>(replacement);
            }
        }
    }

    /**
     * Delayed actions are removed whether the player is their owner or their target.
     */
    private static void clearRuntimeTracking(UUID playerId) {
        DUELIST_NEXT_REGEN.remove(playerId);
        FURY_NEXT_REGEN.remove(playerId);
        ASSASSIN_PASSIVE_SUPPRESS.remove(playerId);
        HEALER_PHYSICAL_INVULN.remove(playerId);
        RAZOR_DAMAGE_WINDOWS.remove(playerId);
        RAZOR_PASSIVE_COOLDOWN.remove(playerId);
        RAZOR_STORM_WAS_ACTIVE.remove(playerId);
        DELAYED_ACTIONS.removeIf(action -> playerId.equals(action.ownerId) || playerId.equals(action.targetId));
    }

    /**
     * Each valid target within 5 blocks adds 4 to its debt and gives the owner +4, so 3 targets
     * give the owner +12 per second. The effect plays whenever any debt exists, including debts
     * from earlier pulses.
     */
    private static void stealStrengthPulse(PlayerEntity player, PlayerData data, UndyingStrengthStealState state) {
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(5.0D);
        for (LivingEntity target : player.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            if (!isStrengthStealTarget(player, target)) {
                continue;
            }

            StrengthDebt debt = state.debts.get(target.func_110124_au());
            if (debt == null) {
                debt = createStrengthDebt(target);
                if (debt == null) {
                    continue;
                }
                state.debts.put(target.func_110124_au(), debt);
            } else {
                // Refreshes the reference in case the stored one has gone stale.
                debt.entity = new WeakReference<>(target);
            }

            debt.remaining += UNDYING_STRENGTH_PER_SECOND;
            applyStrengthPenalty(target, state.mobModifierId, debt, UNDYING_STRENGTH_PER_SECOND);
            data.addUndyingSceptreStrengthModifier(UNDYING_STRENGTH_PER_SECOND);
            state.ownerBonus += UNDYING_STRENGTH_PER_SECOND;
        }

        if (!state.debts.isEmpty()) {
            play(player, ParticleTypes.field_239812_C_, SoundEvents.field_232831_nS_, 12);
        }
    }

    /**
     * Returns null for players without data and for mobs lacking the attack-damage attribute; such
     * targets are skipped.
     */
    private static StrengthDebt createStrengthDebt(LivingEntity target) {
        if (target instanceof PlayerEntity) {
            return getData((PlayerEntity) target) == null ? null : new StrengthDebt(target, true);
        }

        return target.func_110148_a(Attributes.field_233823_f_) == null ? null : new StrengthDebt(target, false);
    }

    /**
     * Player penalties are incremental by the pulse amount, while mob penalties are reset to the
     * full remaining debt because the mob modifier is replaced as a whole.
     */
    private static void applyStrengthPenalty(LivingEntity target, UUID mobModifierId, StrengthDebt debt, int amount) {
        if (debt.player) {
            PlayerData targetData = target instanceof PlayerEntity ? getData((PlayerEntity) target) : null;
            if (targetData != null) {
                targetData.addUndyingSceptreStrengthModifier(-amount);
            }
        } else {
            updateMobStrengthPenalty(target, mobModifierId, debt.remaining);
        }
    }

    /**
     * Repays up to 4 per debt each call, e.g. a debt of 10 returns 4, 4, then 2 and is then
     * removed. remaining drops even if the target cannot be resolved, so debts on vanished targets
     * still drain away.
     */
    private static void recoverStolenStrength(PlayerEntity owner, UndyingStrengthStealState state) {
        Iterator<Map.Entry<UUID, StrengthDebt>> iterator = state.debts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, StrengthDebt> entry = iterator.next();
            StrengthDebt debt = entry.getValue();
            int restored = Math.min(UNDYING_STRENGTH_PER_SECOND, debt.remaining);
            LivingEntity target = resolveStrengthTarget(owner, entry.getKey(), debt);
            debt.remaining -= restored;
            if (target instanceof PlayerEntity && debt.player) {
                PlayerData targetData = getData((PlayerEntity) target);
                if (targetData != null) {
                    targetData.addUndyingSceptreStrengthModifier(restored);
                }
            } else if (target != null && !debt.player) {
                updateMobStrengthPenalty(target, state.mobModifierId, debt.remaining);
            }
            if (debt.remaining <= 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Uses the weak reference while its entity passes func_70089_S. Otherwise, for player debts,
     * it looks the player up by UUID through the owner's server and caches the result. Mobs that
     * cannot be re-found give null.
     */
    private static LivingEntity resolveStrengthTarget(PlayerEntity owner, UUID targetId, StrengthDebt debt) {
        LivingEntity target = debt.entity.get();
        if (target != null && target.func_70089_S()) {
            return target;
        }

        if (debt.player && owner.func_184102_h() != null) {
            PlayerEntity online = owner.func_184102_h().func_184103_al().func_177451_a(targetId);
            if (online != null) {
                debt.entity = new WeakReference<>(online);
                return online;
            }
        }

        return null;
    }

    /**
     * Removes the owner's modifier and adds it back at -strength × strDmg; with zero or less it
     * stays removed. Example: remaining 8 with strDmg 0.5 gives -4. Each owner has its own
     * modifier id, so theft by several owners stacks on one mob.
     */
    private static void updateMobStrengthPenalty(LivingEntity target, UUID modifierId, int strength) {
        ModifiableAttributeInstance attackDamage = target.func_110148_a(Attributes.field_233823_f_);
        if (attackDamage == null) {
            return;
        }

        attackDamage.func_188479_b(modifierId);
        if (strength > 0) {
            double damagePenalty = (double) strength * WorldBalanceConfig.get().strDmg;
            attackDamage.func_233767_b_(new AttributeModifier(modifierId, "mmorpg_undying_strength_theft", -damagePenalty, AttributeModifier.Operation.ADDITION));
        }
    }

    private static boolean isStrengthStealTarget(PlayerEntity owner, LivingEntity target) {
        // Excludes the owner, entities failing func_70089_S, entities func_184191_r reports for
        // the owner, and players in the owner's party.
        if (target != owner && target.func_70089_S() && !owner.func_184191_r(target)) {
            return !(target instanceof PlayerEntity) || !sameParty(owner, (PlayerEntity) target);
        }
        return false;
    }

    /**
     * Heals once per second by effective strength times a percentage tier based on missing health:
     * below 20% missing gives 0, then 1%, 4% and 7%, and from 80% up 10%. Example: strength 50
     * with 65% missing heals 3.5.
     */
    private static void tickDuelistSceptre(PlayerEntity player, PlayerData data, long now) {
        if (!"duelist".equals(data.getClassId()) || !data.hasSoulSceptre("duelist")) {
            return;
        }
        Long next = DUELIST_NEXT_REGEN.get(player.func_110124_au());
        if (next != null && now < next) {
            return;
        }
        DUELIST_NEXT_REGEN.put(player.func_110124_au(), now + 1000L);
        float missingPct = 1.0F - player.func_110143_aJ() / Math.max(1.0F, player.func_110138_aP());
        float pct;
        if (missingPct < 0.20F) {
            pct = 0.0F;
        } else if (missingPct < 0.40F) {
            pct = 0.01F;
        } else if (missingPct < 0.60F) {
            pct = 0.04F;
        } else if (missingPct < 0.80F) {
            pct = 0.07F;
        } else {
            pct = 0.10F;
        }
        if (pct > 0.0F) {
            player.func_70691_i(data.getStrengthEffective() * pct);
        }
    }

    /**
     * Once per second heals 0.5 for each enemy beyond the first within 5 blocks, capped at 3 (6
     * extra enemies). Example: 4 enemies heal 1.5.
     */
    private static void tickFurySceptre(PlayerEntity player, PlayerData data, long now) {
        if (!"fury".equals(data.getClassId()) || !data.hasSoulSceptre("fury")) {
            return;
        }
        Long next = FURY_NEXT_REGEN.get(player.func_110124_au());
        if (next != null && now < next) {
            return;
        }
        FURY_NEXT_REGEN.put(player.func_110124_au(), now + 1000L);
        int extraEnemies = Math.max(0, countEnemiesNear(player, 5.0D) - 1);
        float regen = Math.min(3.0F, extraEnemies * 0.5F);
        if (regen > 0.0F) {
            player.func_70691_i(regen);
        }
    }

    private static void tickAlchemistSceptre(PlayerEntity player, PlayerData data, long now) {
        if (!"alchemist".equals(data.getClassId()) || !data.hasSoulSceptre("alchemist")) {
            return;
        }
        // A zero or negative timestamp means never scheduled; the first tick only arms the 120 s
        // timer.
        long next = data.getAlchemistSceptreNextTransmuteAt();
        if (next <= 0L) {
            data.setAlchemistSceptreNextTransmuteAt(now + 120_000L);
            return;
        }
        if (now < next) {
            return;
        }
        // The timer is rearmed before the item search, so with no item the next try still waits
        // the full 120 s.
        data.setAlchemistSceptreNextTransmuteAt(now + 120_000L);
        int slot = findItem(player, Items.field_151118_aC);
        if (slot < 0) {
            return;
        }
        ItemStack stack = player.field_71071_by.func_70301_a(slot);
        // The item is consumed before the roll, including when the roll yields nothing.
        stack.func_190918_g(1);
        // Roll bands: below 5, 5–20, 20–45 and 45–80 each give a different item, so the chances
        // are 5%, 15%, 25% and 35%. A roll of 80 or more (20%) gives nothing.
        float roll = player.func_70681_au().nextFloat() * 100.0F;
        ItemStack result;
        if (roll < 5.0F) {
            result = new ItemStack(Items.field_234759_km_);
        } else if (roll < 20.0F) {
            result = new ItemStack(Items.field_151045_i);
        } else if (roll < 45.0F) {
            result = new ItemStack(Items.field_151043_k);
        } else {
            if (!(roll < 80.0F)) {
                return;
            }

            result = new ItemStack(Items.field_151042_j);
        }

        // A 10% chance of one extra copy; if that fails and the talent is present, a second 25%
        // roll is made.
        if (player.func_70681_au().nextFloat() < 0.10F || data.hasTalent("alchemist_double") && player.func_70681_au().nextFloat() < 0.25F) {
            result.func_190917_f(1);
        }

        player.func_191521_c(result);
    }

    /**
     * On the rising edge of the active window it schedules one storm 3000 ms out that needs the
     * window to still be open. The falling edge clears the flag so the next activation fires
     * again.
     */
    private static void tickRazorStorm(PlayerEntity player, PlayerData data, long now) {
        boolean active = "razor".equals(data.getClassId()) && data.hasSoulSceptre("razor") && now < data.getRazorActiveEnd();
        boolean wasActive = Boolean.TRUE.equals(RAZOR_STORM_WAS_ACTIVE.get(player.func_110124_au()));
        if (active && !wasActive) {
            RAZOR_STORM_WAS_ACTIVE.put(player.func_110124_au(), true);
            scheduleStormBeast(player, 3000L, true);
        } else if (!active && wasActive) {
            RAZOR_STORM_WAS_ACTIVE.remove(player.func_110124_au());
        }
    }

    private static void tickDelayedActions(PlayerEntity player) {
        if (DELAYED_ACTIONS.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Iterates a copy because running an action can add to the list, e.g. damage that
        // schedules a storm beast. Only this player's due actions run, and the remove check keeps
        // an action from running twice.
        for (DelayedAction action : new ArrayList<>(DELAYED_ACTIONS)) {
            if (now < action.triggerAt || !player.func_110124_au().equals(action.ownerId)) {
                continue;
            }
            if (DELAYED_ACTIONS.remove(action)) {
                action.run(player);
            }
        }
    }

    /**
     * Strips effects belonging to classes the player no longer has; effects for the current class
     * are left for the reapplication in onPlayerTick.
     */
    private static void tickClassEffectCleanup(PlayerEntity player, PlayerData data) {
        String cls = data.getClassId();
        if (!"razor".equals(cls)) {
            player.func_195063_d(ModEffects.OVERHEATING.get());
        }

        if (!"alchemist".equals(cls)) {
            player.func_195063_d(ModEffects.REMELTING.get());
        }

        if (!"duelist".equals(cls)) {
            player.func_195063_d(ModEffects.COUNTERATTACK.get());
        }

        if (!"druid".equals(cls)) {
            player.func_195063_d(ModEffects.UNIFICATION.get());
        }
    }

    /**
     * Wave one strikes four diagonal lines of 4 points at startAt. Wave two strikes four cardinal
     * lines of 8 points 1000 ms later. A repeat 300 ms after that strikes every line that fired
     * again. With a 3000 ms delay these land at 3000, 4000 and 4300 ms. Passive storms play a
     * warning when scheduled.
     */
    private static void scheduleStormBeast(PlayerEntity owner, long delayMs, boolean requireActiveStorm) {
        if (owner == null) {
            return;
        }
        final long startAt = System.currentTimeMillis() + delayMs;
        final UUID scheduledOwnerId = owner.func_110124_au();
        if (!requireActiveStorm) {
            play(owner, ParticleTypes.field_197614_g, SoundEvents.field_203275_iq, 18);
        }

        // Shared by every line of this storm so the repeat knows which lines actually fired.
        StormAttackState state = new StormAttackState();
        scheduleStormLine(scheduledOwnerId, startAt, StormDirection.FORWARD_RIGHT, 4, requireActiveStorm, state);
        scheduleStormLine(scheduledOwnerId, startAt, StormDirection.FORWARD_LEFT, 4, requireActiveStorm, state);
        scheduleStormLine(scheduledOwnerId, startAt, StormDirection.BACK_RIGHT, 4, requireActiveStorm, state);
        scheduleStormLine(scheduledOwnerId, startAt, StormDirection.BACK_LEFT, 4, requireActiveStorm, state);
        long secondWaveStart = startAt + RAZOR_STORM_SECOND_WAVE_DELAY_MS;
        scheduleStormLine(scheduledOwnerId, secondWaveStart, StormDirection.FORWARD, 8, requireActiveStorm, state);
        scheduleStormLine(scheduledOwnerId, secondWaveStart, StormDirection.BACK, 8, requireActiveStorm, state);
        scheduleStormLine(scheduledOwnerId, secondWaveStart, StormDirection.LEFT, 8, requireActiveStorm, state);
        scheduleStormLine(scheduledOwnerId, secondWaveStart, StormDirection.RIGHT, 8, requireActiveStorm, state);
        scheduleStormRepeat(scheduledOwnerId, secondWaveStart + RAZOR_STORM_REPEAT_DELAY_MS, requireActiveStorm, state);
    }

    /**
     * Geometry is taken from the owner's position and facing when the action fires, not when it
     * was scheduled; the line is recorded only if it was performed.
     */
    private static void scheduleStormLine(UUID scheduledOwnerId, long triggerAt, StormDirection direction, int strikeCount, boolean requireActiveStorm, StormAttackState state) {
        DELAYED_ACTIONS.add(new DelayedAction(scheduledOwnerId, scheduledOwnerId, triggerAt, context -> {
            PlayerEntity player = findPlayer(context, scheduledOwnerId);
            if (player == null) {
                return;
            }

            StormLine line = createStormLine(player, direction, WorldBalanceConfig.get().razorStormBeastRadius, strikeCount);
            if (performStormLine(player, line, requireActiveStorm, false) && state != null) {
                state.lines.add(line);
            }
        }));
    }

    /**
     * Repeats strike the stored lines, so they hit the same ground even if the owner has moved
     * since.
     */
    private static void scheduleStormRepeat(UUID scheduledOwnerId, long triggerAt, boolean requireActiveStorm, StormAttackState state) {
        DELAYED_ACTIONS.add(new DelayedAction(scheduledOwnerId, scheduledOwnerId, triggerAt, context -> {
            if (state.lines.isEmpty()) {
                return;
            }

            PlayerEntity player = findPlayer(context, scheduledOwnerId);
            if (player == null) {
                return;
            }

            for (StormLine line : new ArrayList<>(state.lines)) {
                performStormLine(player, line, requireActiveStorm, true);
            }
        }));
    }

    /**
     * Returns false if the owner is no longer a razor with the sceptre, is past the window when
     * one is required, or is silenced. Otherwise returns true even when no target was hit. Damage
     * is the sum of four effective stats times the multiplier, e.g. 60 × 0.5 = 30.
     */
    private static boolean performStormLine(PlayerEntity owner, StormLine line, boolean requireActiveStorm, boolean repeated) {
        PlayerData data = getData(owner);
        if (data == null || !"razor".equals(data.getClassId()) || !data.hasSoulSceptre("razor")) {
            return false;
        }
        if (requireActiveStorm && System.currentTimeMillis() >= data.getRazorActiveEnd()) {
            return false;
        }
        if (ClassSystem.isActiveAbilitySilenced(owner)) {
            return false;
        }

        WorldBalanceConfig config = WorldBalanceConfig.get();
        float damage = (float) ((double) (data.getStrengthEffective() + data.getAgilityEffective() + data.getIntelligenceEffective() + data.getEnduranceEffective()) * config.razorStormBeastDamageMultiplier);
        // Targets are gathered before lightning is spawned, so only the listed targets get this
        // damage and the effects.
        List<LivingEntity> targets = findEnemiesOnStormLine(owner, line);
        for (Vector3d point : line.points) {
            spawnStormLightning(owner, point, repeated);
        }

        for (LivingEntity target : targets) {
            target.func_70097_a(new EntityDamageSource("razor_sceptre_lightning", owner), damage);
            target.func_195064_c(new EffectInstance(Effects.field_76421_d, RAZOR_STORM_SLOW_TICKS, RAZOR_STORM_SLOW_AMPLIFIER, true, false, true));
            target.func_195064_c(new EffectInstance(ModEffects.OVERHEATING.get(), 40, 0, true, false, true));
            play(target, ParticleTypes.field_197614_g, SoundEvents.field_203275_iq, repeated ? 16 : 10);
        }

        return true;
    }

    /**
     * Points are spaced evenly at radius × i / n for i = 1..n at the origin's height, e.g. radius
     * 8 with 4 strikes gives 2, 4, 6 and 8 blocks.
     */
    private static StormLine createStormLine(PlayerEntity owner, StormDirection direction, double radius, int strikeCount) {
        Vector3d origin = owner.func_213303_ch();
        Vector3d dir = getStormDirection(owner, direction);
        List<Vector3d> points = new ArrayList<>();
        for (int i = 1; i <= strikeCount; ++i) {
            double distance = radius * (double) i / (double) strikeCount;
            points.add(origin.func_72441_c(dir.field_72450_a * distance, 0.0D, dir.field_72449_c * distance));
        }

        return new StormLine(origin, dir, radius, points);
    }

    private static Vector3d getStormDirection(PlayerEntity owner, StormDirection direction) {
        Vector3d look = owner.func_70040_Z();
        Vector3d forward = new Vector3d(look.field_72450_a, 0.0D, look.field_72449_c);
        // A nearly vertical look leaves almost no horizontal part, so the direction falls back to
        // one built from the stored yaw.
        if (forward.func_189985_c() < 1.0E-4D) {
            double yaw = Math.toRadians(owner.field_70177_z);
            forward = new Vector3d(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        }

        forward = forward.func_72432_b();
        // Rotates forward a quarter turn in the horizontal plane: forward (0,0,1) gives right
        // (-1,0,0).
        Vector3d right = new Vector3d(-forward.field_72449_c, 0.0D, forward.field_72450_a);
        Vector3d left = right.func_186678_a(-1.0D);
        Vector3d back = forward.func_186678_a(-1.0D);
        switch (direction) {
            case BACK:
                return back;
            case LEFT:
                return left;
            case RIGHT:
                return right;
            case FORWARD_RIGHT:
                // Diagonals are the normalized sum of two unit axes, so every direction returned
                // has length 1.
                return forward.func_178787_e(right).func_72432_b();
            case FORWARD_LEFT:
                return forward.func_178787_e(left).func_72432_b();
            case BACK_RIGHT:
                return back.func_178787_e(right).func_72432_b();
            case BACK_LEFT:
                return back.func_178787_e(left).func_72432_b();
            case FORWARD:
            default:
                return forward;
        }
    }

    /**
     * Gathers candidates from a cube of half-size radius around the origin. It keeps those whose
     * horizontal distance along the line is between 0.1 and radius + 0.75 and whose sideways
     * distance is at most 1.25. Example with radius 8: an entity 5 along and 1 to the side has
     * squared sideways distance 1 ≤ 1.5625 and is hit.
     */
    private static List<LivingEntity> findEnemiesOnStormLine(PlayerEntity owner, StormLine line) {
        List<LivingEntity> targets = new ArrayList<>();
        AxisAlignedBB box = new AxisAlignedBB(line.origin.field_72450_a - line.radius, line.origin.field_72448_b - line.radius, line.origin.field_72449_c - line.radius, line.origin.field_72450_a + line.radius, line.origin.field_72448_b + line.radius, line.origin.field_72449_c + line.radius);
        for (LivingEntity target : owner.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            if (target == owner || target instanceof PlayerEntity && sameParty(owner, (PlayerEntity) target)) {
                continue;
            }

            Vector3d offset = target.func_213303_ch().func_178788_d(line.origin);
            Vector3d horizontal = new Vector3d(offset.field_72450_a, 0.0D, offset.field_72449_c);
            double projection = horizontal.func_72430_b(line.direction);
            if (projection < 0.1D || projection > line.radius + 0.75D) {
                continue;
            }

            // Squared sideways distance by Pythagoras; max(0, …) absorbs rounding that could make
            // it slightly negative.
            double perpendicularSq = Math.max(0.0D, horizontal.func_189985_c() - projection * projection);
            if (perpendicularSq > RAZOR_STORM_LINE_WIDTH * RAZOR_STORM_LINE_WIDTH) {
                continue;
            }

            targets.add(target);
        }

        return targets;
    }

    /**
     * Server worlds only. Spawns a bolt with func_233623_a_ set to true at the point; repeat
     * strikes use more particles and a louder, higher-pitched sound.
     */
    private static void spawnStormLightning(PlayerEntity owner, Vector3d position, boolean repeated) {
        if (!(owner.field_70170_p instanceof ServerWorld)) {
            return;
        }
        Entity lightning = EntityType.field_200728_aG.func_200721_a(owner.field_70170_p);
        if (lightning instanceof LightningBoltEntity) {
            ((LightningBoltEntity) lightning).func_233623_a_(true);
            lightning.func_70012_b(position.field_72450_a, position.field_72448_b, position.field_72449_c, 0.0F, 0.0F);
            owner.field_70170_p.func_217376_c(lightning);
        }
        ServerWorld world = (ServerWorld) owner.field_70170_p;
        world.func_195598_a(repeated ? ParticleTypes.field_197622_o : ParticleTypes.field_197614_g, position.field_72450_a, position.field_72448_b + 0.7D, position.field_72449_c, repeated ? 28 : 16, 0.35D, 0.35D, 0.35D, 0.04D);
        world.func_184148_a(null, position.field_72450_a, position.field_72448_b, position.field_72449_c, SoundEvents.field_203275_iq, SoundCategory.PLAYERS, repeated ? 0.85F : 0.70F, repeated ? 1.15F : 1.0F);
    }

    /**
     * False for null, for sources with the func_82725_o flag, and for the four listed custom ids;
     * everything else counts as physical for the healer immunity.
     */
    private static boolean isPhysicalDamage(DamageSource source) {
        if (source == null || source.func_82725_o()) {
            return false;
        }
        String id = source.func_76355_l();
        return !"assasin_bleed".equals(id) && !"assasin_sceptre_shadow".equals(id) && !"doom_exile_pure".equals(id) && !"inquisitor_silence".equals(id);
    }

    /**
     * Counts every living entity in the box except the owner and party players, attackers
     * included, which is why callers subtract one.
     */
    private static int countEnemiesNear(PlayerEntity owner, double radius) {
        int count = 0;
        for (LivingEntity target : owner.field_70170_p.func_217357_a(LivingEntity.class, owner.func_174813_aQ().func_186662_g(radius))) {
            if (target != owner && (!(target instanceof PlayerEntity) || !sameParty(owner, (PlayerEntity) target))) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns the first inventory slot holding the item, or -1 when none does.
     */
    private static int findItem(PlayerEntity player, Item item) {
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); ++i) {
            if (player.field_71071_by.func_70301_a(i).func_77973_b() == item) {
                return i;
            }
        }

        return -1;
    }

    private static boolean sameParty(PlayerEntity a, PlayerEntity b) {
        // The identity check makes a player always count as its own party member, even with no
        // party.
        return a == b || PartyManager.sameParty(a, b);
    }

    private static PlayerData getData(PlayerEntity player) {
        // Null when the player is null or has no data capability.
        return player == null ? null : PlayerDataCapability.get(player).orElse(null);
    }

    private static PlayerEntity findPlayer(PlayerEntity context, UUID id) {
        LivingEntity living = findLiving(context, id);
        return living instanceof PlayerEntity ? (PlayerEntity) living : null;
    }

    /**
     * Only searches within 128 blocks of the context player; anything farther gives null, and a
     * delayed action then does nothing.
     */
    private static LivingEntity findLiving(PlayerEntity context, UUID id) {
        if (context == null || id == null) {
            return null;
        }
        for (LivingEntity living : context.field_70170_p.func_217357_a(LivingEntity.class, context.func_174813_aQ().func_186662_g(128.0D))) {
            if (id.equals(living.func_110124_au())) {
                return living;
            }
        }

        return null;
    }

    /**
     * Server worlds only; particles are drawn at chest height and the sound at the entity's feet.
     */
    private static void play(LivingEntity entity, IParticleData particle, SoundEvent sound, int count) {
        if (!(entity.field_70170_p instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld) entity.field_70170_p;
        world.func_195598_a(particle, entity.func_226277_ct_(), entity.func_226278_cu_() + 1.0D, entity.func_226281_cx_(), count, 0.5D, 0.4D, 0.5D, 0.03D);
        world.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), sound, SoundCategory.PLAYERS, 0.7F, 1.0F);
    }

    private enum StormDirection {
        FORWARD,
        BACK,
        LEFT,
        RIGHT,
        FORWARD_RIGHT,
        FORWARD_LEFT,
        BACK_RIGHT,
        BACK_LEFT;
    }

    /**
     * ownerId picks the player whose tick runs the action; targetId is used only to drop the
     * action when either player is cleaned up.
     */
    private static final class DelayedAction {
        private final UUID ownerId;
        private final UUID targetId;
        private final long triggerAt;
        private final Consumer<PlayerEntity> action;

        private DelayedAction(UUID ownerId, UUID targetId, long triggerAt, Consumer<PlayerEntity> action) {
            this.ownerId = ownerId;
            this.targetId = targetId;
            this.triggerAt = triggerAt;
            this.action = action;
        }

        void run(PlayerEntity context) {
            this.action.accept(context);
        }
    }

    /**
     * Lines of one storm that were actually performed, read by its repeat strike.
     */
    private static final class StormAttackState {
        private final List<StormLine> lines;

        private StormAttackState() {
            this.lines = new ArrayList<>();
        }
    }

    /**
     * Geometry fixed when a line first fires: origin, unit direction, length and strike points.
     */
    private static final class StormLine {
        private final Vector3d origin;
        private final Vector3d direction;
        private final double radius;
        private final List<Vector3d> points;

        private StormLine(Vector3d origin, Vector3d direction, double radius, List<Vector3d> points) {
            this.origin = origin;
            this.direction = direction;
            this.radius = radius;
            this.points = points;
        }
    }

    /**
     * Times are milliseconds. ownerBonus is the strength the owner currently holds from theft; the
     * two flags mark entry into recovery and the one-time removal of the bonus.
     */
    private static final class UndyingStrengthStealState {
        private final Map<UUID, StrengthDebt> debts;
        private final UUID mobModifierId;
        private long reverseEnd;
        private long ownerBonusExpiresAt;
        private long nextStealAt;
        private long nextRecoveryAt;
        private int ownerBonus;
        private boolean recoveryStarted;
        private boolean ownerBonusRemoved;

        private UndyingStrengthStealState(UUID ownerId, long reverseEnd, long now) {
            this.debts = new HashMap<>();
            // A name-based UUID built from the owner id, so the same owner always gets the same
            // modifier id and removal finds the modifier even after the state is recreated.
            this.mobModifierId = UUID.nameUUIDFromBytes(("mmorpg_undying_strength_" + ownerId).getBytes(StandardCharsets.UTF_8));
            this.reverseEnd = reverseEnd;
            this.ownerBonusExpiresAt = reverseEnd + UNDYING_STRENGTH_RETENTION_MS;
            this.nextStealAt = now;
        }
    }

    /**
     * remaining is stolen strength not yet returned; the weak reference keeps debts from holding
     * removed entities in memory.
     */
    private static final class StrengthDebt {
        private WeakReference<LivingEntity> entity;
        private final boolean player;
        private int remaining;

        private StrengthDebt(LivingEntity entity, boolean player) {
            this.entity = new WeakReference<>(entity);
            this.player = player;
        }
    }

    /**
     * Damage taken since the window started and the time at which the window expires.
     */
    private static final class DamageWindow {
        private float totalDamage;
        private long endTime;

        private DamageWindow(long endTime) {
            this.endTime = endTime;
        }
    }
}
