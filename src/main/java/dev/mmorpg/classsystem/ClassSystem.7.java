package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.effect.ModEffects;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Items;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.Effect;
import net.minecraft.potion.EffectInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class ClassSystem {

    private static final UUID TEMP_SLOW_UUID = UUID.fromString("0f4b0e2e-2c8c-4c1b-9f47-1d0b4637a0b1");
    private static final Map<UUID, BleedState> BLEEDS = new HashMap<>();
    private static final Map<UUID, TemporarySlow> SLOWS = new HashMap<>();
    private static final Map<UUID, TimedPercentState> HEALER_RESISTS = new HashMap<>();
    private static final Map<UUID, BurnState> BRETH_BURNS = new HashMap<>();
    private static final Map<UUID, Map<UUID, Long>> ALCHEMIST_CLOUD_COOLDOWNS = new HashMap<>();
    private static final List<AlchemistCloudState> ALCHEMIST_CLOUDS = new ArrayList<>();
    private static final Map<UUID, PaladinDamageBuff> PALADIN_DAMAGE_BUFFS = new HashMap<>();
    private static final Map<UUID, BlackHoleState> BLACK_HOLES = new HashMap<>();

    private static class TemporarySlow {
        private final long endTime;
        private final float amount;

        private TemporarySlow(long endTime, float amount) {
            this.endTime = endTime;
            this.amount = amount;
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
        ALCHEMIST_CLOUDS.add(new AlchemistCloudState(owner.func_110124_au(), target.func_213303_ch(), now + 3000L));
        playAbilityEffect(target, ParticleTypes.field_197625_r, 18, 1.2, 0.02, SoundEvents.field_187621_J, 0.5f, 0.7f);
    }

    private void tickAlchemistClouds(long now) {
        Iterator<AlchemistCloudState> iterator = ALCHEMIST_CLOUDS.iterator();
        while (iterator.hasNext()) {
            AlchemistCloudState cloud = iterator.next();
            if (now >= cloud.endTime) {
                iterator.remove();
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

    private List<LivingEntity> getLivingNearCloud(AlchemistCloudState cloud, double radius) {
        List<LivingEntity> targets = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return targets;
        for (ServerWorld world : server.func_212370_w()) {
            AxisAlignedBB aabb = new AxisAlignedBB(
                    cloud.center.field_72450_a - radius, cloud.center.field_72448_b - radius, cloud.center.field_72449_c - radius,
                    cloud.center.field_72450_a + radius, cloud.center.field_72448_b + radius, cloud.center.field_72449_c + radius);
            targets.addAll(world.func_217357_a(LivingEntity.class, aabb));
        }
        return targets;
    }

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
            world.func_195598_a(ParticleTypes.field_197625_r, cloud.center.field_72450_a, cloud.center.field_72448_b + 0.6, cloud.center.field_72449_c, 24, 1.2, 0.8, 1.2, 0.02);
        }
    }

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
        target.func_195064_c(new EffectInstance((Effect) ModEffects.BLEEDING.get(), duration * 20, 0, true, false, true));
        data.setAssassinBleedCooldownEnd(now + cooldown);
        playAbilityEffect(target, ParticleTypes.field_197615_h, 12, 0.4, 0.02, SoundEvents.field_187718_dS, 0.7f, 1.1f);
    }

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

    private void tickBleeds(long now) {
        if (BLEEDS.isEmpty()) {
            return;
        }
        List<UUID> remove = new ArrayList<>();
        for (Map.Entry<UUID, BleedState> entry : BLEEDS.entrySet()) {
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
                float dealt = Math.max(0f, (beforeHealth + beforeAbsorption) - target.func_110143_aJ() - target.func_110139_bj());
                if (state.healPct > 0f && owner instanceof PlayerEntity) {
                    ((PlayerEntity) owner).func_70691_i(dealt * state.healPct);
                }
                if (state.extendChance > 0f && state.extraSecondsApplied < state.maxExtraSeconds && target.func_70089_S()
                        && target.func_70681_au().nextFloat() < state.extendChance) {
                    state.ticksRemaining++;
                    state.extraSecondsApplied++;
                }
                state.ticksRemaining--;
                if (state.slowPct > 0f) {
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

    private void tickBrethBurns(long now) {
        if (BRETH_BURNS.isEmpty()) return;
        List<UUID> remove = new ArrayList<>();
        for (Map.Entry<UUID, BurnState> entry : BRETH_BURNS.entrySet()) {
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

    private static float getAssassinBleedDamageMultiplier(PlayerData data, long now) {
        if (data == null || !hasTalent(data, "assasin_deadly_sting") || now >= data.getAssassinBleedEmpowerEnd()) {
            return 1.0f;
        }
        float bonusPct = 50.0f + (data.getAgilityEffective() * 0.5f);
        return 1.0f + bonusPct / 100.0f;
    }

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

}
