/*
 * Runs class combat: ability input, timed effects and damage rules for each player class id. Input
 * from tryActivateAbilityInput or tryActivateMageSpellInput is limited to one per world tick, then
 * dispatched by class id to activate methods that compare wall-clock milliseconds with cooldown
 * and active-end times kept in PlayerData. The server tick advances bleeds, burns, heals, clouds
 * and expiries held in static maps keyed by entity UUID; the player tick runs tickPlayerAbilities;
 * LivingHurtEvent applies attacker, victim and armor modifiers in a fixed order. The event
 * handlers are instance methods, so an instance must be on the event bus;
 * clearTransientPlayerState purges a player's entries on logout and death.
 */
package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.PlayerDataUtils;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.effect.ModEffects;
import dev.mmorpg.enchant.ModEnchantments;
import dev.mmorpg.entity.MageFireballEntity;
import dev.mmorpg.mage.MageSpell;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.effect.LightningBoltEntity;
import net.minecraft.entity.passive.AnimalEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.entity.projectile.AbstractArrowEntity;
import net.minecraft.entity.projectile.FireworkRocketEntity;
import net.minecraft.entity.projectile.ProjectileEntity;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.ArmorMaterial;
import net.minecraft.item.IArmorMaterial;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.CombatRules;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * Ability activation handlers and the Forge event hooks that apply class combat rules.
 */
public class ClassSystem {

    /**
     * Damage source id given to duelist counter hits in handleDuelistCounterattack; AttackContext
     * marks hits with this id as counterAttack, and isAttackModifierSource lets them through to
     * applyAttackerModifiers.
     */
    private static final String DUELIST_COUNTER_DAMAGE_ID = "duelist_counter";
    /**
     * Damage source id for duelist dash hits; AttackContext counts it as a player attack, so a
     * pending dash empower doubles it, and isAttackModifierSource treats it like a direct hit.
     */
    private static final String DUELIST_DASH_DAMAGE_ID = "duelist_dash";
    /**
     * Each fixed UUID in this group names one attribute modifier, so syncPermanentModifier and the
     * remove calls find and replace the same modifier on every tick instead of stacking a fresh
     * copy.
     */
    private static final UUID ARTAS_DMG_UUID = UUID.fromString("b934fe39-6e89-4c7b-9c4c-8e7c6e83c2d9");
    private static final UUID ALCHEMIST_HP_UUID = UUID.fromString("2f1d4f67-03ae-4ea1-8d05-49d3b90c2c6a");
    private static final UUID ASSASSIN_HP_UUID = UUID.fromString("08cb8d49-2d90-4acf-bf45-8f7ef7c0f8c1");
    private static final UUID HEALER_HP_UUID = UUID.fromString("36ac4c8f-03cf-4232-9a8c-2ea8d5e74034");
    private static final UUID UNDYING_HP_UUID = UUID.fromString("04be61c0-a813-4f49-9c14-f44a80ae0b3d");
    /**
     * One shared modifier id for every temporary slow, so an entity carries at most one slow
     * modifier; applyTemporarySlow removes it before adding the new one, and SLOWS remembers the
     * strength and end time it belongs to.
     */
    private static final UUID TEMP_SLOW_UUID = UUID.fromString("0f4b0e2e-2c8c-4c1b-9f47-1d0b4637a0b1");
    /**
     * Added by handleMageTick only while an interruptible cast runs and removed at the start of
     * each of its calls, so the movement lock ends on the first player tick after the cast is
     * cleared.
     */
    private static final UUID MAGE_CAST_LOCK_UUID = UUID.fromString("9b4a8911-8c76-40aa-92fe-26dc53540821");
    private static final UUID LEATHER_KB_UUID = UUID.fromString("11ab0b13-30d5-4d49-8303-47f4f6f57bc2");
    private static final UUID PALADIN_AURA_HP_UUID = UUID.fromString("9ae15660-a2d6-462e-bf54-b44781bf069b");

    /**
     * Resolved once when the class loads; stays null when neither method name is found, in which
     * case isVanillaShieldBlock always answers false and only matchesManualShieldBlock can report
     * a block.
     */
    private static final Method LIVING_ENTITY_IS_DAMAGE_SOURCE_BLOCKED = resolveLivingShieldBlockMethod();

    /**
     * Bleeds keyed by the bleeding entity's UUID; a new bleed from applyAssassinBleed overwrites
     * any running one on the same target rather than stacking.
     */
    private static final Map<UUID, BleedState> BLEEDS = new HashMap<>();
    /**
     * Slows keyed by the slowed entity, holding the end time and strength of its one
     * TEMP_SLOW_UUID modifier; clearExpiredSlows removes both the entry and the modifier once the
     * end time passes.
     */
    private static final Map<UUID, TemporarySlow> SLOWS = new HashMap<>();
    /**
     * Docility heal-over-time keyed by the healed entity; activateHealer puts a fresh state for
     * the caster and each party member, and tickDocilityHeals pays it out once per second.
     */
    private static final Map<UUID, DocilityState> DOCILITY_HEALS = new HashMap<>();
    /**
     * Player UUID to the wall-clock millisecond at which a silence ends; isActiveAbilitySilenced
     * compares with the current time, so entries left until the next server-tick sweep already
     * read as expired.
     */
    private static final Map<UUID, Long> ACTIVE_SILENCES = new HashMap<>();
    /**
     * Healer ground resistance per player: one fraction used both as an incoming damage cut in
     * applyVictimModifiers and as negative-effect resistance in getNegativeEffectResistance.
     */
    private static final Map<UUID, TimedPercentState> HEALER_RESISTS = new HashMap<>();
    /**
     * Breth hellfire keyed by the burning entity; there is one burn per target, so a hit from a
     * second breth player replaces the first owner's state, including its built-up tick damage.
     */
    private static final Map<UUID, BurnState> BRETH_BURNS = new HashMap<>();

    /**
     * Owner UUID to a map of target UUID to cooldown end, so each alchemist can drop at most one
     * poison cloud on the same target every 18 seconds while other targets stay open.
     */
    private static final Map<UUID, Map<UUID, Long>> ALCHEMIST_CLOUD_COOLDOWNS = new HashMap<>();

    /**
     * Live poison clouds in creation order; tickAlchemistClouds removes expired ones and
     * isInsideAlchemistCloud reads them, so this list is the only record of cloud position and
     * lifetime.
     */
    private static final List<AlchemistCloudState> ALCHEMIST_CLOUDS = new ArrayList<>();

    /**
     * Flat outgoing damage bonus from the paladin judgement talent, read and lazily removed in
     * getGenericOutgoingDamageBonus once its end time has passed.
     */
    private static final Map<UUID, PaladinDamageBuff> PALADIN_DAMAGE_BUFFS = new HashMap<>();
    /**
     * Player UUID to expiry of the paladin life aura; a nearby paladin's tick refreshes it to 1.5
     * seconds ahead, and each player's own tick turns a live entry into a max-health bonus.
     */
    private static final Map<UUID, Long> PALADIN_AURA_LIFE = new HashMap<>();

    /**
     * One black hole per caster; casting again replaces the previous state, and the entry goes
     * after its burst or when the caster stops being a mage.
     */
    private static final Map<UUID, BlackHoleState> BLACK_HOLES = new HashMap<>();

    /**
     * Healer activation timestamps from the last 180 seconds, which getHealerCooldownMs turns into
     * extra cooldown.
     */
    private static final Map<UUID, List<Long>> HEALER_RECENT_USES = new HashMap<>();

    /**
     * Game time of the last accepted ability input per player; general and mage spell input share
     * it, so two inputs in one tick collapse to one whichever path they take.
     */
    private static final Map<UUID, Long> LAST_ABILITY_TICK = new HashMap<>();

    /**
     * Victim UUID to attacker UUID to the wall-clock time of that attacker's last damaging hit,
     * read once on the victim's death to pay assist rewards.
     */
    private static final Map<UUID, Map<UUID, Long>> RECENT_PVP_ATTACKERS = new HashMap<>();

    /**
     * Assist window: an attacker whose last hit is more than 15 seconds older than the death gets
     * no assist share.
     */
    private static final long PVP_ASSIST_WINDOW_MS = 15000L;
    /**
     * Armor damage values captured in onLivingAttack for magic damage and written back in
     * onLivingDamage, so durability the magic hit took from worn armor is restored.
     */
    private static final Map<UUID, List<ArmorDamageSnapshot>> MAGIC_ARMOR_SNAPSHOTS = new HashMap<>();

    /**
     * A poison cloud fixed at the target's position in one world; nextTickAt starts at creation
     * time, so the first 10-damage pulse lands on the next server tick that processes it.
     */
    private static class AlchemistCloudState {
        private final UUID ownerId;
        private final Vector3d center;
        private final World world;
        private final long endTime;
        private long nextTickAt;

        private AlchemistCloudState(UUID ownerId, Vector3d center, World world, long endTime) {
            this.ownerId = ownerId;
            this.center = center;
            this.world = world;
            this.endTime = endTime;
            this.nextTickAt = System.currentTimeMillis();
        }

    }

    /**
     * Mutable so that repeated judgement triggers can add into the same entry and push its end out
     * in addPaladinDamageBuff.
     */
    private static class PaladinDamageBuff {
        private float damageBonus;
        private long endTime;

        private PaladinDamageBuff(float damageBonus, long endTime) {
            this.damageBonus = damageBonus;
            this.endTime = endTime;
        }
    }

    /**
     * bonusIncomingDamage makes the target take a flat 3 extra damage from every hit while the
     * burn lasts; escalating raises tickDamage by 1 after each tick up to 8.
     */
    private static class BurnState {
        private final long endTime;
        private long nextTickAt;
        private final UUID ownerId;
        private final boolean bonusIncomingDamage;
        private final boolean escalating;
        private float tickDamage;

        private BurnState(long endTime, long nextTickAt, UUID ownerId, boolean bonusIncomingDamage, boolean escalating,
                float tickDamage) {
            this.endTime = endTime;
            this.nextTickAt = nextTickAt;
            this.ownerId = ownerId;
            this.bonusIncomingDamage = bonusIncomingDamage;
            this.escalating = escalating;
            this.tickDamage = tickDamage;
        }

    }

    /**
     * activationTime is when pulling begins and endTime when the burst fires; lastTickAt stays 0
     * until the first pulling tick sets it, and the burn values are stamina amounts whose
     * hundredth becomes damage.
     */
    private static class BlackHoleState {
        private final Vector3d center;
        private final double radius;
        private final double pullSpeed;
        private final int centerBurn;
        private final int edgeBurn;
        private final long activationTime;
        private final long endTime;
        private long lastTickAt;

        private BlackHoleState(Vector3d center, double radius, double pullSpeed, int centerBurn, int edgeBurn,
                long activationTime, long endTime) {
            this.center = center;
            this.radius = radius;
            this.pullSpeed = pullSpeed;
            this.centerBurn = centerBurn;
            this.edgeBurn = edgeBurn;
            this.activationTime = activationTime;
            this.endTime = endTime;
        }
    }

    /**
     * One armor slot's item and damage value before a magic hit; restoreMagicArmorSnapshot matches
     * it to the slot by position and by item identity.
     */
    private static class ArmorDamageSnapshot {
        private final Item item;
        private final int damage;

        private ArmorDamageSnapshot(Item item, int damage) {
            this.item = item;
            this.damage = damage;
        }

        /**
         * Placeholder for an empty or non-damageable slot, keeping list positions aligned with the
         * armor slots; its null item makes the restore skip that slot.
         */
        private static ArmorDamageSnapshot empty() {
            return new ArmorDamageSnapshot(null, 0);
        }
    }

    /**
     * healPerSecond is paid whenever nextTickAt has passed, then nextTickAt moves one second past
     * that payment, until endTime removes the state.
     */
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

    /**
     * percent is a fraction; the healer writes (4 + intelligence * 0.08) / 100, for example 0.12
     * at intelligence 100.
     */
    private static class TimedPercentState {
        private final long endTime;
        private final float percent;

        private TimedPercentState(long endTime, float percent) {
            this.endTime = endTime;
            this.percent = percent;
        }
    }

    /**
     * amount is the speed-reduction fraction after the leather armor cut, already clamped to at
     * most 0.95.
     */
    private static class TemporarySlow {
        private final long endTime;
        private final float amount;

        private TemporarySlow(long endTime, float amount) {
            this.endTime = endTime;
            this.amount = amount;
        }
    }

    // Resistance can be player-wide or target-specific. The effective reduction
    // is taken from the strongest active source instead of stacking categories.
    public static float getNegativeEffectResistance(PlayerEntity player) {
        // A null player gets no resistance at all.
        if (player == null) {
            return 0.0F;
        }
        long now = System.currentTimeMillis();
        float resistance = 0.0F;
        PlayerData data = getData(player);
        // Paladins resist 0.40, or 0.70 with paladin_faith, unless ExtendedClassSystem reports the
        // passive as suppressed.
        if (data != null && "paladin".equals(data.getClassId()) && !ExtendedClassSystem.isPassiveSuppressed(player)) {
            resistance = Math.max(resistance, hasTalent(data, "paladin_faith") ? 0.70F : 0.40F);
        }
        // Slasher trance grants full immunity (1.0); because sources are combined with Math.max,
        // nothing else can lower it.
        if (data != null && "slasher".equals(data.getClassId()) && SlasherSystem.isTranceActive(player)) {
            resistance = Math.max(resistance, 1.0F);
        }
        // Expired healer entries can still sit in the map until the server-tick sweep, hence the
        // end-time check. Example: a paladin without faith (0.40) under a 0.12 healer resist keeps
        // 0.40, since sources do not add up.
        TimedPercentState healerResist = HEALER_RESISTS.get(player.func_110124_au());
        if (healerResist != null && healerResist.endTime > now) {
            resistance = Math.max(resistance, healerResist.percent);
        }
        return MathHelper.func_76131_a(resistance, 0.0F, 1.0F);
    }

    // Reflected damage aimed at a player is reduced by that player's negative-effect resistance.
    public static float adjustReflectedDamageForTarget(LivingEntity target, float damage) {
        // Zero or negative damage returns 0 so callers can skip the hit. Example: 10 reflected at
        // a paladin with paladin_faith (0.70) becomes 3; mobs and other non-players take the full
        // 10.
        if (damage <= 0.0F) {
            return 0.0F;
        }
        if (target instanceof PlayerEntity) {
            damage *= 1.0F - getNegativeEffectResistance((PlayerEntity) target);
        }
        return Math.max(0.0F, damage);
    }

    /**
     * The admin class is never selectable. Each base requirement from the class definition is
     * passed through WorldBalanceConfig.getClassRequirement, and every one of the four effective
     * stats must reach its value.
     */
    public static boolean canUseClass(PlayerData data, ClassDef def) {
        if (def == null || "admin".equals(def.id)) {
            return false;
        }
        WorldBalanceConfig config = WorldBalanceConfig.get();
        return data.getStrengthEffective() >= config.getClassRequirement(def.id, "Str", def.str)
                && data.getAgilityEffective() >= config.getClassRequirement(def.id, "Agi", def.agi)
                && data.getIntelligenceEffective() >= config.getClassRequirement(def.id, "Int", def.intl)
                && data.getEnduranceEffective() >= config.getClassRequirement(def.id, "End", def.end);
    }

    /**
     * Returns false when the class, tier or talent is unknown, when the talent is already owned,
     * or when the level rule fails; otherwise returns addTalent's result. The id is trimmed and
     * lowercased first, so " Healer_Wide " finds "healer_wide".
     */
    public static boolean tryLearnTalent(PlayerEntity player, PlayerData data, String talentId) {
        ClassDef def = ClassDefinitions.byId(data.getClassId());
        if (player == null || data == null || def == null || talentId == null || talentId.trim().isEmpty()) {
            return false;
        }

        String normalizedTalentId = talentId.trim().toLowerCase();
        TalentTier tier = def.findTier(normalizedTalentId);
        TalentDef talent = def.findTalent(normalizedTalentId);
        if (tier == null || talent == null) {
            return false;
        }
        if (data.hasTalent(normalizedTalentId)) {
            return false;
        }

        // How many talents of this tier are owned decides the rule: none owned uses the tier's
        // unlock level, exactly one owned allows a second pick at the catch-up level when the tier
        // has more than one talent, and anything else refuses.
        int takenInTier = 0;
        int totalInTier = tier.talents().size();
        for (TalentDef tierTalent : tier.talents()) {
            if (data.hasTalent(tierTalent.id)) {
                takenInTier++;
            }
        }

        // Example: a tier of three talents with one taken needs getTalentUnlockLevel(catchUpLevel)
        // for the second pick; with two taken the final branch refuses, so no tier ever holds more
        // than two owned talents.
        if (takenInTier <= 0) {
            if (data.getLevel() < WorldBalanceConfig.get().getTalentUnlockLevel(tier.unlockLevel)) {
                return false;
            }
        } else if (takenInTier == 1 && totalInTier > 1) {
            if (data.getLevel() < WorldBalanceConfig.get().getTalentUnlockLevel(tier.catchUpLevel)) {
                return false;
            }
        } else {
            return false;
        }

        return data.addTalent(normalizedTalentId);
    }

    /**
     * Compares the game time of the player's world with the last accepted input, so two inputs
     * within one tick fire only once. When the player has no capability nothing happens, though
     * the tick is still recorded.
     */
    public static void tryActivateAbilityInput(PlayerEntity player) {
        if (player == null) {
            return;
        }
        long tick = player.field_70170_p.func_82737_E();
        Long last = LAST_ABILITY_TICK.get(player.func_110124_au());
        if (last != null && last == tick) {
            return;
        }
        LAST_ABILITY_TICK.put(player.func_110124_au(), tick);
        PlayerDataCapability.get(player).ifPresent(data -> tryActivateAbilityWith(player, data));
    }

    /**
     * Same per-tick filter and same map as tryActivateAbilityInput, so a general input and a spell
     * input in one tick count as one; null and NONE spells are dropped before the tick is
     * recorded.
     */
    public static void tryActivateMageSpellInput(PlayerEntity player, MageSpell spell) {
        if (player == null || spell == null || spell == MageSpell.NONE) {
            return;
        }
        long tick = player.field_70170_p.func_82737_E();
        Long last = LAST_ABILITY_TICK.get(player.func_110124_au());
        if (last != null && last == tick) {
            return;
        }
        LAST_ABILITY_TICK.put(player.func_110124_au(), tick);
        PlayerDataCapability.get(player).ifPresent(data -> tryActivateMageSpellWith(player, spell, data));
    }

    /**
     * Stores the end time, overwriting any earlier silence even if shorter, then extends every
     * running maintained ability by the silence length so silenced time does not use it up.
     * Example: Artas form with 10 s left silenced for 3 s ends 13 s from now, leaving 10 s after
     * the silence. Casts and preparations are cancelled last.
     */
    public static void applyActiveSilence(PlayerEntity player, long durationMs) {
        if (player == null || durationMs <= 0L) {
            return;
        }
        long now = System.currentTimeMillis();
        ACTIVE_SILENCES.put(player.func_110124_au(), now + durationMs);
        PlayerData data = getData(player);
        if (data != null) {
            pauseMaintainedAbilities(data, durationMs, now);
        }
        interruptPlayerPreparation(player, "message.mmorpg.ability.interrupted");
    }

    /**
     * Checks run in order: spectator, then silence, external block or stun as judged by
     * ExtendedClassSystem and StunSystem, then an empty class id; each refusal sends the same
     * status message, and only to server players.
     */
    public static void tryActivateAbility(PlayerEntity player, PlayerData data) {
        if (player.func_175149_v()) {
            if (player instanceof ServerPlayerEntity) {
                player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            }
            return;
        } // spectator does not use class abilities
        String cls = data.getClassId();
        if (isActiveAbilitySilenced(player) || ExtendedClassSystem.isActiveAbilityBlocked(player)
                || !StunSystem.canUseAbilityWhileStunned(player, data)) {
            if (player instanceof ServerPlayerEntity) {
                player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            }
            return;
        }
        if (cls.isEmpty()) {
            if (player instanceof ServerPlayerEntity) {
                player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            }
            return;
        }

        // Class ids are matched literally; an id not listed falls to the default branch and only
        // receives the status message.
        switch (cls) {
            case "butcher":
                activateButcher(player, data);
                break;
            case "alchemist":
                activateAlchemist(player, data);
                break;
            case "assasin":
                activateAssassin(player, data);
                break;
            case "healer":
                activateHealer(player, data);
                break;
            case "undying":
                activateUndying(player, data);
                break;
            case "artas":
                activateArtas(player, data);
                break;
            case "duelist":
                ExtendedClassSystem.activateDuelistDash(player, data);
                break;
            case "paladin":
                activatePaladin(player, data);
                break;
            case "doom":
                ExtendedClassSystem.activateDoom(player, data);
                break;
            case "inquisitor":
                activateInquisitor(player, data);
                break;
            case "mage":
                activateMage(player, data);
                break;
            case "slasher":
                SlasherSystem.activate(player, data);
                break;
            case "breth":
                activateBreth(player, data);
                break;
            case "fury":
                activateFury(player, data);
                break;
            case "razor":
                activateRazor(player, data);
                break;
            case "druid":
                ExtendedClassSystem.activateDruid(player, data);
                break;
            default:
                if (player instanceof ServerPlayerEntity) {
                    player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
                }
                break;
        }
    }

    /**
     * The 150-second cooldown counts from activation, so it runs during the form: with a 35-second
     * form the ability is ready again 115 seconds after the form ends.
     */
    private static void activateArtas(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getArthasCooldownEnd()) {
            showCooldown(player, data.getArthasCooldownEnd() - now);
            return;
        }
        startArtasForm(player, data, now);
        data.setArthasCooldownEnd(now + 150_000L);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    // Starts the Artas form without touching the Artas cooldown.
    public static void startCopiedArtasForm(PlayerEntity player, PlayerData data, long now) {
        if (player == null || data == null) {
            return;
        }
        startArtasForm(player, data, now);
    }

    /**
     * Setting the last health-drain and effect times to now makes handleArtasTick wait a full
     * interval before the first 10% health drain instead of draining on the first tick.
     */
    private static void startArtasForm(PlayerEntity player, PlayerData data, long now) {
        long durationMs = getArtasDurationMs(data);
        data.setArthasActiveEnd(now + durationMs);
        data.setArthasLastTick(now);
        data.setArthasLastFx(now);
        playAbilityEffect(player, ParticleTypes.field_239811_B_, 40, 0.6D, 0.08D, SoundEvents.field_206938_K, 0.8F,
                1.1F);
    }

    /**
     * Toggles the zone; the 3-second cooldown applies to switching both on and off. Enabling sets
     * the next pulse to now so handleButcherTick pulses on the next player tick; disabling clears
     * both timestamps to 0.
     */
    private static void activateButcher(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getButcherAbilityCooldownEnd()) {
            showCooldown(player, data.getButcherAbilityCooldownEnd() - now);
            return;
        }
        boolean enable = !data.isButcherAbilityActive();
        data.setButcherAbilityActive(enable);
        data.setButcherAbilityCooldownEnd(now + 3_000L);
        data.setButcherActiveEnd(enable ? now + 1_000L : 0L);
        data.setButcherNextPulseAt(enable ? now : 0L);
        playAbilityEffect(player, ParticleTypes.field_197615_h, enable ? 24 : 12, 0.7D, 0.03D,
                enable ? SoundEvents.field_187621_J : SoundEvents.field_187646_bt, 0.8F, enable ? 0.8F : 1.1F);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(
                    Lang.text(enable ? "message.mmorpg.ability.enabled" : "message.mmorpg.ability.disabled"), false);
        }
    }

    /**
     * Needs one specific item in the main hand and takes one of it unless the player check skips
     * consumption; the cooldown starts even when the roll yields nothing.
     */
    private static void activateAlchemist(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getAlchemistCooldownEnd()) {
            showCooldown(player, data.getAlchemistCooldownEnd() - now);
            return;
        }

        ItemStack hand = player.func_184614_ca();
        if (hand.func_190926_b() || hand.func_77973_b() != Items.field_151118_aC) {
            if (player instanceof ServerPlayerEntity) {
                player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            }
            return;
        }
        if (!player.func_184812_l_()) {
            hand.func_190918_g(1);
        }

        // With alchemist_double a 25% roll doubles the output stack; this roll is drawn before
        // rollAlchemistResult, so both use the player's random source in this order.
        int count = hasTalent(data, "alchemist_double") && player.func_70681_au().nextFloat() < 0.25F ? 2 : 1;
        Item result = rollAlchemistResult(player, data);
        // rollAlchemistResult returns this item for rolls of 80 or more without alchemist_precise;
        // then nothing is handed out and no experience is granted.
        if (result != Items.field_190931_a) {
            ItemStack out = new ItemStack(result, count);
            // When the consumed stack ran empty, the result fills the main hand directly;
            // otherwise it goes to the inventory.
            if (hand.func_190926_b()) {
                player.func_184611_a(Hand.MAIN_HAND, out);
            } else {
                player.func_191521_c(out);
            }
        }

        data.setAlchemistCooldownEnd(now + getAlchemistCooldownMs(data));
        // Evolution counts every transmutation, including rolls that produced nothing.
        if (hasTalent(data, "alchemist_evolution")) {
            advanceAlchemistEvolution(player, data);
        }
        if (result != Items.field_190931_a) {
            PlayerDataUtils.addExp(player, getAlchemistAbilityExp(result));
        }
        playAbilityEffect(player, ParticleTypes.field_197623_p, 20, 0.5D, 0.03D, SoundEvents.field_187621_J, 0.8F,
                1.2F);
    }

    /**
     * Stealth lasts 10 s with assasin_shadow or 4 s otherwise, and the cooldown is 45 s with the
     * class sceptre instead of 90 s. The free-hit flag lets the first stealth hit land without
     * breaking stealth (see applyAttackerModifiers), and mobs within 32 blocks targeting the
     * player lose that target.
     */
    private static void activateAssassin(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getAssassinCooldownEnd()) {
            showCooldown(player, data.getAssassinCooldownEnd() - now);
            return;
        }
        long durationMs = hasTalent(data, "assasin_shadow") ? 10_000L : 4_000L;
        data.setAssassinActiveEnd(now + durationMs);
        data.setAssassinCooldownEnd(now + (data.hasSoulSceptre("assasin") ? 45_000L : 90_000L));
        data.setAssassinFreeHitReady(true);
        player.func_82142_c(true);
        clearNearbyMobTargets(player);
        playAbilityEffect(player, ParticleTypes.field_197601_L, 20, 0.6D, 0.02D, SoundEvents.field_187616_bj, 0.8F,
                1.2F);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * Heals party members in a box grown by the radius (so its corners reach past the radius),
     * grants docility and optional resistance, then heals the caster. Example at intelligence 100:
     * heal 10 + 50 = 60 (90 with healer_master), docility 1 + 2 = 3 per second for 5 s, ground
     * resist (4 + 8) / 100 = 0.12, prayer (25 + 20) / 100 = 0.45.
     */
    private static void activateHealer(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getHealerCooldownEnd()) {
            showCooldown(player, data.getHealerCooldownEnd() - now);
            return;
        }

        double radius = hasTalent(data, "healer_wide") ? 8.0D : 5.0D;
        float heal = 10.0F + (data.getIntelligenceEffective() * (hasTalent(data, "healer_master") ? 0.8F : 0.5F));
        long docilityDurationMs = 5_000L;
        float docilityHealPerSecond = 1.0F + (data.getIntelligenceEffective() * 0.02F);
        float resistPct = hasTalent(data, "healer_ground") ? (4.0F + data.getIntelligenceEffective() * 0.08F) / 100.0F
                : 0.0F;
        float prayerPct = hasTalent(data, "healer_prayer") ? (25.0F + data.getIntelligenceEffective() * 0.2F) / 100.0F
                : 0.0F;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(radius);
        List<LivingEntity> nearby = player.field_70170_p.func_217357_a(LivingEntity.class, box);
        float totalHealed = 0.0F;
        for (LivingEntity ent : nearby) {
            if (ent instanceof PlayerEntity && ent != player && PartyManager.sameParty(player, (PlayerEntity) ent)) {
                float before = ent.func_110143_aJ();
                ent.func_70691_i(heal);
                // Measures the health change instead of the requested heal, so overhealing a
                // full-health ally adds nothing to totalHealed and therefore nothing to the prayer
                // heal.
                totalHealed += Math.max(0.0F, ent.func_110143_aJ() - before);
                DOCILITY_HEALS.put(ent.func_110124_au(),
                        new DocilityState(now + docilityDurationMs, now + 1_000L, docilityHealPerSecond));
                // 100 ticks matches the 5-second docility heal at 20 ticks per second.
                ent.func_195064_c(new EffectInstance(
                        ModEffects.DOCILITY.get(), 100, 0, true, false, true));
                if (resistPct > 0.0F) {
                    HEALER_RESISTS.put(ent.func_110124_au(),
                            new TimedPercentState(now + docilityDurationMs, resistPct));
                }
                playAbilityEffect(ent, ParticleTypes.field_197633_z, 10, 0.5D, 0.02D, SoundEvents.field_206941_N,
                        0.7F, 1.4F);
            }
        }
        DOCILITY_HEALS.put(player.func_110124_au(),
                new DocilityState(now + docilityDurationMs, now + 1_000L, docilityHealPerSecond));
        player.func_195064_c(new EffectInstance(ModEffects.DOCILITY.get(), 100,
                0, true, false, true));
        // Caster self-heal is 30% of the ally heal, or 70% with healer_light; prayer then adds its
        // share of what allies actually gained.
        player.func_70691_i(heal * (hasTalent(data, "healer_light") ? 0.7F : 0.3F));
        if (prayerPct > 0.0F && totalHealed > 0.0F) {
            player.func_70691_i(totalHealed * prayerPct);
        }

        // The cooldown is computed before recordHealerUse, so the current activation does not
        // lengthen its own cooldown, only the following ones.
        data.setHealerCooldownEnd(now + getHealerCooldownMs(player.func_110124_au(), now));
        recordHealerUse(player.func_110124_au(), now);
        SoulSceptreSystem.onHealerActiveUsed(player, data, radius);
        spawnHealerCircle(player, radius);
        playAbilityEffect(player, ParticleTypes.field_197632_y, 12, 0.6D, 0.02D, SoundEvents.field_206938_K, 0.7F,
                1.2F);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * Manual trigger of the same reverse that applyVictimModifiers fires automatically at low
     * health; both share the reaver low-health cooldown.
     */
    private static void activateUndying(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getReaverLowHpCooldownEnd()) {
            showCooldown(player, data.getReaverLowHpCooldownEnd() - now);
            return;
        }
        startUndyingReverse(player, data, now);
    }

    /**
     * Damage state of one outgoing attack, adjusted by the attacker modifiers.
     */
    private static class AttackContext {
        /**
         * damage is changed in place by applyAttackerModifiers and SoulSceptreSystem before it is
         * written back to the event; crit records whether this hit critted, for talents checked
         * later in the same pass.
         */
        private float damage;
        private boolean crit;
        private final boolean counterAttack;
        private final boolean playerAttack;

        /**
         * counterAttack is true only for the duelist counter id; playerAttack is true for plain
         * "player" hits and dash hits, which is what the dash empower checks.
         */
        private AttackContext(float damage, String sourceId) {
            this.damage = damage;
            this.counterAttack = DUELIST_COUNTER_DAMAGE_ID.equals(sourceId);
            this.playerAttack = "player".equals(sourceId) || DUELIST_DASH_DAMAGE_ID.equals(sourceId);
        }
    }

    /**
     * Hellfire mode lasts getBrethDurationMs and has a 60-second cooldown counted from activation.
     */
    private static void activateBreth(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getBrefCooldownEnd()) {
            showCooldown(player, data.getBrefCooldownEnd() - now);
            return;
        }
        data.setBrefActiveEnd(now + getBrethDurationMs(data));
        data.setBrefCooldownEnd(now + 60_000);
        playAbilityEffect(player, ParticleTypes.field_197631_x, 30, 0.6, 0.03, SoundEvents.field_187606_E, 0.9f, 1.0f);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * The general ability key never starts a mage spell; it only continues a cast in progress
     * (launching a charged fireball or cancelling a blizzard) and otherwise replies with the
     * status message.
     */
    private static void activateMage(PlayerEntity player, PlayerData data) {
        MageSpell activeSpell = MageSpell.fromId(data.getMageCastingSpell());
        if (activeSpell != MageSpell.NONE) {
            handleMageCastInput(player, data, activeSpell);
            return;
        }
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * A cast in progress takes priority over the requested spell, so pressing any spell key while
     * a fireball charges launches that fireball.
     */
    public static void activateMageSpell(PlayerEntity player, PlayerData data, MageSpell spell) {
        MageSpell activeSpell = MageSpell.fromId(data.getMageCastingSpell());
        if (activeSpell != MageSpell.NONE) {
            handleMageCastInput(player, data, activeSpell);
            return;
        }
        switch (spell) {
            case FIREBALL:
                startMageFireball(player, data);
                break;
            case SMOKE_SCREEN:
                activateMageSmokeScreen(player, data);
                break;
            case BLIZZARD:
                startMageBlizzard(player, data);
                break;
            case BLACK_HOLE:
                activateMageBlackHole(player, data);
                break;
            case ENLIGHTENMENT:
                activateMageEnlightenment(player, data);
                break;
            case BLINK:
                activateMageBlink(player, data);
                break;
            case MASS_TELEPORT:
                activateMageMassTeleport(player, data);
                break;
            default:
                break;
        }
    }

    /**
     * Refuses while shield charges remain, so they cannot be topped up. Otherwise it spends one
     * covenant charge, starting its 60-second recharge, and grants 4 blocking charges, or 6 with
     * paladin_extra_protection, which tryConsumePaladinShield uses up.
     */
    private static void activatePaladin(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (data.getPaladinShieldCharges() > 0) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return;
        }
        int available = getPaladinAvailableCharges(data, now);
        if (available <= 0) {
            showCooldown(player, getPaladinNextRecharge(data, now));
            return;
        }
        consumePaladinCharge(data, now);
        data.setPaladinShieldCharges(hasTalent(data, "paladin_extra_protection") ? 6 : 4);
        playAbilityEffect(player, ParticleTypes.field_197624_q, 24, 0.5, 0.03, SoundEvents.field_187767_eL, 0.8f, 1.3f);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * Costs 1000 stamina, or 750 with inquisitor_efficiency, which also cuts the cooldown from 120
     * s to 90 s. Targets come from a box and are then filtered by squared distance, so the area is
     * a true sphere of radius 16, or 20 with inquisitor_silence_radius.
     */
    private static void activateInquisitor(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getInquisitorCooldownEnd()) {
            showCooldown(player, data.getInquisitorCooldownEnd() - now);
            return;
        }
        int staminaCost = hasTalent(data, "inquisitor_efficiency") ? 750 : 1_000;
        if (data.getStamina() < staminaCost) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return;
        }
        data.drainStamina(staminaCost);
        long durationMs = hasTalent(data, "inquisitor_long_silence") ? 6_000 : 3_000;
        double radius = hasTalent(data, "inquisitor_silence_radius") ? 20.0 : 16.0;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(radius);
        List<LivingEntity> targets = player.field_70170_p.func_217357_a(LivingEntity.class, box);
        for (LivingEntity target : targets) {
            if (target == player || !target.func_70089_S() || isFriendly(player, target) || target.func_70068_e(player) > radius * radius) {
                continue;
            }
            // Every hostile target takes 10 damage; only players can be silenced, for 3 s or 6 s
            // with inquisitor_long_silence.
            target.func_70097_a(createInquisitorSilenceDamageSource(player), 10.0f);
            if (target instanceof PlayerEntity) {
                applyActiveSilence((PlayerEntity) target, durationMs);
            }
            // Torment adds 5 damage per second of silence: 15 for 3 s, 30 for 6 s.
            if (hasTalent(data, "inquisitor_torment")) {
                target.func_70097_a(createInquisitorSilenceDamageSource(player), 5.0f * (durationMs / 1000.0f));
            }
            playAbilityEffect(target, ParticleTypes.field_197601_L, 8, 0.35, 0.01, SoundEvents.field_232831_nS_, 0.5f, 0.8f);
        }

        if (hasTalent(data, "inquisitor_quiet_step")) {
            // Converts the silence length to ticks at 50 ms each: 3000 ms gives 60 ticks.
            player.func_195064_c(new EffectInstance(Effects.field_76441_p, (int) (durationMs / 50L), 0, true, false, true));
        }

        data.setInquisitorCooldownEnd(now + (hasTalent(data, "inquisitor_efficiency") ? 90_000 : 120_000));
        playAbilityEffect(player, ParticleTypes.field_239812_C_, 24, 0.7, 0.03, SoundEvents.field_206940_M, 0.7f, 0.9f);
    }

    /**
     * This method only starts a 1.5-second self-stunned preparation; handleRazorTick starts the
     * storm when the preparation ends. The cooldown is therefore set in startRazorStorm, or to 10
     * s by applyVictimModifiers when a heavy hit breaks the preparation.
     */
    private static void activateRazor(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getRazorCooldownEnd()) {
            showCooldown(player, data.getRazorCooldownEnd() - now);
            return;
        }
        if (now < data.getRazorPreparationEnd()) {
            if (player instanceof ServerPlayerEntity) {
                player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            }
            return;
        }

        ItemStack hand = player.func_184614_ca();
        // Either of two items starts it; the second one selects fast mode, which shortens the
        // strike interval in getRazorStrikeIntervalMs. One item is consumed unless the player
        // check skips consumption.
        if (!hand.func_190926_b() && (hand.func_77973_b() == Items.field_221698_bk || hand.func_77973_b() == Items.field_185158_cP)) {
            boolean fastMode = hand.func_77973_b() == Items.field_185158_cP;
            if (!player.func_184812_l_()) {
                hand.func_190918_g(1);
            }
            data.setRazorPreparationEnd(now + 1_500);
            data.setRazorPreparationFastMode(fastMode);
            StunSystem.applyStunWithoutInterrupt(player, player, 1_500);
            playAbilityEffect(player, ParticleTypes.field_197614_g, 14, 0.4, 0.01, SoundEvents.field_206941_N, 0.8f, 0.9f);
            if (player instanceof ServerPlayerEntity) {
                player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            }
            return;
        }
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * Rage lasts 6 s, or 9 s with fury_rage, with a 60-second cooldown from activation; while it
     * runs, handleFuryReflect raises reflection and healing.
     */
    private static void activateFury(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getFuryCooldownEnd()) {
            showCooldown(player, data.getFuryCooldownEnd() - now);
            return;
        }
        long duration = hasTalent(data, "fury_rage") ? 9_000 : 6_000;
        data.setFuryActiveEnd(now + duration);
        data.setFuryCooldownEnd(now + 60_000);
        playAbilityEffect(player, ParticleTypes.field_197615_h, 22, 0.6, 0.03, SoundEvents.field_187767_eL, 0.9f, 0.8f);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * Uses wall-clock time rather than game ticks, so these effects keep real-time pace when ticks
     * run late; tickBleeds and tickBrethBurns pay missed seconds together. Only the END phase
     * runs, giving one pass per server tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        long now = System.currentTimeMillis();
        tickBleeds(now);
        tickDocilityHeals(now);
        tickBrethBurns(now);
        tickAlchemistClouds(now);
        clearExpiredSlows(now);
        clearExpiredActiveSilences(now);
        clearExpiredHealerResists(now);
    }

    /**
     * Drops the leaving player's entries from every static map, so nothing keeps ticking for an
     * absent entity and no old state is found on the next login.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearTransientPlayerState(event.getPlayer());
    }

    /**
     * Returns early when the world flag checked first is set and during the START phase, so
     * tickPlayerAbilities runs once per tick for each player that has the capability.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        PlayerEntity player = event.player;
        if (player.field_70170_p.field_72995_K) {
            return;
        }
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        PlayerDataCapability.get(player).ifPresent(data -> tickPlayerAbilities(player, data));
    }

    /**
     * The healer bless boost is applied first, so undying retaliation is based on the boosted
     * amount. Example: a 5-point heal near a blessing healer becomes 6, and an undying player then
     * deals 3 to each nearby enemy.
     */
    @SubscribeEvent
    public void onLivingHeal(LivingHealEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof PlayerEntity)) {
            return;
        }
        PlayerEntity player = (PlayerEntity) event.getEntityLiving();
        if (event.getAmount() > 0 && hasNearbyHealerBlessing(player)) {
            event.setAmount(event.getAmount() * 1.20f);
        }
        PlayerDataCapability.get(player).ifPresent(data -> applyUndyingHeal(event, player, data));
    }

    /**
     * Runs before damage is computed. Magic damage snapshots armor for every player so
     * onLivingDamage can restore durability. For paladins a remaining shield charge cancels the
     * whole attack, so no hurt or damage event follows; otherwise a raised shield that blocks
     * still fires the talent effects without spending a charge.
     */
    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof PlayerEntity)) {
            return;
        }
        PlayerEntity victim = (PlayerEntity) event.getEntityLiving();
        if (event.getSource().func_82725_o()) {
            captureMagicArmorSnapshot(victim);
        }
        PlayerData data = getData(victim);
        if (data == null || !"paladin".equals(data.getClassId())) {
            return;
        }
        if (tryConsumePaladinShield(victim, data, event.getSource(), event.getAmount())) {
            event.setCanceled(true);
            return;
        }
        if (shouldTriggerPaladinShieldBlock(victim, event.getSource(), event.getAmount())) {
            triggerPaladinShieldEffects(victim, data, System.currentTimeMillis());
        }
    }

    /**
     * A player who starts tracking an entity in the middle of a burn has not received the earlier
     * hellfire update, so the current state is sent to that player.
     */
    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getPlayer() instanceof ServerPlayerEntity)) {
            return;
        }
        if (!(event.getTarget() instanceof LivingEntity)) {
            return;
        }
        LivingEntity tracked = (LivingEntity) event.getTarget();
        if (!isHellfireActive(tracked, System.currentTimeMillis())) {
            return;
        }
        NetworkHandler.syncHellfireState((ServerPlayerEntity) event.getPlayer(), tracked, true);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        String sourceId = event.getSource().func_76355_l();
        // Damage from these ids is produced by class effects themselves; marking it special keeps
        // it out of attacker modifiers, evasion, duelist counters and chainmail reflection.
        boolean specialDamage = "assasin_bleed".equals(sourceId)
                || "assasin_sceptre_shadow".equals(sourceId)
                || "fury_reflect".equals(sourceId)
                || "undying_heal".equals(sourceId)
                || "breth_burn".equals(sourceId)
                || "chainmail_reflect".equals(sourceId)
                || "doom_exile_pure".equals(sourceId)
                || "doom_passive_magic".equals(sourceId)
                || "inquisitor_silence".equals(sourceId)
                || "inquisitor_magic_blade".equals(sourceId)
                || "inquisitor_pure_blade".equals(sourceId)
                || SlasherSystem.isSlasherDamage(event.getSource());
        // Also resolves the owner behind projectiles, arrows and fireworks, so ranged hits count
        // as the shooter's.
        LivingEntity sourceAttacker = resolveLivingAttacker(event.getSource());
        PlayerEntity attacker = sourceAttacker instanceof PlayerEntity ? (PlayerEntity) sourceAttacker : null;
        LivingEntity target = event.getEntityLiving();

        if (target != null) {
            // Added before every multiplier, so the flat 3 from a breth burn is scaled by crits
            // and class bonuses like the rest of the hit.
            float brethBonus = getBrethIncomingDamageBonus(target);
            if (brethBonus > 0) {
                event.setAmount(event.getAmount() + brethBonus);
            }
        }

        if (target instanceof PlayerEntity) {
            PlayerEntity victim = (PlayerEntity) target;
            PlayerData victimData = getData(victim);
            // A successful evade cancels the event when possible and zeroes the amount either way,
            // then returns, so no later modifier or PvP record applies.
            if (victimData != null && shouldAssassinEvade(victim, victimData, event.getSource(), specialDamage)) {
                if (event.isCancelable()) {
                    event.setCanceled(true);
                }
                event.setAmount(0.0f);
                playAbilityEffect(victim, ParticleTypes.field_197613_f, 8, 0.25, 0.01, SoundEvents.field_187724_dU, 0.5f, 1.2f);
                return;
            }
        }

        // Only direct attacks pass isAttackModifierSource, and hits on party members get no
        // modifiers at all.
        if (attacker != null && attacker != target && isAttackModifierSource(event.getSource(), specialDamage)) {
            PlayerData attackerData = getData(attacker);
            if (attackerData != null && !isFriendly(attacker, target)) {
                AttackContext ctx = new AttackContext(Math.max(0.0f, event.getAmount()), sourceId);
                applyAttackerModifiers(attacker, attackerData, target, ctx);
                // Sceptre adjustments run after all class modifiers, so they see the fully
                // modified damage.
                ctx.damage = SoulSceptreSystem.adjustOutgoingDamage(attacker, attackerData, target, ctx.damage);
                event.setAmount(ctx.damage);
            }
        }

        // Hostile hits that are not direct attacks, special class damage such as bleed and burn
        // ticks included, still get the flat generic bonus; direct attacks are left out here
        // because applyAttackerModifiers already added it.
        if (attacker != null && attacker != target && !isFriendly(attacker, target) && !isAttackModifierSource(event.getSource(), specialDamage)) {
            PlayerData attackerData = getData(attacker);
            if (attackerData != null) {
                float genericBonus = getGenericOutgoingDamageBonus(attacker, attackerData);
                if (genericBonus > 0) {
                    event.setAmount(event.getAmount() + genericBonus);
                }
            }
        }

        // Victim-side reductions run after attacker bonuses, so percentage cuts also shrink those
        // bonuses.
        if (target instanceof PlayerEntity) {
            PlayerEntity victim = (PlayerEntity) target;
            PlayerData victimData = getData(victim);
            if (victimData != null) {
                applyVictimModifiers(victim, victimData, event, attacker, sourceAttacker, specialDamage);
                SoulSceptreSystem.applyVictimModifiers(victim, victimData, event, sourceAttacker, specialDamage);
                applyArmorItemModifiers(victim, event, sourceAttacker, specialDamage);
            }
        }

        // Only hits that still deal damage after every modifier count as PvP contributions for
        // assists.
        if (event.getAmount() > 0
                && target instanceof PlayerEntity
                && attacker != null
                && attacker != target
                && !isFriendly(attacker, target)) {
            recordPvpHit((PlayerEntity) target, attacker);
        }
    }

    /**
     * Pairs with the snapshot taken in onLivingAttack; the snapshot is removed when restored, so
     * each capture is applied at most once.
     */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof PlayerEntity)) {
            return;
        }
        if (!event.getSource().func_82725_o()) {
            return;
        }
        restoreMagicArmorSnapshot((PlayerEntity) event.getEntityLiving());
    }

    /**
     * Attacker rewards run first, then the player-victim penalty, so a player who kills a player
     * gets class kill effects as well as the transferred experience.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        PlayerEntity attacker = resolvePlayerAttacker(event.getSource());
        LivingEntity victim = event.getEntityLiving();
        if (attacker != null) {
            PlayerData data = getData(attacker);
            if (data != null) {
                if (victim instanceof MobEntity
                        && !(victim instanceof PlayerEntity)) {
                    // Mobs give half their max health as experience, rounded, at least 1: a
                    // 20-health mob gives 10.
                    long expReward = Math.max(1L, Math.round(victim.func_110138_aP() * 0.5));
                    PlayerDataUtils.addExp(attacker, expReward);
                }
                String cls = data.getClassId();
                if ("butcher".equals(cls)) {
                    // Butchers heal a quarter of their missing health: at 30 of 40 health they
                    // heal 2.5.
                    float missing = attacker.func_110138_aP() - attacker.func_110143_aJ();
                    if (missing > 0) {
                        attacker.func_70691_i(missing * 0.25f);
                    }
                    if (hasTalent(data, "butcher_feast")) {
                        attacker.func_195064_c(new EffectInstance(Effects.field_76424_c, 60, 0, true, false, true));
                    }
                    // Berserk also resets the passive charge cooldown, so the next big health drop
                    // can store a charge at once. Bonus example: strength 200 gives 0.10 + 0.10 =
                    // 0.20, a 20% damage boost for 5 s.
                    if (hasTalent(data, "butcher_berserk")) {
                        data.setButcherCooldownEnd(0);
                        data.setButcherBerserkEnd(System.currentTimeMillis() + 5_000);
                        data.setButcherBerserkBonus(0.10f + data.getStrengthEffective() / 2_000f);
                    }
                }
                SoulSceptreSystem.handleKill(attacker, data, victim);
                // Artas king heals 4% plus strength / 5000 of max health and extends the form by 2
                // s per kill; strength 100 heals 6%.
                if ("artas".equals(cls) && System.currentTimeMillis() < data.getArthasActiveEnd() && hasTalent(data, "artas_king")) {
                    float healPct = 0.04f + data.getStrengthEffective() / 5_000f;
                    attacker.func_70691_i(attacker.func_110138_aP() * healPct);
                    data.setArthasActiveEnd(data.getArthasActiveEnd() + 2_000);
                }
                // Fury taste counts only kills where the victim was the sole enemy within 5
                // blocks; agility 50 cuts (10 + 5) * 1000 = 15000 ms, never going below 0.
                if ("fury".equals(cls) && hasTalent(data, "fury_taste") && isSingleTarget(attacker, victim, 5.0)) {
                    long reduce = Math.round((10.0 + data.getAgilityEffective() / 10.0) * 1_000);
                    data.setFuryCooldownEnd(Math.max(0L, data.getFuryCooldownEnd() - reduce));
                }
            }
        }
        if (victim instanceof PlayerEntity) {
            PlayerEntity playerVictim = (PlayerEntity) victim;
            PlayerData victimData = getData(playerVictim);
            if (victimData != null) {
                // Takes 20% of current experience; awardPvpDeathRewards then hands that amount out
                // and clears the victim's attacker record even when nothing was lost.
                long lostExp = applyPlayerDeathPenalty(playerVictim, victimData);
                awardPvpDeathRewards(playerVictim, attacker, lostExp);
                victimData.clearTransientRuntime();
            }
            clearTransientPlayerState(playerVictim);
        }
    }

    /**
     * Mobs trying to target a stealthed assassin get suppressMobTargeting run on them; the event's
     * target itself is not changed here.
     */
    @SubscribeEvent
    public void onLivingSetAttackTarget(LivingSetAttackTargetEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof MobEntity)) {
            return;
        }
        if (!(event.getTarget() instanceof PlayerEntity)) {
            return;
        }
        PlayerEntity target = (PlayerEntity) event.getTarget();
        PlayerData data = getData(target);
        if (!isAssassinStealthActive(target, data, System.currentTimeMillis())) {
            return;
        }
        suppressMobTargeting((MobEntity) event.getEntityLiving());
    }

    /**
     * Aura values granted by a nearby Artas ally; score sums the three parts so the strongest
     * single aura wins when several allies qualify.
     */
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

    /**
     * Applies class bonuses to one outgoing hit in a fixed order: multiplicative bonuses, then the
     * flat generic bonus, then the assassin death-sentence multiplier, which therefore scales the
     * flat bonus too. Suppressed passives skip everything, generic bonus included. Heals, charges,
     * bleeds, clouds and extra damage instances happen during the pass.
     */
    private void applyAttackerModifiers(PlayerEntity attacker, PlayerData data, LivingEntity target, AttackContext ctx) {
        String cls = data.getClassId();
        long now = System.currentTimeMillis();
        if (SoulSceptreSystem.isPassiveSuppressed(attacker)) {
            return;
        }

        boolean forceCrit = false;
        boolean passiveButcherCrit = false;
        boolean canUseDuelistCrit = !"duelist".equals(cls) || !ctx.counterAttack;
        // A stored butcher charge is spent on this hit and forces a crit.
        if ("butcher".equals(cls) && data.getButcherCharges() > 0) {
            data.setButcherCharges(data.getButcherCharges() - 1);
            forceCrit = true;
            passiveButcherCrit = true;
            playAbilityEffect(attacker, ParticleTypes.field_197603_N, 12, 0.3, 0.02, SoundEvents.field_187727_dV, 0.8f, 0.9f);
        }

        if ("duelist".equals(cls)) {
            // The first duelist hit after a reset only schedules the periodic crit; the crit fires
            // once that interval has passed.
            if (data.getGladiatorNextCritAt() == 0L) data.setGladiatorNextCritAt(now + getDuelistCritIntervalMs(data));
            // Counter attacks cannot use up the periodic crit, so it waits for a normal hit.
            if (canUseDuelistCrit && now >= data.getGladiatorNextCritAt()) {
                forceCrit = true;
                data.setGladiatorNextCritAt(now + getDuelistCritIntervalMs(data));
            }
            // Battle thirst is a one-shot 15% bonus: the first hit inside its 3-second window uses
            // and clears it.
            if (now < data.getGladiatorBattleThirstEnd()) {
                ctx.damage *= 1.15F;
                data.setGladiatorBattleThirstEnd(0L);
            }
            // Dash empower doubles only a plain player hit or a dash hit, then clears itself.
            if (ctx.playerAttack && now < data.getDuelistDashEmpowerEnd()) {
                ctx.damage *= 2.0F;
                data.setDuelistDashEmpowerEnd(0L);
            }
        }

        boolean crit = forceCrit || isAgilityCrit(attacker, data);
        // A duelist's counter attacks never crit, even when a crit was forced.
        if (!canUseDuelistCrit) crit = false;
        if (crit) {
            ctx.crit = true;
            if ("duelist".equals(cls)) {
                float critBonus = 0.35F;
                // Duelist crits add a flat 35%; other classes scale with agility: at agility 40 a
                // crit multiplies by 1.6.
                ctx.damage *= (1.0F + critBonus);
                // duelist_bleed heals (5 + strength * 0.1)% of the crit damage, except on counters
                // when duelist_adrenaline handles healing; strength 50 gives 10%.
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
            // duelist_vampire counters ignore a quarter of the target's armor through
            // applyArmorIgnore.
            ctx.damage = applyArmorIgnore(target, ctx.damage, 0.25F);
        }

        if ("artas".equals(cls)) {
            // Artas adds flat damage: strength 100 gives 4, or 5 with artas_weapon.
            ctx.damage += data.getStrengthEffective() * (hasTalent(data, "artas_weapon") ? 0.05F : 0.04F);
        }

        if ("assasin".equals(cls)) {
            // Armor ignore is 40%, plus agility * 0.3% with assasin_anatom, clamped to 95%:
            // agility 100 gives 70%.
            float armorIgnore = hasTalent(data, "assasin_anatom") ? 0.40F + (data.getAgilityEffective() * 0.003F) : 0.40F;
            ctx.damage = applyArmorIgnore(target, ctx.damage, MathHelper.func_76131_a(armorIgnore, 0.0F, 0.95F));
            // The first hit during stealth while the free-hit flag is set keeps stealth; any later
            // hit during stealth breaks it.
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
            // A bleed is attempted on every assassin hit; applyAssassinBleed enforces its own
            // cooldown.
            applyAssassinBleed(attacker, data, target, now);
        }

        if ("breth".equals(cls)) {
            // Hellfire is applied first, so this same hit already sees the target as burning and
            // gets the burning bonus below.
            if (now < data.getBrefActiveEnd() && !isActiveAbilitySilenced(attacker)) applyBrethHellfire(attacker, data, target, now, true);
            if (isTargetBurning(target)) {
                // Burning targets take 60% more, 80% with breth_wrath, plus agility * 0.15 points
                // with breth_inferno: agility 100 adds 15 points.
                float burningBonus = hasTalent(data, "breth_wrath") ? 0.80F : 0.60F;
                if (hasTalent(data, "breth_inferno")) burningBonus += data.getAgilityEffective() * 0.0015F;
                ctx.damage *= (1.0F + burningBonus);
                // breth_blade ignores (5 + strength * 0.3)% of armor: strength 50 gives 20%.
                if (hasTalent(data, "breth_blade")) ctx.damage = applyArmorIgnore(target, ctx.damage, (5.0F + data.getStrengthEffective() * 0.3F) / 100.0F);
            }
            if (ctx.crit && hasTalent(data, "breth_ash")) {
                ctx.damage += 8.0F;
                explodeBurningTarget(attacker, data, target, now);
            }
            // Each stored sceptre soul adds 10% while hellfire runs: 3 souls give x1.3.
            if (now < data.getBrefActiveEnd() && !isActiveAbilitySilenced(attacker) && data.hasSoulSceptre("breth")) {
                ctx.damage *= (1.0F + data.getBrethSceptreSouls() * 0.10F);
            }
        }

        if ("alchemist".equals(cls) && hasTalent(data, "alchemist_poison_cloud")) tryCreateAlchemistCloud(attacker, target, now);

        // Razor gains 20%, or 50% with razor_power, while the world condition checked here holds.
        if ("razor".equals(cls) && attacker.field_70170_p.func_72911_I()) ctx.damage *= (1.0F + (hasTalent(data, "razor_power") ? 0.50F : 0.20F));

        if ("inquisitor".equals(cls)) {
            float passiveDamage = data.getIntelligenceEffective() * (hasTalent(data, "inquisitor_amp") ? 0.10F : 0.05F);
            boolean pure = hasTalent(data, "inquisitor_pure_magic");
            if (pure) passiveDamage *= 0.75F;
            // A separate damage instance whose inquisitor id is on the special list, so it does
            // not re-enter these modifiers. Example: intelligence 80 deals 4, or 8 with
            // inquisitor_amp, times 0.75 when pure.
            if (passiveDamage > 0.0F) target.func_70097_a(createInquisitorPassiveDamageSource(attacker, pure), passiveDamage);
        }

        // The fury bonus applies only when the target is the sole enemy in a 5-block box;
        // fury_gaze adds 3 + strength * 0.1 flat on top.
        if ("fury".equals(cls) && isSingleTarget(attacker, target, 5.0)) {
            ctx.damage *= (1.0F + (hasTalent(data, "fury_duel") ? 0.40F : 0.25F));
            if (hasTalent(data, "fury_gaze")) ctx.damage += 3.0F + data.getStrengthEffective() * 0.1F;
        }

        if ("druid".equals(cls) && now < data.getDruidActiveEnd() && !isActiveAbilitySilenced(attacker)) {
            if (hasTalent(data, "druid_form_vampirism")) attacker.func_70691_i(ctx.damage * 0.15f);
            // druid_madness applies a 100-tick cooldown to one item on player targets that pass
            // the first check, then makes a further call on them.
            if (hasTalent(data, "druid_madness") && target instanceof PlayerEntity && ((PlayerEntity) target).func_184585_cz()) {
                ((PlayerEntity) target).func_184811_cZ().func_185145_a(Items.field_185159_cQ, 100);
                ((PlayerEntity) target).func_184602_cy();
            }
        }

        if ("butcher".equals(cls)) {
            // The berserk bonus comes from onLivingDeath; butcher_blade adds 50% on crits while
            // the zone is on.
            if (now < data.getButcherBerserkEnd()) ctx.damage *= (1.0F + data.getButcherBerserkBonus());
            if (ctx.crit && data.isButcherAbilityActive() && hasTalent(data, "butcher_blade")) ctx.damage *= 1.50F;
        }

        // Only the strongest aura from party Artas players within 10 blocks counts; its vampirism
        // heals from the damage after the aura bonus.
        ArtasAuraBonus artasAura = getNearbyArtasAuraBonus(attacker, now);
        if (artasAura != null) {
            ctx.damage *= (1.0F + artasAura.damageBonus);
            if (artasAura.vampirism > 0.0F) attacker.func_70691_i(ctx.damage * artasAura.vampirism);
        }

        // In form with the Artas sceptre, every tenth hit deals 3.25 times damage and heals a
        // quarter of it; the counter lives in PlayerData and persists across form uses.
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
            // Form vampirism reads the damage after any sceptre strike, so that strike heals
            // again: 0.15 of it with artas_reap.
            attacker.func_70691_i(ctx.damage * getArtasVampirism(data));
        }

        if ("duelist".equals(cls) && ctx.counterAttack && hasTalent(data, "duelist_adrenaline")) {
            attacker.func_70691_i(ctx.damage * 0.40F);
        }

        // Added after every multiplier except death sentence, so crits and class bonuses do not
        // scale it.
        ctx.damage += getGenericOutgoingDamageBonus(attacker, data);

        // Targets at or below 30% of max health take 50% more with assasin_death_sentence.
        if ("assasin".equals(cls) && hasTalent(data, "assasin_death_sentence") && target.func_110143_aJ() <= target.func_110138_aP() * 0.30F) {
            ctx.damage *= 1.50F;
        }

        // A charged butcher hit heals 10% of the final damage with butcher_grip, or a flat 2
        // otherwise, then splashes that full damage along a line behind the target.
        if (passiveButcherCrit) {
            if (hasTalent(data, "butcher_grip")) attacker.func_70691_i(ctx.damage * 0.10F);
            else attacker.func_70691_i(2.0F);
            splashButcherStrike(attacker, target, ctx.damage);
        }
    }

    /**
     * Victim-side rules in order: cast and preparation interrupts see the incoming amount first,
     * reductions then multiply one after another, and reflects and counters use the already
     * reduced amount.
     */
    private void applyVictimModifiers(PlayerEntity victim, PlayerData data, LivingHurtEvent event, PlayerEntity attacker, LivingEntity sourceAttacker, boolean specialDamage) {
        String cls = data.getClassId();
        long now = System.currentTimeMillis();
        if (SoulSceptreSystem.isPassiveSuppressed(victim)) {
            return;
        }

        // Only hits of at least 50 break an interruptible cast, which is cancelled with its full
        // cooldown.
        if ("mage".equals(cls) && isMageInterruptibleCastActive(data) && event.getAmount() >= 50.0F) {
            cancelMageCast(victim, data, true, "message.mmorpg.ability.interrupted");
        }

        // A hit above 10 during razor preparation cancels it and starts a 10-second cooldown
        // without any storm.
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

        // The reverse fires automatically when it is not already running, its cooldown is ready
        // and the hit would leave 2 health or less. It starts before the active check below, so
        // the triggering hit is already turned into healing.
        if ("undying".equals(cls)) {
            boolean reverseReady = now >= data.getReaverLowHpCooldownEnd();
            float healthAfter = victim.func_110143_aJ() - event.getAmount();
            if (now >= data.getReaverActiveEnd() && hasTalent(data, "undying_immortal") && reverseReady && healthAfter <= 0.0F) {
                startUndyingReverse(victim, data, now);
            } else if (now >= data.getReaverActiveEnd() && reverseReady && healthAfter <= 2.0F) {
                startUndyingReverse(victim, data, now);
            }
            // While the reverse runs, all incoming damage becomes healing of the same amount; a
            // silence stops this conversion but not the post-reverse 40% cut that follows.
            if (now < data.getReaverActiveEnd() && !isActiveAbilitySilenced(victim)) {
                float incoming = event.getAmount();
                event.setAmount(0.0F);
                victim.func_70691_i(incoming);
                playAbilityEffect(victim, ParticleTypes.field_197632_y, 6, 0.3, 0.02, SoundEvents.field_187664_bz, 0.5f, 1.4f);
            } else if (now < data.getReaverPostReverseResistEnd()) {
                event.setAmount(event.getAmount() * 0.60F);
            }
        }

        // A passive charge needs health to fall by the threshold in percentage points below the
        // highest mark since the last charge: mark 100%, a hit down to 78% is 22 points, at least
        // 20, so a charge is stored, a 15-second cooldown starts and the mark moves to 78%.
        // butcher_thirst lowers the threshold to 12.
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

        // Any player victim within 1.5 blocks of an active cloud's center has 25% of armor ignored
        // on every hit.
        if (isInsideAlchemistCloud(victim, now)) {
            event.setAmount(applyArmorIgnore(victim, event.getAmount(), 0.25F));
        }

        TimedPercentState healerResist = HEALER_RESISTS.get(victim.func_110124_au());
        if (healerResist != null && healerResist.endTime > now) {
            event.setAmount(event.getAmount() * (1.0F - healerResist.percent));
        }

        // The aura's 3% resistance comes only from an ally Artas with artas_armor.
        float artasAuraResist = getNearbyArtasAuraResistance(victim, now);
        if (artasAuraResist > 0.0F) event.setAmount(event.getAmount() * (1.0F - artasAuraResist));

        // Skipped for reflected damage, so two fury players do not bounce the same hit back and
        // forth.
        if ("fury".equals(cls) && !"fury_reflect".equals(event.getSource().func_76355_l())) handleFuryReflect(victim, data, sourceAttacker, event.getAmount(), now);

        if ("duelist".equals(cls)) {
            handleDuelistCounterattack(victim, data, sourceAttacker, event.getSource(), event.getAmount(), specialDamage);
        }
    }

    /**
     * Runs every tick for butchers: first raises the health high-water mark used by the passive
     * charge, then, while the zone is on, pulses once per second.
     */
    private void handleButcherTick(PlayerEntity player, PlayerData data) {
        if (!"butcher".equals(data.getClassId())) return;
        float max = player.func_110138_aP();
        if (max > 0.0F) {
            float pct = player.func_110143_aJ() / max;
            if (pct > data.getButcherLastHealthPct()) data.setButcherLastHealthPct(pct);
        }
        long now = System.currentTimeMillis();
        if (!data.isButcherAbilityActive()) return;
        // A next-pulse time of 0 counts as due.
        if (data.getButcherNextPulseAt() != 0L && now < data.getButcherNextPulseAt()) return;
        data.setButcherNextPulseAt(now + 1000L);
        data.setButcherActiveEnd(now + 1000L);

        double radius = getButcherRadius(data);
        // 12 damage per pulse, or 12 + strength * 0.08 with butcher_toxic; party members are
        // spared.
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
        // Self damage is 30% of one pulse's damage (15% with butcher_field), not of the total
        // dealt: 12 damage costs 3.6 health. Health is set directly and never below 1, so the zone
        // cannot kill its user.
        float selfDamage = damage * getButcherSelfDamageRatio(data);
        if (selfDamage > 0.0F && player.func_110143_aJ() > 1.0F) {
            player.func_70606_j(Math.max(1.0F, player.func_110143_aJ() - selfDamage));
        }
        playAbilityEffect(player, ParticleTypes.field_197601_L, 8, 0.4, 0.02, SoundEvents.field_187621_J, 0.6f, 0.8f);
    }

    /**
     * Schedules the first periodic crit as soon as a duelist is ticked, so it arrives one interval
     * later.
     */
    private void handleDuelistTick(PlayerData data) {
        if (!"duelist".equals(data.getClassId())) return;
        if (data.getGladiatorNextCritAt() == 0L) data.setGladiatorNextCritAt(System.currentTimeMillis() + getDuelistCritIntervalMs(data));
    }

    /**
     * Healers gain intelligence * 0.10 max health, e.g. 10 at intelligence 100; when the modifier
     * changes, health is clamped down to the new max.
     */
    private void handleHealerHealthModifier(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) return;
        double healerBonus = "healer".equals(data.getClassId()) && !ExtendedClassSystem.isPassiveSuppressed(player) ? data.getIntelligenceEffective() * 0.10D : 0.0D;
        if (syncPermanentModifier(hp, HEALER_HP_UUID, "mmorpg_healer_hp", healerBonus, AttributeModifier.Operation.ADDITION) && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    /**
     * Runs once every 20 game ticks. Party members in the 5-block box heal 2 + intelligence / 40
     * with healer_aura; every other living entity, mobs included, is slowed 12%, or 5 +
     * intelligence * 0.2 percent with healer_guard, for 1.2 s, which outlasts the one-second
     * cadence so the slow stays on.
     */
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

    /**
     * Keeps the damage modifier in step with the form: strength 100 gives a 1.9 multiplier,
     * applied as +0.9 multiply-total. A silence removes the modifier while the form's end keeps
     * its place, extended by pauseMaintainedAbilities.
     */
    private void handleArtasTick(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance damage = player.func_110148_a(Attributes.field_233823_f_);
        boolean artasRuntime = canRunArtasForm(data);
        long now = System.currentTimeMillis();
        boolean active = artasRuntime && now < data.getArthasActiveEnd();
        boolean effectiveActive = active && !isActiveAbilitySilenced(player);
        syncPermanentModifier(damage, ARTAS_DMG_UUID, "mmorpg_artas_dmg", effectiveActive ? (getArtasDamageMultiplier(data) - 1.0) : 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);

        // Players that cannot run the form have all form timestamps cleared every tick.
        if (!artasRuntime) {
            data.setArthasLastTick(0L);
            data.setArthasLastFx(0L);
            data.setArthasActiveEnd(0L);
            return;
        }

        if (effectiveActive) {
            if (hasTalent(data, "artas_burya")) player.func_195064_c(new EffectInstance(Effects.field_76424_c, 30, 0, true, false, true));
            long lossInterval = hasTalent(data, "artas_soul") ? 7000L : 5000L;
            // While active, the form costs 10% of current health, at least 1, every 5 s, or every
            // 7 s with artas_soul.
            if (data.getArthasLastTick() == 0L || now - data.getArthasLastTick() >= lossInterval) {
                player.func_70097_a(DamageSource.field_76376_m, Math.max(1.0F, player.func_110143_aJ() * 0.10F));
                data.setArthasLastTick(now);
            }
            if (data.getArthasLastFx() == 0L || now - data.getArthasLastFx() >= 1000L) {
                playAbilityEffect(player, ParticleTypes.field_239811_B_, 18, 0.4, 0.02, SoundEvents.field_232831_nS_, 0.6f, 1.2f);
                data.setArthasLastFx(now);
            }
        } else if (!active && data.getArthasActiveEnd() != 0L) {
            // The form has run out: the nonzero-end guard makes this reset happen only on the
            // first tick after expiry.
            data.setArthasActiveEnd(0L);
            data.setArthasLastTick(0L);
            data.setArthasLastFx(0L);
        }
    }

    /**
     * Refreshes a 40-tick effect every 20 ticks, so it never lapses while the class is breth.
     */
    private void handleBrethTick(PlayerEntity player, PlayerData data) {
        if (!"breth".equals(data.getClassId())) return;
        if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
        player.func_195064_c(new EffectInstance(Effects.field_76426_n, 40, 0, true, false, true));
    }

    /**
     * undying_regen heals 1.4% of max health once per second: 0.56 at 40 max health.
     */
    private void handleUndyingTick(PlayerEntity player, PlayerData data) {
        if ("undying".equals(data.getClassId())) {
            if (hasTalent(data, "undying_regen") && !ExtendedClassSystem.isPassiveSuppressed(player)) {
                if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
                player.func_70691_i(player.func_110138_aP() * 0.014F);
            }
        }
    }

    /**
     * With alchemist_armor, each of up to 10 of one item in the inventory adds 10 max health (at
     * most 100); once per second, each of up to 10 of another item heals 0.5.
     */
    private void handleAlchemistHealthModifier(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) return;
        double bonusHp = 0.0D;
        if ("alchemist".equals(data.getClassId()) && hasTalent(data, "alchemist_armor")) {
            int ironBlocks = countInventoryItem(player, Items.field_221698_bk, 10);
            bonusHp += ironBlocks * 10.0D;
            if (player.field_70170_p.func_82737_E() % 20L == 0L) {
                int goldBlocks = countInventoryItem(player, Items.field_221696_bj, 10);
                if (goldBlocks > 0) {
                    player.func_70691_i(goldBlocks * 0.5F);
                }
            }
        }

        if (syncPermanentModifier(hp, ALCHEMIST_HP_UUID, "mmorpg_alchemist_hp", bonusHp, AttributeModifier.Operation.ADDITION)
                && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    /**
     * Refreshed every second with durations longer than that, so the effects stay continuous.
     */
    private void handleAlchemistBuffs(PlayerEntity player, PlayerData data) {
        if (!"alchemist".equals(data.getClassId()) || !hasTalent(data, "alchemist_cocktail")) return;
        if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
        player.func_195064_c(new EffectInstance(Effects.field_76422_e, 40, 2, true, false, true));
        player.func_195064_c(new EffectInstance(Effects.field_76439_r, 240, 0, true, false, true));
        player.func_195064_c(new EffectInstance(Effects.field_76426_n, 40, 0, true, false, true));
        player.func_195064_c(new EffectInstance(Effects.field_76427_o, 40, 0, true, false, true));
    }

    /**
     * Non-assassins lose the health bonus and any leftover stealth, keeping the flag only when the
     * effect checked there is active; assassins get agility * 0.25 max health with
     * assasin_anatomy.
     */
    private void handleAssassinTick(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (!"assasin".equals(data.getClassId())) {
            syncPermanentModifier(hp, ASSASSIN_HP_UUID, "mmorpg_assassin_hp", 0.0D, AttributeModifier.Operation.ADDITION);
            if (player.func_110143_aJ() > player.func_110138_aP()) {
                player.func_70606_j(player.func_110138_aP());
            }
            if (data.getAssassinActiveEnd() > 0L && player.func_82150_aj() && !player.func_70644_a(Effects.field_76441_p)) {
                player.func_82142_c(false);
            }
            data.setAssassinActiveEnd(0L);
            data.setAssassinFreeHitReady(false);
            return;
        }
        if (syncPermanentModifier(hp, ASSASSIN_HP_UUID, "mmorpg_assassin_hp",
                hasTalent(data, "assasin_anatomy") ? data.getAgilityEffective() * 0.25D : 0.0D,
                AttributeModifier.Operation.ADDITION)
                && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }

        long now = System.currentTimeMillis();
        // While stealth runs, the flag is reasserted and nearby mob targets cleared every tick;
        // the first tick after it ends resets the stealth state once.
        if (isAssassinStealthActive(player, data, now)) {
            if (!player.func_82150_aj()) {
                player.func_82142_c(true);
            }
            clearNearbyMobTargets(player);
        } else if (data.getAssassinActiveEnd() != 0L) {
            data.setAssassinActiveEnd(0L);
            data.setAssassinFreeHitReady(false);
            if (player.func_82150_aj() && !player.func_70644_a(Effects.field_76441_p)) {
                player.func_82142_c(false);
            }
        }
    }

    /**
     * A silence freezes the razor entirely, preparation included, which simply waits;
     * pauseMaintainedAbilities has already moved the storm end and next strike.
     */
    private void handleRazorTick(PlayerEntity player, PlayerData data) {
        if (!"razor".equals(data.getClassId())) return;
        long now = System.currentTimeMillis();
        if (isActiveAbilitySilenced(player)) {
            return;
        }

        // An elapsed preparation starts the storm; while one is pending nothing else runs.
        if (data.getRazorPreparationEnd() > 0L) {
            if (now >= data.getRazorPreparationEnd()) {
                startRazorStorm(player, data, now);
            }
            return;
        }

        // The storm is over: strike state returns to its defaults once, guarded by the nonzero
        // end.
        if (data.getRazorActiveEnd() != 0L && now >= data.getRazorActiveEnd()) {
            data.setRazorActiveEnd(0L);
            data.setRazorNextStrikeAt(0L);
            data.setRazorStrikeDamage(2);
            data.setRazorFastMode(false);
            data.setRazorChargeStacks(0);
            data.setRazorChargeEnd(0L);
            return;
        }

        // No storm running, or the next strike is not yet due.
        if (now >= data.getRazorActiveEnd()) return;
        if (data.getRazorNextStrikeAt() != 0L && now < data.getRazorNextStrikeAt()) return;

        long strikeInterval = getRazorStrikeIntervalMs(data);
        data.setRazorNextStrikeAt(now + strikeInterval);

        boolean thunderSweep = hasRazorThunderSweep(data);
        double radius = thunderSweep ? 8.0D : 6.0D;
        AxisAlignedBB area = player.func_174813_aQ().func_186662_g(radius);
        List<LivingEntity> nearby = player.field_70170_p.func_217357_a(LivingEntity.class, area);
        // One target, plus one each for razor_chain and razor_swing, chosen nearest first.
        int maxTargets = 1 + (hasTalent(data, "razor_chain") ? 1 : 0) + (hasTalent(data, "razor_swing") ? 1 : 0);
        List<LivingEntity> targets = pickNearestEnemies(player, nearby, maxTargets);
        // A strike with no target still uses up its interval, and charge stacks start decaying.
        if (targets.isEmpty()) {
            tickRazorDischargeDecay(data, now);
            return;
        }

        WorldBalanceConfig balance = WorldBalanceConfig.get();
        for (LivingEntity target : targets) {
            // Spawns a lightning bolt entity at each target with a flag set on it; the damage
            // below uses the razor_lightning source.
            if (player.field_70170_p instanceof ServerWorld) {
                Entity bolt = EntityType.field_200728_aG.func_200721_a(player.field_70170_p);
                if (bolt instanceof LightningBoltEntity) {
                    ((LightningBoltEntity) bolt).func_233623_a_(true);
                    bolt.func_70012_b(target.func_226277_ct_(), target.func_226278_cu_(), target.func_226281_cx_(), 0.0F, 0.0F);
                    player.field_70170_p.func_217376_c(bolt);
                }
            }
            int strikeCap = thunderSweep ? 240 : 160;
            // Strike damage grows with charge stacks, is at least 2 and is capped at 160, or 240
            // with thunder sweep. Example: strike damage 20 and 10 stacks with a configured 0.05
            // per stack give 20 * 1.5 = 30.
            float damage = Math.max(2.0F, data.getRazorStrikeDamage()
                    * (1.0F + data.getRazorChargeStacks() * (float) balance.razorDischargeDamagePerStack));
            target.func_70097_a(new EntityDamageSource("razor_lightning", player).func_82726_p(), Math.min(strikeCap, damage));
            target.func_195064_c(new EffectInstance(ModEffects.OVERHEATING.get(), 40, 0, true, false, true));
            playAbilityEffect(target, ParticleTypes.field_197614_g, 8, 0.30D, 0.02D,
                    SoundEvents.field_203275_iq, 0.7F, 1.0F);
        }

        // Each target hit adds one stack, two with razor_burst, up to the configured maximum, and
        // the idle timer restarts.
        int stacksGain = targets.size() * (hasTalent(data, "razor_burst") ? 2 : 1);
        data.setRazorChargeStacks(Math.min(balance.razorDischargeMaxStacks, data.getRazorChargeStacks() + stacksGain));
        data.setRazorChargeEnd(now + balance.razorDischargeIdleMs);

        // Strike damage grows by 2 + intelligence * 0.05 per strike that hit, times 1.35 with
        // razor_burst: at intelligence 100 with burst, 20 grows to round(29.45) = 29.
        float growth = 2.0F + data.getIntelligenceEffective() * 0.05F;
        if (hasTalent(data, "razor_burst")) growth *= 1.35F;
        int maxDamage = thunderSweep ? 240 : 160;
        data.setRazorStrikeDamage(Math.min(maxDamage, Math.round(data.getRazorStrikeDamage() + growth)));
    }

    /**
     * Stacks hold until the idle end passes; then 1 plus the number of whole decay intervals since
     * then are removed at once and the next decay is set one interval ahead. Example: a 1000 ms
     * interval and 2500 ms past the idle end remove 3 stacks.
     */
    private static void tickRazorDischargeDecay(PlayerData data, long now) {
        if (data.getRazorChargeStacks() <= 0) return;
        WorldBalanceConfig balance = WorldBalanceConfig.get();
        if (now < data.getRazorChargeEnd()) return;
        long elapsedAfterDecay = now - data.getRazorChargeEnd();
        int decaySteps = 1 + (int) (elapsedAfterDecay / balance.razorDischargeDecayIntervalMs);
        data.setRazorChargeStacks(Math.max(0, data.getRazorChargeStacks() - decaySteps));
        data.setRazorChargeEnd(now + balance.razorDischargeDecayIntervalMs);
    }

    /**
     * Particles and sound only, every 10 game ticks while rage runs and the player is not
     * silenced.
     */
    private void handleFuryTick(PlayerEntity player, PlayerData data) {
        if (!"fury".equals(data.getClassId())) return;
        long now = System.currentTimeMillis();
        if (now >= data.getFuryActiveEnd()) return;
        if (isActiveAbilitySilenced(player)) return;
        if (player.field_70170_p.func_82737_E() % 10L != 0L) return;
        playAbilityEffect(player, ParticleTypes.field_197609_b, 6, 0.35D, 0.01D,
                SoundEvents.field_187767_eL, 0.4F, 0.9F);
    }

    /**
     * Each leather piece adds 0.25 knockback resistance: 4 pieces give 1.0; a zero value removes
     * the modifier.
     */
    private void handleArmorState(PlayerEntity player) {
        ModifiableAttributeInstance knockback = player.func_110148_a(Attributes.field_233820_c_);
        if (knockback != null) {
            int leatherPieces = getLeatherArmorPieces(player);
            double value = leatherPieces * 0.25D;
            syncPermanentModifier(knockback, LEATHER_KB_UUID, "mmorpg_leather_knockback_resist", value,
                    AttributeModifier.Operation.ADDITION);
        }
    }

    /**
     * Party members within 10 blocks of a paladin with paladin_aura_life are marked for 1.5 s;
     * each player's own tick then turns its live mark into +15% of the attribute value read below.
     * The paladin never marks itself.
     */
    private void handlePaladinAuraState(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if ("paladin".equals(data.getClassId()) && hasTalent(data, "paladin_aura_life")) {
            AxisAlignedBB area = player.func_174813_aQ().func_186662_g(10.0D);
            for (PlayerEntity other : player.field_70170_p.func_217357_a(PlayerEntity.class, area)) {
                if (other != player && PartyManager.sameParty(player, other)) {
                    PALADIN_AURA_LIFE.put(other.func_110124_au(), now + 1500L);
                }
            }
        }

        // Expiry pruning runs on every player's tick, whatever the class, so the shared map stays
        // small.
        PALADIN_AURA_LIFE.entrySet().removeIf(entry -> entry.getValue() <= now);
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) return;
        double bonus = PALADIN_AURA_LIFE.getOrDefault(player.func_110124_au(), 0L) > now
                ? hp.func_111125_b() * 0.15D
                : 0.0D;
        if (syncPermanentModifier(hp, PALADIN_AURA_HP_UUID, "mmorpg_paladin_aura_life", bonus, AttributeModifier.Operation.ADDITION)
                && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    /**
     * Non-paladins lose any shield charges. Once per second, running effects not skipped by the
     * type check are shortened by 13 extra ticks, 47 with paladin_faith, on top of their normal
     * countdown.
     */
    private void handlePaladinTick(PlayerEntity player, PlayerData data) {
        if (!"paladin".equals(data.getClassId())) {
            data.setPaladinShieldCharges(0);
            return;
        }
        if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
        if (hasTalent(data, "paladin_faith")) {
            shortenNegativeEffects(player, 47);
        } else {
            shortenNegativeEffects(player, 13);
        }
    }

    /**
     * Runs for each armor slot every tick, so the durability pools react on the tick after wear.
     */
    private void handleArmorDurability(PlayerEntity player) {
        for (ItemStack stack : player.func_184193_aE()) {
            syncArmorDurabilityPool(stack);
        }
    }

    /**
     * Non-chainmail armor gets a bonus pool equal to the item's default max damage, and wear is
     * undone from the pool until it is empty. Example: pool 100, a hit adds 3 damage, the damage
     * is put back and the pool drops to 97. Items without a pool lose the tags.
     */
    private static void syncArmorDurabilityPool(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof ArmorItem)) return;
        if (!stack.func_77984_f()) return;
        ArmorItem armor = (ArmorItem) stack.func_77973_b();
        CompoundNBT tag = stack.func_196082_o();
        if (armor.func_200880_d() == ArmorMaterial.CHAIN) {
            syncChainmailDurability(stack, tag);
            return;
        }

        int maxBonus = getArmorBonusDurability(armor);
        if (maxBonus <= 0) {
            tag.func_82580_o("mmorpgBonusDurability");
            tag.func_82580_o("mmorpgBonusDurabilityMax");
            tag.func_82580_o("mmorpgLastArmorDamage");
            return;
        }

        // A missing or changed max resets the pool to full and takes the current damage as the
        // baseline, absorbing nothing this tick.
        if (!tag.func_74764_b("mmorpgBonusDurabilityMax")
                || tag.func_74762_e("mmorpgBonusDurabilityMax") != maxBonus) {
            tag.func_74768_a("mmorpgBonusDurabilityMax", maxBonus);
            tag.func_74768_a("mmorpgBonusDurability", maxBonus);
            tag.func_74768_a("mmorpgLastArmorDamage", stack.func_77952_i());
            return;
        }

        int previousDamage = tag.func_74764_b("mmorpgLastArmorDamage")
                ? tag.func_74762_e("mmorpgLastArmorDamage")
                : stack.func_77952_i();
        int currentDamage = stack.func_77952_i();
        // Only increases count as wear; a repair just moves the baseline down.
        if (currentDamage > previousDamage) {
            int damageTaken = currentDamage - previousDamage;
            int bonus = Math.max(0, tag.func_74762_e("mmorpgBonusDurability"));
            int healed = Math.min(damageTaken, bonus);
            if (healed > 0) {
                stack.func_196085_b(Math.max(0, currentDamage - healed));
                currentDamage = stack.func_77952_i();
                tag.func_74768_a("mmorpgBonusDurability", Math.max(0, bonus - healed));
            }
        }
        tag.func_74768_a("mmorpgLastArmorDamage", currentDamage);
    }

    /**
     * Chainmail uses an absorbing hit pool instead of durability.
     */
    private static void syncChainmailDurability(ItemStack stack, CompoundNBT tag) {
        tag.func_82580_o("mmorpgBonusDurability");
        tag.func_82580_o("mmorpgBonusDurabilityMax");

        int hits = isMythicRarity(stack) ? 24 : 20;
        if (!tag.func_74764_b("mmorpgChainmailDurabilityMax")
                || tag.func_74762_e("mmorpgChainmailDurabilityMax") != hits) {
            tag.func_74768_a("mmorpgChainmailDurabilityMax", hits);
            tag.func_74768_a("mmorpgChainmailDurability", hits);
            tag.func_74768_a("mmorpgLastArmorDamage", stack.func_77952_i());
            return;
        }

        int previousDamage = tag.func_74764_b("mmorpgLastArmorDamage")
                ? tag.func_74762_e("mmorpgLastArmorDamage")
                : stack.func_77952_i();
        int currentDamage = stack.func_77952_i();
        if (currentDamage > previousDamage) {
            int hitsTaken = Math.min(1, currentDamage - previousDamage);
            int remaining = Math.max(0, tag.func_74762_e("mmorpgChainmailDurability") - hitsTaken);
            tag.func_74768_a("mmorpgChainmailDurability", remaining);
            if (remaining <= 0) {
                stack.func_190918_g(1);
                return;
            }
            stack.func_196085_b(previousDamage);
            currentDamage = previousDamage;
        }
        tag.func_74768_a("mmorpgLastArmorDamage", currentDamage);
    }

    /**
     * Reads the rarity string from the stack's tag; a stack without a tag is not mythic.
     */
    private static boolean isMythicRarity(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        return tag != null && "mythic".equals(tag.func_74779_i("MmorpgRarity"));
    }

    /** Non-chainmail armor uses the item's default max durability as its bonus pool. */
    private static int getArmorBonusDurability(ArmorItem armor) {
        IArmorMaterial material = armor.func_200880_d();
        if (material == ArmorMaterial.CHAIN) {
            // Chainmail uses hit pool instead of bonus durability
            return 0;
        }
        return armor.func_190903_i().func_77958_k();
    }

    /**
     * Captures every armor slot in iteration order, empty and non-damageable ones as placeholders,
     * replacing any earlier snapshot for the player.
     */
    private static void captureMagicArmorSnapshot(PlayerEntity player) {
        if (player == null) return;
        List<ArmorDamageSnapshot> snapshot = new ArrayList<>();
        for (ItemStack stack : player.func_184193_aE()) {
            if (stack == null || stack.func_190926_b() || !stack.func_77984_f()) {
                snapshot.add(ArmorDamageSnapshot.empty());
            } else {
                snapshot.add(new ArmorDamageSnapshot(stack.func_77973_b(), stack.func_77952_i()));
            }
        }
        MAGIC_ARMOR_SNAPSHOTS.put(player.func_110124_au(), snapshot);
    }

    /**
     * Restores by slot position only when the same item is still there and has taken more damage;
     * the stored wear baseline is set too, so syncArmorDurabilityPool does not count the restored
     * amount.
     */
    private static void restoreMagicArmorSnapshot(PlayerEntity player) {
        if (player == null) return;
        List<ArmorDamageSnapshot> snapshot = MAGIC_ARMOR_SNAPSHOTS.remove(player.func_110124_au());
        if (snapshot == null || snapshot.isEmpty()) return;

        int i = 0;
        for (ItemStack stack : player.func_184193_aE()) {
            if (i >= snapshot.size()) break;
            ArmorDamageSnapshot saved = snapshot.get(i++);
            if (saved.item == null || stack == null || stack.func_190926_b() || stack.func_77973_b() != saved.item) continue;
            if (stack.func_77952_i() > saved.damage) {
                stack.func_196085_b(saved.damage);
                CompoundNBT tag = stack.func_77978_p();
                if (tag != null) {
                    tag.func_74768_a("mmorpgLastArmorDamage", saved.damage);
                }
            }
        }
    }

    /**
     * The cast lock is removed first on every tick and re-added only during an interruptible cast,
     * so it never outlives the cast. Non-mages lose any cast and their black hole.
     */
    private void handleMageTick(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance moveSpeed = player.func_110148_a(Attributes.field_233821_d_);
        if (moveSpeed != null) {
            moveSpeed.func_188479_b(MAGE_CAST_LOCK_UUID);
        }

        if (!"mage".equals(data.getClassId())) {
            if (!data.getMageCastingSpell().isEmpty()) {
                clearMageCast(player, data);
            }
            BLACK_HOLES.remove(player.func_110124_au());
            return;
        }

        MageSpell castingSpell = MageSpell.fromId(data.getMageCastingSpell());
        if (castingSpell == MageSpell.NONE) {
            tickBlackHole(player, data, System.currentTimeMillis());
            return;
        }

        if (moveSpeed != null && castingSpell.isInterruptible()) {
            // Movement speed is cut 80%, or 25% with mage_master_concentration.
            double drain = hasTalent(data, "mage_master_concentration") ? -0.25D : -0.8D;
            moveSpeed.func_233767_b_(new AttributeModifier(MAGE_CAST_LOCK_UUID, "mmorpg_mage_cast_lock", drain,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        long now = System.currentTimeMillis();
        if (castingSpell == MageSpell.BLIZZARD) {
            // Explosions are due every 100 ms from the cast start, so a late tick fires all missed
            // ones at once; 100 explosions span the full 10-second blizzard.
            while (data.getMageBlizzardExplosionsDone() < 100 && now >= data.getMageNextBlizzardExplosionAt()) {
                triggerMageBlizzardExplosion(player, data, data.getMageBlizzardExplosionsDone());
                data.setMageBlizzardExplosionsDone(data.getMageBlizzardExplosionsDone() + 1);
                data.setMageNextBlizzardExplosionAt(data.getMageNextBlizzardExplosionAt() + 100L);
            }
            if (now >= data.getMageCastEndTime() || data.getMageBlizzardExplosionsDone() >= 100) {
                completeMageBlizzard(player, data);
            }
        }

        // The black hole ticks whether or not a cast runs, so casting does not pause it.
        tickBlackHole(player, data, now);
    }

    /**
     * With undying_vitality max health grows by 0.12 + endurance / 2000: endurance 100 gives +17%.
     */
    private void handleUndyingHealthModifier(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) return;
        double pct = "undying".equals(data.getClassId()) && hasTalent(data, "undying_vitality")
                ? 0.12D + data.getEnduranceEffective() / 2000.0D
                : 0.0D;
        if (syncPermanentModifier(hp, UNDYING_HP_UUID, "mmorpg_undying_hp", pct, AttributeModifier.Operation.MULTIPLY_TOTAL)
                && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    /**
     * One roll from 0 to 100. With alchemist_precise the four results get 7, 18, 30 and 45 percent
     * and there is no empty outcome; without it they get 5, 15, 25 and 35 percent, and 20 percent
     * goes to the fallback item.
     */
    private static Item rollAlchemistResult(PlayerEntity player, PlayerData data) {
        float roll = player.func_70681_au().nextFloat() * 100f;
        if (hasTalent(data, "alchemist_precise")) {
            if (roll < 7f) return Items.field_234759_km_;
            if (roll < 25f) return Items.field_151045_i;
            if (roll < 55f) return Items.field_151043_k;
            return Items.field_151042_j;
        }
        if (roll < 5f) return Items.field_234759_km_;
        if (roll < 20f) return Items.field_151045_i;
        if (roll < 45f) return Items.field_151043_k;
        if (roll < 80f) return Items.field_151042_j;
        return Items.field_190931_a;
    }

    /**
     * A fixed 120 seconds whatever the data.
     */
    private static long getAlchemistCooldownMs(PlayerData data) {
        return 120_000L;
    }

    /**
     * Base 4 s plus up to 2 s per use in the last 3 minutes, each fading linearly with age.
     * Example: uses 30 s and 90 s ago add 1667 and 1000 ms, giving 6667 ms.
     */
    private static long getHealerCooldownMs(UUID playerId, long now) {
        List<Long> uses = HEALER_RECENT_USES.computeIfAbsent(playerId, id -> new ArrayList<>());
        uses.removeIf(time -> now - time >= 180000L);

        // Each use within the last 3 minutes adds up to 2 s, fading out with its age.
        double extra = 0.0;
        for (Long useTime : uses) {
            double age = Math.max(0.0, now - useTime);
            double decay = 1.0 - Math.min(1.0, age / 180000.0);
            extra += 2000.0 * decay;
        }
        return 4000L + Math.round(extra);
    }

    /**
     * Old entries are pruned on every record as well, so the list never holds more than 3 minutes
     * of uses.
     */
    private static void recordHealerUse(UUID playerId, long now) {
        List<Long> uses = HEALER_RECENT_USES.computeIfAbsent(playerId, id -> new ArrayList<>());
        uses.add(now);
        uses.removeIf(time -> now - time >= 180000L);
    }

    /**
     * 4 blocks, 7 with butcher_bath.
     */
    private static double getButcherRadius(PlayerData data) {
        double radius = 4.0;
        if (hasTalent(data, "butcher_bath")) {
            radius += 3.0;
        }
        return radius;
    }

    /**
     * 30% of pulse damage, 15% with butcher_field.
     */
    private static float getButcherSelfDamageRatio(PlayerData data) {
        float ratio = 0.30f;
        if (hasTalent(data, "butcher_field")) {
            ratio -= 0.15f;
        }
        return Math.max(0.0f, ratio);
    }

    /**
     * A periodic crit every 6 s, every 5 s with duelist_reflex.
     */
    private static long getDuelistCritIntervalMs(PlayerData data) {
        return hasTalent(data, "duelist_reflex") ? 5000L : 6000L;
    }

    /**
     * Without artas_winter the form lasts 35 s; with it 35 + endurance / 12 seconds rounded, e.g.
     * endurance 60 gives 40 s.
     */
    private static long getArtasDurationMs(PlayerData data) {
        if (!hasTalent(data, "artas_winter")) {
            return 35000L;
        }
        double scaledSeconds = 35.0 + (data.getEnduranceEffective() / 12.0);
        long wholeSeconds = Math.max(35L, Math.round(scaledSeconds));
        return wholeSeconds * 1000L;
    }

    /**
     * The admin class also runs the Artas form logic.
     */
    private static boolean canRunArtasForm(PlayerData data) {
        if (data == null) {
            return false;
        }
        String cls = data.getClassId();
        return "artas".equals(cls) || "admin".equals(cls);
    }

    /**
     * 1.5 + strength * 0.004, e.g. strength 100 gives 1.9.
     */
    private static double getArtasDamageMultiplier(PlayerData data) {
        return 1.5 + (data.getStrengthEffective() * 0.004);
    }

    /**
     * With breth_hate, agility 55 gives 10 + 5.5 = 15.5, rounded to 16 s.
     */
    private static long getBrethDurationMs(PlayerData data) {
        if (!hasTalent(data, "breth_hate")) {
            return 10000L;
        }
        double scaledSeconds = 10.0 + (data.getAgilityEffective() / 10.0);
        long wholeSeconds = Math.max(10L, Math.round(scaledSeconds));
        return wholeSeconds * 1000L;
    }

    /**
     * With razor_cloud: 30 + endurance * 0.4 seconds, capped at 60; endurance 40 gives 46 s and
     * endurance 100 reaches the cap.
     */
    private static long getRazorDurationMs(PlayerData data) {
        if (!hasTalent(data, "razor_cloud")) {
            return 30000L;
        }
        double scaledSeconds = 30.0 + (data.getEnduranceEffective() * 0.40);
        long wholeSeconds = Math.min(60L, Math.round(scaledSeconds));
        return wholeSeconds * 1000L;
    }

    private static long getRazorCooldownMs(PlayerData data) {
        return 150000L;
    }

    /**
     * 3 s by default, 2 s with either fast mode or razor_storm, 1 s with both.
     */
    private static long getRazorStrikeIntervalMs(PlayerData data) {
        boolean storm = hasTalent(data, "razor_storm");
        if (data.isRazorFastMode()) {
            return storm ? 1000L : 2000L;
        }
        return storm ? 2000L : 3000L;
    }

    private static boolean hasRazorThunderSweep(PlayerData data) {
        return hasTalent(data, "razor_thunder_sweep");
    }

    /**
     * Repeating the key while a fireball charges launches it; while a blizzard runs it cancels
     * with the full cooldown; other spells keep no cast state.
     */
    private static void handleMageCastInput(PlayerEntity player, PlayerData data, MageSpell activeSpell) {
        if (activeSpell == MageSpell.FIREBALL) {
            launchMageFireball(player, data);
            return;
        }
        if (activeSpell == MageSpell.BLIZZARD) {
            cancelMageCast(player, data, true, "message.mmorpg.mage_cast.cancelled");
        }
    }

    private static void startMageFireball(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getMageFireballCooldownEnd()) {
            showCooldown(player, data.getMageFireballCooldownEnd() - now);
            return;
        }

        startMageCast(player, data, MageSpell.FIREBALL, getMageFireballChargeDurationMs(data), "ability.mmorpg.fireball");
        playAbilityEffect(player, ParticleTypes.field_197631_x, 12, 0.3, 0.01, SoundEvents.field_187606_E, 0.5f, 1.3f);
    }

    /**
     * startMageCast zeroes the explosion schedule, so the next explosion time is set after it,
     * making the first explosion due on the next player tick.
     */
    private static void startMageBlizzard(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getMageBlizzardCooldownEnd()) {
            showCooldown(player, data.getMageBlizzardCooldownEnd() - now);
            return;
        }

        startMageCast(player, data, MageSpell.BLIZZARD, 10_000L, "ability.mmorpg.blizzard");
        data.setMageNextBlizzardExplosionAt(now);
        data.setMageBlizzardExplosionsDone(0);
        playAbilityEffect(player, ParticleTypes.field_197613_f, 26, 0.6, 0.02, SoundEvents.field_187561_bM, 0.35f, 1.2f);
    }

    /**
     * With sceptre power there are two charges: the primary cooldown is used first, then the
     * second. Enemies in the box, animals and allies skipped, get an effect for 4 s (5 s with
     * mage_trap) and are pushed away horizontally at 1.4.
     */
    private static void activateMageSmokeScreen(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        boolean primaryReady = now >= data.getMageSmokeCooldownEnd();
        boolean secondaryReady = SoulSceptreSystem.isMagePower(data) && now >= data.getMageSmokeSecondCooldownEnd();
        if (!primaryReady && !secondaryReady) {
            long nextReadyAt = SoulSceptreSystem.isMagePower(data)
                    ? Math.min(data.getMageSmokeCooldownEnd(), data.getMageSmokeSecondCooldownEnd())
                    : data.getMageSmokeCooldownEnd();
            showCooldown(player, nextReadyAt - now);
            return;
        }

        double radius = hasTalent(data, "mage_trap") ? 3.0 : 2.0;
        int durationTicks = (hasTalent(data, "mage_trap") ? 5 : 4) * 20;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(radius);
        List<LivingEntity> nearby = player.field_70170_p.func_217357_a(LivingEntity.class, box);

        for (LivingEntity target : nearby) {
            if (target == player) {
                continue;
            }
            if (target instanceof AnimalEntity) {
                continue;
            }
            if (target instanceof PlayerEntity && isMageAlly(player, (PlayerEntity) target)) {
                continue;
            }

            target.func_195064_c(new EffectInstance(Effects.field_76440_q, durationTicks, 0, true, false, true));
            Vector3d push = target.func_213303_ch().func_178788_d(player.func_213303_ch());
            Vector3d horizontal = new Vector3d(push.field_72450_a, 0.0, push.field_72449_c);
            // Skips the push for a target almost straight above or below, where the horizontal
            // direction cannot be normalized.
            if (horizontal.func_189985_c() > 1.0e-4) {
                Vector3d dir = horizontal.func_72432_b();
                Vector3d pushVelocity = dir.func_186678_a(1.4);
                // Keeps an upward speed of at least 0.2 so the push lifts targets.
                target.func_213293_j(pushVelocity.field_72450_a, Math.max(target.func_213322_ci().field_72448_b, 0.2),
                        pushVelocity.field_72449_c);
                target.field_70160_al = true;
            }
        }

        // 40 s, or 26 s with mage_prism.
        long cooldownEnd = now + applyMageCooldownReduction(data, 40_000L);
        if (primaryReady) {
            data.setMageSmokeCooldownEnd(cooldownEnd);
        } else {
            data.setMageSmokeSecondCooldownEnd(cooldownEnd);
        }

        if (SoulSceptreSystem.isMagePower(data)) {
            player.func_195064_c(new EffectInstance(Effects.field_76441_p, 20, 0, true, false, true));
        }
        SoulSceptreSystem.onMageSpellCast(player, data);
        playAbilityEffect(player, ParticleTypes.field_197613_f, 30, 0.7, 0.02, SoundEvents.field_187646_bt, 0.5f, 0.9f);
    }

    /**
     * Grants 300 experience, plus intelligence * 0.8 rounded with mage_fast_learning (380 at
     * intelligence 100), to each party member within 2 blocks, the caster counting as its own
     * ally; if the query yields no ally the caster gets it.
     */
    private static void activateMageEnlightenment(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getMageEnlightenmentCooldownEnd()) {
            showCooldown(player, data.getMageEnlightenmentCooldownEnd() - now);
            return;
        }

        int exp = 300
                + (hasTalent(data, "mage_fast_learning") ? Math.round(data.getIntelligenceEffective() * 0.8f) : 0);
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(2.0);
        List<PlayerEntity> nearbyPlayers = player.field_70170_p.func_217357_a(PlayerEntity.class, box);
        boolean applied = false;

        for (PlayerEntity target : nearbyPlayers) {
            if (!isMageAlly(player, target)) {
                continue;
            }
            PlayerDataUtils.addExp(target, exp);
            playAbilityEffect(target, ParticleTypes.field_197623_p, 10, 0.3, 0.02, SoundEvents.field_190021_aL, 0.3f, 1.2f);
            applied = true;
        }

        if (!applied) {
            PlayerDataUtils.addExp(player, exp);
        }

        // With sceptre power, 15% of casts skip the 6-minute cooldown.
        if (!SoulSceptreSystem.isMagePower(data) || player.func_70681_au().nextFloat() >= 0.15f) {
            setMageCooldown(data, MageSpell.ENLIGHTENMENT, 360000L);
        }
        SoulSceptreSystem.onMageSpellCast(player, data);
    }

    /**
     * With mage_blink_charges the haste cooldown field serves as a second blink charge. Each blink
     * costs 300 stamina, moves up to 25 blocks (32 with sceptre power) along the look direction to
     * the last free spot, and starts a 16-second cooldown (10.4 s with mage_prism).
     */
    private static void activateMageBlink(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        boolean primaryReady = now >= data.getMageBlinkCooldownEnd();
        boolean secondaryReady = hasTalent(data, "mage_blink_charges") && now >= data.getMageHasteCooldownEnd();
        if (!primaryReady && !secondaryReady) {
            long nextReadyAt = hasTalent(data, "mage_blink_charges")
                    ? Math.min(data.getMageBlinkCooldownEnd(), data.getMageHasteCooldownEnd())
                    : data.getMageBlinkCooldownEnd();
            showCooldown(player, nextReadyAt - now);
            return;
        }

        if (data.getStamina() < 300) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return;
        }

        data.drainStamina(300);
        Vector3d target = findFreeSpotAlong(player, player.func_70040_Z().func_72432_b(), SoulSceptreSystem.isMagePower(data) ? 32.0 : 25.0);
        if (player instanceof ServerPlayerEntity) {
            ((ServerPlayerEntity) player).field_71135_a.func_147364_a(target.field_72450_a, target.field_72448_b,
                    target.field_72449_c, player.field_70177_z, player.field_70125_A);
        } else {
            player.func_70012_b(target.field_72450_a, target.field_72448_b, target.field_72449_c, player.field_70177_z,
                    player.field_70125_A);
        }

        long cooldownEnd = now + applyMageCooldownReduction(data, 16000L);
        if (primaryReady) {
            data.setMageBlinkCooldownEnd(cooldownEnd);
        } else {
            data.setMageHasteCooldownEnd(cooldownEnd);
        }
        SoulSceptreSystem.onMageSpellCast(player, data);
        playAbilityEffect(player, ParticleTypes.field_197599_J, 28, 0.5, 0.1, SoundEvents.field_187534_aX, 0.6f, 1.1f);
    }

    /**
     * Party members within 40 blocks (50 with sceptre power) are placed evenly on a 1.5-block
     * circle around the caster: four allies land at 0, 90, 180 and 270 degrees. An ally whose spot
     * fails the check lands on the caster's position.
     */
    private static void activateMageMassTeleport(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getMageMassTeleportCooldownEnd()) {
            showCooldown(player, data.getMageMassTeleportCooldownEnd() - now);
            return;
        }

        double radius = SoulSceptreSystem.isMagePower(data) ? 50.0 : 40.0;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(radius);
        List<PlayerEntity> nearbyPlayers = player.field_70170_p.func_217357_a(PlayerEntity.class, box);
        List<PlayerEntity> allies = new ArrayList<>();
        for (PlayerEntity target : nearbyPlayers) {
            if (target == player || !isMageAlly(player, target)) {
                continue;
            }
            allies.add(target);
        }

        if (allies.isEmpty()) {
            if (player instanceof ServerPlayerEntity) {
                player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            }
            return;
        }

        // Place the allies evenly on a small circle around the caster.
        for (int i = 0; i < allies.size(); i++) {
            PlayerEntity ally = allies.get(i);
            double angle = (Math.PI * 2.0D * i) / Math.max(1, allies.size());
            Vector3d offset = new Vector3d(Math.cos(angle), 0.0, Math.sin(angle)).func_186678_a(1.5);
            Vector3d pos = findMageBlinkTargetAround(player, offset);
            if (ally instanceof ServerPlayerEntity) {
                ((ServerPlayerEntity) ally).field_71135_a.func_147364_a(pos.field_72450_a, pos.field_72448_b,
                        pos.field_72449_c, ally.field_70177_z, ally.field_70125_A);
            } else {
                ally.func_70012_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, ally.field_70177_z,
                        ally.field_70125_A);
            }
            playAbilityEffect(ally, ParticleTypes.field_197599_J, 18, 0.3, 0.08, SoundEvents.field_187534_aX, 0.4f, 1.0f);
            if (SoulSceptreSystem.isMagePower(data)) {
                ally.func_195064_c(new EffectInstance(Effects.field_76424_c, 20, 4, true, false, true));
            }
        }

        // The 3-minute cooldown starts only when at least one ally was moved.
        setMageCooldown(data, MageSpell.MASS_TELEPORT, 180000L);
        SoulSceptreSystem.onMageSpellCast(player, data);
    }

    /**
     * Records the spell and its time window, resets blizzard counters and, for server players,
     * sends the cast state with its duration.
     */
    private static void startMageCast(PlayerEntity player, PlayerData data, MageSpell spell, long durationMs, String message) {
        long now = System.currentTimeMillis();
        data.setMageCastingSpell(spell.id);
        data.setMageCastStartTime(now);
        data.setMageCastEndTime(now + durationMs);
        data.setMageNextBlizzardExplosionAt(0L);
        data.setMageBlizzardExplosionsDone(0);
        if (player instanceof ServerPlayerEntity) {
            NetworkHandler.setMageCastState((ServerPlayerEntity) player, spell, durationMs);
            player.func_146105_b(Lang.text(message), false);
        }
    }

    /**
     * Resets every cast field and, for server players, sends the cleared cast state.
     */
    private static void clearMageCast(PlayerEntity player, PlayerData data) {
        data.setMageCastingSpell("");
        data.setMageCastStartTime(0L);
        data.setMageCastEndTime(0L);
        data.setMageNextBlizzardExplosionAt(0L);
        data.setMageBlizzardExplosionsDone(0);
        if (player instanceof ServerPlayerEntity) {
            NetworkHandler.clearMageCastState((ServerPlayerEntity) player);
        }
    }

    /**
     * Only fireball and blizzard carry a cancel cooldown (24 s and 100 s before mage_prism); with
     * no cast in progress nothing happens.
     */
    private static void cancelMageCast(PlayerEntity player, PlayerData data, boolean applyCooldown, String message) {
        MageSpell spell = MageSpell.fromId(data.getMageCastingSpell());
        if (spell == MageSpell.NONE) {
            return;
        }

        if (applyCooldown) {
            if (spell == MageSpell.FIREBALL) {
                setMageCooldown(data, spell, 24000L);
            } else if (spell == MageSpell.BLIZZARD) {
                setMageCooldown(data, spell, 100000L);
            }
        }

        clearMageCast(player, data);
        if (player instanceof ServerPlayerEntity && message != null && !message.isEmpty()) {
            player.func_146105_b(Lang.text(message), false);
        }
    }

    /**
     * Power and damage come from how long the charge ran. The projectile starts at the caster's x
     * and z with a height taken from the player minus 0.1, and moves at 1.2 with mage_pyromaniac
     * or 1.5 otherwise.
     */
    private static void launchMageFireball(PlayerEntity player, PlayerData data) {
        int chargeLevel = getMageFireballChargeLevel(data, System.currentTimeMillis());
        int explosionPower = getMageFireballExplosionPower(data, chargeLevel);
        int damageLevel = getMageFireballDamageLevel(data, chargeLevel);
        float damage = getMageFireballDamage(damageLevel);
        float velocity = hasTalent(data, "mage_pyromaniac") ? 1.2f : 1.5f;
        MageFireballEntity fireball = new MageFireballEntity(player.field_70170_p, player, damage, explosionPower, velocity);
        fireball.func_70012_b(player.func_226277_ct_(), player.func_226280_cw_() - 0.1, player.func_226281_cx_(),
                player.field_70177_z, player.field_70125_A);
        player.field_70170_p.func_217376_c(fireball);

        setMageCooldown(data, MageSpell.FIREBALL, 24000L);
        clearMageCast(player, data);
        SoulSceptreSystem.onMageSpellCast(player, data);
        playAbilityEffect(player, ParticleTypes.field_197631_x, 18, 0.25, 0.02, SoundEvents.field_187606_E, 0.6f, 0.8f);
    }

    private static void completeMageBlizzard(PlayerEntity player, PlayerData data) {
        setMageCooldown(data, MageSpell.BLIZZARD, 100000L);
        clearMageCast(player, data);
        SoulSceptreSystem.onMageSpellCast(player, data);
    }

    /**
     * Charge level 1 to 6 from elapsed over charge time: no charge gives 1, half gives 1 +
     * floor(2.9995) = 3, full gives 6.
     */
    private static int getMageFireballChargeLevel(PlayerData data, long now) {
        long duration = Math.max(1L, getMageFireballChargeDurationMs(data));
        long elapsed = Math.max(0L, now - data.getMageCastStartTime());
        float progress = MathHelper.func_76131_a((float) elapsed / (float) duration, 0.0f, 1.0f);
        return Math.min(6, 1 + (int) Math.floor(progress * 5.999f));
    }

    /**
     * Adds 3 with mage_pyromaniac and 1 with sceptre power: a full charge with both gives 10.
     */
    private static int getMageFireballExplosionPower(PlayerData data, int chargeLevel) {
        return chargeLevel
                + (hasTalent(data, "mage_pyromaniac") ? 3 : 0)
                + (SoulSceptreSystem.isMagePower(data) ? 1 : 0);
    }

    /**
     * Same bonuses as explosion power but capped at 9: a full charge with both gives 9, so 150
     * damage.
     */
    private static int getMageFireballDamageLevel(PlayerData data, int chargeLevel) {
        int level = Math.max(1, Math.min(6, chargeLevel));
        if (hasTalent(data, "mage_pyromaniac")) {
            level += 3;
        }
        if (SoulSceptreSystem.isMagePower(data)) {
            level++;
        }
        return Math.min(9, level);
    }

    /**
     * Fixed table for levels 1 to 9 after clamping: 10, 20, 30, 50, 70, 90, 110, 130, 150.
     */
    private static float getMageFireballDamage(int level) {
        switch (Math.max(1, Math.min(9, level))) {
            case 1:
                return 10.0f;
            case 2:
                return 20.0f;
            case 3:
                return 30.0f;
            case 4:
                return 50.0f;
            case 5:
                return 70.0f;
            case 6:
                return 90.0f;
            case 7:
                return 110.0f;
            case 8:
                return 130.0f;
            case 9:
            default:
                return 150.0f;
        }
    }

    /**
     * mage_pyromaniac halves charge time to 2 s.
     */
    private static long getMageFireballChargeDurationMs(PlayerData data) {
        return hasTalent(data, "mage_pyromaniac") ? 2000L : 4000L;
    }

    /**
     * Writes now plus the mage_prism-reduced cooldown into the field for the spell; NONE changes
     * nothing.
     */
    private static void setMageCooldown(PlayerData data, MageSpell spell, long baseMs) {
        long value = System.currentTimeMillis() + applyMageCooldownReduction(data, baseMs);
        switch (spell) {
            case FIREBALL:
                data.setMageFireballCooldownEnd(value);
                break;
            case SMOKE_SCREEN:
                data.setMageSmokeCooldownEnd(value);
                break;
            case BLIZZARD:
                data.setMageBlizzardCooldownEnd(value);
                break;
            case BLACK_HOLE:
                data.setMageBlackHoleCooldownEnd(value);
                break;
            case ENLIGHTENMENT:
                data.setMageEnlightenmentCooldownEnd(value);
                break;
            case BLINK:
                data.setMageBlinkCooldownEnd(value);
                break;
            case MASS_TELEPORT:
                data.setMageMassTeleportCooldownEnd(value);
                break;
            default:
                break;
        }
    }

    /**
     * mage_prism cuts cooldowns to 65%: 24000 ms becomes 15600 ms.
     */
    private static long applyMageCooldownReduction(PlayerData data, long baseMs) {
        return hasTalent(data, "mage_prism") ? Math.round(baseMs * 0.65) : baseMs;
    }

    private static boolean isMageInterruptibleCastActive(PlayerData data) {
        return MageSpell.fromId(data.getMageCastingSpell()).isInterruptible();
    }

    /**
     * Explosion i lands at 37 * i degrees mod 360 and a radius cycling every 10 explosions from 2
     * (3 with sceptre power) in steps of 6/9. Example: index 13 gives 121 degrees and radius 2 + 3
     * * 0.667 = 4. Each hits non-ally, non-animal entities in a sphere of 3.5 (4.5) for 24 damage,
     * plus intelligence * 0.10 with mage_frost_storm, and slows 50% for 2 s.
     */
    private static void triggerMageBlizzardExplosion(PlayerEntity player, PlayerData data, int index) {
        if (!(player.field_70170_p instanceof ServerWorld)) {
            return;
        }

        // Explosions spiral outwards around the caster as the index grows.
        double angle = Math.toRadians((index * 37) % 360);
        double radius = (SoulSceptreSystem.isMagePower(data) ? 3.0 : 2.0) + ((index % 10) * ((SoulSceptreSystem.isMagePower(data) ? 6.0 : 6.0) / 9.0));
        double x = player.func_226277_ct_() + Math.cos(angle) * radius;
        double z = player.func_226281_cx_() + Math.sin(angle) * radius;
        double y = findGroundY(player, x, z);
        float damage = 24.0f + (hasTalent(data, "mage_frost_storm") ? data.getIntelligenceEffective() * 0.10f : 0.0f);
        double hitRadius = (SoulSceptreSystem.isMagePower(data) ? 4.0 : 3.0) + 0.5;
        AxisAlignedBB box = new AxisAlignedBB(x - hitRadius, y - 1.0, z - hitRadius, x + hitRadius, y + 2.0, z + hitRadius);
        List<LivingEntity> nearby = player.field_70170_p.func_217357_a(LivingEntity.class, box);

        for (LivingEntity ent : nearby) {
            if (ent == player || (ent instanceof PlayerEntity && isMageAlly(player, (PlayerEntity) ent)) || ent instanceof AnimalEntity) {
                continue;
            }
            if (ent.func_70092_e(x, y, z) > hitRadius * hitRadius) {
                continue;
            }

            ent.func_70097_a(new EntityDamageSource("mage_blizzard", player).func_82726_p(), damage);
            applyTemporarySlow(ent, 50f, 2000L);
        }

        ServerWorld world = (ServerWorld) player.field_70170_p;
        world.func_195598_a(ParticleTypes.field_197613_f, x, y + 0.2, z, 24, 0.35, 0.25, 0.35, 0.03);
        world.func_195598_a(ParticleTypes.field_197613_f, x, y + 0.1, z, 10, 0.15, 0.08, 0.15, 0.02);
        world.func_184148_a(null, x, y, z, SoundEvents.field_187561_bM, SoundCategory.PLAYERS, 0.25f, 1.5f);
    }

    /**
     * Walks 0.5 blocks at a time and keeps the last position where the world check on the shifted
     * box succeeds, stopping at the first failure; if the first step fails the start position is
     * returned.
     */
    static Vector3d findFreeSpotAlong(PlayerEntity player, Vector3d direction, double maxDistance) {
        Vector3d best = player.func_213303_ch();
        // Step along the direction until the player's box would collide.
        for (double distance = 0.5; distance <= maxDistance; distance += 0.5) {
            Vector3d pos = player.func_213303_ch().func_178787_e(direction.func_186678_a(distance));
            AxisAlignedBB box = player.func_174813_aQ().func_72317_d(
                    pos.field_72450_a - player.func_226277_ct_(),
                    pos.field_72448_b - player.func_226278_cu_(),
                    pos.field_72449_c - player.func_226281_cx_()
            );
            if (player.field_70170_p.func_226665_a__(player, box)) {
                best = pos;
            } else {
                break;
            }
        }
        return best;
    }

    /**
     * Tries one spot only; if it fails the ally is put on the caster's position.
     */
    private static Vector3d findMageBlinkTargetAround(PlayerEntity player, Vector3d offset) {
        Vector3d pos = player.func_213303_ch().func_178787_e(offset);
        AxisAlignedBB box = player.func_174813_aQ().func_72317_d(pos.field_72450_a - player.func_226277_ct_(), pos.field_72448_b - player.func_226278_cu_(), pos.field_72449_c - player.func_226281_cx_());
        if (player.field_70170_p.func_226665_a__(player, box)) {
            return pos;
        }
        return player.func_213303_ch();
    }

    /**
     * Scans from 4 above to 6 below the player's block height, never below 1, and returns one
     * above the first block failing the world check, else the player's own height.
     */
    private static double findGroundY(PlayerEntity player, double x, double z) {
        int blockX = MathHelper.func_76128_c(x);
        int blockZ = MathHelper.func_76128_c(z);
        int baseY = MathHelper.func_76128_c(player.func_226278_cu_());
        for (int y = baseY + 4; y >= Math.max(1, baseY - 6); --y) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            if (!player.field_70170_p.func_175623_d(pos)) {
                return (double)(y + 1);
            }
        }
        return player.func_226278_cu_();
    }

    /**
     * The caster counts as its own ally.
     */
    private static boolean isMageAlly(PlayerEntity player, PlayerEntity other) {
        return player == other || PartyManager.sameParty(player, other);
    }

    /**
     * The point count grows with radius, at least 18: radius 5 gives 70 and radius 8 gives 112.
     */
    private static void spawnHealerCircle(PlayerEntity player, double radius) {
        if (!(player.field_70170_p instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld)player.field_70170_p;
        int points = Math.max(18, MathHelper.func_76143_f(radius * 14.0D));
        double y = player.func_226278_cu_() + 0.15D;
        for (int i = 0; i < points; ++i) {
            double angle = Math.PI * 2 * (double)i / (double)points;
            double x = player.func_226277_ct_() + Math.cos(angle) * radius;
            double z = player.func_226281_cx_() + Math.sin(angle) * radius;
            world.func_195598_a(ParticleTypes.field_197624_q, x, y, z, 1, 0.0D, 0.02D, 0.0D, 0.0D);
        }
    }

    /**
     * The preparation is used up here; its fast mode carries into the storm and the first strike
     * is due at once. razor_burst starts strike damage at 20 with 10 stacks, otherwise 2 and 0.
     */
    private static void startRazorStorm(PlayerEntity player, PlayerData data, long now) {
        boolean fastMode = data.isRazorPreparationFastMode();
        data.setRazorPreparationEnd(0L);
        data.setRazorPreparationFastMode(false);
        data.setRazorActiveEnd(now + getRazorDurationMs(data));
        data.setRazorCooldownEnd(now + getRazorCooldownMs(data));
        data.setRazorNextStrikeAt(now);
        data.setRazorStrikeDamage(hasTalent(data, "razor_burst") ? 20 : 2);
        data.setRazorFastMode(fastMode);
        data.setRazorChargeStacks(hasTalent(data, "razor_burst") ? 10 : 0);
        data.setRazorChargeEnd(hasTalent(data, "razor_burst") ? now + WorldBalanceConfig.get().razorDischargeIdleMs : 0L);
        playAbilityEffect(player, ParticleTypes.field_197614_g, 24, 0.6D, 0.03D, SoundEvents.field_203275_iq, 0.9F, 0.8F);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * 15% with artas_reap.
     */
    private static float getArtasVampirism(PlayerData data) {
        return hasTalent(data, "artas_reap") ? 0.15F : 0.0F;
    }

    /**
     * Party Artas players within 10 blocks who are in form with artas_unstoppable and not silenced
     * share 20% of their damage bonus and vampirism. Example: strength 100 gives (1.9 - 1) * 0.2 =
     * 0.18 damage and 0.15 * 0.2 = 0.03 vampirism with artas_reap.
     */
    private ArtasAuraBonus getNearbyArtasAuraBonus(PlayerEntity player, long now) {
        if (player == null) {
            return null;
        }
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(10.0D);
        List<PlayerEntity> nearby = player.field_70170_p.func_217357_a(PlayerEntity.class, box);
        ArtasAuraBonus best = null;
        for (PlayerEntity ally : nearby) {
            if (ally == player || !PartyManager.sameParty(player, ally)) {
                continue;
            }
            PlayerData allyData = getData(ally);
            if (allyData == null || !"artas".equals(allyData.getClassId()) || !hasTalent(allyData, "artas_unstoppable") || now >= allyData.getArthasActiveEnd()) {
                continue;
            }
            if (isActiveAbilitySilenced(ally)) {
                continue;
            }
            ArtasAuraBonus current = new ArtasAuraBonus(
                (float)Math.max(0.0D, (getArtasDamageMultiplier(allyData) - 1.0D) * 0.2D),
                getArtasVampirism(allyData) * 0.2F,
                hasTalent(allyData, "artas_armor") ? 0.03F : 0.0F
            );
            if (best == null || current.score() > best.score()) {
                best = current;
            }
        }
        return best;
    }

    private float getNearbyArtasAuraResistance(PlayerEntity player, long now) {
        ArtasAuraBonus aura = getNearbyArtasAuraBonus(player, now);
        return aura == null ? 0.0F : aura.resistance;
    }

    /**
     * Sums stack sizes over all inventory slots and stops at cap, so a cap of 10 never returns
     * more than 10.
     */
    private static int countInventoryItem(PlayerEntity player, Item item, int cap) {
        if (player == null || item == null || cap <= 0) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); ++i) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack.func_190926_b() || stack.func_77973_b() != item) {
                continue;
            }
            total += stack.func_190916_E();
            if (total >= cap) {
                return cap;
            }
        }
        return total;
    }

    /**
     * Two named results give 50 and 100; every other item gives 250.
     */
    private static int getAlchemistAbilityExp(Item result) {
        if (result == Items.field_151042_j) {
            return 50;
        }
        if (result == Items.field_151043_k) {
            return 100;
        }
        return 250;
    }

    /**
     * Every fifth transmutation adds 1 to a random stat still below 200; once all four reach 200
     * nothing changes.
     */
    private static void advanceAlchemistEvolution(PlayerEntity player, PlayerData data) {
        data.setAlchemistTransmutations(data.getAlchemistTransmutations() + 1);
        if (data.getAlchemistTransmutations() % 5 != 0) {
            return;
        }
        List<String> candidates = new ArrayList<>();
        if (data.getAlchemistEvolutionStrength() < 200) {
            candidates.add("str");
        }
        if (data.getAlchemistEvolutionAgility() < 200) {
            candidates.add("agi");
        }
        if (data.getAlchemistEvolutionIntelligence() < 200) {
            candidates.add("int");
        }
        if (data.getAlchemistEvolutionEndurance() < 200) {
            candidates.add("end");
        }
        if (candidates.isEmpty()) {
            return;
        }
        String pick = candidates.get(player.func_70681_au().nextInt(candidates.size()));
        switch (pick) {
            case "str":
                data.setAlchemistEvolutionStrength(data.getAlchemistEvolutionStrength() + 1);
                break;
            case "agi":
                data.setAlchemistEvolutionAgility(data.getAlchemistEvolutionAgility() + 1);
                break;
            case "int":
                data.setAlchemistEvolutionIntelligence(data.getAlchemistEvolutionIntelligence() + 1);
                break;
            default:
                data.setAlchemistEvolutionEndurance(data.getAlchemistEvolutionEndurance() + 1);
                break;
        }
        player.func_146105_b(Lang.text("message.mmorpg.alchemist_evolution", Lang.text("stat.mmorpg." + pick)), false);
    }

    /**
     * One charge normally; paladin_double_covenant adds a second with its own recharge.
     */
    private static int getPaladinAvailableCharges(PlayerData data, long now) {
        if (data == null) {
            return 0;
        }
        if (!hasTalent(data, "paladin_double_covenant")) {
            return data.getPaladinChargeACooldownEnd() <= now ? 1 : 0;
        }
        int ready = 0;
        if (data.getPaladinChargeACooldownEnd() <= now) {
            ++ready;
        }
        if (data.getPaladinChargeBCooldownEnd() <= now) {
            ++ready;
        }
        return ready;
    }

    /**
     * Milliseconds until a charge returns, for showCooldown.
     */
    private static long getPaladinNextRecharge(PlayerData data, long now) {
        if (data == null) {
            return 0L;
        }
        if (!hasTalent(data, "paladin_double_covenant")) {
            return Math.max(0L, data.getPaladinChargeACooldownEnd() - now);
        }
        long remainingA = Math.max(0L, data.getPaladinChargeACooldownEnd() - now);
        long remainingB = Math.max(0L, data.getPaladinChargeBCooldownEnd() - now);
        // With a charge still ready there is nothing to wait for
        if (remainingA != 0L && remainingB != 0L) {
            return Math.min(remainingA, remainingB);
        }
        return 0L;
    }

    /**
     * Spends charge A when ready, else B; either starts a 60-second recharge.
     */
    private static void consumePaladinCharge(PlayerData data, long now) {
        long rechargeEnd = now + 60000L;
        if (!hasTalent(data, "paladin_double_covenant")) {
            data.setPaladinChargeACooldownEnd(rechargeEnd);
            return;
        }
        if (data.getPaladinChargeACooldownEnd() <= now) {
            data.setPaladinChargeACooldownEnd(rechargeEnd);
        } else {
            data.setPaladinChargeBCooldownEnd(rechargeEnd);
        }
    }

    /**
     * Spends one shield charge per hit with positive damage; with the paladin sceptre, hits below
     * 5 pass through without using a charge. Returning true makes the caller cancel the attack.
     */
    private static boolean tryConsumePaladinShield(PlayerEntity victim, PlayerData data, DamageSource source, float amount) {
        if (victim == null || data == null || data.getPaladinShieldCharges() <= 0 || amount <= 0.0F) {
            return false;
        }
        if (data.hasSoulSceptre("paladin") && amount < 5.0F) {
            return false;
        }
        long now = System.currentTimeMillis();
        data.setPaladinShieldCharges(data.getPaladinShieldCharges() - 1);
        playAbilityEffect(victim, ParticleTypes.field_197624_q, 14, 0.35D, 0.02D, SoundEvents.field_187767_eL, 0.8F, 1.2F);
        triggerPaladinShieldEffects(victim, data, now);
        if (data.getPaladinShieldCharges() <= 0) {
            victim.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
        return true;
    }

    /**
     * paladin_resonance shortens both covenant recharges by 2 s; paladin_rebound shortens all
     * cooldowns of party members within 6 blocks by 1 s; paladin_sacrifice heals 4% of max health
     * and half that to party within 10; paladin_judgement grants +1 flat damage to self and +0.5
     * to party within 10 for 4 s.
     */
    private static void triggerPaladinShieldEffects(PlayerEntity victim, PlayerData data, long now) {
        if (victim == null || data == null) {
            return;
        }
        if (hasTalent(data, "paladin_resonance")) {
            data.setPaladinChargeACooldownEnd(reduceCooldown(data.getPaladinChargeACooldownEnd(), now, 2000L));
            data.setPaladinChargeBCooldownEnd(reduceCooldown(data.getPaladinChargeBCooldownEnd(), now, 2000L));
        }
        if (hasTalent(data, "paladin_rebound")) {
            AxisAlignedBB box = victim.func_174813_aQ().func_186662_g(6.0D);
            for (PlayerEntity ally : victim.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
                if (ally == victim || !PartyManager.sameParty(victim, ally)) {
                    continue;
                }
                PlayerData allyData = getData(ally);
                if (allyData == null) {
                    continue;
                }
                reduceAllAbilityCooldowns(allyData, now, 1000L);
            }
        }
        if (hasTalent(data, "paladin_sacrifice")) {
            float heal = victim.func_110138_aP() * 0.04F;
            victim.func_70691_i(heal);
            AxisAlignedBB box = victim.func_174813_aQ().func_186662_g(10.0D);
            for (PlayerEntity ally : victim.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
                if (ally == victim || !PartyManager.sameParty(victim, ally)) {
                    continue;
                }
                ally.func_70691_i(heal * 0.5F);
            }
        }
        if (hasTalent(data, "paladin_judgement")) {
            addPaladinDamageBuff(victim.func_110124_au(), 1.0F, now);
            AxisAlignedBB box = victim.func_174813_aQ().func_186662_g(10.0D);
            for (PlayerEntity ally : victim.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
                if (ally == victim || !PartyManager.sameParty(victim, ally)) {
                    continue;
                }
                addPaladinDamageBuff(ally.func_110124_au(), 0.5F, now);
            }
        }
    }

    /**
     * Needs a positive hit and the victim passing the last check; the reflective vanilla check is
     * tried first and the manual angle check is the fallback.
     */
    private static boolean shouldTriggerPaladinShieldBlock(PlayerEntity victim, DamageSource source, float amount) {
        if (victim == null || source == null || amount <= 0.0F || !victim.func_184585_cz()) {
            return false;
        }
        if (isVanillaShieldBlock(victim, source)) {
            return true;
        }
        return matchesManualShieldBlock(victim, source);
    }

    // Looks up the vanilla shield-block check under its mapped or SRG name
    private static Method resolveLivingShieldBlockMethod() {
        // The first name found wins; setAccessible allows the call whatever the method's
        // visibility.
        String[] methodNames = new String[] {"isDamageSourceBlocked", "func_184583_d"};
        for (String methodName : methodNames) {
            try {
                Method method = LivingEntity.class.getDeclaredMethod(methodName, DamageSource.class);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Any failure in the reflective call counts as not blocked.
     */
    private static boolean isVanillaShieldBlock(PlayerEntity victim, DamageSource source) {
        if (victim == null || source == null || LIVING_ENTITY_IS_DAMAGE_SOURCE_BLOCKED == null) {
            return false;
        }
        try {
            Object result = LIVING_ENTITY_IS_DAMAGE_SOURCE_BLOCKED.invoke(victim, source);
            return result instanceof Boolean && (Boolean)result;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A source flagged by the first check never counts as blocked. The source position falls back
     * to its direct entity; with no position at all the hit counts as blocked. Otherwise it is
     * blocked when it comes from the side the victim faces: victim facing +x, attacker at +x, the
     * source-to-victim direction is -x and the dot product -1 is below 0.
     */
    private static boolean matchesManualShieldBlock(PlayerEntity victim, DamageSource source) {
        if (victim == null || source == null || source.func_76363_c()) {
            return false;
        }
        Vector3d sourcePos = source.func_188404_v();
        if (sourcePos == null && source.func_76364_f() != null) {
            sourcePos = source.func_76364_f().func_213303_ch();
        }
        if (sourcePos == null) {
            return true;
        }
        Vector3d toVictim = victim.func_213303_ch().func_178788_d(sourcePos);
        Vector3d victimLook = victim.func_70676_i(1.0F);
        Vector3d flatToVictim = new Vector3d(toVictim.field_72450_a, 0.0D, toVictim.field_72449_c);
        Vector3d flatLook = new Vector3d(victimLook.field_72450_a, 0.0D, victimLook.field_72449_c);
        if (flatToVictim.func_189985_c() < 0.000001D || flatLook.func_189985_c() < 0.000001D) {
            return true;
        }
        return flatToVictim.func_72432_b().func_72430_b(flatLook.func_72432_b()) < 0.0D;
    }

    /**
     * Triggers within 4 s stack: two judgement blocks give +2 and restart the 4 s; an expired
     * entry is replaced.
     */
    private static void addPaladinDamageBuff(UUID playerId, float amount, long now) {
        PaladinDamageBuff buff = PALADIN_DAMAGE_BUFFS.get(playerId);
        if (buff != null && buff.endTime > now) {
            buff.damageBonus += amount;
            buff.endTime = now + 4000L;
        } else {
            PALADIN_DAMAGE_BUFFS.put(playerId, new PaladinDamageBuff(amount, now + 4000L));
        }
    }

    // Shortens a running cooldown but leaves up to one second of it
    private static long reduceCooldown(long endTime, long now, long reduceMs) {
        if (endTime <= now) {
            return endTime;
        }
        // Examples with a 2000 ms cut: an end 5000 ms away moves to 3000 ms; 1500 ms away moves to
        // 1000 ms; 500 ms away stays 500 ms.
        return Math.max(Math.min(endTime, now + 1000L), endTime - reduceMs);
    }

    /**
     * Applies to every class cooldown at once, including the duelist's next periodic crit time.
     */
    private static void reduceAllAbilityCooldowns(PlayerData data, long now, long reduceMs) {
        data.setButcherCooldownEnd(reduceCooldown(data.getButcherCooldownEnd(), now, reduceMs));
        data.setButcherAbilityCooldownEnd(reduceCooldown(data.getButcherAbilityCooldownEnd(), now, reduceMs));
        data.setReaverLowHpCooldownEnd(reduceCooldown(data.getReaverLowHpCooldownEnd(), now, reduceMs));
        data.setGladiatorNextCritAt(reduceCooldown(data.getGladiatorNextCritAt(), now, reduceMs));
        data.setGladiatorCounterCooldownEnd(reduceCooldown(data.getGladiatorCounterCooldownEnd(), now, reduceMs));
        data.setDuelistDashCooldownEnd(reduceCooldown(data.getDuelistDashCooldownEnd(), now, reduceMs));
        data.setAssassinBleedCooldownEnd(reduceCooldown(data.getAssassinBleedCooldownEnd(), now, reduceMs));
        data.setAssassinCooldownEnd(reduceCooldown(data.getAssassinCooldownEnd(), now, reduceMs));
        data.setHealerCooldownEnd(reduceCooldown(data.getHealerCooldownEnd(), now, reduceMs));
        data.setArthasCooldownEnd(reduceCooldown(data.getArthasCooldownEnd(), now, reduceMs));
        data.setAlchemistCooldownEnd(reduceCooldown(data.getAlchemistCooldownEnd(), now, reduceMs));
        data.setBrefCooldownEnd(reduceCooldown(data.getBrefCooldownEnd(), now, reduceMs));
        data.setRazorCooldownEnd(reduceCooldown(data.getRazorCooldownEnd(), now, reduceMs));
        data.setFuryCooldownEnd(reduceCooldown(data.getFuryCooldownEnd(), now, reduceMs));
        data.setMageFireballCooldownEnd(reduceCooldown(data.getMageFireballCooldownEnd(), now, reduceMs));
        data.setMageSmokeCooldownEnd(reduceCooldown(data.getMageSmokeCooldownEnd(), now, reduceMs));
        data.setMageBlizzardCooldownEnd(reduceCooldown(data.getMageBlizzardCooldownEnd(), now, reduceMs));
        data.setMageBlackHoleCooldownEnd(reduceCooldown(data.getMageBlackHoleCooldownEnd(), now, reduceMs));
        data.setMageEnlightenmentCooldownEnd(reduceCooldown(data.getMageEnlightenmentCooldownEnd(), now, reduceMs));
        data.setMageBlinkCooldownEnd(reduceCooldown(data.getMageBlinkCooldownEnd(), now, reduceMs));
        data.setMageMassTeleportCooldownEnd(reduceCooldown(data.getMageMassTeleportCooldownEnd(), now, reduceMs));
        data.setDoomPassiveCooldownEnd(reduceCooldown(data.getDoomPassiveCooldownEnd(), now, reduceMs));
        data.setDoomCooldownEnd(reduceCooldown(data.getDoomCooldownEnd(), now, reduceMs));
        data.setInquisitorCooldownEnd(reduceCooldown(data.getInquisitorCooldownEnd(), now, reduceMs));
        data.setDruidCooldownEnd(reduceCooldown(data.getDruidCooldownEnd(), now, reduceMs));
        data.setPaladinChargeACooldownEnd(reduceCooldown(data.getPaladinChargeACooldownEnd(), now, reduceMs));
        data.setPaladinChargeBCooldownEnd(reduceCooldown(data.getPaladinChargeBCooldownEnd(), now, reduceMs));
    }

    /**
     * Effects are removed and re-added with the shorter duration and their other properties kept;
     * durations never go below 1 tick, and effects already at 1 tick are left alone. The copy
     * allows changing the effects while iterating.
     */
    private static void shortenNegativeEffects(PlayerEntity player, int extraTicks) {
        for (EffectInstance effect : new ArrayList<>(player.func_70651_bq())) {
            if (effect == null || effect.func_188419_a().func_188408_i()) {
                continue;
            }
            int reduced = Math.max(1, effect.func_76459_b() - extraTicks);
            if (reduced >= effect.func_76459_b()) {
                continue;
            }
            player.func_195063_d(effect.func_188419_a());
            player.func_195064_c(new EffectInstance(effect.func_188419_a(), reduced, effect.func_76458_c(), effect.func_82720_e(), effect.func_188418_e(), effect.func_205348_f()));
        }
    }

    /**
     * The hole forms 3 blocks ahead along the look direction, starts pulling after 1 s and bursts
     * at 4 s. Radius 5 (7 with mage_tornado) and pull 1.2 (2.0) both grow 1.5 times with sceptre
     * power. Burns are 3000 at the center and 600 at the edge, 3600 and 800 with mage_tornado.
     */
    private static void activateMageBlackHole(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getMageBlackHoleCooldownEnd()) {
            showCooldown(player, data.getMageBlackHoleCooldownEnd() - now);
            return;
        }
        double radius = hasTalent(data, "mage_tornado") ? 7.0D : 5.0D;
        double pull = hasTalent(data, "mage_tornado") ? 2.0D : 1.2D;
        if (SoulSceptreSystem.isMagePower(data)) {
            radius *= 1.5D;
            pull *= 1.5D;
        }
        int centerBurn = hasTalent(data, "mage_tornado") ? 180 * 20 : 150 * 20;
        int edgeBurn = hasTalent(data, "mage_tornado") ? 40 * 20 : 30 * 20;
        Vector3d center = player.func_213303_ch().func_178787_e(player.func_70040_Z().func_72432_b().func_186678_a(3.0D));
        BLACK_HOLES.put(player.func_110124_au(), new BlackHoleState(center, radius, pull, centerBurn, edgeBurn, now + 1000L, now + 4000L));
        data.setMageBlackHoleCooldownEnd(now + applyMageCooldownReduction(data, 30000L));
        SoulSceptreSystem.onMageSpellCast(player, data);
        playAbilityEffect(player, ParticleTypes.field_197599_J, 18, 0.35D, 0.01D, SoundEvents.field_193782_bq, 0.4F, 1.0F);
    }

    private static void tickBlackHole(PlayerEntity player, PlayerData data, long now) {
        BlackHoleState state = BLACK_HOLES.get(player.func_110124_au());
        if (state == null) {
            return;
        }
        if (!(player.field_70170_p instanceof ServerWorld)) {
            BLACK_HOLES.remove(player.func_110124_au());
            return;
        }
        ServerWorld world = (ServerWorld) player.field_70170_p;
        // Before activation only the forming vortex is shown
        if (now < state.activationTime) {
            world.func_195598_a(ParticleTypes.field_197599_J, state.center.field_72450_a, state.center.field_72448_b + 0.2, state.center.field_72449_c, 16, 0.3, 0.3, 0.3, 0.04);
            return;
        }
        if (now >= state.endTime) {
            applyBlackHoleBurst(player, data, state);
            BLACK_HOLES.remove(player.func_110124_au());
            return;
        }
        if (state.lastTickAt == 0L) {
            state.lastTickAt = now;
        }
        // Pull scales with real time since the last tick, at least 0.05 s per tick: at pull speed
        // 1.2 a 50 ms tick adds 0.06 to a target's velocity toward the center.
        double deltaSeconds = Math.max(0.05, (now - state.lastTickAt) / 1000.0);
        state.lastTickAt = now;
        AxisAlignedBB box = new AxisAlignedBB(
                state.center.field_72450_a - state.radius, state.center.field_72448_b - state.radius, state.center.field_72449_c - state.radius,
                state.center.field_72450_a + state.radius, state.center.field_72448_b + state.radius, state.center.field_72449_c + state.radius);
        for (LivingEntity target : player.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            if (target == player || target instanceof PlayerEntity && isMageAlly(player, (PlayerEntity) target)) {
                continue;
            }
            Vector3d offset = state.center.func_178788_d(target.func_213303_ch());
            double distance = Math.max(0.1, offset.func_72433_c());
            // The box is only a prefilter; targets outside the sphere are skipped.
            if (distance > state.radius) {
                continue;
            }
            // Pull the target toward the center, scaled by elapsed time
            Vector3d pullVec = offset.func_72432_b().func_186678_a(state.pullSpeed * deltaSeconds);
            target.func_213317_d(target.func_213322_ci().func_178787_e(pullVec));
            target.field_70133_I = true;
        }
        world.func_195598_a(ParticleTypes.field_197599_J, state.center.field_72450_a, state.center.field_72448_b + 0.2, state.center.field_72449_c, 24, 0.35, 0.35, 0.35, 0.05);
        // Rotating ring of particles drifting inward along the edge
        for (int i = 0; i < 6; i++) {
            double angle = (player.field_70173_aa * 7 + i * 60) * Math.PI / 180.0;
            double x = state.center.field_72450_a + Math.cos(angle) * state.radius;
            double z = state.center.field_72449_c + Math.sin(angle) * state.radius;
            Vector3d dir = state.center.func_178788_d(new Vector3d(x, state.center.field_72448_b, z)).func_72432_b();
            world.func_195598_a(ParticleTypes.field_197594_E, x, state.center.field_72448_b + 0.15, z, 1, dir.field_72450_a * 0.1, 0.0, dir.field_72449_c * 0.1, 0.0);
        }
    }

    /**
     * Stamina burn scales from edge to center: with 3000 at the center and 600 at the edge, a
     * target at half radius burns 600 + 2400 * 0.5 = 1800 and takes 18 damage; only players have
     * stamina drained.
     */
    private static void applyBlackHoleBurst(PlayerEntity player, PlayerData data, BlackHoleState state) {
        AxisAlignedBB box = new AxisAlignedBB(
                state.center.field_72450_a - state.radius, state.center.field_72448_b - state.radius, state.center.field_72449_c - state.radius,
                state.center.field_72450_a + state.radius, state.center.field_72448_b + state.radius, state.center.field_72449_c + state.radius);
        DamageSource source = new EntityDamageSource("mage_black_hole", player).func_82726_p();
        for (LivingEntity target : player.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            if (target == player || target instanceof PlayerEntity && isMageAlly(player, (PlayerEntity) target)) {
                continue;
            }
            // Burn scales linearly from the edge value to the center value
            double distance = Math.min(state.radius, target.func_213303_ch().func_72438_d(state.center));
            float factor = 1.0f - (float) (distance / state.radius);
            int staminaBurn = Math.round(state.edgeBurn + (state.centerBurn - state.edgeBurn) * factor);
            float damage = staminaBurn / 100.0f;
            target.func_70097_a(source, damage);
            if (target instanceof PlayerEntity) {
                PlayerData targetData = getData((PlayerEntity) target);
                if (targetData != null) {
                    targetData.drainStamina(staminaBurn);
                }
            }
        }
    }

    /**
     * Each of up to 10 of one item in the inventory cuts incoming damage by 4%, at most 40%.
     */
    private static float getAlchemistDefenseBonus(PlayerEntity player, PlayerData data) {
        if (player == null || data == null) {
            return 0f;
        }
        if (!"alchemist".equals(data.getClassId()) || !hasTalent(data, "alchemist_armor")) {
            return 0f;
        }
        int helmetCount = countInventoryItem(player, Items.field_221732_cb, 10);
        return Math.min(0.40f, helmetCount * 0.04f);
    }

    /**
     * One cloud per target per alchemist every 18 s, lasting 3 s at the target's position at the
     * time of the hit.
     */
    private static void tryCreateAlchemistCloud(PlayerEntity owner, LivingEntity target, long now) {
        if (owner == null || target == null) {
            return;
        }
        Map<UUID, Long> targetCooldowns = ALCHEMIST_CLOUD_COOLDOWNS.computeIfAbsent(owner.func_110124_au(), id -> new HashMap<>());
        Long cooldownEnd = targetCooldowns.get(target.func_110124_au());
        if (cooldownEnd != null && cooldownEnd > now) {
            return;
        }
        targetCooldowns.put(target.func_110124_au(), now + 18000L);
        ALCHEMIST_CLOUDS.add(new AlchemistCloudState(owner.func_110124_au(), target.func_213303_ch(), target.field_70170_p, now + 3000L));
        playAbilityEffect(target, ParticleTypes.field_197625_r, 18, 1.2, 0.02, SoundEvents.field_187621_J, 0.5f, 0.7f);
    }

    /**
     * Works on a copy so expired clouds can be removed while iterating. Each cloud pulses every
     * second for 10 damage to entities in a 1.5-block box, sparing the owner and the owner's
     * party; an owner not found gives a source with no entity.
     */
    private void tickAlchemistClouds(long now) {
        for (AlchemistCloudState cloud : new ArrayList<>(ALCHEMIST_CLOUDS)) {
            if (now >= cloud.endTime) {
                ALCHEMIST_CLOUDS.remove(cloud);
                continue;
            }
            if (now < cloud.nextTickAt) {
                continue;
            }
            cloud.nextTickAt = now + 1000L;
            LivingEntity owner = findLivingByUUID(cloud.ownerId);
            DamageSource source = owner == null
                    ? new DamageSource("alchemist_poison_cloud")
                    : new EntityDamageSource("alchemist_poison_cloud", owner);
            for (LivingEntity target : getLivingNearCloud(cloud, 1.5)) {
                if (owner instanceof PlayerEntity && target instanceof PlayerEntity
                        && PartyManager.sameParty((PlayerEntity) owner, (PlayerEntity) target)) {
                    continue;
                }
                if (target.func_110124_au().equals(cloud.ownerId)) {
                    continue;
                }
                target.func_70097_a(source, 10.0f);
            }
            spawnAlchemistCloudParticles(cloud);
        }
    }

    /**
     * Finds the cloud's world by identity among the server's worlds; with no server the list is
     * empty.
     */
    private List<LivingEntity> getLivingNearCloud(AlchemistCloudState cloud, double radius) {
        List<LivingEntity> targets = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return targets;
        for (ServerWorld world : server.func_212370_w()) {
            if (world != cloud.world) continue;
            AxisAlignedBB aabb = new AxisAlignedBB(
                    cloud.center.field_72450_a - radius, cloud.center.field_72448_b - radius, cloud.center.field_72449_c - radius,
                    cloud.center.field_72450_a + radius, cloud.center.field_72448_b + radius, cloud.center.field_72449_c + radius);
            targets.addAll(world.func_217357_a(LivingEntity.class, aabb));
        }
        return targets;
    }

    /**
     * Uses a true 1.5-block sphere around each active cloud's center.
     */
    private static boolean isInsideAlchemistCloud(LivingEntity target, long now) {
        if (target == null) return false;
        for (AlchemistCloudState cloud : ALCHEMIST_CLOUDS) {
            if (now >= cloud.endTime) continue;
            double distSq = target.func_213303_ch().func_72436_e(cloud.center);
            if (distSq <= 1.5 * 1.5) return true;
        }
        return false;
    }

    private static void spawnAlchemistCloudParticles(AlchemistCloudState cloud) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        for (ServerWorld world : server.func_212370_w()) {
            if (world != cloud.world) continue;
            world.func_195598_a(ParticleTypes.field_197625_r, cloud.center.field_72450_a, cloud.center.field_72448_b + 0.6, cloud.center.field_72449_c, 24, 1.2, 0.8, 1.2, 0.02);
        }
    }

    /**
     * Bleeds 9% of the target's max health over 4 one-second ticks: 20 max health gives 0.45 per
     * tick. The cooldown is 16 s, 8 s with the assassin sceptre. Talents add a 15% slow, 20% life
     * steal on damage dealt, and a 50% chance per tick to extend by up to 2 ticks.
     */
    private static void applyAssassinBleed(PlayerEntity attacker, PlayerData data, LivingEntity target, long now) {
        long cooldown = data.hasSoulSceptre("assasin") ? 8_000L : 16_000L;
        if (now < data.getAssassinBleedCooldownEnd()) {
            return;
        }
        int duration = 4;
        float totalDamage = target.func_110138_aP() * 0.09f;
        float damagePerTick = totalDamage / duration;
        float slowPct = hasTalent(data, "assasin_poison") ? 15.0f : 0.0f;
        float healPct = hasTalent(data, "assasin_sneak") ? 0.20f : 0.0f;
        float extraChance = hasTalent(data, "assasin_sting") ? 0.50f : 0.0f;
        int maxExtraSeconds = hasTalent(data, "assasin_sting") ? 2 : 0;
        BLEEDS.put(target.func_110124_au(), new BleedState(duration, damagePerTick, 1_000L, slowPct, attacker.func_110124_au(), healPct, extraChance, maxExtraSeconds, 1.0f));
        target.func_195064_c(new EffectInstance(ModEffects.BLEEDING.get(), duration * 20, 0, true, false, true));
        data.setAssassinBleedCooldownEnd(now + cooldown);
        playAbilityEffect(target, ParticleTypes.field_197615_h, 12, 0.4, 0.02, SoundEvents.field_187718_dS, 0.7f, 1.1f);
    }

    /**
     * Expired keys are collected first and removed after the loop, since the map cannot change
     * while it is iterated; an entity not found is still dropped.
     */
    private void clearExpiredSlows(long now) {
        if (SLOWS.isEmpty()) {
            return;
        }
        List<UUID> expired = new ArrayList<>();
        for (Map.Entry<UUID, TemporarySlow> entry : SLOWS.entrySet()) {
            if (entry.getValue().endTime <= now) {
                LivingEntity target = findLivingByUUID(entry.getKey());
                if (target != null) {
                    ModifiableAttributeInstance attr = target.func_110148_a(Attributes.field_233821_d_);
                    if (attr != null) {
                        attr.func_188479_b(TEMP_SLOW_UUID);
                    }
                }
                expired.add(entry.getKey());
            }
        }
        for (UUID id : expired) {
            SLOWS.remove(id);
        }
    }

    private void clearExpiredHealerResists(long now) {
        if (HEALER_RESISTS.isEmpty()) {
            return;
        }
        List<UUID> expired = new ArrayList<>();
        for (Map.Entry<UUID, TimedPercentState> entry : HEALER_RESISTS.entrySet()) {
            if (entry.getValue().endTime <= now) {
                expired.add(entry.getKey());
            }
        }
        for (UUID id : expired) {
            HEALER_RESISTS.remove(id);
        }
    }

    /**
     * Missed seconds are paid in one loop by advancing nextTickAt one interval at a time.
     */
    private void tickBleeds(long now) {
        if (BLEEDS.isEmpty()) {
            return;
        }
        List<UUID> remove = new ArrayList<>();
        for (Map.Entry<UUID, BleedState> entry : new ArrayList<>(BLEEDS.entrySet())) {
            BleedState state = entry.getValue();
            LivingEntity target = findLivingByUUID(entry.getKey());
            if (target == null || !target.func_70089_S()) {
                remove.add(entry.getKey());
                continue;
            }
            while (target.func_70089_S() && state.ticksRemaining > 0 && now >= state.nextTickAt) {
                state.nextTickAt += state.tickIntervalMs;
                LivingEntity owner = findLivingByUUID(state.ownerId);
                PlayerData ownerData = owner instanceof PlayerEntity ? getData((PlayerEntity) owner) : null;
                float tickDamage = state.damagePerTick * state.damageMultiplier * getAssassinBleedDamageMultiplier(ownerData, now);
                float beforeHealth = target.func_110143_aJ();
                float beforeAbsorption = target.func_110139_bj();
                target.func_70097_a(createAssassinBleedDamageSource(owner), tickDamage);
                // Damage taken is measured as the drop in health plus absorption, so life steal
                // ignores damage that did not land.
                float dealt = Math.max(0f, (beforeHealth + beforeAbsorption) - target.func_110143_aJ() - target.func_110139_bj());
                if (state.healPct > 0f && owner instanceof PlayerEntity) {
                    ((PlayerEntity) owner).func_70691_i(dealt * state.healPct);
                }
                // An extension adds a tick before the decrement, so that tick leaves the count
                // unchanged; at most maxExtraSeconds extensions happen.
                if (state.extendChance > 0f && state.extraSecondsApplied < state.maxExtraSeconds && target.func_70089_S()
                        && target.func_70681_au().nextFloat() < state.extendChance) {
                    state.ticksRemaining++;
                    state.extraSecondsApplied++;
                }
                state.ticksRemaining--;
                if (state.slowPct > 0f) {
                    // The slow lasts the interval plus 200 ms so it bridges to the next tick.
                    applyTemporarySlow(target, state.slowPct, state.tickIntervalMs + 200L);
                }
                playAbilityEffect(target, ParticleTypes.field_197615_h, 8, 0.3, 0.02, SoundEvents.field_187543_bD, 0.5f, 1.4f);
            }
            if (state.ticksRemaining <= 0 || !target.func_70089_S()) {
                remove.add(entry.getKey());
            }
        }
        for (UUID id : remove) {
            BLEEDS.remove(id);
        }
    }

    /**
     * Burns 4 s, 7 s with breth_heaven. Re-applying from the same owner keeps the escalated tick
     * damage and the earlier tick time, so refreshing neither delays nor resets damage; another
     * owner starts fresh at 1.
     */
    private static void applyBrethHellfire(PlayerEntity attacker, PlayerData data, LivingEntity target, long now, boolean igniteVanilla) {
        if (attacker == null || data == null || target == null) return;
        int durationSec = hasTalent(data, "breth_heaven") ? 7 : 4;
        long endTime = now + durationSec * 1000L;
        BurnState existing = BRETH_BURNS.get(target.func_110124_au());
        float startingTickDamage = 1.0f;
        long nextTickAt = now + 1000L;
        // If already burning for this player, keep the built-up damage
        if (existing != null && attacker.func_110124_au().equals(existing.ownerId) && existing.endTime > now) {
            startingTickDamage = existing.tickDamage;
            // Keep the existing tick cadence
            nextTickAt = Math.min(existing.nextTickAt, nextTickAt);
        }
        BRETH_BURNS.put(target.func_110124_au(), new BurnState(endTime, nextTickAt, attacker.func_110124_au(),
                hasTalent(data, "breth_burn"), hasTalent(data, "breth_punish"), startingTickDamage));
        if (igniteVanilla) {
            NetworkHandler.syncHellfireState(target, true);
        }
    }

    /**
     * Missed seconds are paid together by advancing nextTickAt one second at a time; with
     * breth_punish the tick damage climbs 1, 2, 3 and so on up to 8.
     */
    private void tickBrethBurns(long now) {
        if (BRETH_BURNS.isEmpty()) return;
        List<UUID> remove = new ArrayList<>();
        for (Map.Entry<UUID, BurnState> entry : new ArrayList<>(BRETH_BURNS.entrySet())) {
            LivingEntity target = findLivingByUUID(entry.getKey());
            BurnState state = entry.getValue();
            if (target == null || !target.func_70089_S() || now >= state.endTime) {
                remove.add(entry.getKey());
                continue;
            }
            while (target.func_70089_S() && now >= state.nextTickAt && now < state.endTime + 1000L) {
                state.nextTickAt += 1000L;
                target.func_70097_a(createBrethBurnDamageSource(findLivingByUUID(state.ownerId)), state.tickDamage);
                if (state.escalating) {
                    state.tickDamage = Math.min(8.0f, state.tickDamage + 1.0f);
                }
                playAbilityEffect(target, ParticleTypes.field_197631_x, 8, 0.3, 0.01, SoundEvents.field_187643_bs, 0.4f, 1.2f);
            }
        }
        // Removing a burn also sends the cleared hellfire state.
        for (UUID id : remove) {
            LivingEntity target = findLivingByUUID(id);
            BRETH_BURNS.remove(id);
            if (target != null) {
                NetworkHandler.syncHellfireState(target, false);
            }
        }
    }

    private static boolean isHellfireActive(LivingEntity target, long now) {
        if (target == null) return false;
        BurnState state = BRETH_BURNS.get(target.func_110124_au());
        return state != null && now < state.endTime;
    }

    /**
     * A flat +3 on every hit while a burn from an owner with breth_burn lasts.
     */
    private static float getBrethIncomingDamageBonus(LivingEntity target) {
        if (target == null) {
            return 0f;
        }
        BurnState state = BRETH_BURNS.get(target.func_110124_au());
        if (state == null || !state.bonusIncomingDamage) {
            return 0f;
        }
        return System.currentTimeMillis() < state.endTime ? 3.0f : 0f;
    }

    /**
     * Fire state reported by the two checks counts as burning as well as hellfire.
     */
    private static boolean isTargetBurning(LivingEntity target) {
        if (target == null) {
            return false;
        }
        if (target.func_70027_ad() || target.func_223314_ad() > 0) {
            return true;
        }
        BurnState state = BRETH_BURNS.get(target.func_110124_au());
        return state != null && System.currentTimeMillis() < state.endTime;
    }

    /**
     * The live judgement buff, plus 1 per counted item up to 10 for alchemists with
     * alchemist_armor.
     */
    private static float getGenericOutgoingDamageBonus(PlayerEntity player, PlayerData data) {
        if (player == null || data == null) {
            return 0f;
        }
        long now = System.currentTimeMillis();
        PaladinDamageBuff paladinBuff = PALADIN_DAMAGE_BUFFS.get(player.func_110124_au());
        float bonus = 0f;
        if (paladinBuff != null) {
            if (paladinBuff.endTime > now) {
                bonus += paladinBuff.damageBonus;
            } else {
                PALADIN_DAMAGE_BUFFS.remove(player.func_110124_au());
            }
        }
        if ("alchemist".equals(data.getClassId()) && hasTalent(data, "alchemist_armor")) {
            bonus += countInventoryItem(player, Items.field_234794_rw_, 10);
        }
        return bonus;
    }

    /**
     * While deadly sting empowers the bleed: 1.5 + agility * 0.005; agility 40 gives 1.7.
     */
    private static float getAssassinBleedDamageMultiplier(PlayerData data, long now) {
        if (data == null || !hasTalent(data, "assasin_deadly_sting") || now >= data.getAssassinBleedEmpowerEnd()) {
            return 1.0f;
        }
        float bonusPct = 50.0f + (data.getAgilityEffective() * 0.5f);
        return 1.0f + bonusPct / 100.0f;
    }

    /**
     * Lasts 6 s, 10 s with undying_exchange; cooldown 140 s; undying_pain keeps a 40% damage cut
     * for 6 s after it ends.
     */
    private static void startUndyingReverse(PlayerEntity player, PlayerData data, long now) {
        long durationMs = hasTalent(data, "undying_exchange") ? 10_000L : 6_000L;
        data.setReaverActiveEnd(now + durationMs);
        data.setReaverLowHpCooldownEnd(now + 140_000L);
        if (hasTalent(data, "undying_pain")) {
            data.setReaverPostReverseResistEnd(now + durationMs + 6_000L);
        }
        playAbilityEffect(player, ParticleTypes.field_239812_C_, 30, 0.6, 0.05, SoundEvents.field_187855_gD, 0.7f, 1.2f);
        if (player instanceof ServerPlayerEntity) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * Reflects 15% normally (20% with fury_mirror) and 30% during rage; fury_wrath adds endurance
     * * 0.12 percent, doubled in rage: endurance 50 gives 0.06, so 0.42 in rage. A player
     * attacker's resistance reduces it. In rage 30% of the reflected damage heals the victim, or
     * 30 + strength * 0.2 percent with fury_bloodlust.
     */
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

    /**
     * Hits enemies near the target that lie up to 2 blocks further along the attacker-to-target
     * direction and within 1 block of that line, for the full hit damage.
     */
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

    /**
     * Leaves the flag on only when the effect it checks is active.
     */
    private static void breakAssassinStealth(PlayerEntity attacker, PlayerData data) {
        data.setAssassinActiveEnd(0L);
        data.setAssassinFreeHitReady(false);
        if (!attacker.func_70644_a(Effects.field_76441_p)) attacker.func_82142_c(false);
    }

    /**
     * The victim gets hellfire; every other non-party entity within 3 blocks takes 8, gets
     * hellfire and a 200 ms stun.
     */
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

    /**
     * Counters only melee-like hits from within 3.5 blocks (12.25 is 3.5 squared), at most once
     * per 3 s (1.5 s with duelist_sharp), for 60% of the duelist's attack damage value, reduced by
     * a player attacker's resistance.
     */
    private void handleDuelistCounterattack(PlayerEntity victim, PlayerData data, LivingEntity sourceAttacker, DamageSource source, float incomingDamage, boolean specialDamage) {
        if (incomingDamage <= 0.0f || victim == null || sourceAttacker == null || sourceAttacker == victim) return;
        if (sourceAttacker instanceof PlayerEntity && PartyManager.sameParty(victim, (PlayerEntity)sourceAttacker)) return;
        if (specialDamage || isDamageOverTime(source, specialDamage) || isRangedDamage(source) || !isWithinCounterRange(victim, sourceAttacker)) return;
        long now = System.currentTimeMillis();
        if (now < data.getGladiatorCounterCooldownEnd()) return;
        float counterDamage = getDuelistCounterDamage(victim, data);
        if (counterDamage <= 0.0f) return;
        data.setGladiatorCounterCooldownEnd(now + getDuelistCounterCooldownMs(data));
        sourceAttacker.func_70097_a(new EntityDamageSource(DUELIST_COUNTER_DAMAGE_ID, victim), adjustReflectedDamageForTarget(sourceAttacker, counterDamage));
        playAbilityEffect(victim, ParticleTypes.field_197603_N, 8, 0.25, 0.02, SoundEvents.field_187730_dW, 0.6f, 1.0f);
    }

    /**
     * Only physical, non-special hits can be evaded: 15%, or 30% with assasin_mark; slasher
     * attackers always hit.
     */
    private static boolean shouldAssassinEvade(PlayerEntity victim, PlayerData data, DamageSource source, boolean specialDamage) {
        if (victim == null || data == null) return false;
        if (!"assasin".equals(data.getClassId())) return false;
        if (SlasherSystem.isSlasherAttacker(source)) return false;
        if (!isPhysicalAttack(source, specialDamage)) return false;
        float chance = hasTalent(data, "assasin_mark") ? 0.30f : 0.15f;
        return victim.func_70681_au().nextFloat() < chance;
    }

    /**
     * Direct attacks are the duelist counter and dash ids, the "player" id, and hits delivered by
     * arrows or fireworks.
     */
    private static boolean isAttackModifierSource(DamageSource source, boolean specialDamage) {
        if (source == null || specialDamage) return false;
        String sourceId = source.func_76355_l();
        if (DUELIST_COUNTER_DAMAGE_ID.equals(sourceId) || DUELIST_DASH_DAMAGE_ID.equals(sourceId) || "player".equals(sourceId)) return true;
        Entity direct = source.func_76364_f();
        return direct instanceof AbstractArrowEntity || direct instanceof FireworkRocketEntity;
    }

    /**
     * Excludes special and over-time damage, magic and two other source types, and lightning; what
     * remains counts when it is a projectile or has a living direct or owning entity.
     */
    private static boolean isPhysicalAttack(DamageSource source, boolean specialDamage) {
        if (source == null || specialDamage || isDamageOverTime(source, specialDamage)) return false;
        if (source.func_82725_o() || source.func_76347_k() || source.func_94541_c()) return false;
        String sourceId = source.func_76355_l();
        if ("lightningBolt".equals(sourceId)) return false;
        Entity direct = source.func_76364_f();
        Entity owner = source.func_76346_g();
        return source.func_76352_a() || direct instanceof LivingEntity || owner instanceof LivingEntity || "player".equals(sourceId) || "mob".equals(sourceId);
    }

    /**
     * Null and special sources count as over-time; otherwise the listed ids for fire, lava, magic,
     * wither, starvation, cactus and berry bush damage.
     */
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

    /**
     * A null source counts as ranged, and so does lightning.
     */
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

    /**
     * The attack attribute value times 0.6; without the attribute a base of 1 gives 0.6.
     */
    private static float getDuelistCounterDamage(PlayerEntity attacker, PlayerData data) {
        ModifiableAttributeInstance damageAttr = attacker.func_110148_a(Attributes.field_233823_f_);
        double baseDamage = damageAttr == null ? 1.0D : damageAttr.func_111126_e();
        double damageMultiplier = 0.60D;
        return (float) Math.max(0.0D, baseDamage * damageMultiplier);
    }

    /**
     * Repeated nearest-first picks from the non-party pool, each pick removed so no target is
     * chosen twice.
     */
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

    /**
     * The chance is agility * 0.1%: agility 40 gives 4%; zero or negative agility never crits.
     */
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

    /**
     * The array holder lets the lambda hand the value out; null when the player has no capability.
     */
    private static PlayerData getData(PlayerEntity player) {
        PlayerData[] holder = new PlayerData[1];
        PlayerDataCapability.get(player).ifPresent(d -> storeData(holder, d));
        return holder[0];
    }

    /**
     * Checks the causing entity first, then the direct entity, then the owners of projectiles,
     * arrows and fireworks.
     */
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

    /**
     * Only party members count as friendly; mobs never do.
     */
    private static boolean isFriendly(PlayerEntity attacker, LivingEntity target) {
        return target instanceof PlayerEntity && PartyManager.sameParty(attacker, (PlayerEntity)target);
    }

    /**
     * True only when the target is the one non-party living entity in the box; a second one ends
     * the scan early.
     */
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

    /**
     * Finds raw damage that, after the full armor is applied, ends as if the armor were cut by
     * ignorePct. Example: armor 20 and 50% ignore: the wanted result is computed against armor 10,
     * then solved back against 20. Targets without armor keep the raw damage.
     */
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
        // Fourteen halvings leave the range about 1/16384 of its start; returning high gives a
        // value at or just above the wanted result.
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

    /**
     * Clamped to 95%; each worn leather piece cuts the slow by 25%, so four pieces cancel it. A
     * stronger slow still running keeps its strength and the later end; otherwise the new slow
     * replaces it, even if shorter. Example: a 50% slow with 2 s left stays 50% for 2 s when a 12%
     * one for 1.2 s arrives.
     */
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

    /**
     * Scans every loaded world; null when not found, not living, or no server is running.
     */
    private LivingEntity findLivingByUUID(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        for (ServerWorld world : server.func_212370_w()) {
            Entity entity = world.func_217461_a(id);
            if (entity instanceof LivingEntity) return (LivingEntity)entity;
        }
        return null;
    }

    /**
     * The iterator allows removing expired or missing entries during the walk.
     */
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

    /**
     * Extends only abilities still running; razor's next strike is shifted when pending and
     * cleared to 0 otherwise, so it fires at once after the silence.
     */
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

    /**
     * The healed player and party members within 5 blocks count, so one healer with healer_bless
     * whose passive is not suppressed is enough, and such a healer's own heals are boosted too.
     */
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

    /**
     * Any cast is cancelled with its cooldown; razor, doom and druid preparations are simply
     * cleared, with no cooldown set here.
     */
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

    /**
     * The owner-less variants keep the same id, so id-based checks such as the special list still
     * apply after the owner is gone.
     */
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

    // Magic resistance from gold armor, antimagic and intelligence, plus chainmail damage reflection.
    private void applyArmorItemModifiers(PlayerEntity victim, LivingHurtEvent event, LivingEntity sourceAttacker, boolean specialDamage) {
        // Pure-source ids skip all of it, chainmail reflection included.
        if (victim == null || event.getAmount() <= 0.0f) return;
        DamageSource source = event.getSource();
        if (isPureDamageSource(source)) return;
        if (source.func_82725_o()) {
            PlayerData victimData = getData(victim);
            WorldBalanceConfig config = WorldBalanceConfig.get();
            // Magic reduction adds 10% per gold piece, antimagic levels times the configured
            // per-level value and intelligence times the per-int value, capped by config. Example
            // with a per-int value of 0.002: two gold pieces and intelligence 50 give 0.2 + 0.1 =
            // 0.3.
            float intReduction = victimData == null ? 0.0f
                    : (float) (victimData.getIntelligenceEffective() * config.magicResistPerInt);
            float reduction = Math.min((float) config.magicResistCap,
                    getGoldMagicReduction(victim) + getAntimagicReduction(victim, config) + intReduction);
            if (reduction > 0.0f) {
                event.setAmount(event.getAmount() * (1.0f - reduction));
            }
            // A slasher in trance with the slasher sceptre takes a further 60% less magic damage.
            if (victimData != null && "slasher".equals(victimData.getClassId())
                    && victimData.hasSoulSceptre("slasher") && SlasherSystem.isTranceActive(victim)) {
                event.setAmount(event.getAmount() * 0.4f);
            }
        }
        // Each chainmail piece reflects 20% of the already reduced damage: four pieces reflect
        // 80%.
        int chainmailPieces = getChainmailArmorPieces(victim);
        if (!specialDamage && chainmailPieces > 0 && sourceAttacker != null && sourceAttacker != victim) {
            float reflected = adjustReflectedDamageForTarget(sourceAttacker, event.getAmount() * chainmailPieces * 0.2f);
            if (reflected > 0.0f) {
                sourceAttacker.func_70097_a(new EntityDamageSource("chainmail_reflect", victim).func_76348_h(), reflected);
            }
        }
    }

    private static boolean isPureDamageSource(DamageSource source) {
        if (source == null) return false;
        String id = source.func_76355_l();
        return "assasin_bleed".equals(id) || "assasin_sceptre_shadow".equals(id)
                || "doom_exile_pure".equals(id) || "inquisitor_silence".equals(id)
                || "inquisitor_pure_blade".equals(id);
    }

    private static float getAntimagicReduction(PlayerEntity player, WorldBalanceConfig config) {
        if (player == null) return 0.0f;
        float total = 0.0f;
        for (ItemStack stack : player.func_184193_aE()) {
            if (stack.func_190926_b()) continue;
            total += (float) EnchantmentHelper.func_77506_a(ModEnchantments.ANTIMAGIC.get(), stack) * (float) config.antimagicResistPerLevel;
        }
        return total;
    }

    private static float getGoldMagicReduction(PlayerEntity player) {
        return 0.1f * getGoldArmorPieces(player);
    }

    private static int getGoldArmorPieces(PlayerEntity player) {
        return countArmorPieces(player, ArmorMaterial.GOLD);
    }

    private static int getChainmailArmorPieces(PlayerEntity player) {
        return countArmorPieces(player, ArmorMaterial.CHAIN);
    }

    private static int getLeatherArmorPieces(PlayerEntity player) {
        return countArmorPieces(player, ArmorMaterial.LEATHER);
    }

    /**
     * Counts only worn armor items of the given material.
     */
    private static int countArmorPieces(PlayerEntity player, ArmorMaterial material) {
        if (player == null || material == null) return 0;
        int total = 0;
        for (ItemStack stack : player.func_184193_aE()) {
            if (!(stack.func_77973_b() instanceof ArmorItem)) continue;
            ArmorItem armor = (ArmorItem) stack.func_77973_b();
            if (armor.func_200880_d() == material) total++;
        }
        return total;
    }

    /**
     * Keeps only the latest hit time per attacker.
     */
    private static void recordPvpHit(PlayerEntity victim, PlayerEntity attacker) {
        if (victim == null || attacker == null || victim == attacker) return;
        RECENT_PVP_ATTACKERS.computeIfAbsent(victim.func_110124_au(), key -> new HashMap<>())
                .put(attacker.func_110124_au(), System.currentTimeMillis());
    }

    private long applyPlayerDeathPenalty(PlayerEntity victim, PlayerData data) {
        long lostExp = data.applyCurrentExpPenalty(0.20f);
        if (lostExp > 0 && victim instanceof ServerPlayerEntity) {
            victim.func_146105_b(Lang.text("message.mmorpg.pvp.exp_lost", lostExp), false);
        }
        return lostExp;
    }

    /**
     * The killer gets all the lost experience; every other attacker with a hit within 15 s gets
     * 20% of it, at least 1: 150 lost gives 30 each. The record is removed on every path.
     */
    private void awardPvpDeathRewards(PlayerEntity victim, PlayerEntity killer, long lostExp) {
        UUID victimId = victim.func_110124_au();
        if (lostExp <= 0 || killer == null || killer == victim) {
            RECENT_PVP_ATTACKERS.remove(victimId);
            return;
        }

        addDirectExp(killer, lostExp);
        if (killer instanceof ServerPlayerEntity) {
            killer.func_146105_b(Lang.text("message.mmorpg.pvp.exp_gained", lostExp), false);
        }

        long now = System.currentTimeMillis();
        long assistReward = Math.max(1L, Math.round(lostExp * 0.20f));
        Map<UUID, Long> attackers = RECENT_PVP_ATTACKERS.remove(victimId);
        if (attackers == null || attackers.isEmpty()) return;

        for (Map.Entry<UUID, Long> entry : attackers.entrySet()) {
            if (entry.getKey().equals(killer.func_110124_au())) continue;
            if (now - entry.getValue() > PVP_ASSIST_WINDOW_MS) continue;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) continue;
            ServerPlayerEntity assistant = server.func_184103_al().func_177451_a(entry.getKey());
            if (assistant == null || assistant == victim) continue;
            addDirectExp(assistant, assistReward);
            assistant.func_146105_b(Lang.text("message.mmorpg.pvp.assist_exp", assistReward), false);
        }
    }

    /**
     * Adds straight to PlayerData rather than through PlayerDataUtils.addExp, which other rewards
     * here use.
     */
    private static void addDirectExp(PlayerEntity player, long amount) {
        if (player == null || amount <= 0L) return;
        PlayerDataCapability.get(player).ifPresent(data -> data.addExp(amount));
    }

    /**
     * Whole seconds, floored, never below 1: 2500 ms shows 2, 400 ms shows 1.
     */
    private static void showCooldown(PlayerEntity player, long remainingMs) {
        if (!(player instanceof ServerPlayerEntity)) return;
        long sec = Math.max(1L, remainingMs / 1000L);
        player.func_146105_b(Lang.text("message.mmorpg.cooldown_seconds", sec), false);
    }

    /**
     * Server worlds only; particles appear 1 block above the entity's feet and the sound plays at
     * its position.
     */
    private static void playAbilityEffect(LivingEntity entity, IParticleData particle, int count, double spread, double speed, SoundEvent sound, float volume, float pitch) {
        if (entity == null || !(entity.field_70170_p instanceof ServerWorld)) return;
        ServerWorld world = (ServerWorld) entity.field_70170_p;
        world.func_195598_a(particle, entity.func_226277_ct_(), entity.func_226278_cu_() + 1.0D, entity.func_226281_cx_(), count, spread, spread, spread, speed);
        world.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), sound, SoundCategory.PLAYERS, volume, pitch);
    }

    /**
     * Within 32 blocks, only mobs currently targeting this player are affected.
     */
    private static void clearNearbyMobTargets(PlayerEntity player) {
        if (player == null) return;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(32.0D);
        List<MobEntity> nearbyMobs = player.field_70170_p.func_217357_a(MobEntity.class, box);
        for (MobEntity mob : nearbyMobs) {
            if (mob.func_70638_az() == player) clearMobTarget(mob);
        }
    }

    /**
     * Makes a call with null before the same suppression that onLivingSetAttackTarget uses.
     */
    private static void clearMobTarget(MobEntity mob) {
        if (mob == null) return;
        mob.func_70624_b(null);
        suppressMobTargeting(mob);
    }

    private static void suppressMobTargeting(MobEntity mob) {
        if (mob == null) return;
        mob.func_213395_q(false);
        mob.func_70661_as().func_75499_g();
    }

    /**
     * Also removes this player from other victims' attacker records and takes off its slow
     * modifier; a burning player's cleared hellfire state is sent as well.
     */
    private static void clearTransientPlayerState(PlayerEntity player) {
        if (player == null) return;
        UUID id = player.func_110124_au();
        LAST_ABILITY_TICK.remove(id);
        BLEEDS.remove(id);
        DOCILITY_HEALS.remove(id);
        ACTIVE_SILENCES.remove(id);
        ALCHEMIST_CLOUD_COOLDOWNS.remove(id);
        ALCHEMIST_CLOUDS.removeIf(cloud -> cloud.ownerId.equals(id));
        if (BRETH_BURNS.remove(id) != null) {
            NetworkHandler.syncHellfireState(player, false);
        }
        HEALER_RESISTS.remove(id);
        HEALER_RECENT_USES.remove(id);
        PALADIN_DAMAGE_BUFFS.remove(id);
        PALADIN_AURA_LIFE.remove(id);
        BLACK_HOLES.remove(id);
        RECENT_PVP_ATTACKERS.remove(id);
        MAGIC_ARMOR_SNAPSHOTS.remove(id);
        for (Map<UUID, Long> damagers : RECENT_PVP_ATTACKERS.values()) {
            damagers.remove(id);
        }
        if (SLOWS.remove(id) != null) {
            ModifiableAttributeInstance speed = player.func_110148_a(Attributes.field_233821_d_);
            if (speed != null) speed.func_188479_b(TEMP_SLOW_UUID);
        }
    }

    /**
     * Returns true only when it changed the attribute, which callers use to clamp health. A
     * near-zero amount removes the modifier; the same amount within 1e-6 and the same operation
     * leave it untouched.
     */
    private static boolean syncPermanentModifier(ModifiableAttributeInstance attribute, UUID id, String name, double amount, AttributeModifier.Operation operation) {
        if (attribute == null) return false;
        AttributeModifier current = attribute.func_111127_a(id);
        if (Math.abs(amount) <= 0.000001D) {
            if (current != null) {
                attribute.func_188479_b(id);
                return true;
            }
            return false;
        }
        if (current != null
                && Math.abs(current.func_111164_d() - amount) <= 0.000001D
                && current.func_220375_c() == operation) {
            return false;
        }
        if (current != null) attribute.func_188479_b(id);
        attribute.func_233769_c_(new AttributeModifier(id, name, amount, operation));
        return true;
    }

    private static void storeData(PlayerData[] holder, PlayerData data) {
        holder[0] = data;
    }

    /**
     * Deals 50% of the heal (70% with undying_devourer) to every non-party entity within 4 blocks
     * (4 + strength / 50 with undying_sacrifice), then puts each target's previous motion back.
     * Example: a 10-point heal hits each for 5.
     */
    private static void applyUndyingHeal(LivingHealEvent event, PlayerEntity player, PlayerData data) {
        if (!"undying".equals(data.getClassId()) || event.getAmount() <= 0.0f) return;
        if (ExtendedClassSystem.isPassiveSuppressed(player)) return;

        float ratio = hasTalent(data, "undying_devourer") ? 0.7f : 0.5f;
        float damage = event.getAmount() * ratio;
        double radius = hasTalent(data, "undying_sacrifice") ? 4.0D + (data.getStrengthEffective() / 50.0D) : 4.0D;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(radius);
        for (LivingEntity ent : player.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            if (ent == player) continue;
            if (ent instanceof PlayerEntity && PartyManager.sameParty(player, (PlayerEntity) ent)) continue;
            Vector3d previousMotion = ent.func_213322_ci();
            ent.func_70097_a(new EntityDamageSource("undying_heal", player).func_82726_p().func_76348_h(), damage);
            ent.func_213317_d(previousMotion);
            ent.field_70133_I = true;
            if (hasTalent(data, "undying_cold_rage")) {
                // undying_cold_rage slows 15 + agility * 0.1 percent for 2 s.
                float slowPct = 15.0f + (data.getAgilityEffective() * 0.1f);
                applyTemporarySlow(ent, slowPct, 2000L);
            }
            playAbilityEffect(ent, ParticleTypes.field_239812_C_, 8, 0.3D, 0.02D, SoundEvents.field_232831_nS_, 0.5f, 1.2f);
        }
    }

    /**
     * Health modifiers are synced before the class ticks that read max health, and armor
     * durability runs last.
     */
    private void tickPlayerAbilities(PlayerEntity player, PlayerData data) {
        handleAlchemistHealthModifier(player, data);
        handlePaladinAuraState(player, data);
        handleHealerHealthModifier(player, data);
        handleUndyingHealthModifier(player, data);
        handleUndyingTick(player, data);
        handleButcherTick(player, data);
        handleDuelistTick(data);
        handleHealerTick(player, data);
        handleArtasTick(player, data);
        handleBrethTick(player, data);
        handleAssassinTick(player, data);
        handleRazorTick(player, data);
        handleFuryTick(player, data);
        handleMageTick(player, data);
        handleArmorState(player);
        handleAlchemistBuffs(player, data);
        handlePaladinTick(player, data);
        handleArmorDurability(player);
    }

    private static void tryActivateAbilityWith(PlayerEntity player, PlayerData data) {
        tryActivateAbility(player, data);
    }

    /**
     * The class check comes first, so non-mages get the reply before any state check.
     */
    private static void tryActivateMageSpellWith(PlayerEntity player, MageSpell spell, PlayerData data) {
        if (!"mage".equals(data.getClassId())) {
            if (player instanceof ServerPlayerEntity) player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return;
        }
        if (player.func_175149_v() || isActiveAbilitySilenced(player) || ExtendedClassSystem.isActiveAbilityBlocked(player) || !StunSystem.canUseAbilityWhileStunned(player, data)) {
            if (player instanceof ServerPlayerEntity) player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return;
        }
        activateMageSpell(player, data, spell);
    }

    /**
     * One bleed: ticksRemaining counts ticks left, extendable by talent; nextTickAt starts at
     * creation, so the first tick lands on the next server tick.
     */
    private static class BleedState {
        private long nextTickAt;
        private int ticksRemaining;
        private final float damagePerTick;
        private final long tickIntervalMs;
        private final float slowPct;
        private final UUID ownerId;
        private final float healPct;
        private final float extendChance;
        private final int maxExtraSeconds;
        private final float damageMultiplier;
        private int extraSecondsApplied;

        private BleedState(int ticksRemaining, float damagePerTick, long tickIntervalMs, float slowPct, UUID ownerId, float healPct, float extendChance, int maxExtraSeconds, float damageMultiplier) {
            this.ticksRemaining = ticksRemaining;
            this.damagePerTick = damagePerTick;
            this.tickIntervalMs = tickIntervalMs;
            this.slowPct = slowPct;
            this.ownerId = ownerId;
            this.healPct = healPct;
            this.extendChance = extendChance;
            this.maxExtraSeconds = maxExtraSeconds;
            this.damageMultiplier = damageMultiplier;
            this.nextTickAt = System.currentTimeMillis();
            this.extraSecondsApplied = 0;
        }
    }
}
