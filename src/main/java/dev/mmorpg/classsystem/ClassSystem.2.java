package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.mage.MageSpell;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.util.Lang;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Items;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.util.List;

/**
 * Ability activation handlers and the Forge event hooks that apply class combat rules.
 */
public class ClassSystem {

    /**
     * Damage state of one outgoing attack, adjusted by the attacker modifiers.
     */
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
            target.func_70097_a(createInquisitorSilenceDamageSource(player), 10.0f);
            if (target instanceof PlayerEntity) {
                applyActiveSilence((PlayerEntity) target, durationMs);
            }
            if (hasTalent(data, "inquisitor_torment")) {
                target.func_70097_a(createInquisitorSilenceDamageSource(player), 5.0f * (durationMs / 1000.0f));
            }
            playAbilityEffect(target, ParticleTypes.field_197601_L, 8, 0.35, 0.01, SoundEvents.field_232831_nS_, 0.5f, 0.8f);
        }

        if (hasTalent(data, "inquisitor_quiet_step")) {
            player.func_195064_c(new EffectInstance(Effects.field_76441_p, (int) (durationMs / 50L), 0, true, false, true));
        }

        data.setInquisitorCooldownEnd(now + (hasTalent(data, "inquisitor_efficiency") ? 90_000 : 120_000));
        playAbilityEffect(player, ParticleTypes.field_239812_C_, 24, 0.7, 0.03, SoundEvents.field_206940_M, 0.7f, 0.9f);
    }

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

        net.minecraft.item.ItemStack hand = player.func_184614_ca();
        if (!hand.func_190926_b() && (hand.func_77973_b() == Items.field_221698_bk || hand.func_77973_b() == Items.field_185158_cP)) {
            boolean fastMode = hand.func_77973_b() == net.minecraft.item.Items.field_185158_cP;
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

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) {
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

    @SubscribeEvent
    public void onPlayerLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        clearTransientPlayerState(event.getPlayer());
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        net.minecraft.entity.player.PlayerEntity player = event.player;
        if (player.field_70170_p.field_72995_K) {
            return;
        }
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) {
            return;
        }
        PlayerDataCapability.get(player).ifPresent(data -> _lambda$onPlayerTick$2(player, data));
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onLivingHeal(net.minecraftforge.event.entity.living.LivingHealEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof PlayerEntity)) {
            return;
        }
        net.minecraft.entity.player.PlayerEntity player = (net.minecraft.entity.player.PlayerEntity) event.getEntityLiving();
        if (event.getAmount() > 0 && hasNearbyHealerBlessing(player)) {
            event.setAmount(event.getAmount() * 1.20f);
        }
        PlayerDataCapability.get(player).ifPresent(data -> _lambda$onLivingHeal$3(event, player, data));
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onLivingAttack(net.minecraftforge.event.entity.living.LivingAttackEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof PlayerEntity)) {
            return;
        }
        net.minecraft.entity.player.PlayerEntity victim = (net.minecraft.entity.player.PlayerEntity) event.getEntityLiving();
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
        LivingEntity sourceAttacker = resolveLivingAttacker(event.getSource());
        net.minecraft.entity.player.PlayerEntity attacker = sourceAttacker instanceof PlayerEntity ? (PlayerEntity) sourceAttacker : null;
        net.minecraft.entity.LivingEntity target = event.getEntityLiving();

        if (target != null) {
            float brethBonus = getBrethIncomingDamageBonus(target);
            if (brethBonus > 0) {
                event.setAmount(event.getAmount() + brethBonus);
            }
        }

        if (target instanceof PlayerEntity) {
            net.minecraft.entity.player.PlayerEntity victim = (net.minecraft.entity.player.PlayerEntity) target;
            PlayerData victimData = getData(victim);
            if (victimData != null && shouldAssassinEvade(victim, victimData, event.getSource(), specialDamage)) {
                if (event.isCancelable()) {
                    event.setCanceled(true);
                }
                event.setAmount(0.0f);
                playAbilityEffect(victim, ParticleTypes.field_197613_f, 8, 0.25, 0.01, SoundEvents.field_187724_dU, 0.5f, 1.2f);
                return;
            }
        }

        if (attacker != null && attacker != target && isAttackModifierSource(event.getSource(), specialDamage)) {
            PlayerData attackerData = getData(attacker);
            if (attackerData != null && !isFriendly(attacker, target)) {
                AttackContext ctx = new AttackContext(Math.max(0.0f, event.getAmount()), sourceId);
                applyAttackerModifiers(attacker, attackerData, target, ctx);
                ctx.damage = SoulSceptreSystem.adjustOutgoingDamage(attacker, attackerData, target, ctx.damage);
                event.setAmount(ctx.damage);
            }
        }

        if (attacker != null && attacker != target && !isFriendly(attacker, target) && !isAttackModifierSource(event.getSource(), specialDamage)) {
            PlayerData attackerData = getData(attacker);
            if (attackerData != null) {
                float genericBonus = getGenericOutgoingDamageBonus(attacker, attackerData);
                if (genericBonus > 0) {
                    event.setAmount(event.getAmount() + genericBonus);
                }
            }
        }

        if (target instanceof net.minecraft.entity.player.PlayerEntity) {
            net.minecraft.entity.player.PlayerEntity victim = (net.minecraft.entity.player.PlayerEntity) target;
            PlayerData victimData = getData(victim);
            if (victimData != null) {
                applyVictimModifiers(victim, victimData, event, attacker, sourceAttacker, specialDamage);
                SoulSceptreSystem.applyVictimModifiers(victim, victimData, event, sourceAttacker, specialDamage);
                applyArmorItemModifiers(victim, event, sourceAttacker, specialDamage);
            }
        }

        if (event.getAmount() > 0
                && target instanceof PlayerEntity
                && attacker != null
                && attacker != target
                && !isFriendly(attacker, target)) {
            recordPvpHit((PlayerEntity) target, attacker);
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onLivingDamage(net.minecraftforge.event.entity.living.LivingDamageEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof net.minecraft.entity.player.PlayerEntity)) {
            return;
        }
        if (!event.getSource().func_82725_o()) {
            return;
        }
        restoreMagicArmorSnapshot((net.minecraft.entity.player.PlayerEntity) event.getEntityLiving());
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onLivingDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        net.minecraft.entity.player.PlayerEntity attacker = resolvePlayerAttacker(event.getSource());
        net.minecraft.entity.LivingEntity victim = event.getEntityLiving();
        if (attacker != null) {
            PlayerData data = getData(attacker);
            if (data != null) {
                if (victim instanceof net.minecraft.entity.MobEntity
                        && !(victim instanceof net.minecraft.entity.player.PlayerEntity)) {
                    long expReward = Math.max(1L, Math.round(victim.func_110138_aP() * 0.5));
                    dev.mmorpg.data.PlayerDataUtils.addExp(attacker, expReward);
                }
                String cls = data.getClassId();
                if ("butcher".equals(cls)) {
                    float missing = attacker.func_110138_aP() - attacker.func_110143_aJ();
                    if (missing > 0) {
                        attacker.func_70691_i(missing * 0.25f);
                    }
                    if (hasTalent(data, "butcher_feast")) {
                        attacker.func_195064_c(new EffectInstance(Effects.field_76424_c, 60, 0, true, false, true));
                    }
                    if (hasTalent(data, "butcher_berserk")) {
                        data.setButcherCooldownEnd(0);
                        data.setButcherBerserkEnd(System.currentTimeMillis() + 5_000);
                        data.setButcherBerserkBonus(0.10f + data.getStrengthEffective() / 2_000f);
                    }
                }
                SoulSceptreSystem.handleKill(attacker, data, victim);
                if ("artas".equals(cls) && System.currentTimeMillis() < data.getArthasActiveEnd() && hasTalent(data, "artas_king")) {
                    float healPct = 0.04f + data.getStrengthEffective() / 5_000f;
                    attacker.func_70691_i(attacker.func_110138_aP() * healPct);
                    data.setArthasActiveEnd(data.getArthasActiveEnd() + 2_000);
                }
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
                long lostExp = applyPlayerDeathPenalty(playerVictim, victimData);
                awardPvpDeathRewards(playerVictim, attacker, lostExp);
                victimData.clearTransientRuntime();
            }
            clearTransientPlayerState(playerVictim);
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onLivingSetAttackTarget(net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof net.minecraft.entity.MobEntity)) {
            return;
        }
        if (!(event.getTarget() instanceof PlayerEntity)) {
            return;
        }
        net.minecraft.entity.player.PlayerEntity target = (net.minecraft.entity.player.PlayerEntity) event.getTarget();
        PlayerData data = getData(target);
        if (!isAssassinStealthActive(target, data, System.currentTimeMillis())) {
            return;
        }
        suppressMobTargeting((net.minecraft.entity.MobEntity) event.getEntityLiving());
    }

}
