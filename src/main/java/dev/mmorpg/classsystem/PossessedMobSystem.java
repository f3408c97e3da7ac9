/*
 * Turns MonsterEntity mobs into "possessed" copies of player classes, keeping the copied class,
 * stats, talents and timers in each mob's persistent NBT. A mob becomes possessed in one of two
 * ways: when it joins a world and wins a day-scaled chance roll, copying a random eligible online
 * player, or through summonRandomPossessed. Both paths end in finishPossessedSetup, which adds the
 * mob to the shared TRACKED_MOBS set. Each server tick walks that set to sync attribute modifiers,
 * regenerate, advance timed class states and fire the class active behind a start delay, a range
 * check and a cooldown. Hurt events let some classes absorb, reverse, evade or reflect damage, and
 * player kills pay experience.
 */
package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.PlayerDataUtils;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.entity.MageFireballEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.effect.LightningBoltEntity;
import net.minecraft.entity.monster.EndermanEntity;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class PossessedMobSystem {
    /**
     * Keys in each mob's persistent data. The *_AT, *_END and *_NEXT* keys hold absolute
     * System.currentTimeMillis() timestamps. A missing long reads as 0, which the checks below
     * treat as unset or already expired.
     */
    private static final String TAG_POSSESSED = "mmorpg_possessed";
    private static final String TAG_CLASS = "mmorpg_possessed_class";
    private static final String TAG_STR = "mmorpg_possessed_str";
    private static final String TAG_AGI = "mmorpg_possessed_agi";
    private static final String TAG_INT = "mmorpg_possessed_int";
    private static final String TAG_END = "mmorpg_possessed_end";
    private static final String TAG_TALENTS = "mmorpg_possessed_talents";
    private static final String TAG_ACTIVE_AT = "mmorpg_possessed_active_at";
    private static final String TAG_NEXT_ACTIVE_AT = "mmorpg_possessed_next_active_at";
    private static final String TAG_HEALER_NEXT = "mmorpg_possessed_healer_next";
    private static final String TAG_ATTRIBUTES_FILLED = "mmorpg_possessed_attributes_filled";
    private static final String TAG_ASSASIN_STEALTH_END = "mmorpg_possessed_assasin_stealth_end";
    private static final String TAG_PALADIN_SHIELD_CHARGES = "mmorpg_possessed_paladin_shield_charges";
    private static final String TAG_UNDYING_REVERSE_END = "mmorpg_possessed_undying_reverse_end";
    private static final String TAG_UNDYING_COOLDOWN_END = "mmorpg_possessed_undying_cooldown_end";
    private static final String TAG_FURY_ACTIVE_END = "mmorpg_possessed_fury_active_end";
    private static final String TAG_DOOM_ZONE_END = "mmorpg_possessed_doom_zone_end";
    private static final String TAG_DOOM_NEXT_TICK = "mmorpg_possessed_doom_next_tick";
    private static final String TAG_RAZOR_STORM_END = "mmorpg_possessed_razor_storm_end";
    private static final String TAG_RAZOR_NEXT_STRIKE = "mmorpg_possessed_razor_next_strike";
    private static final String TAG_SLASHER_TRANCE_END = "mmorpg_possessed_slasher_trance_end";
    private static final String TAG_SLASHER_NEXT_HIT = "mmorpg_possessed_slasher_next_hit";
    /**
     * Normalised class ids that isClassAllowed rejects before the config whitelist and blacklist
     * are consulted.
     */
    private static final Set<String> BLOCKED_COPY_CLASSES = new HashSet<>(Arrays.asList("artas", "breth", "butcher", "druid"));
    /**
     * Activation ranges in blocks for the only three classes that isTargetInCopiedActiveRange
     * limits; they are compared as squared distances.
     */
    private static final double POSSESSED_ASSASIN_RANGE = 4.0D;
    private static final double POSSESSED_DUELIST_RANGE = 6.0D;
    private static final double POSSESSED_SLASHER_RANGE = 5.5D;

    /**
     * Fixed modifier ids let syncModifier find and replace the single modifier it owns on each
     * attribute, instead of stacking a new one on every tick.
     */
    private static final UUID HP_UUID = UUID.fromString("53783b7e-95d0-4fa8-8e5e-14f97d0f41b6");
    private static final UUID DAMAGE_UUID = UUID.fromString("09e941f4-51ed-4172-8345-e04a69c445c1");
    private static final UUID SPEED_UUID = UUID.fromString("e9a0e8cd-4188-4dac-90b3-04b9989b25c4");

    /**
     * UUIDs of possessed mobs that the server tick drives. The set is filled on join and in
     * finishPossessedSetup, and pruned on death or when a tick finds the entity missing or
     * invalid.
     */
    private static final Set<UUID> TRACKED_MOBS = new HashSet<>();
    /**
     * Mob types that summonRandomPossessed picks from uniformly with the summoner's random source.
     */
    private static final List<EntityType<? extends MonsterEntity>> SUMMON_TYPES = Arrays.asList(
            EntityType.field_200725_aD,
            EntityType.field_200741_ag,
            EntityType.field_200748_an,
            EntityType.field_200763_C,
            EntityType.field_204724_o,
            EntityType.field_200750_ap,
            EntityType.field_200759_ay,
            EntityType.field_220350_aJ,
            EntityType.field_200758_ax,
            EntityType.field_200803_q
    );

    /**
     * Returns null when the source is null, fails the world check, or the chosen type yields no
     * entity. The possessed tags are written before the mob is added to the world, so
     * onEntityJoinWorld only re-tracks it and does not roll possession again.
     */
    public static MonsterEntity summonRandomPossessed(ServerPlayerEntity source) {
        if (source == null || source.field_70170_p.field_72995_K || SUMMON_TYPES.isEmpty()) {
            return null;
        }

        EntityType<? extends MonsterEntity> type = SUMMON_TYPES.get(source.func_70681_au().nextInt(SUMMON_TYPES.size()));
        MonsterEntity mob = type.func_200721_a(source.field_70170_p);
        if (mob == null) {
            return null;
        }

        // Flattens the look vector so the mob lands level with the player. A near-vertical look
        // has almost no horizontal part, so +Z is used instead of normalising a near-zero vector.
        // E.g. look (0.6, -0.8, 0) places the mob 2.5 blocks along +X.
        Vector3d look = source.func_70040_Z();
        Vector3d horizontal = new Vector3d(look.field_72450_a, 0.0D, look.field_72449_c);
        if (horizontal.func_189985_c() < 0.0001D) {
            horizontal = new Vector3d(0.0D, 0.0D, 1.0D);
        }
        Vector3d pos = source.func_213303_ch().func_178787_e(horizontal.func_72432_b().func_186678_a(2.5D));
        mob.func_70012_b(pos.field_72450_a, source.func_226278_cu_(), pos.field_72449_c, source.field_70177_z, 0.0F);

        // Prefers the summoning player's own class data, falls back to a random eligible online
        // player, and uses randomly generated stats when nobody qualifies.
        WorldBalanceConfig config = WorldBalanceConfig.get((ServerWorld) source.field_70170_p);
        PlayerData copied = choosePossessedSource(source, config);
        if (copied != null) {
            makePossessed(mob, copied, config);
        } else {
            makeGeneratedPossessed(mob, config);
        }
        source.field_70170_p.func_217376_c(mob);
        return mob;
    }

    /**
     * Possession is rolled once per join. A mob that loses the roll, or joins while no eligible
     * player is online, stays ordinary for that join.
     */
    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (event.getWorld().func_201670_d()) {
            return;
        }
        if (!(event.getEntity() instanceof MonsterEntity)) {
            return;
        }

        MonsterEntity mob = (MonsterEntity) event.getEntity();
        // Mobs whose persistent data already carries the flag, such as ones loaded back from a
        // save or spawned by summonRandomPossessed, are only re-tracked.
        if (mob.getPersistentData().func_74767_n(TAG_POSSESSED)) {
            TRACKED_MOBS.add(mob.func_110124_au());
            return;
        }

        List<ServerPlayerEntity> players = getOnlinePlayers();
        if (players.isEmpty()) {
            return;
        }

        WorldBalanceConfig config = WorldBalanceConfig.get((ServerWorld) mob.field_70170_p);
        // The chance grows linearly with the world day (game time / 24000) up to
        // possessedMaxChance. E.g. base 0.05, growth 0.01 and max 0.3 on day 10 give 0.15; an
        // EndermanEntity doubles that to 0.3, still capped by the max.
        long day = Math.max(0L, mob.field_70170_p.func_72820_D() / 24000L);
        double chance = Math.min(config.possessedMaxChance, config.possessedBaseChance + config.possessedDailyGrowth * day);
        if (mob instanceof EndermanEntity) {
            chance = Math.min(config.possessedMaxChance, chance * 2.0D);
        }
        if (mob.func_70681_au().nextDouble() >= chance) {
            return;
        }

        // Candidates are online players from any world whose class passes isClassAllowed; one is
        // picked with the mob's random source.
        List<ServerPlayerEntity> candidates = new ArrayList<>();
        for (ServerPlayerEntity player : players) {
            PlayerData data = PlayerDataCapability.get(player).orElse(null);
            if (data == null || data.getClassId().isEmpty()) {
                continue;
            }
            if (!isClassAllowed(config, data.getClassId())) {
                continue;
            }
            candidates.add(player);
        }

        if (candidates.isEmpty()) {
            return;
        }

        ServerPlayerEntity source = candidates.get(mob.func_70681_au().nextInt(candidates.size()));
        PlayerData data = PlayerDataCapability.get(source).orElse(null);
        if (data == null) {
            return;
        }

        makePossessed(mob, data, config);
    }

    /**
     * Arms the 2-second start delay the first time a possessed mob targets a player, but only when
     * no activation time is stored yet. Both setup paths already store one.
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

        MobEntity mob = (MobEntity) event.getEntityLiving();
        CompoundNBT tag = mob.getPersistentData();
        if (!tag.func_74767_n(TAG_POSSESSED)) {
            return;
        }
        if (tag.func_74763_f(TAG_ACTIVE_AT) <= 0L) {
            tag.func_74772_a(TAG_ACTIVE_AT, System.currentTimeMillis() + 2000L);
        }
    }

    /**
     * Runs at HIGHEST priority, so class defences change or cancel the damage before
     * normal-priority listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPossessedHurt(LivingHurtEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof MobEntity)) {
            return;
        }

        MobEntity mob = (MobEntity) event.getEntityLiving();
        CompoundNBT tag = mob.getPersistentData();
        if (!tag.func_74767_n(TAG_POSSESSED)) {
            return;
        }
        // Non-positive hits never consume paladin charges or trigger undying, evasion or
        // reflection.
        if (event.getAmount() <= 0.0F) {
            return;
        }

        // Any damage source whose id starts with "possessed_" skips every class reaction below.
        String sourceId = event.getSource().func_76355_l();
        if (sourceId != null && sourceId.startsWith("possessed_")) {
            return;
        }

        String cls = tag.func_74779_i(TAG_CLASS);
        long now = System.currentTimeMillis();

        if ("paladin".equals(cls) && handlePossessedPaladinHurt(mob, event)) {
            return;
        }
        if ("undying".equals(cls) && handlePossessedUndyingHurt(mob, event, now)) {
            return;
        }
        if ("assasin".equals(cls) && handlePossessedAssassinEvade(mob, event)) {
            return;
        }
        if ("fury".equals(cls)) {
            handlePossessedFuryReflect(mob, event, now);
        }
    }

    /**
     * Runs once per tick in the END phase. It iterates a copy because entries are removed
     * mid-loop. A mob not found by findEntity in any loaded world is dropped here, and
     * onEntityJoinWorld re-adds it if it loads again with the flag.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return;
        }

        long now = System.currentTimeMillis();
        for (UUID mobId : new ArrayList<>(TRACKED_MOBS)) {
            Entity entity = findEntity(mobId);
            if (!(entity instanceof MobEntity) || !entity.func_70089_S() || !entity.getPersistentData().func_74767_n(TAG_POSSESSED)) {
                TRACKED_MOBS.remove(mobId);
                continue;
            }
            tickPossessedMob((MobEntity) entity, now);
        }
    }

    /**
     * Untracks the mob on any death, but pays experience only when the source's entity is a
     * player. Reward = max(1, round(func_110138_aP() * 0.5 * possessedExpMultiplier * (1 + 0.015 *
     * copied int))); e.g. 40, multiplier 1.0 and int 100 give 40 * 0.5 * 2.5 = 50.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntityLiving();
        if (victim == null || !victim.getPersistentData().func_74767_n(TAG_POSSESSED)) {
            return;
        }

        TRACKED_MOBS.remove(victim.func_110124_au());
        Entity killerEntity = event.getSource().func_76346_g();
        if (!(killerEntity instanceof PlayerEntity)) {
            return;
        }

        PlayerEntity killer = (PlayerEntity) killerEntity;
        WorldBalanceConfig config = WorldBalanceConfig.get(victim.field_70170_p instanceof ServerWorld ? (ServerWorld) victim.field_70170_p : null);
        int copiedInt = victim.getPersistentData().func_74762_e(TAG_INT);
        long reward = Math.max(1L, Math.round(victim.func_110138_aP() * 0.5D * config.possessedExpMultiplier * (1.0D + copiedInt * 0.015D)));
        PlayerDataUtils.addExp(killer, reward);
    }

    /**
     * Modifiers are synced first, so the damage attribute read later already includes copied
     * strength. Regeneration, timed states and the healer pulse run even when
     * possessedUseActiveAbilities is off; only target selection and the active are gated by it.
     */
    private static void tickPossessedMob(MobEntity mob, long now) {
        if (!mob.func_70089_S()) {
            return;
        }

        applyAttributeCopies(mob);
        CompoundNBT tag = mob.getPersistentData();
        String cls = tag.func_74779_i(TAG_CLASS);
        WorldBalanceConfig config = WorldBalanceConfig.get(mob.field_70170_p instanceof ServerWorld ? (ServerWorld) mob.field_70170_p : null);

        int end = tag.func_74762_e(TAG_END);
        // Endurance regeneration fires on every 20th value of the mob's field_70173_aa counter.
        // E.g. end 50 with endRegenPerSec 0.1 passes 5.0 to func_70691_i.
        if (mob.field_70173_aa % 20 == 0 && end > 0) {
            mob.func_70691_i((float) (end * config.endRegenPerSec));
        }

        tickPossessedTimedStates(mob, cls, now);

        // The healer's passive pulse fires every 20 s while func_70638_az() is set, and at once
        // when no time is stored. E.g. int 50 without healer_master gives 10 + 25 = 35 to itself
        // and 6 + 15 = 21 to each monster within 6 blocks (8 with healer_wide).
        if ("healer".equals(cls)) {
            long next = tag.func_74763_f(TAG_HEALER_NEXT);
            if (mob.func_70638_az() != null && now >= next) {
                int intel = tag.func_74762_e(TAG_INT);
                mob.func_70691_i(10.0F + intel * (hasTalent(mob, "healer_master") ? 0.8F : 0.5F));
                healNearbyAllies(mob, hasTalent(mob, "healer_wide") ? 8.0D : 6.0D, 6.0F + intel * (hasTalent(mob, "healer_master") ? 0.45F : 0.3F));
                tag.func_74772_a(TAG_HEALER_NEXT, now + 20000L);
                playFx(mob, ParticleTypes.field_197633_z, SoundEvents.field_206941_N, 10);
            }
        }

        if (!config.possessedUseActiveAbilities) {
            return;
        }

        // When the current target is missing, fails func_70089_S or is not a player, the nearest
        // valid player within 24 blocks replaces it and becomes the mob's target. When none is
        // found, target is null and the method returns below.
        LivingEntity target = mob.func_70638_az();
        if (target == null || !target.func_70089_S() || !(target instanceof PlayerEntity)) {
            target = findNearestPlayerTarget(mob, 24.0D);
            if (target instanceof PlayerEntity) {
                mob.func_70624_b(target);
            }
        }

        // A tag without a start time gets one here, so the first active waits 2 s after a target
        // is seen.
        if (target != null && target.func_70089_S() && tag.func_74763_f(TAG_ACTIVE_AT) <= 0L) {
            tag.func_74772_a(TAG_ACTIVE_AT, now + 2000L);
        }

        if (target == null || !target.func_70089_S()) {
            return;
        }

        // Three gates apply in order: the start delay, the per-class cooldown, then the class
        // range. The cooldown is stamped only after useCopiedActive returns true, which every
        // branch past its null check does.
        if (now < tag.func_74763_f(TAG_ACTIVE_AT)) {
            return;
        }

        if (now < tag.func_74763_f(TAG_NEXT_ACTIVE_AT)) {
            return;
        }
        if (!isTargetInCopiedActiveRange(mob, target, cls)) {
            return;
        }

        if (useCopiedActive(mob, target, cls, now)) {
            tag.func_74772_a(TAG_NEXT_ACTIVE_AT, now + getActiveCooldownMs(mob, cls));
        }
    }

    /**
     * Advances per-class timed effects on every tick, whether or not there is a target. For
     * assasin, func_82142_c(true) is reasserted while the stealth window lasts. When the window
     * ends, the timestamp is reset to 0 so func_82142_c(false) runs only once, and that step is
     * skipped while Effects.field_76441_p is still on the mob.
     */
    private static void tickPossessedTimedStates(MobEntity mob, String cls, long now) {
        CompoundNBT tag = mob.getPersistentData();
        if ("assasin".equals(cls)) {
            if (now < tag.func_74763_f(TAG_ASSASIN_STEALTH_END)) {
                if (!mob.func_82150_aj()) {
                    mob.func_82142_c(true);
                }
            } else if (tag.func_74763_f(TAG_ASSASIN_STEALTH_END) > 0L) {
                tag.func_74772_a(TAG_ASSASIN_STEALTH_END, 0L);
                if (!mob.func_70644_a(Effects.field_76441_p)) {
                    mob.func_82142_c(false);
                }
            }
        }

        if ("doom".equals(cls)) {
            tickPossessedDoomZone(mob, now);
        }

        if ("razor".equals(cls)) {
            tickPossessedRazorStorm(mob, now);
        }

        if ("slasher".equals(cls)) {
            tickPossessedSlasherTrance(mob, now);
        }
    }

    /**
     * Stats come from the copied NBT values. base is the mob's value for the attribute that
     * carries the DAMAGE_UUID modifier, floored at 4. E.g. base 6 and agi 100 make the assasin
     * strike 6 * 1.6 + 100 * 0.04 = 13.6.
     */
    private static boolean useCopiedActive(MobEntity mob, LivingEntity target, String cls, long now) {
        if (mob == null || target == null || !target.func_70089_S()) {
            return false;
        }

        CompoundNBT tag = mob.getPersistentData();
        int str = tag.func_74762_e(TAG_STR);
        int agi = tag.func_74762_e(TAG_AGI);
        int intel = tag.func_74762_e(TAG_INT);
        int end = tag.func_74762_e(TAG_END);
        float base = (float) Math.max(4.0D, mob.func_233637_b_(Attributes.field_233823_f_));

        switch (cls) {
            case "assasin":
                // Stealth lasts 5 s (10 s with assasin_shadow). tickPossessedTimedStates and
                // handlePossessedAssassinEvade both read this same end time.
                tag.func_74772_a(TAG_ASSASIN_STEALTH_END, now + (hasTalent(mob, "assasin_shadow") ? 10000L : 5000L));
                mob.func_82142_c(true);
                mob.func_195064_c(new EffectInstance(Effects.field_76441_p, hasTalent(mob, "assasin_shadow") ? 200 : 100, 0, true, false, true));
                mob.func_195064_c(new EffectInstance(Effects.field_76424_c, 100, 1, true, false, true));
                target.func_195064_c(new EffectInstance(Effects.field_76436_u, 100, hasTalent(mob, "assasin_poison") ? 1 : 0, true, false, true));
                target.func_70097_a(new EntityDamageSource("possessed_assasin", mob).func_76348_h(), base * 1.6F + agi * 0.04F);
                playFx(mob, ParticleTypes.field_197601_L, SoundEvents.field_187616_bj, 18);
                return true;
            case "alchemist":
                applyPossessedAlchemist(mob, target, intel);
                return true;
            case "duelist":
                // Sets a velocity toward the target, then hits it in full and other players in the
                // sweep box at 55%. E.g. base 6 and agi 100 give 12 + 3 = 15 to the target and
                // 8.25 to each other player.
                dashToward(mob, target, 1.8D);
                damageDuelistSweep(mob, target, base * 2.0F + agi * 0.03F);
                playFx(mob, ParticleTypes.field_197603_N, SoundEvents.field_187730_dW, 18);
                return true;
            case "fury":
                // Only records the empowered window (6 s, 9 s with fury_rage);
                // handlePossessedFuryReflect raises its reflection while now is before this time.
                tag.func_74772_a(TAG_FURY_ACTIVE_END, now + (hasTalent(mob, "fury_rage") ? 9000L : 6000L));
                mob.func_195064_c(new EffectInstance(Effects.field_76429_m, 120, 1, true, false, true));
                playFx(mob, ParticleTypes.field_197609_b, SoundEvents.field_187767_eL, 18);
                return true;
            case "healer":
                // A burst on top of the 20 s passive pulse. E.g. int 50 without healer_master
                // gives 14 + 35 = 49 to itself and 8 + 17.5 = 25.5 to nearby monsters.
                mob.func_70691_i(14.0F + intel * (hasTalent(mob, "healer_master") ? 0.9F : 0.7F));
                healNearbyAllies(mob, hasTalent(mob, "healer_wide") ? 8.0D : 6.0D, 8.0F + intel * 0.35F);
                playFx(mob, ParticleTypes.field_197633_z, SoundEvents.field_206941_N, 16);
                return true;
            case "mage":
                // Fireball damage is 45 plus 0.25 per int, so int 100 gives 70. Power is 5, or 7
                // with mage_pyromaniac.
                launchFireball(mob, target, 45.0F + intel * 0.25F, hasTalent(mob, "mage_pyromaniac") ? 7 : 5);
                return true;
            case "paladin":
                // Sets, rather than adds, 4 charges (6 with paladin_extra_protection); each charge
                // cancels one whole hit. func_110149_m is raised to 20% of func_110138_aP() but
                // never lowered.
                tag.func_74768_a(TAG_PALADIN_SHIELD_CHARGES, hasTalent(mob, "paladin_extra_protection") ? 6 : 4);
                mob.func_110149_m(Math.max(mob.func_110139_bj(), mob.func_110138_aP() * 0.2F));
                mob.func_195064_c(new EffectInstance(Effects.field_76429_m, 160, 0, true, false, true));
                playFx(mob, ParticleTypes.field_197622_o, SoundEvents.field_187767_eL, 24);
                return true;
            case "razor":
                // Opens an 8 s storm driven by tickPossessedRazorStorm. Setting the next strike to
                // now lets the first strike fire on the next tick's timed-state pass.
                tag.func_74772_a(TAG_RAZOR_STORM_END, now + 8000L);
                tag.func_74772_a(TAG_RAZOR_NEXT_STRIKE, now);
                playFx(mob, ParticleTypes.field_197614_g, SoundEvents.field_187754_de, 20);
                return true;
            case "slasher":
                // The opening slash deals 2.5x base (3x with slasher_sharp_blade), then a trance
                // of 2.4 s (3.6 s with slasher_long_trance) begins, with its first hit due 200 ms
                // later.
                target.func_70097_a(new EntityDamageSource("slasher_slash", mob), base * (hasTalent(mob, "slasher_sharp_blade") ? 3.0F : 2.5F));
                dashToward(mob, target, 1.6D);
                tag.func_74772_a(TAG_SLASHER_TRANCE_END, now + (hasTalent(mob, "slasher_long_trance") ? 3600L : 2400L));
                tag.func_74772_a(TAG_SLASHER_NEXT_HIT, now + 200L);
                playFx(mob, ParticleTypes.field_197603_N, SoundEvents.field_187730_dW, 20);
                return true;
            case "doom":
                // The zone lasts 15 s (18 s with doom_sphere_of_horror) and its first pulse is due
                // at once. The target is stunned for 1200 ms and takes 6 + 0.04 per end, so end
                // 100 gives 10.
                tag.func_74772_a(TAG_DOOM_ZONE_END, now + (hasTalent(mob, "doom_sphere_of_horror") ? 18000L : 15000L));
                tag.func_74772_a(TAG_DOOM_NEXT_TICK, now);
                StunSystem.applyStun(target, mob, 1200L);
                target.func_70097_a(new EntityDamageSource("doom_passive_magic", mob).func_82726_p(), 6.0F + end * 0.04F);
                playFx(mob, ParticleTypes.field_239811_B_, SoundEvents.field_187855_gD, 24);
                return true;
            case "undying":
                // Starts the reversal window directly and pushes the passive trigger's cooldown 90
                // s out, so handlePossessedUndyingHurt cannot start a second window during that
                // time. Heals at least 8, or a quarter of func_110138_aP() if larger.
                tag.func_74772_a(TAG_UNDYING_REVERSE_END, now + (hasTalent(mob, "undying_exchange") ? 10000L : 6000L));
                tag.func_74772_a(TAG_UNDYING_COOLDOWN_END, now + 90000L);
                mob.func_70691_i(Math.max(8.0F, mob.func_110138_aP() * 0.25F));
                mob.func_195064_c(new EffectInstance(Effects.field_76429_m, 160, 1, true, false, true));
                playFx(mob, ParticleTypes.field_239812_C_, SoundEvents.field_187855_gD, 24);
                return true;
            case "inquisitor":
                applyPossessedInquisitor(mob, intel);
                return true;
            default:
                // Fallback for any class without its own branch: a single hit of base plus 0.03
                // per str.
                target.func_70097_a(new EntityDamageSource("possessed_class", mob), base + str * 0.03F);
                return true;
        }
    }

    /**
     * Pulses at most once per second inside the zone window. The query cube is also filtered by
     * squared distance, making a sphere of radius 5 (7 with doom_sphere_of_horror). Each player
     * inside takes 3 (5 with doom_oblivion), plus 1.5 s of silence with doom_silence.
     */
    private static void tickPossessedDoomZone(MobEntity mob, long now) {
        CompoundNBT tag = mob.getPersistentData();
        if (now >= tag.func_74763_f(TAG_DOOM_ZONE_END)) {
            return;
        }
        if (now < tag.func_74763_f(TAG_DOOM_NEXT_TICK)) {
            return;
        }

        tag.func_74772_a(TAG_DOOM_NEXT_TICK, now + 1000L);
        double radius = hasTalent(mob, "doom_sphere_of_horror") ? 7.0D : 5.0D;
        AxisAlignedBB box = mob.func_174813_aQ().func_186662_g(radius);
        for (PlayerEntity player : mob.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
            if (!isValidPlayerTarget(player) || player.func_70068_e(mob) > radius * radius) {
                continue;
            }
            player.func_70097_a(new EntityDamageSource("possessed_doom_zone", mob).func_82726_p(), hasTalent(mob, "doom_oblivion") ? 5.0F : 3.0F);
            if (hasTalent(mob, "doom_silence")) {
                ClassSystem.applyActiveSilence(player, 1500L);
            }
        }
        playFx(mob, ParticleTypes.field_239811_B_, SoundEvents.field_232831_nS_, 8);
    }

    /**
     * Strikes the nearest valid player within 8 blocks (12 with razor_chain) every 800 ms (500 ms
     * with razor_storm) until the storm ends. The strike time advances even when nobody is found,
     * so an empty search waits a full interval. E.g. int 50 deals 8 + 4 = 12 and stuns for 250 ms.
     */
    private static void tickPossessedRazorStorm(MobEntity mob, long now) {
        CompoundNBT tag = mob.getPersistentData();
        if (now >= tag.func_74763_f(TAG_RAZOR_STORM_END)) {
            return;
        }
        if (now < tag.func_74763_f(TAG_RAZOR_NEXT_STRIKE)) {
            return;
        }

        tag.func_74772_a(TAG_RAZOR_NEXT_STRIKE, now + (hasTalent(mob, "razor_storm") ? 500L : 800L));
        LivingEntity target = findNearestPlayerTarget(mob, hasTalent(mob, "razor_chain") ? 12.0D : 8.0D);
        if (target == null) {
            return;
        }

        int intel = tag.func_74762_e(TAG_INT);
        target.func_70097_a(new EntityDamageSource("possessed_razor_storm", mob).func_82726_p(), 8.0F + intel * 0.08F);
        StunSystem.applyStun(target, mob, 250L);
        spawnLightning(mob, target);
    }

    /**
     * Every 250 ms during the trance, hits each valid player in a cube 3 blocks around the mob for
     * 0.35 of base (floored at 3). A 2400 ms trance with its first hit at +200 ms gives hits near
     * 200, 450 … 2200 ms, up to nine; tick timing can shift them.
     */
    private static void tickPossessedSlasherTrance(MobEntity mob, long now) {
        CompoundNBT tag = mob.getPersistentData();
        if (now >= tag.func_74763_f(TAG_SLASHER_TRANCE_END)) {
            return;
        }
        if (now < tag.func_74763_f(TAG_SLASHER_NEXT_HIT)) {
            return;
        }

        tag.func_74772_a(TAG_SLASHER_NEXT_HIT, now + 250L);
        float base = (float) Math.max(3.0D, mob.func_233637_b_(Attributes.field_233823_f_));
        AxisAlignedBB box = mob.func_174813_aQ().func_186662_g(3.0D);
        for (PlayerEntity player : mob.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            player.func_70097_a(new EntityDamageSource("possessed_slasher_trance", mob).func_82726_p(), base * 0.35F);
        }
        playFx(mob, ParticleTypes.field_197603_N, SoundEvents.field_187730_dW, 8);
    }

    /**
     * Consumes one charge per hit regardless of its size, so four charges cancel the next four
     * hits even if one would be lethal. The amount is zeroed as well as the event cancelled. With
     * no charges left the hit proceeds.
     */
    private static boolean handlePossessedPaladinHurt(MobEntity mob, LivingHurtEvent event) {
        CompoundNBT tag = mob.getPersistentData();
        int charges = tag.func_74762_e(TAG_PALADIN_SHIELD_CHARGES);
        if (charges <= 0) {
            return false;
        }

        tag.func_74768_a(TAG_PALADIN_SHIELD_CHARGES, charges - 1);
        event.setAmount(0.0F);
        if (event.isCancelable()) {
            event.setCanceled(true);
        }
        playFx(mob, ParticleTypes.field_197622_o, SoundEvents.field_187767_eL, 16);
        return true;
    }

    /**
     * Works in two stages. During the reversal window every hit is cancelled and its amount passed
     * to func_70691_i instead. Outside the window, once the cooldown has passed, a hit that would
     * leave func_110143_aJ() at or below 2 is cancelled and starts a new window (6 s, 10 s with
     * undying_exchange) and a 140 s cooldown. E.g. health 5 and a hit of 4 triggers; a hit of 2
     * passes.
     */
    private static boolean handlePossessedUndyingHurt(MobEntity mob, LivingHurtEvent event, long now) {
        CompoundNBT tag = mob.getPersistentData();
        if (now < tag.func_74763_f(TAG_UNDYING_REVERSE_END)) {
            float incoming = event.getAmount();
            event.setAmount(0.0F);
            if (event.isCancelable()) {
                event.setCanceled(true);
            }
            mob.func_70691_i(incoming);
            playFx(mob, ParticleTypes.field_197632_y, SoundEvents.field_187664_bz, 8);
            return true;
        }

        if (now < tag.func_74763_f(TAG_UNDYING_COOLDOWN_END)) {
            return false;
        }

        float healthAfter = mob.func_110143_aJ() - event.getAmount();
        if (healthAfter > 2.0F && (!hasTalent(mob, "undying_immortal") || !(healthAfter <= 0.0F))) {
            return false;
        }

        tag.func_74772_a(TAG_UNDYING_REVERSE_END, now + (hasTalent(mob, "undying_exchange") ? 10000L : 6000L));
        tag.func_74772_a(TAG_UNDYING_COOLDOWN_END, now + 140000L);
        event.setAmount(0.0F);
        if (event.isCancelable()) {
            event.setCanceled(true);
        }
        playFx(mob, ParticleTypes.field_239812_C_, SoundEvents.field_187855_gD, 24);
        return true;
    }

    /**
     * Applies only during stealth. The dodge chance is 0.15 plus 0.0015 per agi, capped at 0.45
     * from agi 200. E.g. agi 100 gives 0.30, so a roll above 0.30 lets the hit through.
     */
    private static boolean handlePossessedAssassinEvade(MobEntity mob, LivingHurtEvent event) {
        long stealthEnd = mob.getPersistentData().func_74763_f(TAG_ASSASIN_STEALTH_END);
        if (System.currentTimeMillis() >= stealthEnd) {
            return false;
        }

        int agi = mob.getPersistentData().func_74762_e(TAG_AGI);
        float chance = Math.min(0.45F, 0.15F + agi * 0.0015F);
        if (mob.func_70681_au().nextFloat() > chance) {
            return false;
        }

        event.setAmount(0.0F);
        if (event.isCancelable()) {
            event.setCanceled(true);
        }
        playFx(mob, ParticleTypes.field_197613_f, SoundEvents.field_187724_dU, 8);
        return true;
    }

    /**
     * Never cancels the hit; it returns part of the damage to a living attacker other than the mob
     * itself. The share is 15% (20% with fury_mirror), or 30% while the active lasts, plus 5% or
     * 10% with fury_wrath. E.g. a 10 hit during the active with fury_wrath reflects 4 and passes
     * 1.2 (1.8 with fury_bloodlust) to func_70691_i.
     */
    private static void handlePossessedFuryReflect(MobEntity mob, LivingHurtEvent event, long now) {
        Entity source = event.getSource().func_76346_g();
        if (!(source instanceof LivingEntity) || source == mob) {
            return;
        }

        LivingEntity attacker = (LivingEntity) source;
        CompoundNBT tag = mob.getPersistentData();
        boolean active = now < tag.func_74763_f(TAG_FURY_ACTIVE_END);
        float reflectPct = active ? 0.30F : (hasTalent(mob, "fury_mirror") ? 0.20F : 0.15F);
        if (hasTalent(mob, "fury_wrath")) {
            reflectPct += active ? 0.10F : 0.05F;
        }

        float reflected = event.getAmount() * reflectPct;
        if (reflected <= 0.0F) {
            return;
        }

        // The "possessed_" prefix makes onPossessedHurt skip this hit when the attacker is itself
        // possessed, so two fury mobs cannot reflect back and forth.
        attacker.func_70097_a(new EntityDamageSource("possessed_fury_reflect", mob).func_76348_h(), reflected);
        if (active) {
            mob.func_70691_i(reflected * (hasTalent(mob, "fury_bloodlust") ? 0.45F : 0.30F));
        }
        playFx(mob, ParticleTypes.field_197614_g, SoundEvents.field_187767_eL, 10);
    }

    /**
     * Applies two effects to the main target and deals 6 + 0.08 per int (int 50 gives 10). Every
     * valid player in a cube 1.5 blocks around the target (3 with alchemist_poison_cloud) then
     * gets an 80-tick Effects.field_76436_u.
     */
    private static void applyPossessedAlchemist(MobEntity mob, LivingEntity target, int intel) {
        target.func_195064_c(new EffectInstance(Effects.field_76436_u, 160, 1, true, false, true));
        target.func_195064_c(new EffectInstance(Effects.field_76421_d, 80, 1, true, false, true));
        target.func_70097_a(new EntityDamageSource("possessed_alchemist", mob).func_82726_p(), 6.0F + intel * 0.08F);
        AxisAlignedBB box = target.func_174813_aQ().func_186662_g(hasTalent(mob, "alchemist_poison_cloud") ? 3.0D : 1.5D);
        for (PlayerEntity player : target.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            player.func_195064_c(new EffectInstance(Effects.field_76436_u, 80, 0, true, false, true));
        }
        playFx(target, ParticleTypes.field_197625_r, SoundEvents.field_187621_J, 18);
    }

    /**
     * Silences every valid player within a sphere of 16 blocks (20 with inquisitor_silence_radius)
     * for 3 s (6 s with inquisitor_long_silence) and deals 8 + 0.04 per int to each. The target
     * plays no part; only distance from the mob counts.
     */
    private static void applyPossessedInquisitor(MobEntity mob, int intel) {
        double radius = hasTalent(mob, "inquisitor_silence_radius") ? 20.0D : 16.0D;
        long silence = hasTalent(mob, "inquisitor_long_silence") ? 6000L : 3000L;
        AxisAlignedBB box = mob.func_174813_aQ().func_186662_g(radius);
        for (PlayerEntity player : mob.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
            if (!isValidPlayerTarget(player) || player.func_70068_e(mob) > radius * radius) {
                continue;
            }
            ClassSystem.applyActiveSilence(player, silence);
            player.func_70097_a(new EntityDamageSource("inquisitor_silence", mob).func_76348_h().func_151518_m(), 8.0F + intel * 0.04F);
        }
        playFx(mob, ParticleTypes.field_197601_L, SoundEvents.field_206940_M, 24);
    }

    /**
     * The sweep box grows the mob's box by 3 blocks horizontally (half the duelist range) and 1
     * vertically. The main target is skipped so it is hit only once.
     */
    private static void damageDuelistSweep(MobEntity mob, LivingEntity mainTarget, float damage) {
        mainTarget.func_70097_a(new EntityDamageSource("possessed_duelist", mob), damage);
        AxisAlignedBB box = mob.func_174813_aQ().func_72314_b(POSSESSED_DUELIST_RANGE * 0.5D, 1.0D, POSSESSED_DUELIST_RANGE * 0.5D);
        for (PlayerEntity player : mob.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
            if (player == mainTarget || !isValidPlayerTarget(player)) {
                continue;
            }
            player.func_70097_a(new EntityDamageSource("possessed_duelist_sweep", mob), damage * 0.55F);
        }
    }

    /**
     * Recomputes all three modifiers from the copied stats on every tick; syncModifier changes an
     * attribute only when its value or operation differs. The health bonus is floor(str * strHp)
     * plus an int share for healer (healerHpPerInt minus 0.10, not below 0) or mage. E.g. str 40,
     * strHp 0.5, mage int 60 and mageHpPerInt 0.2 give 20 + 12 = 32.
     */
    private static void applyAttributeCopies(MobEntity mob) {
        CompoundNBT tag = mob.getPersistentData();
        int str = tag.func_74762_e(TAG_STR);
        int agi = tag.func_74762_e(TAG_AGI);
        int intel = tag.func_74762_e(TAG_INT);
        WorldBalanceConfig config = WorldBalanceConfig.get(mob.field_70170_p instanceof ServerWorld ? (ServerWorld) mob.field_70170_p : null);
        double classIntHp = 0.0D;
        String cls = tag.func_74779_i(TAG_CLASS);
        if ("healer".equals(cls)) {
            classIntHp = intel * Math.max(0.0D, config.healerHpPerInt - 0.10D);
        } else if ("mage".equals(cls)) {
            classIntHp = intel * config.mageHpPerInt;
        }

        boolean hpChanged = syncModifier(mob.func_110148_a(Attributes.field_233818_a_), HP_UUID, "mmorpg_possessed_hp",
                Math.max(0.0D, Math.floor(str * config.strHp) + classIntHp), AttributeModifier.Operation.ADDITION);
        syncModifier(mob.func_110148_a(Attributes.field_233823_f_), DAMAGE_UUID, "mmorpg_possessed_damage",
                Math.max(0.0D, str * config.strDmg), AttributeModifier.Operation.ADDITION);
        syncModifier(mob.func_110148_a(Attributes.field_233821_d_), SPEED_UUID, "mmorpg_possessed_speed",
                Math.max(0.0D, agi * config.agiSpeed), AttributeModifier.Operation.MULTIPLY_TOTAL);
        // The first time the health modifier changes, func_70606_j is set to the new
        // func_110138_aP() once. The flag stops refills on later changes.
        if (hpChanged && !tag.func_74767_n(TAG_ATTRIBUTES_FILLED)) {
            mob.func_70606_j(mob.func_110138_aP());
            tag.func_74757_a(TAG_ATTRIBUTES_FILLED, true);
        }
    }

    /**
     * Aims from the mob's func_174824_e(1.0F) point to the target's at speed 1.2. Nothing is
     * spawned when the two points almost coincide, since a near-zero vector has no usable
     * direction to normalise.
     */
    private static void launchFireball(MobEntity mob, LivingEntity target, float damage, int power) {
        Vector3d start = mob.func_174824_e(1.0F);
        Vector3d end = target.func_174824_e(1.0F);
        Vector3d toTarget = end.func_178788_d(start);
        if (toTarget.func_189985_c() < 0.001D) {
            return;
        }

        MageFireballEntity fireball = new MageFireballEntity(mob.field_70170_p, mob, damage, power, 1.2F);
        fireball.func_70012_b(start.field_72450_a, start.field_72448_b - 0.1D, start.field_72449_c, mob.field_70177_z, mob.field_70125_A);
        fireball.func_213317_d(toTarget.func_72432_b().func_186678_a(1.2D));
        fireball.field_70133_I = true;
        mob.field_70170_p.func_217376_c(fireball);
        playFx(mob, ParticleTypes.field_197631_x, SoundEvents.field_187606_E, 12);
    }

    /**
     * Spawns the entity only if EntityType.field_200728_aG produced a LightningBoltEntity, placing
     * it at the target's coordinates after func_233623_a_(true).
     */
    private static void spawnLightning(MobEntity mob, LivingEntity target) {
        Entity lightning = EntityType.field_200728_aG.func_200721_a(mob.field_70170_p);
        if (!(lightning instanceof LightningBoltEntity)) {
            return;
        }
        ((LightningBoltEntity) lightning).func_233623_a_(true);
        lightning.func_70012_b(target.func_226277_ct_(), target.func_226278_cu_(), target.func_226281_cx_(), 0.0F, 0.0F);
        mob.field_70170_p.func_217376_c(lightning);
    }

    /**
     * Replaces the mob's velocity with the normalised direction times speed, keeping the vertical
     * part at least 0.2. It is skipped within 0.1 blocks of the target (squared length below
     * 0.01).
     */
    private static void dashToward(MobEntity mob, LivingEntity target, double speed) {
        Vector3d dir = target.func_213303_ch().func_178788_d(mob.func_213303_ch());
        if (dir.func_189985_c() < 0.01D) {
            return;
        }
        Vector3d motion = dir.func_72432_b().func_186678_a(speed);
        mob.func_213293_j(motion.field_72450_a, Math.max(0.2D, mob.func_213322_ci().field_72448_b), motion.field_72449_c);
        mob.field_70133_I = true;
    }

    /**
     * Only assasin, duelist and slasher are range-limited; any other class id may fire at any
     * distance once it has a target. E.g. a duelist 5 blocks away gives 25 <= 36 and fires.
     */
    private static boolean isTargetInCopiedActiveRange(MobEntity mob, LivingEntity target, String cls) {
        if (mob == null || target == null || cls == null) {
            return false;
        }

        double range;
        switch (cls) {
            case "assasin":
                range = POSSESSED_ASSASIN_RANGE;
                break;
            case "duelist":
                range = POSSESSED_DUELIST_RANGE;
                break;
            case "slasher":
                range = POSSESSED_SLASHER_RANGE;
                break;
            default:
                return true;
        }
        return mob.func_70068_e(target) <= range * range;
    }

    /**
     * Heals every MonsterEntity other than the mob that passes func_70089_S in a cube of the given
     * radius, possessed or not; there is no spherical distance check.
     */
    private static void healNearbyAllies(MobEntity mob, double radius, float amount) {
        AxisAlignedBB box = mob.func_174813_aQ().func_186662_g(radius);
        for (MonsterEntity ally : mob.field_70170_p.func_217357_a(MonsterEntity.class, box)) {
            if (!ally.func_70089_S() || ally == mob) {
                continue;
            }
            ally.func_70691_i(amount);
        }
    }

    /**
     * Copies the player's class and effective stats, sets a 2 s start delay and clears the
     * cooldown. Talents are stored as a comma-joined list only when possessedCopyTalents is on;
     * otherwise the list is empty and hasTalent answers false.
     */
    private static void makePossessed(MonsterEntity mob, PlayerData data, WorldBalanceConfig config) {
        CompoundNBT tag = mob.getPersistentData();
        tag.func_74757_a(TAG_POSSESSED, true);
        tag.func_74778_a(TAG_CLASS, data.getClassId());
        tag.func_74768_a(TAG_STR, data.getStrengthEffective());
        tag.func_74768_a(TAG_AGI, data.getAgilityEffective());
        tag.func_74768_a(TAG_INT, data.getIntelligenceEffective());
        tag.func_74768_a(TAG_END, data.getEnduranceEffective());
        tag.func_74772_a(TAG_ACTIVE_AT, System.currentTimeMillis() + 2000L);
        tag.func_74772_a(TAG_NEXT_ACTIVE_AT, 0L);
        if (config.possessedCopyTalents) {
            tag.func_74778_a(TAG_TALENTS, String.join(",", data.getSelectedTalents()));
        } else {
            tag.func_74778_a(TAG_TALENTS, "");
        }
        finishPossessedSetup(mob);
    }

    /**
     * Builds a possessed mob from a class definition when no player can be copied. Each stat is
     * the class value plus 30 + nextInt(41), i.e. 30 to 70; e.g. a str of 10 yields 40 to 80.
     * ClassDefinitions.HEALER is used when the filter leaves no class, and the talent list is
     * always empty.
     */
    private static void makeGeneratedPossessed(MonsterEntity mob, WorldBalanceConfig config) {
        List<ClassDef> allowed = new ArrayList<ClassDef>();
        for (ClassDef def : ClassDefinitions.ALL) {
            if (isClassAllowed(config, def.id)) {
                allowed.add(def);
            }
        }
        if (allowed.isEmpty()) {
            allowed.add(ClassDefinitions.HEALER);
        }
        ClassDef def = allowed.get(mob.func_70681_au().nextInt(allowed.size()));
        CompoundNBT tag = mob.getPersistentData();
        tag.func_74757_a(TAG_POSSESSED, true);
        tag.func_74778_a(TAG_CLASS, def.id);
        tag.func_74768_a(TAG_STR, def.str + 30 + mob.func_70681_au().nextInt(41));
        tag.func_74768_a(TAG_AGI, def.agi + 30 + mob.func_70681_au().nextInt(41));
        tag.func_74768_a(TAG_INT, def.intl + 30 + mob.func_70681_au().nextInt(41));
        tag.func_74768_a(TAG_END, def.end + 30 + mob.func_70681_au().nextInt(41));
        tag.func_74778_a(TAG_TALENTS, "");
        tag.func_74772_a(TAG_ACTIVE_AT, System.currentTimeMillis() + 2000L);
        tag.func_74772_a(TAG_NEXT_ACTIVE_AT, 0L);
        finishPossessedSetup(mob);
    }

    /**
     * The last step shared by both setup paths: attribute sync, which also fills health on the
     * first change, then tracking so the tick loop drives the mob, func_184195_f(true), and a
     * particle burst on server worlds.
     */
    private static void finishPossessedSetup(MonsterEntity mob) {
        applyAttributeCopies(mob);
        TRACKED_MOBS.add(mob.func_110124_au());
        mob.func_184195_f(true);
        if (mob.field_70170_p instanceof ServerWorld) {
            ((ServerWorld) mob.field_70170_p).func_195598_a(ParticleTypes.field_239812_C_, mob.func_226277_ct_(), mob.func_226278_cu_() + 1.0D, mob.func_226281_cx_(), 18, 0.5D, 0.5D, 0.5D, 0.03D);
        }
    }

    /**
     * Returns the preferred player's data when it has an allowed class. Otherwise it picks an
     * eligible online player with the preferred player's random source, or returns null when there
     * is none.
     */
    private static PlayerData choosePossessedSource(ServerPlayerEntity preferred, WorldBalanceConfig config) {
        PlayerData preferredData = PlayerDataCapability.get(preferred).orElse(null);
        if (preferredData != null && !preferredData.getClassId().isEmpty() && isClassAllowed(config, preferredData.getClassId())) {
            return preferredData;
        }

        List<ServerPlayerEntity> candidates = new ArrayList<ServerPlayerEntity>();
        for (ServerPlayerEntity player : getOnlinePlayers()) {
            PlayerData data = PlayerDataCapability.get(player).orElse(null);
            if (data == null || data.getClassId().isEmpty()) {
                continue;
            }
            if (!isClassAllowed(config, data.getClassId())) {
                continue;
            }
            candidates.add(player);
        }
        if (candidates.isEmpty()) {
            return null;
        }
        ServerPlayerEntity source = candidates.get(preferred.func_70681_au().nextInt(candidates.size()));
        return PlayerDataCapability.get(source).orElse(null);
    }

    /**
     * Checks run in order: empty or "admin" ids, the fixed blocked set, the config whitelist
     * (ignored when empty), then the blacklist. Both lists are reparsed on every call. E.g.
     * whitelist "Mage, healer" with blacklist "mage" admits only healer, if normalizeId keeps
     * those ids unchanged.
     */
    private static boolean isClassAllowed(WorldBalanceConfig config, String classId) {
        String normalized = ClassDefinitions.normalizeId(classId);
        if (normalized.isEmpty() || "admin".equals(normalized)) {
            return false;
        }
        if (BLOCKED_COPY_CLASSES.contains(normalized)) {
            return false;
        }
        Set<String> whitelist = parseClassList(config.possessedClassWhitelist);
        if (!whitelist.isEmpty() && !whitelist.contains(normalized)) {
            return false;
        }
        Set<String> blacklist = parseClassList(config.possessedClassBlacklist);
        return !blacklist.contains(normalized);
    }

    /**
     * The match is trimmed and case-insensitive against the comma-separated TAG_TALENTS list; e.g.
     * " Mage_Pyromaniac ,x" contains "mage_pyromaniac". A blank id or blank list gives false.
     */
    private static boolean hasTalent(MobEntity mob, String talentId) {
        if (mob == null || talentId == null || talentId.trim().isEmpty()) {
            return false;
        }

        String raw = mob.getPersistentData().func_74779_i(TAG_TALENTS);
        if (raw == null || raw.trim().isEmpty()) {
            return false;
        }
        String needle = talentId.trim().toLowerCase(Locale.ROOT);
        for (String part : raw.split(",")) {
            if (part.trim().toLowerCase(Locale.ROOT).equals(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The per-class wait after an active, in ms. Talents shorten assasin (60 s to 45 s), duelist
     * (8 s to 5 s) and doom (160 s to 100 s). Any other id, including alchemist and inquisitor,
     * waits 25 s.
     */
    private static long getActiveCooldownMs(MobEntity mob, String cls) {
        switch (cls) {
            case "assasin":
                return hasTalent(mob, "assasin_shadow") ? 45000L : 60000L;
            case "healer":
                return 20000L;
            case "duelist":
                return hasTalent(mob, "duelist_master") ? 5000L : 8000L;
            case "mage":
                return 12000L;
            case "slasher":
                return 12000L;
            case "fury":
                return 45000L;
            case "paladin":
                return 45000L;
            case "razor":
                return 120000L;
            case "doom":
                return hasTalent(mob, "doom_oblivion") ? 100000L : 160000L;
            case "undying":
                return 100000L;
            default:
                return 25000L;
        }
    }

    /**
     * Scans a cube of the given radius and keeps the valid player with the smallest squared
     * distance. With no sphere filter, players in the cube's corners beyond the radius can still
     * be chosen. Ties keep the first player found.
     */
    private static LivingEntity findNearestPlayerTarget(MobEntity mob, double radius) {
        AxisAlignedBB box = mob.func_174813_aQ().func_186662_g(radius);
        PlayerEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PlayerEntity player : mob.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            double distance = player.func_70068_e(mob);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = player;
            }
        }
        return best;
    }

    /**
     * Rejects null players, those failing func_70089_S, and those for which func_184812_l_ or
     * func_175149_v is true.
     */
    private static boolean isValidPlayerTarget(PlayerEntity player) {
        return player != null && player.func_70089_S() && !player.func_184812_l_() && !player.func_175149_v();
    }

    /**
     * Splits on commas, then trims, lowercases and normalises each entry, dropping empties. Null
     * or blank input gives an empty set, which isClassAllowed treats as no whitelist.
     */
    private static Set<String> parseClassList(String value) {
        Set<String> result = new HashSet<String>();
        if (value == null || value.trim().isEmpty()) {
            return result;
        }
        for (String part : value.split(",")) {
            String normalized = ClassDefinitions.normalizeId(part.trim().toLowerCase(Locale.ROOT));
            if (!normalized.isEmpty()) {
                result.add(normalized);
            }
        }
        return result;
    }

    /**
     * Returns a fresh list, or an empty one when no server is running, so callers may iterate
     * while players change.
     */
    private static List<ServerPlayerEntity> getOnlinePlayers() {
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return new ArrayList<ServerPlayerEntity>();
        }
        return new ArrayList<ServerPlayerEntity>(ServerLifecycleHooks.getCurrentServer().func_184103_al().func_181057_v());
    }

    /**
     * Searches each server world in turn and returns the first match. Returns null when no world
     * holds the UUID or no server is running.
     */
    private static Entity findEntity(UUID uuid) {
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return null;
        }
        for (ServerWorld world : ServerLifecycleHooks.getCurrentServer().func_212370_w()) {
            Entity entity = world.func_217461_a(uuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Reports whether the attribute changed. A modifier within 0.0001 of amount with the same
     * operation is left alone. Otherwise the old one is removed and, if amount exceeds 0.0001, a
     * new one is added, so a zero amount only clears it. A null attribute reports no change.
     */
    private static boolean syncModifier(ModifiableAttributeInstance attribute, UUID id, String name, double amount, AttributeModifier.Operation operation) {
        if (attribute == null) {
            return false;
        }

        AttributeModifier current = attribute.func_111127_a(id);
        if (current != null && Math.abs(current.func_111164_d() - amount) < 0.0001D && current.func_220375_c() == operation) {
            return false;
        }
        if (current != null) {
            attribute.func_188479_b(id);
        }
        if (amount > 0.0001D) {
            attribute.func_233769_c_(new AttributeModifier(id, name, amount, operation));
        }
        return true;
    }

    /**
     * Does nothing unless the entity is in a ServerWorld. It sends count particles 1 block above
     * the entity's coordinates with a 0.4/0.3/0.4 spread, then plays the sound in the HOSTILE
     * category at volume 0.6 and pitch 1.0.
     */
    private static void playFx(LivingEntity entity, IParticleData particle, SoundEvent sound, int count) {
        if (entity == null || !(entity.field_70170_p instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld) entity.field_70170_p;
        world.func_195598_a(particle, entity.func_226277_ct_(), entity.func_226278_cu_() + 1.0D, entity.func_226281_cx_(), count, 0.4D, 0.3D, 0.4D, 0.03D);
        world.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), sound, SoundCategory.HOSTILE, 0.6F, 1.0F);
    }
}
