package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.mage.MageSpell;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;

public class ClassSystem {

    private static final String DUELIST_COUNTER_DAMAGE_ID = "duelist_counter";
    private static final String DUELIST_DASH_DAMAGE_ID = "duelist_dash";
    private static final UUID ARTAS_DMG_UUID = UUID.fromString("b934fe39-6e89-4c7b-9c4c-8e7c6e83c2d9");
    private static final UUID ALCHEMIST_HP_UUID = UUID.fromString("2f1d4f67-03ae-4ea1-8d05-49d3b90c2c6a");
    private static final UUID ASSASSIN_HP_UUID = UUID.fromString("08cb8d49-2d90-4acf-bf45-8f7ef7c0f8c1");
    private static final UUID HEALER_HP_UUID = UUID.fromString("36ac4c8f-03cf-4232-9a8c-2ea8d5e74034");
    private static final UUID UNDYING_HP_UUID = UUID.fromString("04be61c0-a813-4f49-9c14-f44a80ae0b3d");
    private static final UUID TEMP_SLOW_UUID = UUID.fromString("0f4b0e2e-2c8c-4c1b-9f47-1d0b4637a0b1");
    private static final UUID MAGE_CAST_LOCK_UUID = UUID.fromString("9b4a8911-8c76-40aa-92fe-26dc53540821");
    private static final UUID LEATHER_KB_UUID = UUID.fromString("11ab0b13-30d5-4d49-8303-47f4f6f57bc2");
    private static final UUID PALADIN_AURA_HP_UUID = UUID.fromString("9ae15660-a2d6-462e-bf54-b44781bf069b");

    private static final java.lang.reflect.Method LIVING_ENTITY_IS_DAMAGE_SOURCE_BLOCKED = resolveLivingShieldBlockMethod();

    private static final Map<UUID, BleedState> BLEEDS = new HashMap<>();
    private static final Map<UUID, TemporarySlow> SLOWS = new HashMap<>();
    private static final Map<UUID, DocilityState> DOCILITY_HEALS = new HashMap<>();
    private static final Map<UUID, Long> ACTIVE_SILENCES = new HashMap<>();
    private static final Map<UUID, TimedPercentState> HEALER_RESISTS = new HashMap<>();
    private static final Map<UUID, BurnState> BRETH_BURNS = new HashMap<>();

    private static final Map<UUID, Map<UUID, Long>> ALCHEMIST_CLOUD_COOLDOWNS = new HashMap<>();

    private static final List<AlchemistCloudState> ALCHEMIST_CLOUDS = new ArrayList<>();

    private static final Map<UUID, PaladinDamageBuff> PALADIN_DAMAGE_BUFFS = new HashMap<>();
    private static final Map<UUID, Long> PALADIN_AURA_LIFE = new HashMap<>();

    private static final Map<UUID, BlackHoleState> BLACK_HOLES = new HashMap<>();

    private static final Map<UUID, List<Long>> HEALER_RECENT_USES = new HashMap<>();

    private static final Map<UUID, Long> LAST_ABILITY_TICK = new HashMap<>();

    private static final Map<UUID, Map<UUID, Long>> RECENT_PVP_ATTACKERS = new HashMap<>();

    private static final long PVP_ASSIST_WINDOW_MS = 15000L;
    private static final Map<UUID, List<ArmorDamageSnapshot>> MAGIC_ARMOR_SNAPSHOTS = new HashMap<>();

    private static class AlchemistCloudState {
        private final UUID ownerId;
        private final Vector3d center;
        private final long endTime;
        private long nextTickAt;

        private AlchemistCloudState(UUID ownerId, Vector3d center, long endTime) {
            this.ownerId = ownerId;
            this.center = center;
            this.endTime = endTime;
            this.nextTickAt = System.currentTimeMillis();
        }

    }

    private static class PaladinDamageBuff {
        private float damageBonus;
        private long endTime;

        private PaladinDamageBuff(float damageBonus, long endTime) {
            this.damageBonus = damageBonus;
            this.endTime = endTime;
        }
    }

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

    private static class ArmorDamageSnapshot {
        private final Item item;
        private final int damage;

        private ArmorDamageSnapshot(Item item, int damage) {
            this.item = item;
            this.damage = damage;
        }

        private static ArmorDamageSnapshot empty() {
            return new ArmorDamageSnapshot(null, 0);
        }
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

    private static class TimedPercentState {
        private final long endTime;
        private final float percent;

        private TimedPercentState(long endTime, float percent) {
            this.endTime = endTime;
            this.percent = percent;
        }
    }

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
        if (player == null) {
            return 0.0F;
        }
        long now = System.currentTimeMillis();
        float resistance = 0.0F;
        PlayerData data = getData(player);
        if (data != null && "paladin".equals(data.getClassId()) && !ExtendedClassSystem.isPassiveSuppressed(player)) {
            resistance = Math.max(resistance, hasTalent(data, "paladin_faith") ? 0.70F : 0.40F);
        }
        if (data != null && "slasher".equals(data.getClassId()) && SlasherSystem.isTranceActive(player)) {
            resistance = Math.max(resistance, 1.0F);
        }
        TimedPercentState healerResist = HEALER_RESISTS.get(player.func_110124_au());
        if (healerResist != null && healerResist.endTime > now) {
            resistance = Math.max(resistance, healerResist.percent);
        }
        return MathHelper.func_76131_a(resistance, 0.0F, 1.0F);
    }

    // Reflected damage aimed at a player is reduced by that player's negative-effect resistance.
    public static float adjustReflectedDamageForTarget(LivingEntity target, float damage) {
        if (damage <= 0.0F) {
            return 0.0F;
        }
        if (target instanceof PlayerEntity) {
            damage *= 1.0F - getNegativeEffectResistance((PlayerEntity) target);
        }
        return Math.max(0.0F, damage);
    }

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

        int takenInTier = 0;
        int totalInTier = tier.talents().size();
        for (TalentDef tierTalent : tier.talents()) {
            if (data.hasTalent(tierTalent.id)) {
                takenInTier++;
            }
        }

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
        PlayerDataCapability.get(player).ifPresent(data -> _lambda$tryActivateAbilityInput$0(player, data));
    }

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
        PlayerDataCapability.get(player).ifPresent(data -> _lambda$tryActivateMageSpellInput$1(player, spell, data));
    }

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

        switch (cls) {
            case "butcher":
                activateButcher(player, data);
                break;
            case "alchemist":
                activateAlchemist(player, data);
                break;
            case "assasin":
                activateAssasin(player, data);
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

    private static void startArtasForm(PlayerEntity player, PlayerData data, long now) {
        long durationMs = getArtasDurationMs(data);
        data.setArthasActiveEnd(now + durationMs);
        data.setArthasLastTick(now);
        data.setArthasLastFx(now);
        playAbilityEffect(player, ParticleTypes.field_239811_B_, 40, 0.6D, 0.08D, SoundEvents.field_206938_K, 0.8F,
                1.1F);
    }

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

    private static void activateAlchemist(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getAlchemistCooldownEnd()) {
            showCooldown(player, data.getAlchemistCooldownEnd() - now);
            return;
        }

        ItemStack hand = player.func_184614_ca();
        if (hand.func_190926_b() || hand.func_77973_b() != net.minecraft.item.Items.field_151118_aC) {
            if (player instanceof ServerPlayerEntity) {
                player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            }
            return;
        }
        if (!player.func_184812_l_()) {
            hand.func_190918_g(1);
        }

        int count = hasTalent(data, "alchemist_double") && player.func_70681_au().nextFloat() < 0.25F ? 2 : 1;
        Item result = rollAlchemistResult(player, data);
        if (result != net.minecraft.item.Items.field_190931_a) {
            ItemStack out = new ItemStack(result, count);
            if (hand.func_190926_b()) {
                player.func_184611_a(net.minecraft.util.Hand.MAIN_HAND, out);
            } else {
                player.func_191521_c(out);
            }
        }

        data.setAlchemistCooldownEnd(now + getAlchemistCooldownMs(data));
        if (hasTalent(data, "alchemist_evolution")) {
            advanceAlchemistEvolution(player, data);
        }
        if (result != net.minecraft.item.Items.field_190931_a) {
            dev.mmorpg.data.PlayerDataUtils.addExp(player, getAlchemistAbilityExp(result));
        }
        playAbilityEffect(player, ParticleTypes.field_197623_p, 20, 0.5D, 0.03D, SoundEvents.field_187621_J, 0.8F,
                1.2F);
    }

    private static void activateAssasin(PlayerEntity player, PlayerData data) {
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
                totalHealed += Math.max(0.0F, ent.func_110143_aJ() - before);
                DOCILITY_HEALS.put(ent.func_110124_au(),
                        new DocilityState(now + docilityDurationMs, now + 1_000L, docilityHealPerSecond));
                ent.func_195064_c(new net.minecraft.potion.EffectInstance(
                        dev.mmorpg.effect.ModEffects.DOCILITY.get(), 100, 0, true, false, true));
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
        player.func_195064_c(new net.minecraft.potion.EffectInstance(dev.mmorpg.effect.ModEffects.DOCILITY.get(), 100,
                0, true, false, true));
        player.func_70691_i(heal * (hasTalent(data, "healer_light") ? 0.7F : 0.3F));
        if (prayerPct > 0.0F && totalHealed > 0.0F) {
            player.func_70691_i(totalHealed * prayerPct);
        }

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

    private static void activateUndying(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getReaverLowHpCooldownEnd()) {
            showCooldown(player, data.getReaverLowHpCooldownEnd() - now);
            return;
        }
        startUndyingReverse(player, data, now);
    }

}
