package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.enchant.ModEnchantments;
import dev.mmorpg.mage.MageSpell;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.ArmorMaterial;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class ClassSystem {

    private static final UUID TEMP_SLOW_UUID = UUID.fromString("0f4b0e2e-2c8c-4c1b-9f47-1d0b4637a0b1");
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
    private static final Map<UUID, List<ArmorDamageSnapshot>> MAGIC_ARMOR_SNAPSHOTS = new HashMap<>();

    // Magic resistance from gold armor, antimagic and intelligence, plus chainmail damage reflection.
    private void applyArmorItemModifiers(PlayerEntity victim, LivingHurtEvent event, LivingEntity sourceAttacker, boolean specialDamage) {
        if (victim == null || event.getAmount() <= 0.0f) return;
        DamageSource source = event.getSource();
        if (isPureDamageSource(source)) return;
        if (source.func_82725_o()) {
            PlayerData victimData = getData(victim);
            WorldBalanceConfig config = WorldBalanceConfig.get();
            float intReduction = victimData == null ? 0.0f
                    : (float) (victimData.getIntelligenceEffective() * config.magicResistPerInt);
            float reduction = Math.min((float) config.magicResistCap,
                    getGoldMagicReduction(victim) + getAntimagicReduction(victim, config) + intReduction);
            if (reduction > 0.0f) {
                event.setAmount(event.getAmount() * (1.0f - reduction));
            }
            if (victimData != null && "slasher".equals(victimData.getClassId())
                    && victimData.hasSoulSceptre("slasher") && SlasherSystem.isTranceActive(victim)) {
                event.setAmount(event.getAmount() * 0.4f);
            }
        }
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
            if (now - entry.getValue() > 15000L) continue;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) continue;
            ServerPlayerEntity assistant = server.func_184103_al().func_177451_a(entry.getKey());
            if (assistant == null || assistant == victim) continue;
            addDirectExp(assistant, assistReward);
            assistant.func_146105_b(Lang.text("message.mmorpg.pvp.assist_exp", assistReward), false);
        }
    }

    private static void addDirectExp(PlayerEntity player, long amount) {
        if (player == null || amount <= 0L) return;
        PlayerDataCapability.get(player).ifPresent(data -> data.addExp(amount));
    }

    private static void showCooldown(PlayerEntity player, long remainingMs) {
        if (!(player instanceof ServerPlayerEntity)) return;
        long sec = Math.max(1L, remainingMs / 1000L);
        player.func_146105_b(Lang.text("message.mmorpg.cooldown_seconds", sec), false);
    }

    private static void playAbilityEffect(LivingEntity entity, IParticleData particle, int count, double spread, double speed, SoundEvent sound, float volume, float pitch) {
        if (entity == null || !(entity.field_70170_p instanceof ServerWorld)) return;
        ServerWorld world = (ServerWorld) entity.field_70170_p;
        world.func_195598_a(particle, entity.func_226277_ct_(), entity.func_226278_cu_() + 1.0D, entity.func_226281_cx_(), count, spread, spread, spread, speed);
        world.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), sound, SoundCategory.PLAYERS, volume, pitch);
    }

    private static void clearNearbyMobTargets(PlayerEntity player) {
        if (player == null) return;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(32.0D);
        List<MobEntity> nearbyMobs = player.field_70170_p.func_217357_a(MobEntity.class, box);
        for (MobEntity mob : nearbyMobs) {
            if (mob.func_70638_az() == player) clearMobTarget(mob);
        }
    }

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
                float slowPct = 15.0f + (data.getAgilityEffective() * 0.1f);
                applyTemporarySlow(ent, slowPct, 2000L);
            }
            playAbilityEffect(ent, ParticleTypes.field_239812_C_, 8, 0.3D, 0.02D, SoundEvents.field_232831_nS_, 0.5f, 1.2f);
        }
    }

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
        handleAssasinTick(player, data);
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

    private static class TemporarySlow {
        private final long endTime;
        private final float amount;

        private TemporarySlow(long endTime, float amount) {
            this.endTime = endTime;
            this.amount = amount;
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

    private static class BurnState {
        private final long endTime;
        private long nextTickAt;
        private final UUID ownerId;
        private final boolean bonusIncomingDamage;
        private final boolean escalating;
        private float tickDamage;

        private BurnState(long endTime, long nextTickAt, UUID ownerId, boolean bonusIncomingDamage, boolean escalating, float tickDamage) {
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

        private BlackHoleState(Vector3d center, double radius, double pullSpeed, int centerBurn, int edgeBurn, long activationTime, long endTime) {
            this.center = center;
            this.radius = radius;
            this.pullSpeed = pullSpeed;
            this.centerBurn = centerBurn;
            this.edgeBurn = edgeBurn;
            this.activationTime = activationTime;
            this.endTime = endTime;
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

    private static class AttackContext {
        private float damage;
        private boolean crit;
        private final boolean counterAttack;
        private final boolean playerAttack;

        private AttackContext(float damage, String sourceId) {
            this.damage = damage;
            this.counterAttack = "duelist_counter".equals(sourceId);
            this.playerAttack = "player".equals(sourceId) || "duelist_dash".equals(sourceId);
        }
    }
}
