package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataUtils;
import dev.mmorpg.entity.MageFireballEntity;
import dev.mmorpg.mage.MageSpell;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.util.Lang;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.passive.AnimalEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

/**
 * Handles class ability activation.
 */
public class ClassSystem {

    private static final Map<UUID, List<Long>> HEALER_RECENT_USES = new HashMap<>();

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

    private static void recordHealerUse(UUID playerId, long now) {
        List<Long> uses = HEALER_RECENT_USES.computeIfAbsent(playerId, id -> new ArrayList<>());
        uses.add(now);
        uses.removeIf(time -> now - time >= 180000L);
    }

    private static double getButcherRadius(PlayerData data) {
        double radius = 4.0;
        if (hasTalent(data, "butcher_bath")) {
            radius += 3.0;
        }
        return radius;
    }

    private static float getButcherSelfDamageRatio(PlayerData data) {
        float ratio = 0.30f;
        if (hasTalent(data, "butcher_field")) {
            ratio -= 0.15f;
        }
        return Math.max(0.0f, ratio);
    }

    private static long getDuelistCritIntervalMs(PlayerData data) {
        return hasTalent(data, "duelist_reflex") ? 5000L : 6000L;
    }

    private static long getArtasDurationMs(PlayerData data) {
        if (!hasTalent(data, "artas_winter")) {
            return 35000L;
        }
        double scaledSeconds = 35.0 + (data.getEnduranceEffective() / 12.0);
        long scaledSeconds2 = Math.max(35L, Math.round(scaledSeconds));
        return scaledSeconds2 * 1000L;
    }

    private static boolean canRunArtasForm(PlayerData data) {
        if (data == null) {
            return false;
        }
        String cls = data.getClassId();
        return "artas".equals(cls) || "admin".equals(cls);
    }

    private static double getArtasDamageMultiplier(PlayerData data) {
        return 1.5 + (data.getStrengthEffective() * 0.004);
    }

    private static long getBrethDurationMs(PlayerData data) {
        if (!hasTalent(data, "breth_hate")) {
            return 10000L;
        }
        double scaledSeconds = 10.0 + (data.getAgilityEffective() / 10.0);
        long scaledSeconds2 = Math.max(10L, Math.round(scaledSeconds));
        return scaledSeconds2 * 1000L;
    }

    private static long getRazorDurationMs(PlayerData data) {
        if (!hasTalent(data, "razor_cloud")) {
            return 30000L;
        }
        double scaledSeconds = 30.0 + (data.getEnduranceEffective() * 0.40);
        long scaledSeconds2 = Math.min(60L, Math.round(scaledSeconds));
        return scaledSeconds2 * 1000L;
    }

    private static long getRazorCooldownMs(PlayerData data) {
        return 150000L;
    }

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
            if (horizontal.func_189985_c() > 1.0e-4) {
                Vector3d dir = horizontal.func_72432_b();
                Vector3d pushVelocity = dir.func_186678_a(1.4);
                target.func_213293_j(pushVelocity.field_72450_a, Math.max(target.func_213322_ci().field_72448_b, 0.2),
                        pushVelocity.field_72449_c);
                target.field_70160_al = true;
            }
        }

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

        if (!SoulSceptreSystem.isMagePower(data) || player.func_70681_au().nextFloat() >= 0.15f) {
            setMageCooldown(data, MageSpell.ENLIGHTENMENT, 360000L);
        }
        SoulSceptreSystem.onMageSpellCast(player, data);
    }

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
        Vector3d target = findMageBlinkTarget(player, SoulSceptreSystem.isMagePower(data) ? 32.0 : 25.0);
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

        setMageCooldown(data, MageSpell.MASS_TELEPORT, 180000L);
        SoulSceptreSystem.onMageSpellCast(player, data);
    }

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

    private static int getMageFireballChargeLevel(PlayerData data, long now) {
        long duration = Math.max(1L, getMageFireballChargeDurationMs(data));
        long elapsed = Math.max(0L, now - data.getMageCastStartTime());
        float progress = MathHelper.func_76131_a((float) elapsed / (float) duration, 0.0f, 1.0f);
        return Math.min(6, 1 + (int) Math.floor(progress * 5.999f));
    }

    private static int getMageFireballExplosionPower(PlayerData data, int chargeLevel) {
        return chargeLevel
                + (hasTalent(data, "mage_pyromaniac") ? 3 : 0)
                + (SoulSceptreSystem.isMagePower(data) ? 1 : 0);
    }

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

    private static long getMageFireballChargeDurationMs(PlayerData data) {
        return hasTalent(data, "mage_pyromaniac") ? 2000L : 4000L;
    }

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

    private static long applyMageCooldownReduction(PlayerData data, long baseMs) {
        return hasTalent(data, "mage_prism") ? Math.round(baseMs * 0.65) : baseMs;
    }

    private static boolean isMageInterruptibleCastActive(PlayerData data) {
        return MageSpell.fromId(data.getMageCastingSpell()).isInterruptible();
    }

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

    private static Vector3d findMageBlinkTarget(PlayerEntity player, double maxDistance) {
        Vector3d look = player.func_70040_Z().func_72432_b();
        Vector3d best = player.func_213303_ch();
        // Step along the view direction until the player's box would collide.
        for (double distance = 0.5; distance <= maxDistance; distance += 0.5) {
            Vector3d pos = player.func_213303_ch().func_178787_e(look.func_186678_a(distance));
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

}
