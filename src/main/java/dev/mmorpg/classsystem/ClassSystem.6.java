package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;

import java.lang.reflect.Method;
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
import net.minecraft.item.Items;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

public class ClassSystem {
    private static final Method LIVING_ENTITY_IS_DAMAGE_SOURCE_BLOCKED = resolveLivingShieldBlockMethod();
    private static final Map<UUID, PaladinDamageBuff> PALADIN_DAMAGE_BUFFS = new HashMap<>();
    private static final Map<UUID, BlackHoleState> BLACK_HOLES = new HashMap<>();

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
            return this.damageBonus + this.vampirism + this.resistance;
        }
    }

    private static Vector3d findMageBlinkTargetAround(PlayerEntity player, Vector3d offset) {
        Vector3d pos = player.func_213303_ch().func_178787_e(offset);
        AxisAlignedBB box = player.func_174813_aQ().func_72317_d(pos.field_72450_a - player.func_226277_ct_(), pos.field_72448_b - player.func_226278_cu_(), pos.field_72449_c - player.func_226281_cx_());
        if (player.field_70170_p.func_226665_a__(player, box)) {
            return pos;
        }
        return player.func_213303_ch();
    }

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

    private static boolean isMageAlly(PlayerEntity player, PlayerEntity other) {
        return player == other || PartyManager.sameParty(player, other);
    }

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

    private static float getArtasVampirism(PlayerData data) {
        return hasTalent(data, "artas_reap") ? 0.15F : 0.0F;
    }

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

    private static int getAlchemistAbilityExp(Item result) {
        if (result == Items.field_151042_j) {
            return 50;
        }
        if (result == Items.field_151043_k) {
            return 100;
        }
        return 250;
    }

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

    private static void addPaladinDamageBuff(UUID playerId, float amount, long now) {
        PaladinDamageBuff buff = PALADIN_DAMAGE_BUFFS.get(playerId);
        if (buff != null && buff.endTime > now) {
            buff.damageBonus += amount;
            buff.endTime = now + 4000L;
        } else {
            PALADIN_DAMAGE_BUFFS.put(playerId, new PaladinDamageBuff(amount, now + 4000L));
        }
    }

    // Shortens a running cooldown but always leaves at least one second of it
    private static long reduceCooldown(long endTime, long now, long reduceMs) {
        if (endTime <= now) {
            return endTime;
        }
        return Math.max(now + 1000L, endTime - reduceMs);
    }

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

    private static void shortenNegativeEffects(PlayerEntity player, int extraTicks) {
        for (EffectInstance effect : new ArrayList<>(player.func_70651_bq())) {
            if (effect == null || effect.func_188419_a().func_188408_i()) {
                continue;
            }
            int reduced = Math.max(1, effect.func_76459_b() - extraTicks);
            if (reduced >= effect.func_76459_b()) {
                continue;
            }
            player.func_195064_c(new EffectInstance(effect.func_188419_a(), reduced, effect.func_76458_c(), effect.func_82720_e(), effect.func_188418_e(), effect.func_205348_f()));
        }
    }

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
}
