/*
 * Implements an "admin" class driven by Forge event handlers. Assigning the class resets the
 * player's data. After that, every server-side player tick re-syncs two attribute modifiers and
 * checks three timers held in PlayerData. When a timer is due, it copies scaled stats from nearby
 * non-allied players, fires a random active ability taken from nearby enemy classes, or rolls a
 * timed temporary passive. Effects that outlast a tick live in four static UUID-keyed maps, which
 * the attack and hurt handlers read and the server tick drains. clearAdminOwnerState drops a
 * player's entries on logout, on class loss and on reassignment.
 */
package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.ScreenType;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class AdminClassSystem {
    /**
     * Fixed modifier ids let syncPermanentModifier find, replace or remove exactly the modifier
     * this class added, tick after tick.
     */
    private static final UUID ADMIN_HP_UUID = UUID.fromString("5a68f3da-1470-4d35-b9f5-3f4e749d4b2d");
    private static final UUID ADMIN_DAMAGE_UUID = UUID.fromString("2a17ceaf-b3a0-46db-82da-8d2c7c33e778");
    /**
     * Only a nearby enemy whose class ID is in this list can supply a copied active ability.
     * "doom" and "inquisitor" share the final else branch of runActiveAbility.
     */
    private static final String[] ACTIVE_ABILITIES = new String[]{
            "doom", "inquisitor", "paladin", "undying",
            "healer", "artas", "fury", "assasin", "duelist"
    };
    /**
     * Picked uniformly by copyTemporaryPassive without looking at nearby players, so "razor" can
     * be rolled even though it is not in the active list.
     */
    private static final String[] TEMPORARY_PASSIVES = new String[]{
            "assasin", "doom", "inquisitor", "razor"
    };
    /**
     * Owner UUID to the wall-clock millisecond at which the undying reverse window ends. Expired
     * entries are not removed here; onLivingHurt simply ignores them once now passes the value.
     */
    private static final Map<UUID, Long> ADMIN_REVERSE_END = new HashMap<>();
    /**
     * Remaining paladin shield charges per owner. Each positive-damage attack cancelled in
     * onLivingAttack consumes one, and the entry is removed at the last one.
     */
    private static final Map<UUID, Integer> ADMIN_SHIELD_CHARGES = new HashMap<>();
    /**
     * Earliest millisecond at which the duelist counter may fire again for this owner.
     */
    private static final Map<UUID, Long> ADMIN_COUNTER_COOLDOWN = new HashMap<>();
    /**
     * Keyed by the bleeding target, so a target carries at most one bleed. A new assasin hit from
     * any admin replaces it and takes over ownership.
     */
    private static final Map<UUID, AdminBleed> ADMIN_BLEEDS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static final UUID NIL_UUID = new UUID(0L, 0L);

    /**
     * Does nothing for null or when the capability is absent. The modifiers are synced before
     * func_70606_j is given func_110138_aP, so the value passed already includes the added
     * modifiers. Stale shield, reverse, counter and bleed entries are cleared before the class
     * starts.
     */
    public static void applyAdminClass(ServerPlayerEntity player) {
        if (player == null) return;

        PlayerDataCapability.get(player).ifPresent(data -> {
            data.resetClassRuntime();
            data.setClassId("admin");
            data.clearAdminRuntime();
            player.func_195061_cb();
            clearAdminOwnerState(player.func_110124_au());
            syncAdminAttributeModifiers(player, true);
            player.func_70606_j(player.func_110138_aP());
            NetworkHandler.sendPlayerData(player, ScreenType.MY_CLASS);
            broadcast(Lang.text("command.mmorpg.class.admin_broadcast", player.func_200200_C_()));
        });
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, and only when field_72995_K is false, so all timers and maps
        // are driven from one side.
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) return;

        PlayerEntity player = event.player;
        PlayerData data = getData(player);
        boolean admin = data != null && "admin".equals(data.getClassId());
        // Runs for every player, not just admins. A player who loses the class has the modifiers
        // removed and owner state cleared on the next tick. For players whose modifiers are
        // already correct, syncPermanentModifier returns without changes.
        syncAdminAttributeModifiers(player, admin);
        if (!admin) {
            clearAdminOwnerState(player.func_110124_au());
            return;
        }

        long now = System.currentTimeMillis();
        // Three independent timers. Each callee writes its own next timestamp, so each fires at
        // most once per elapsed period.
        if (now >= data.getAdminNextAttributeCopyAt()) copyEnemyAttributes(player, data, now);
        if (now >= data.getAdminNextActiveCopyAt()) copyActiveAbility(player, data, now);
        if (now >= data.getAdminNextTemporaryPassiveAt()) copyTemporaryPassive(data, now);
        // Called every tick; the method itself gates its work to every 20 world ticks.
        tickPermanentPassives(player, now);
        tickTemporaryPassives(player, data, now);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Bleeds advance once per server tick rather than per player, so they keep running even
        // when the owner's own tick logic no longer applies.
        tickBleeds(System.currentTimeMillis());
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer() == null) return;
        UUID playerId = event.getPlayer().func_110124_au();
        // Clears what this player owns, then also drops any bleed currently running on the player
        // as a target.
        clearAdminOwnerState(playerId);
        ADMIN_BLEEDS.remove(playerId);
    }

    /**
     * HIGHEST priority lets a shield charge cancel the attack before lower-priority listeners act
     * on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) return;
        if (!(event.getEntityLiving() instanceof PlayerEntity)) return;

        PlayerEntity victim = (PlayerEntity) event.getEntityLiving();
        PlayerData data = getData(victim);
        if (data == null || !"admin".equals(data.getClassId())) return;

        Integer charges = ADMIN_SHIELD_CHARGES.get(victim.func_110124_au());
        // The negated comparison also rejects NaN, so zero, negative or NaN attacks never consume
        // a charge. Example: 4 charges absorb four damaging attacks, and the fourth removes the
        // entry.
        if (charges == null || charges <= 0 || !(event.getAmount() > 0F)) return;

        if (charges <= 1) ADMIN_SHIELD_CHARGES.remove(victim.func_110124_au());
        else ADMIN_SHIELD_CHARGES.put(victim.func_110124_au(), charges - 1);
        event.setCanceled(true);
        play(victim, ParticleTypes.field_197622_o, SoundEvents.field_187767_eL, 18);
    }

    /**
     * LOWEST priority means the amount read here already reflects changes made by other hurt
     * listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) return;

        String sourceId = event.getSource().func_76355_l();
        // Damage this class deals uses source ids starting with "admin_". Skipping them keeps
        // reflect, counter, blade, doom and bleed damage from triggering reflects or passives
        // again, which would otherwise recurse between two admins. It also keeps ADMIN_BLEEDS from
        // being modified while tickBleeds iterates it.
        if (sourceId != null && sourceId.startsWith("admin_")) return;

        LivingEntity source = event.getSource().func_76346_g() instanceof LivingEntity ? (LivingEntity) event.getSource().func_76346_g() : null;
        LivingEntity target = event.getEntityLiving();
        long now = System.currentTimeMillis();

        if (target instanceof PlayerEntity) {
            PlayerEntity victim = (PlayerEntity) target;
            PlayerData victimData = getData(victim);
            if (victimData != null && "admin".equals(victimData.getClassId())) {
                Long reverseEnd = ADMIN_REVERSE_END.get(victim.func_110124_au());
                // Inside the undying window, the incoming amount is passed to func_70691_i and the
                // damage is zeroed. The early return also skips the attacker branch below.
                if (reverseEnd != null && reverseEnd > now && event.getAmount() > 0F) {
                    victim.func_70691_i(event.getAmount());
                    event.setAmount(0F);
                    if (event.isCancelable()) event.setCanceled(true);
                    return;
                }
                // Reflection applies only to non-self sources whose damage passes isPhysical.
                // Example: a 20-point hit reflects 3 (15%) every time. It adds a 12-point counter
                // (60%) at most once per 3000 ms, and both values then go through
                // adjustReflectedDamageForTarget.
                if (source != null && source != victim && isPhysical(event.getSource())) {
                    source.func_70097_a(
                            new EntityDamageSource("admin_fury_reflect", victim).func_76348_h(),
                            ClassSystem.adjustReflectedDamageForTarget(source, event.getAmount() * 0.15F));
                    Long nextCounter = ADMIN_COUNTER_COOLDOWN.get(victim.func_110124_au());
                    if (nextCounter == null || nextCounter <= now) {
                        // The cooldown is stored before dealing counter damage, so re-entrant hurt
                        // handling cannot fire a second counter in the same window.
                        ADMIN_COUNTER_COOLDOWN.put(victim.func_110124_au(), now + 3000L);
                        source.func_70097_a(
                                new EntityDamageSource("admin_duelist_counter", victim),
                                ClassSystem.adjustReflectedDamageForTarget(source, event.getAmount() * 0.6F));
                    }
                }
            }
        }

        // Runs after the victim branch, so an admin hitting another admin gets both the target's
        // reflect and its own passive, unless the target's reverse window returned earlier.
        if (source instanceof PlayerEntity) {
            PlayerEntity attacker = (PlayerEntity) source;
            PlayerData attackerData = getData(attacker);
            if (attackerData == null || !"admin".equals(attackerData.getClassId())) return;
            // An expired passive reads as "", which matches no branch below.
            String passive = attackerData.getAdminTemporaryPassiveEnd() > now ? attackerData.getAdminTemporaryPassive() : "";
            // Example: a 20-point hit becomes 22.
            if ("razor".equals(passive)) event.setAmount(event.getAmount() * 1.10F);
            else if ("inquisitor".equals(passive)) {
                // A separate 10-point hit rather than a change to the current amount. Its "admin_"
                // id keeps it from re-entering this handler.
                target.func_70097_a(
                        new EntityDamageSource("admin_inquisitor_blade", attacker).func_82726_p(),
                        10F);
            } else if ("assasin".equals(passive)) {
                // The bleed always ends 4000 ms after the latest hit. A still-running bleed keeps
                // its nextTickAt, so repeated hits do not delay the next damage tick; a fresh
                // bleed first ticks 1000 ms from now.
                AdminBleed running = ADMIN_BLEEDS.get(target.func_110124_au());
                ADMIN_BLEEDS.put(target.func_110124_au(), new AdminBleed(attacker.func_110124_au(), now + 4000L,
                        running != null && now < running.endAt ? running.nextTickAt : now + 1000L));
            }
        }
    }

    /**
     * Sums the effective stats of players inside the admin's bounding box grown by 100. It skips
     * the admin, players for which func_175149_v is true, party members and other admins. Each sum
     * is scaled by 2.5 and capped. Example: strengths 40 and 60 give 250; an endurance total of
     * 120 gives 300, capped to 250. With no eligible players every copied value becomes 0.
     */
    private static void copyEnemyAttributes(PlayerEntity admin, PlayerData data, long now) {
        int strength = 0;
        int agility = 0;
        int intelligence = 0;
        int endurance = 0;
        for (PlayerEntity player : admin.field_70170_p.func_217357_a(PlayerEntity.class, admin.func_174813_aQ().func_186662_g(100D))) {
            if (player == admin || player.func_175149_v() || isAlly(admin, player)) continue;
            PlayerData other = getData(player);
            if (other == null || "admin".equals(other.getClassId())) continue;
            strength += other.getStrengthEffective();
            agility += other.getAgilityEffective();
            intelligence += other.getIntelligenceEffective();
            endurance += other.getEnduranceEffective();
        }
        data.setAdminCopiedAttributes(
                Math.min(1000, Math.round(strength * 2.5F)),
                Math.min(1000, Math.round(agility * 2.5F)),
                Math.min(1000, Math.round(intelligence * 2.5F)),
                Math.min(250, Math.round(endurance * 2.5F)));
        data.setAdminNextAttributeCopyAt(now + 10000L);
    }

    private static void copyActiveAbility(PlayerEntity admin, PlayerData data, long now) {
        // The timer is set before the empty-pool check, so an empty pool still waits 10 s before
        // retrying.
        data.setAdminNextActiveCopyAt(now + 10000L);
        List<String> pool = findNearbyEnemyClasses(admin, 100D, ACTIVE_ABILITIES);
        if (pool.isEmpty()) return;
        // List.remove(Object) drops the last ability only when at least two remain, so the same
        // ability repeats back-to-back only when it is the sole option. Example: pool [paladin,
        // fury] with last fury always yields paladin.
        if (pool.size() > 1) pool.remove(data.getAdminLastActiveAbility());

        String ability = pool.get(RANDOM.nextInt(pool.size()));
        data.setAdminLastActiveAbility(ability);
        runActiveAbility(admin, ability, now);
    }

    private static void copyTemporaryPassive(PlayerData data, long now) {
        // Rolls every 20000 ms but only when no passive is active. Example: rolled at t=0, it ends
        // at 15000, and the next roll comes at 20000, leaving 5 s with no passive.
        data.setAdminNextTemporaryPassiveAt(now + 20000L);
        if (data.getAdminTemporaryPassiveEnd() > now) return;

        String passive = TEMPORARY_PASSIVES[RANDOM.nextInt(TEMPORARY_PASSIVES.length)];
        data.setAdminTemporaryPassive(passive);
        data.setAdminTemporaryPassiveEnd(now + 15000L);
    }

    /**
     * Dispatches on the ability ID. Paladin and undying overwrite any previous charges or window
     * rather than stacking. Effect durations here are in ticks (200 and 80), while the map
     * timestamps are in milliseconds.
     */
    private static void runActiveAbility(PlayerEntity admin, String ability, long now) {
        if ("healer".equals(ability)) {
            admin.func_70691_i(100F);
            play(admin, ParticleTypes.field_197633_z, SoundEvents.field_206938_K, 24);
        } else if ("paladin".equals(ability)) {
            ADMIN_SHIELD_CHARGES.put(admin.func_110124_au(), 4);
            play(admin, ParticleTypes.field_197622_o, SoundEvents.field_187767_eL, 24);
        } else if ("undying".equals(ability)) {
            ADMIN_REVERSE_END.put(admin.func_110124_au(), now + 6000L);
            play(admin, ParticleTypes.field_239812_C_, SoundEvents.field_232831_nS_, 24);
        } else if ("artas".equals(ability)) {
            PlayerData data = getData(admin);
            ClassSystem.startCopiedArtasForm(admin, data, now);
        } else if ("fury".equals(ability)) {
            admin.func_195064_c(new EffectInstance(Effects.field_76420_g, 200, 0, true, false, true));
            play(admin, ParticleTypes.field_197609_b, SoundEvents.field_187730_dW, 18);
        } else if ("assasin".equals(ability)) {
            admin.func_195064_c(new EffectInstance(Effects.field_76441_p, 80, 0, true, false, true));
            play(admin, ParticleTypes.field_197601_L, SoundEvents.field_187616_bj, 20);
        } else if ("duelist".equals(ability)) {
            Vector3d look = admin.func_70040_Z();
            Vector3d horizontal = new Vector3d(look.field_72450_a, 0D, look.field_72449_c);
            // A near-zero flattened look vector cannot be turned into a direction, so it falls
            // back to +Z. The result is then normalised and scaled to length 2, and 0.42 is used
            // as the vertical component.
            if (horizontal.func_189985_c() < 0.0001D) horizontal = new Vector3d(0D, 0D, 1D);
            horizontal = horizontal.func_72432_b().func_186678_a(2D);
            admin.func_213293_j(horizontal.field_72450_a, 0.42D, horizontal.field_72449_c);
            admin.field_70133_I = true;
            play(admin, ParticleTypes.field_197603_N, SoundEvents.field_187730_dW, 16);
        } else {
            // Only doom and inquisitor reach this branch. Inquisitor uses radius 16 and adds 5
            // damage; doom uses 8. Both silence enemy players for 3000 ms, while non-player
            // enemies only receive the particle and sound.
            double radius = "inquisitor".equals(ability) ? 16D : 8D;
            for (LivingEntity enemy : findEnemies(admin, radius)) {
                if (enemy instanceof PlayerEntity) ClassSystem.applyActiveSilence((PlayerEntity) enemy, 3000L);
                if ("inquisitor".equals(ability)) {
                    enemy.func_70097_a(new EntityDamageSource("admin_inquisitor_silence", admin).func_76348_h().func_151518_m(), 5F);
                }
                play(enemy, ParticleTypes.field_197601_L, SoundEvents.field_206940_M, 8);
            }
        }
    }

    private static void tickPermanentPassives(PlayerEntity admin, long now) {
        // func_82737_E modulo 20 limits this to one run per 20 world ticks. Because the 40-tick
        // effect outlasts that period, enemies within 5 keep it continuously while they stay in
        // range.
        if (admin.field_70170_p.func_82737_E() % 20L != 0L) return;
        for (LivingEntity enemy : findEnemies(admin, 5D)) {
            enemy.func_195064_c(new EffectInstance(Effects.field_76421_d, 40, 0, true, false, true));
        }
        shortenNegativeEffects(admin);
    }

    private static void tickTemporaryPassives(PlayerEntity admin, PlayerData data, long now) {
        // Clears the stored name once expired, so later reads of getAdminTemporaryPassive see "".
        if (data.getAdminTemporaryPassiveEnd() <= now) {
            data.setAdminTemporaryPassive("");
            return;
        }
        // Doom deals 3 damage to each enemy within 4, once per 20 world ticks, for as long as the
        // passive lasts.
        if ("doom".equals(data.getAdminTemporaryPassive()) && admin.field_70170_p.func_82737_E() % 20L == 0L) {
            for (LivingEntity enemy : findEnemies(admin, 4D)) {
                enemy.func_70097_a(new EntityDamageSource("admin_doom_passive", admin).func_82726_p(), 3F);
            }
        }
    }

    /**
     * Expired bleeds are removed before any due damage is dealt. Example: a fresh bleed started at
     * t=0 ticks near 1000, 2000 and 3000, and is removed at the first server tick at or after
     * 4000, so it deals at most three ticks. Each tick deals 3% of the target's func_110138_aP,
     * e.g. 1.2 for 40.
     */
    private static void tickBleeds(long now) {
        Iterator<Map.Entry<UUID, AdminBleed>> it = ADMIN_BLEEDS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, AdminBleed> entry = it.next();
            AdminBleed bleed = entry.getValue();
            if (now >= bleed.endAt) {
                // Removal goes through the iterator because the loop is walking the map's entry
                // set.
                it.remove();
                continue;
            }
            if (now < bleed.nextTickAt) continue;
            LivingEntity target = findLiving(entry.getKey());
            PlayerEntity owner = findPlayer(bleed.ownerId);
            // A bleed whose target or owner cannot be found in any loaded world is dropped rather
            // than kept waiting.
            if (target == null || owner == null) {
                it.remove();
                continue;
            }
            // The next tick is scheduled before the damage call, so the schedule holds even if the
            // target dies from this hit.
            bleed.nextTickAt = now + 1000L;
            target.func_70097_a(
                    new EntityDamageSource("admin_assasin_bleed", owner).func_76348_h().func_151518_m(),
                    target.func_110138_aP() * 0.03F);
        }
    }

    private static void clearAdminOwnerState(UUID ownerId) {
        ADMIN_REVERSE_END.remove(ownerId);
        ADMIN_SHIELD_CHARGES.remove(ownerId);
        ADMIN_COUNTER_COOLDOWN.remove(ownerId);
        // Bleeds are keyed by target, so owner cleanup has to scan the values.
        ADMIN_BLEEDS.entrySet().removeIf(entry -> ownerId.equals(entry.getValue().ownerId));
    }

    /**
     * Iterates a copy because removing and re-adding effects changes func_70651_bq. Effects whose
     * type reports func_188408_i, and any at 1 tick or less, are left alone. Every other effect is
     * re-added 8 ticks shorter, never below 1, with its remaining fields carried over. Called
     * every 20 ticks, this cuts a 200-tick effect to roughly 143 ticks.
     */
    private static void shortenNegativeEffects(PlayerEntity player) {
        for (EffectInstance effect : new ArrayList<>(player.func_70651_bq())) {
            if (effect.func_188419_a().func_188408_i()) continue;
            int duration = effect.func_76459_b();
            if (duration <= 1) continue;
            player.func_195063_d(effect.func_188419_a());
            player.func_195064_c(new EffectInstance(
                    effect.func_188419_a(),
                    Math.max(1, duration - 8),
                    effect.func_76458_c(),
                    effect.func_82720_e(),
                    effect.func_188418_e(),
                    effect.func_205348_f()));
        }
    }

    /**
     * Includes every living entity in the grown box except the owner and party members. Mobs are
     * always enemies, and so are admins outside the party.
     */
    private static List<LivingEntity> findEnemies(PlayerEntity owner, double radius) {
        List<LivingEntity> enemies = new ArrayList<>();
        for (LivingEntity entity : owner.field_70170_p.func_217357_a(LivingEntity.class, owner.func_174813_aQ().func_186662_g(radius))) {
            if (entity == owner || entity instanceof PlayerEntity && isAlly(owner, (PlayerEntity) entity)) continue;
            enemies.add(entity);
        }
        return enemies;
    }

    /**
     * Returns null when there is no running server. Otherwise it checks each world from
     * func_212370_w and returns the first living entity with the id.
     */
    private static LivingEntity findLiving(UUID id) {
        if (id == null || ServerLifecycleHooks.getCurrentServer() == null) return null;
        for (ServerWorld world : ServerLifecycleHooks.getCurrentServer().func_212370_w()) {
            Entity entity = world.func_217461_a(id);
            if (entity instanceof LivingEntity) return (LivingEntity) entity;
        }
        return null;
    }

    private static PlayerEntity findPlayer(UUID id) {
        LivingEntity living = findLiving(id);
        return living instanceof PlayerEntity ? (PlayerEntity) living : null;
    }

    private static boolean isAlly(PlayerEntity admin, PlayerEntity other) {
        return admin == other || PartyManager.sameParty(admin, other);
    }

    /**
     * Collects distinct class IDs of non-allied players, excluding admins and classes not in
     * allowedClasses, so each class appears at most once in the pool.
     */
    private static List<String> findNearbyEnemyClasses(PlayerEntity admin, double radius, String[] allowedClasses) {
        List<String> classes = new ArrayList<>();
        for (PlayerEntity player : admin.field_70170_p.func_217357_a(PlayerEntity.class, admin.func_174813_aQ().func_186662_g(radius))) {
            if (player == admin || player.func_175149_v() || isAlly(admin, player)) continue;
            PlayerData other = getData(player);
            if (other == null) continue;
            String classId = other.getClassId();
            if ("admin".equals(classId) || !containsClass(allowedClasses, classId) || classes.contains(classId)) continue;
            classes.add(classId);
        }
        return classes;
    }

    private static boolean containsClass(String[] classes, String classId) {
        for (String allowed : classes) if (allowed.equals(classId)) return true;
        return false;
    }

    private static boolean isPhysical(DamageSource source) {
        // Damage counts as physical only when func_82725_o, func_76347_k and func_94541_c are all
        // false.
        return source != null && !source.func_82725_o() && !source.func_76347_k() && !source.func_94541_c();
    }

    private static PlayerData getData(PlayerEntity player) {
        return player == null ? null : PlayerDataCapability.get(player).orElse(null);
    }

    /**
     * Amounts are 180 and 5 for an admin and 0 otherwise, and 0 makes syncPermanentModifier remove
     * the modifier. The final clamp keeps func_110143_aJ from exceeding func_110138_aP after
     * removal lowers it.
     */
    private static void syncAdminAttributeModifiers(PlayerEntity player, boolean active) {
        syncPermanentModifier(player.func_110148_a(Attributes.field_233818_a_), ADMIN_HP_UUID, "mmorpg_admin_hp", active ? 180D : 0D, AttributeModifier.Operation.ADDITION);
        syncPermanentModifier(player.func_110148_a(Attributes.field_233823_f_), ADMIN_DAMAGE_UUID, "mmorpg_admin_damage", active ? 5D : 0D, AttributeModifier.Operation.ADDITION);
        if (player.func_110143_aJ() > player.func_110138_aP()) player.func_70606_j(player.func_110138_aP());
    }

    /**
     * A near-zero amount removes the modifier. An existing modifier with the same amount and
     * operation is left untouched, so the per-tick call normally changes nothing. Otherwise the
     * old modifier is removed first so only one modifier with this id is present.
     */
    private static void syncPermanentModifier(ModifiableAttributeInstance attribute, UUID id, String name, double amount, AttributeModifier.Operation operation) {
        if (attribute == null) return;
        AttributeModifier current = attribute.func_111127_a(id);
        if (Math.abs(amount) <= 0.000001D) {
            if (current != null) attribute.func_188479_b(id);
            return;
        }
        if (current != null && Math.abs(current.func_111164_d() - amount) <= 0.000001D && current.func_220375_c() == operation) return;
        if (current != null) attribute.func_188479_b(id);
        attribute.func_233769_c_(new AttributeModifier(id, name, amount, operation));
    }

    private static void play(LivingEntity entity, IParticleData particle, SoundEvent sound, int count) {
        // Skipped outside a ServerWorld. Particles spawn one block above the entity's position,
        // and the sound plays at its feet.
        if (!(entity.field_70170_p instanceof ServerWorld)) return;
        ServerWorld world = (ServerWorld) entity.field_70170_p;
        world.func_195598_a(particle, entity.func_226277_ct_(), entity.func_226278_cu_() + 1D, entity.func_226281_cx_(), count, 0.5D, 0.4D, 0.5D, 0.03D);
        world.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), sound, SoundCategory.PLAYERS, 0.7F, 1F);
    }

    private static void broadcast(ITextComponent message) {
        // Silently does nothing when no server is running.
        if (ServerLifecycleHooks.getCurrentServer() == null) return;
        ServerLifecycleHooks.getCurrentServer().func_184103_al()
                .func_232641_a_(message, ChatType.SYSTEM, NIL_UUID);
    }

    /**
     * Holds a bleed's owner and fixed end time. nextTickAt is the only mutable field and is
     * advanced by tickBleeds.
     */
    private static final class AdminBleed {
        private final UUID ownerId;
        private final long endAt;
        private long nextTickAt;

        private AdminBleed(UUID ownerId, long endAt, long nextTickAt) {
            this.ownerId = ownerId;
            this.endAt = endAt;
            this.nextTickAt = nextTickAt;
        }
    }
}
