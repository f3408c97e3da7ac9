/*
 * Runs the server-side rules for the duelist, doom and druid classes, and adds extra maximum
 * health for healers and mages. Forge event handlers drive it, and they share static maps keyed by
 * entity UUID. The ability entry points only check their gates and then write timestamps into
 * PlayerData or seed per-player state. The per-player END tick later turns an elapsed preparation
 * into a doom zone or a druid symbiosis, sweeps active dashes and steers bound pets. Damage, heal
 * and targeting events read the same state to cancel friendly hits, apply doom debuffs and
 * redirect pets. Every timer is in wall-clock milliseconds, and pet ownership is kept in each
 * animal's persistent data tags.
 */
package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.item.ModItems;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.passive.AnimalEntity;
import net.minecraft.entity.passive.PolarBearEntity;
import net.minecraft.entity.passive.WolfEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * All mutable state is static and the instance handlers only delegate to static helpers, so every
 * registered instance of this class sees and changes the same maps.
 */
public class ExtendedClassSystem {
    /**
     * Each modifier has a fixed UUID so that syncPermanentModifier can find and replace the same
     * modifier on every tick instead of stacking a new one. Wolf, bear and druid-form bonuses use
     * separate UUIDs, so one role's value never overwrites another's on the same attribute.
     */
    private static final UUID EXTRA_HEALER_HP_UUID = UUID.fromString("e786bf26-4518-48fc-8a89-a2c02d3ec1f1");
    private static final UUID MAGE_HP_UUID = UUID.fromString("4427d8b2-d8fe-4437-a408-c5444b13d890");
    private static final UUID DRUID_WOLF_HP_UUID = UUID.fromString("04d5df4b-a7f8-4400-afba-ab3a5df5297a");
    private static final UUID DRUID_WOLF_DAMAGE_UUID = UUID.fromString("bd6c4d13-dca0-49f2-9fe5-44c3c51f0c1c");
    private static final UUID DRUID_WOLF_SPEED_UUID = UUID.fromString("bb41f5bc-e375-4a4c-bda8-cf15d28533ab");
    private static final UUID DRUID_WOLF_KB_UUID = UUID.fromString("d5bfd1f7-eebe-49bf-a269-922f1ef5a245");
    private static final UUID DRUID_BEAR_HP_UUID = UUID.fromString("34142d9d-f0df-4f1f-b82b-e7fdfe0ce8af");
    private static final UUID DRUID_BEAR_DAMAGE_UUID = UUID.fromString("c24f80ec-44dc-4ef1-b293-f0ea11ec1b52");
    private static final UUID DRUID_BEAR_SPEED_UUID = UUID.fromString("8d63b8fc-1f4c-4aa2-a1f3-32640f98d5a7");
    private static final UUID DRUID_BEAR_KB_UUID = UUID.fromString("c6ab6084-b1a5-46db-8168-dfdd7b0eaed2");
    private static final UUID DRUID_FORM_HP_UUID = UUID.fromString("828bd15f-8ee9-446d-91e2-187f49b66e1e");
    private static final UUID DRUID_FORM_DAMAGE_UUID = UUID.fromString("793956da-d18e-4fb0-a279-6c48db4d7193");
    private static final UUID DRUID_FORM_SPEED_UUID = UUID.fromString("2c24ca92-4dd5-4d03-8a4c-5dcbd2cf2a52");

    /**
     * These keys live in the entity's persistent data, so ownership, immunity and harvest cooldown
     * stay with the animal itself rather than in the static maps. cleanupDruidPetState removes
     * them all together.
     */
    private static final String DRUID_PET_TAG = "mmorpg_druid_pet";
    private static final String DRUID_OWNER_TAG = "mmorpg_druid_owner";
    private static final String DRUID_IMMUNE_UNTIL = "mmorpg_druid_immune_until";
    private static final String DRUID_HARVEST_CD = "mmorpg_druid_harvest_cd";
    private static final String DRUID_TYPE = "mmorpg_druid_type";
    /**
     * The damage type id for dash hits. It is not one of the ids that isMeleeSource accepts, so a
     * dash hit never triggers the doom passive.
     */
    private static final String DUELIST_DASH_DAMAGE_ID = "duelist_dash";

    /**
     * Keyed by target UUID, so each target has at most one damage-over-time entry; applying a new
     * doom debuff replaces the earlier one and restarts its pulses.
     */
    private static final Map<UUID, DoomDotState> DOOM_DOTS = new HashMap<>();
    /**
     * Keyed by the druid's UUID. An entry exists only while the druid's absorbed pets are stored
     * and the form may be active; removing it without calling restoreDruidPets loses those pets.
     */
    private static final Map<UUID, DruidSymbiosisState> DRUID_SYMBIOSIS = new HashMap<>();
    private static final Map<UUID, DuelistDashState> DUELIST_DASHES = new HashMap<>();
    /**
     * Remembers the last seen lowercase class per player so trackClassTransitions can notice the
     * tick on which a player stops being a druid.
     */
    private static final Map<UUID, String> LAST_CLASS_IDS = new HashMap<>();
    /**
     * Players whose form visual is currently on, as last sent to clients; used to send the state
     * to new trackers and to skip repeat packets.
     */
    private static final Set<UUID> DRUID_FORM_VISUALS = new HashSet<>();
    /**
     * The number of ticks left for re-normalizing a player's dimensions after the form visual
     * turns off; see tickDruidFormDimensionRestore.
     */
    private static final Map<UUID, Integer> DRUID_FORM_RESTORE_TICKS = new HashMap<>();

    /**
     * Any active, non-friendly doom zone covering the player blocks active abilities, whatever
     * talents the zone owner has.
     */
    public static boolean isActiveAbilityBlocked(PlayerEntity player) {
        return getEnemyDoomZone(player, false) != null;
    }

    /**
     * Passives are suppressed only when a covering enemy zone's owner has the doom_silence talent.
     * applyExtraHealthBonuses checks this on every tick to remove the healer and mage health
     * bonuses.
     */
    public static boolean isPassiveSuppressed(PlayerEntity player) {
        return getEnemyDoomZone(player, true) != null;
    }

    /**
     * The dash checks its cooldown first and its stamina second, and only then spends anything, so
     * a refused dash costs nothing. With duelist_master the dash costs 200 stamina and has a 3000
     * ms cooldown; without it the dash costs 400 and has 6000 ms.
     */
    public static void activateDuelistDash(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getDuelistDashCooldownEnd()) {
            showCooldown(player, data.getDuelistDashCooldownEnd() - now);
            return;
        }
        int staminaCost = hasTalent(data, "duelist_master") ? 200 : 400;
        long cooldown = hasTalent(data, "duelist_master") ? 3_000L : 6_000L;
        if (data.getStamina() < staminaCost) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return;
        }

        data.drainStamina(staminaCost);
        data.setDuelistDashCooldownEnd(now + cooldown);
        // duelist_precise opens an empowered window of 1500 ms. Without the talent the end time is
        // written as 0, which clears any window left from an earlier dash.
        data.setDuelistDashEmpowerEnd(hasTalent(data, "duelist_precise") ? now + 1500 : 0L);

        // Only the horizontal part of the look vector is kept. When looking almost straight up or
        // down that part is nearly zero, so it falls back to +Z instead of normalizing a zero
        // vector. The result is scaled to length 2.0, with an upward component of 0.42.
        Vector3d look = player.func_70040_Z().func_72432_b();
        Vector3d horizontal = new Vector3d(look.field_72450_a, 0.0, look.field_72449_c);
        if (horizontal.func_189985_c() < 0.0001) {
            horizontal = new Vector3d(0.0, 0.0, 1.0);
        }
        horizontal = horizontal.func_72432_b().func_186678_a(2.0);
        player.func_213293_j(horizontal.field_72450_a, 0.42, horizontal.field_72449_c);
        player.field_70133_I = true;

        // Records the position before the launch and a 450 ms window. handleDuelistDashState
        // sweeps from this point to wherever the player is on each following tick.
        DUELIST_DASHES.put(player.func_110124_au(), new DuelistDashState(player.func_213303_ch(), now + 450L));
        playSoundAndParticles(player, ParticleTypes.field_197603_N, SoundEvents.field_187730_dW, 16);
    }

    /**
     * Doom starts with a 1500 ms preparation in which the caster stuns itself. Nothing here sets a
     * cooldown: startDoomZone sets one when the preparation completes, and the interrupt paths set
     * a 10 s one if a hit breaks the preparation first.
     */
    public static void activateDoom(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getDoomCooldownEnd()) {
            showCooldown(player, data.getDoomCooldownEnd() - now);
            return;
        }
        if (now < data.getDoomPreparationEnd()) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return;
        }
        StunSystem.applyStun(player, player, 1500);
        data.setDoomPreparationEnd(System.currentTimeMillis() + 1500L);
        playSoundAndParticles(player, ParticleTypes.field_197631_x, SoundEvents.field_206941_N, 12);
        player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
    }

    /**
     * This is the druid form's counterpart to activateDoom, with a 2000 ms self-stun and
     * preparation. Once the preparation elapses, handleDruidState calls startDruidSummon, which
     * absorbs the druid's pets.
     */
    public static void activateDruid(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if (now < data.getDruidCooldownEnd()) {
            showCooldown(player, data.getDruidCooldownEnd() - now);
            return;
        }
        if (now < data.getDruidPreparationEnd()) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return;
        }
        StunSystem.applyStun(player, player, 2000);
        data.setDruidPreparationEnd(System.currentTimeMillis() + 2000L);
        playSoundAndParticles(player, ParticleTypes.field_197632_y, SoundEvents.field_206941_N, 10);
        player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
    }

    /**
     * The entry point for the druid's radial menu. Any other class, a null argument or an
     * unrecognised action does nothing.
     */
    public static void handleDruidRadialAction(PlayerEntity player, PlayerData data, String action) {
        if (player == null || data == null || !"druid".equals(data.getClassId())) {
            return;
        }
        if ("form".equals(action)) {
            activateDruid(player, data);
            return;
        }
        if ("aggro".equals(action)) {
            toggleDruidPetAggro(player, data);
            return;
        }
        if ("follow".equals(action)) {
            toggleDruidFollowMode(player, data);
        }
    }

    /**
     * The flag widens pet behaviour in updateOwnedPets: the idle follow radius goes from 6 to 18
     * blocks and the teleport-back distance from 30 to 90 blocks.
     */
    public static void toggleDruidFollowMode(PlayerEntity player, PlayerData data) {
        if (player == null || data == null) {
            return;
        }
        data.setDruidFollowExpanded(!data.isDruidFollowExpanded());
        player.func_146105_b(new StringTextComponent(data.isDruidFollowExpanded()
                ? "Питомцы держатся шире."
                : "Питомцы держатся ближе."), false);
    }

    /**
     * Acts as a toggle. If any owned pet is already fighting a live, non-friendly target, all pets
     * are called off. Otherwise a new target is chosen within 24 blocks, with players preferred
     * over mobs; see findDruidPetTarget.
     */
    public static void toggleDruidPetAggro(PlayerEntity player, PlayerData data) {
        if (player == null || data == null) {
            return;
        }
        if (hasAggroedDruidPets(player)) {
            clearOwnedPetAggro(player);
            player.func_146105_b(new StringTextComponent("Питомцы прекращают атаку."), false);
            return;
        }
        LivingEntity target = findDruidPetTarget(player, 24.0);
        if (target == null) {
            player.func_146105_b(new StringTextComponent("Нет подходящей цели для питомцев."), false);
            return;
        }
        directOwnedPets(player, target);
        player.func_146105_b(new StringTextComponent("Питомцы атакуют цель."), false);
    }

    /**
     * Searches owned animals in the owner's bounding box grown by 80 blocks and stops at the first
     * one whose current target is live and not friendly to the owner.
     */
    public static boolean hasAggroedDruidPets(PlayerEntity owner) {
        if (owner == null) {
            return false;
        }
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(80.0);
        for (AnimalEntity animal : owner.field_70170_p.func_217357_a(AnimalEntity.class, box)) {
            if (!isOwnedBy(animal, owner.func_110124_au())) {
                continue;
            }
            if (animal instanceof MobEntity) {
                LivingEntity target = ((MobEntity) animal).func_70638_az();
                if (target != null && target.func_70089_S() && !isFriendly(owner, target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs at the highest priority, on the server only. It cancels all healing for a player
     * standing in an enemy doom zone whose owner has doom_scorched_earth, and also zeroes the
     * amount for any listener that ignores the cancellation.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHeal(LivingHealEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof PlayerEntity)) {
            return;
        }
        PlayerEntity player = (PlayerEntity) event.getEntityLiving();
        DoomZone zone = getEnemyDoomZone(player, false);
        if (zone != null && zone.ownerData.hasTalent("doom_scorched_earth")) {
            event.setCanceled(true);
            event.setAmount(0.0F);
        }
    }

    /**
     * The order of the checks matters. Friendly fire on pets is cancelled first, so it never
     * reaches the later steps. The preparation interrupt happens before the other cancellations,
     * so an undying player protected inside a zone still loses a preparation to a large hit.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurtPre(LivingHurtEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        LivingEntity target = event.getEntityLiving();
        Entity sourceEntity = event.getSource().func_76346_g();

        // A player hitting their own pet, or a pet owned by someone in their party, deals no
        // damage.
        if (sourceEntity instanceof PlayerEntity && isDruidPet(target) && isFriendly((PlayerEntity) sourceEntity, target)) {
            event.setCanceled(true);
            event.setAmount(0.0F);
            return;
        }

        if (target instanceof PlayerEntity) {
            PlayerEntity player = (PlayerEntity) target;
            long now = System.currentTimeMillis();
            // Only hits of more than 10 damage break a doom or druid preparation; for example, a
            // 10.0 hit does not and a 10.5 hit does.
            if (event.getAmount() > 10.0F) {
                interruptPreparationByDamage(player, now);
            }
            // An undying player whose reaver window is still open takes no damage at all while
            // inside an enemy zone that has doom_scorched_earth.
            DoomZone zone = getEnemyDoomZone(player, false);
            if (zone != null && zone.ownerData.hasTalent("doom_scorched_earth")) {
                PlayerData data = getData(player);
                if (data != null && "undying".equals(data.getClassId()) && now < data.getReaverActiveEnd()) {
                    event.setCanceled(true);
                    event.setAmount(0.0F);
                    return;
                }
            }
        }

        if (isDruidPet(target)) {
            // A pet that never had the tag reads as 0, so the current time is never below it and
            // the hit goes through.
            long immuneUntil = target.getPersistentData().func_74763_f(DRUID_IMMUNE_UNTIL);
            if (System.currentTimeMillis() < immuneUntil) {
                event.setCanceled(true);
                event.setAmount(0.0F);
                return;
            }
        }

        if (sourceEntity instanceof PlayerEntity) {
            PlayerEntity attacker = (PlayerEntity) sourceEntity;
            PlayerData data = getData(attacker);
            // Only hits whose damage type id isMeleeSource accepts trigger the doom passive. A
            // doom player's melee hit also sends their pets at the target.
            if (data != null && "doom".equals(data.getClassId()) && isMeleeSource(event.getSource())) {
                tryApplyDoomPassive(attacker, data, target, event.getAmount());
                directOwnedPets(attacker, target);
            }
            if (data != null && "druid".equals(data.getClassId())) {
                directOwnedPets(attacker, target);
            }
        }

        // When a pet attacks, handleDruidPetAttack may cancel the hit against friendly targets or
        // raise its damage with the harvest talent.
        if (sourceEntity instanceof LivingEntity && isDruidPet((LivingEntity) sourceEntity)) {
            handleDruidPetAttack(event, (LivingEntity) sourceEntity);
        }
        // When a druid is hit by a living, non-friendly attacker, the druid's pets are sent to
        // retaliate.
        if (target instanceof PlayerEntity && sourceEntity instanceof LivingEntity) {
            PlayerEntity victim = (PlayerEntity) target;
            PlayerData data = getData(victim);
            if (data != null && "druid".equals(data.getClassId()) && !isFriendly(victim, (LivingEntity) sourceEntity)) {
                directOwnedPets(victim, (LivingEntity) sourceEntity);
            }
        }
    }

    /**
     * This handler does not veto the target change. Afterwards, it resets the pet's aggression
     * flag and stops its navigation whenever the owner is offline, the pet is unavailable, or the
     * new target is null, dead or friendly.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingSetAttackTarget(LivingSetAttackTargetEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        if (!(event.getEntityLiving() instanceof MobEntity)) {
            return;
        }
        MobEntity mob = (MobEntity) event.getEntityLiving();
        if (!isDruidPet(mob)) {
            return;
        }

        UUID ownerId = getDruidOwner(mob);
        PlayerEntity owner = ownerId == null ? null : findPlayer(ownerId);
        LivingEntity target = event.getTarget();
        if (owner == null || isPetUnavailable(mob) || target == null || !target.func_70089_S() || isFriendly(owner, target)) {
            mob.func_213395_q(false);
            mob.func_70661_as().func_75499_g();
        }
    }

    /**
     * While the druid form is active, every entity interaction the druid makes is consumed.
     * Otherwise, the bond thread used on a wolf or polar bear binds it to the druid. Animals owned
     * by another druid are refused, and so are new bonds beyond the pet limit.
     */
    @SubscribeEvent
    public void onPlayerInteractEntity(PlayerInteractEvent.EntityInteract event) {
        PlayerEntity player = event.getPlayer();
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }
        PlayerData data = getData(player);
        if (data == null || !"druid".equals(data.getClassId())) {
            return;
        }
        if (System.currentTimeMillis() < data.getDruidActiveEnd()) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            event.setCanceled(true);
            event.setCancellationResult(ActionResultType.SUCCESS);
            return;
        }

        ItemStack stack = event.getItemStack();
        if (stack.func_190926_b() || stack.func_77973_b() != ModItems.DRUID_BOND_THREAD.get()) {
            return;
        }
        if (!(event.getTarget() instanceof LivingEntity)) {
            return;
        }
        LivingEntity target = (LivingEntity) event.getTarget();
        if (!(target instanceof WolfEntity) && !(target instanceof PolarBearEntity)) {
            return;
        }

        UUID owner = getDruidOwner(target);
        if (owner != null && !owner.equals(player.func_110124_au())) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            event.setCanceled(true);
            event.setCancellationResult(ActionResultType.SUCCESS);
            return;
        }

        // The limit is 5 pets, or 7 with druid_fortified_bond. Because of the owner == null check,
        // using the thread again on a pet you already own still succeeds at the limit and just
        // refreshes its tags.
        int limit = hasTalent(data, "druid_fortified_bond") ? 7 : 5;
        if (countOwnedPets(player) >= limit && owner == null) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            event.setCanceled(true);
            event.setCancellationResult(ActionResultType.SUCCESS);
            return;
        }

        bindPetToDruid(player, target);
        playSoundAndParticles(target, ParticleTypes.field_197633_z, SoundEvents.field_187857_gE, 8);
        player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        // Cancelling with SUCCESS ends this click here, so no other interaction handling runs on
        // the animal.
        event.setCanceled(true);
        event.setCancellationResult(ActionResultType.SUCCESS);
    }

    /**
     * Only the END phase on the server is handled. trackClassTransitions runs first so that
     * leaving the druid class kills pets and drops symbiosis before handleDruidState does its own
     * class-mismatch cleanup.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        PlayerEntity player = event.player;
        if (player.field_70170_p.field_72995_K) {
            return;
        }

        PlayerDataCapability.get(player).ifPresent(data -> {
            trackClassTransitions(player, data);
            applyExtraHealthBonuses(player, data);
            handleDuelistDashState(player, data);
            handleDoomState(player, data);
            handleDruidState(player, data);
            tickDruidFormDimensionRestore(player);
        });
    }

    /**
     * If the form visual was on, clients are told to turn it off. Absorbed pets are respawned
     * before the maps are cleared, so logging out during the form does not lose them.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer() == null) {
            return;
        }
        if (DRUID_FORM_VISUALS.contains(event.getPlayer().func_110124_au())) {
            NetworkHandler.syncDruidFormState(event.getPlayer(), false);
        }
        LAST_CLASS_IDS.remove(event.getPlayer().func_110124_au());
        DruidSymbiosisState symbiosis = DRUID_SYMBIOSIS.remove(event.getPlayer().func_110124_au());
        if (symbiosis != null) {
            restoreDruidPets(event.getPlayer(), getData(event.getPlayer()), symbiosis);
        }
        DRUID_FORM_VISUALS.remove(event.getPlayer().func_110124_au());
        DRUID_FORM_RESTORE_TICKS.remove(event.getPlayer().func_110124_au());
        DUELIST_DASHES.remove(event.getPlayer().func_110124_au());
    }

    /**
     * When a player starts tracking another player who is in druid form, only that tracker is sent
     * the form state, so someone arriving late still sees it.
     */
    @SubscribeEvent
    public void onPlayerStartTracking(PlayerEvent.StartTracking event) {
        Entity target = event.getTarget();
        if (!(target instanceof PlayerEntity) || !(event.getPlayer() instanceof ServerPlayerEntity)) {
            return;
        }
        if (DRUID_FORM_VISUALS.contains(target.func_110124_au())) {
            NetworkHandler.syncDruidFormState((ServerPlayerEntity) event.getPlayer(), target, true);
        }
    }

    /**
     * Damage over time runs once per server tick, for every target at once, not from each player's
     * tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        tickDoomDots(System.currentTimeMillis());
    }

    /**
     * With druid_sacrifice, the owner heals by half the pet's maximum health, for example 50 from
     * a pet with 100 maximum health. The owner must be online and still a druid. The pet's tags
     * are removed in every case.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntityLiving();
        if (!isDruidPet(entity)) {
            return;
        }

        UUID ownerId = getDruidOwner(entity);
        PlayerEntity owner = ownerId == null ? null : findPlayer(ownerId);
        PlayerData data = owner == null ? null : getData(owner);
        if (owner != null && data != null && "druid".equals(data.getClassId()) && hasTalent(data, "druid_sacrifice")) {
            owner.func_70691_i(entity.func_110138_aP() * 0.5F);
        }
        cleanupDruidPetState(entity);
    }

    /**
     * The healer bonus is effective intelligence times max(0, healerHpPerInt − 0.1); for example,
     * 50 intelligence at 0.3 per point gives 50 × 0.2 = 10. The mage bonus uses 0.3 per point
     * while mage power holds, and the config value otherwise. For any other class, or when
     * passives are suppressed, the amount is 0 and the modifier is removed.
     */
    private static void applyExtraHealthBonuses(PlayerEntity player, PlayerData data) {
        WorldBalanceConfig config = WorldBalanceConfig.get();
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) {
            return;
        }

        boolean suppressed = isPassiveSuppressed(player);
        double healerExtra = !suppressed && "healer".equals(data.getClassId())
                ? data.getIntelligenceEffective() * Math.max(0.0, config.healerHpPerInt - 0.1)
                : 0.0;
        double mageHpPerInt = SoulSceptreSystem.isMagePower(data) ? 0.3D : config.mageHpPerInt;
        double mageExtra = !suppressed && "mage".equals(data.getClassId())
                ? data.getIntelligenceEffective() * mageHpPerInt
                : 0.0;

        boolean changed = syncPermanentModifier(hp, EXTRA_HEALER_HP_UUID, "mmorpg_extra_healer_hp", healerExtra, AttributeModifier.Operation.ADDITION);
        changed |= syncPermanentModifier(hp, MAGE_HP_UUID, "mmorpg_mage_hp", mageExtra, AttributeModifier.Operation.ADDITION);
        // Health is clamped only when a modifier actually changed, because a shrinking maximum can
        // leave current health above it.
        if (changed && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    /**
     * A dash ends early if the player is gone, the data is missing, the class is no longer
     * duelist, or the 450 ms window has passed. Each living tick sweeps the path covered since the
     * last tick, so fast movement cannot skip past a target.
     */
    private static void handleDuelistDashState(PlayerEntity player, PlayerData data) {
        DuelistDashState state = DUELIST_DASHES.get(player.func_110124_au());
        if (state == null) {
            return;
        }

        long now = System.currentTimeMillis();
        if (!player.func_70089_S() || data == null || !"duelist".equals(data.getClassId()) || now > state.endTime) {
            DUELIST_DASHES.remove(player.func_110124_au());
            return;
        }

        Vector3d currentPos = player.func_213303_ch();
        AxisAlignedBB sweepBox = createDuelistDashSweepBox(player, state.lastPosition, currentPos);
        List<LivingEntity> targets = player.field_70170_p.func_175647_a(LivingEntity.class, sweepBox, candidate -> isValidDuelistDashTarget(player, state, candidate));
        if (!targets.isEmpty()) {
            float baseDamage = getDuelistDashBaseDamage(player);
            for (LivingEntity target : targets) {
                // The hit set holds each target once per dash, so a target inside two consecutive
                // sweep boxes is damaged only once.
                if (!state.hitTargets.add(target.func_110124_au())) {
                    continue;
                }
                target.func_70097_a(new EntityDamageSource(DUELIST_DASH_DAMAGE_ID, player), baseDamage);
            }
            // The particle count grows with the number of targets: 3 targets give max(8, 12) = 12.
            playSoundAndParticles(player, ParticleTypes.field_197603_N, SoundEvents.field_187730_dW, Math.max(8, targets.size() * 4));
        }
        // Moving the start point forward makes the next tick sweep only the new stretch of the
        // path.
        state.lastPosition = currentPos;
    }

    /**
     * The current box is shifted back by the distance moved to get the box at the start point, and
     * the two are joined into one box. For example, a move of 1.5 on X gives a box that spans both
     * positions. It is then widened by 0.8 horizontally and 0.35 vertically.
     */
    private static AxisAlignedBB createDuelistDashSweepBox(PlayerEntity player, Vector3d from, Vector3d to) {
        AxisAlignedBB currentBox = player.func_174813_aQ();
        if (from == null || to == null) {
            return currentBox.func_72314_b(0.8, 0.35, 0.8);
        }
        AxisAlignedBB startBox = currentBox.func_72317_d(from.field_72450_a - to.field_72450_a, from.field_72448_b - to.field_72448_b, from.field_72449_c - to.field_72449_c);
        return startBox.func_111270_a(currentBox).func_72314_b(0.8, 0.35, 0.8);
    }

    private static boolean isValidDuelistDashTarget(PlayerEntity player, DuelistDashState state, LivingEntity target) {
        if (player == null || state == null || target == null) {
            return false;
        }
        if (target == player || !target.func_70089_S()) {
            return false;
        }
        if (state.hitTargets.contains(target.func_110124_au())) {
            return false;
        }
        return !isFriendly(player, target);
    }

    /**
     * The value is read from the same attribute that applyPetBuffs treats as damage, and never
     * falls below 1.
     */
    private static float getDuelistDashBaseDamage(PlayerEntity player) {
        if (player == null) {
            return 1.0F;
        }
        return (float) Math.max(1.0, player.func_233637_b_(Attributes.field_233823_f_));
    }

    /**
     * A player who is not doom has both doom timestamps cleared, so a zone or preparation cannot
     * outlive a class change. The zone deals damage once every 20 player ticks, but its outline is
     * drawn on every tick.
     */
    private static void handleDoomState(PlayerEntity player, PlayerData data) {
        if (!"doom".equals(data.getClassId())) {
            data.setDoomActiveEnd(0L);
            data.setDoomPreparationEnd(0L);
            return;
        }

        long now = System.currentTimeMillis();
        if (data.getDoomPreparationEnd() > 0L && now >= data.getDoomPreparationEnd()) {
            startDoomZone(player, data, now);
        }
        if (now >= data.getDoomActiveEnd()) {
            return;
        }

        if (player.field_70173_aa % 20 == 0) {
            tickDoomZone(player, data, now);
        }

        if (player.field_70170_p instanceof ServerWorld) {
            renderDoomZone((ServerWorld) player.field_70170_p, player, getDoomRadius(data));
        }
    }

    /**
     * This is the druid state machine. A class other than druid clears everything. An elapsed
     * preparation starts the summon. A symbiosis entry either keeps the form applied or, once the
     * active time is over, ends it. With no entry, the druid manages pets directly.
     */
    private static void handleDruidState(PlayerEntity player, PlayerData data) {
        if (!"druid".equals(data.getClassId())) {
            data.setDruidPreparationEnd(0L);
            data.setDruidActiveEnd(0L);
            removeDruidForm(player);
            DRUID_SYMBIOSIS.remove(player.func_110124_au());
            return;
        }

        long now = System.currentTimeMillis();
        if (data.getDruidPreparationEnd() > 0L && now >= data.getDruidPreparationEnd()) {
            startDruidSummon(player, data, now);
        }

        DruidSymbiosisState state = DRUID_SYMBIOSIS.get(player.func_110124_au());
        if (state != null) {
            if (now < data.getDruidActiveEnd()) {
                // Silence strips the form's attributes but keeps the symbiosis entry, so the form
                // comes back on the next tick after the silence ends, as long as time remains.
                if (ClassSystem.isActiveAbilitySilenced(player)) {
                    removeDruidForm(player);
                } else {
                    applyDruidForm(player, data, state);
                }
            } else {
                // The order matters: pets are restored from the state before its entry is removed,
                // and the end time is reset to 0 so a later summon starts cleanly.
                restoreDruidPets(player, data, state);
                DRUID_SYMBIOSIS.remove(player.func_110124_au());
                removeDruidForm(player);
                data.setDruidActiveEnd(0L);
            }
            return;
        }

        removeDruidForm(player);
        updateOwnedPets(player, data, now);
    }

    /**
     * A null class counts as an empty string, and classes are compared in lowercase. On a player's
     * first tick the previous value is null, so nothing happens. Leaving druid kills the pets
     * still in the world and drops the symbiosis without restoring it.
     */
    private static void trackClassTransitions(PlayerEntity player, PlayerData data) {
        if (player == null || data == null) {
            return;
        }
        UUID playerId = player.func_110124_au();
        String currentClass = data.getClassId() == null ? "" : data.getClassId().toLowerCase(Locale.ROOT);
        String previousClass = LAST_CLASS_IDS.put(playerId, currentClass);
        if (!"druid".equals(previousClass) || "druid".equals(currentClass)) {
            return;
        }
        killOwnedPets(player);
        DRUID_SYMBIOSIS.remove(playerId);
        setDruidFormVisual(player, false);
        data.setDruidPreparationEnd(0L);
        data.setDruidActiveEnd(0L);
    }

    /**
     * The preparation is cleared first, so the zone starts only once. The zone lasts 15 s, or 18 s
     * with doom_sphere_of_horror. The cooldown counts from the zone's start and is 180 s, or 100 s
     * with doom_oblivion.
     */
    private static void startDoomZone(PlayerEntity player, PlayerData data, long now) {
        data.setDoomPreparationEnd(0L);
        long duration = hasTalent(data, "doom_sphere_of_horror") ? 18_000L : 15_000L;
        long cooldown = hasTalent(data, "doom_oblivion") ? 100_000L : 180_000L;
        data.setDoomActiveEnd(now + duration);
        data.setDoomCooldownEnd(now + cooldown);
        playSoundAndParticles(player, ParticleTypes.field_197595_F, SoundEvents.field_187855_gD, 28);
        player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
    }

    /**
     * This runs once per second. The area is the owner's box grown by the radius, a square area
     * rather than the circular distance test used in getEnemyDoomZone. Non-friendly players take 3
     * damage and have their preparations interrupted. Other living entities are not filtered
     * through isFriendly and take 15 damage, or 20 if they are druid pets and the caster has
     * doom_silence.
     */
    private static void tickDoomZone(PlayerEntity owner, PlayerData data, long now) {
        double radius = getDoomRadius(data);
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(radius);
        List<LivingEntity> nearby = owner.field_70170_p.func_217357_a(LivingEntity.class, box);

        for (LivingEntity living : nearby) {
            if (living == owner) {
                continue;
            }
            if (living instanceof PlayerEntity) {
                PlayerEntity other = (PlayerEntity) living;
                if (isFriendly(owner, other)) {
                    continue;
                }
                living.func_70097_a(createDoomActiveDamageSource(owner), 3.0F);
                if (data.hasSoulSceptre("doom")) {
                    PlayerData otherData = getData(other);
                    if (otherData != null) {
                        // With the doom soul sceptre, the drain is 10% of the victim's maximum
                        // stamina, rounded, and at least 1; for example, 250 maximum stamina loses
                        // 25.
                        otherData.drainStamina(Math.max(1, Math.round(otherData.getMaxStamina() * 0.10F)));
                    }
                }
                interruptPreparations(other, now, data);
                continue;
            }

            float damage = isDruidPet(living) && hasTalent(data, "doom_silence") ? 20.0F : 15.0F;
            living.func_70097_a(createDoomActiveDamageSource(owner), damage);
        }

        // The effect lasts 30 ticks but is reapplied every 20, so with the talent it never lapses
        // while the zone is active.
        if (hasTalent(data, "doom_demonic_resilience")) {
            owner.func_195064_c(new EffectInstance(Effects.field_76429_m, 30, 0, true, false, true));
        }
    }

    /**
     * A large hit breaks only doom and druid preparations. Each broken preparation sets a 10 s
     * cooldown and sends its own message.
     */
    private static void interruptPreparationByDamage(PlayerEntity player, long now) {
        PlayerData data = getData(player);
        if (data == null) {
            return;
        }
        if (data.getDoomPreparationEnd() > now) {
            data.setDoomPreparationEnd(0L);
            data.setDoomCooldownEnd(now + 10_000L);
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
        if (data.getDruidPreparationEnd() > now) {
            data.setDruidPreparationEnd(0L);
            data.setDruidCooldownEnd(now + 10_000L);
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * The zone's pulse breaks more than a hit does. An unfinished mage cast is cleared in every
     * cast field, including the blizzard counters, and the client is told to drop it. Razor, doom
     * and druid preparations each get a 10 s cooldown.
     */
    private static void interruptPreparations(PlayerEntity player, long now, PlayerData doomData) {
        PlayerData targetData = getData(player);
        if (targetData == null) {
            return;
        }
        if (targetData.getMageCastEndTime() > now && !targetData.getMageCastingSpell().isEmpty()) {
            targetData.setMageCastingSpell("");
            targetData.setMageCastStartTime(0L);
            targetData.setMageCastEndTime(0L);
            targetData.setMageNextBlizzardExplosionAt(0L);
            targetData.setMageBlizzardExplosionsDone(0);
            if (player instanceof ServerPlayerEntity) {
                NetworkHandler.clearMageCastState((ServerPlayerEntity) player);
            }
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
        if (targetData.getRazorPreparationEnd() > now) {
            targetData.setRazorPreparationEnd(0L);
            targetData.setRazorPreparationFastMode(false);
            targetData.setRazorCooldownEnd(now + 10_000L);
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
        if (targetData.getDoomPreparationEnd() > now) {
            targetData.setDoomPreparationEnd(0L);
            targetData.setDoomCooldownEnd(now + 10_000L);
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
        if (targetData.getDruidPreparationEnd() > now) {
            targetData.setDruidPreparationEnd(0L);
            targetData.setDruidCooldownEnd(now + 10_000L);
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
        }
    }

    /**
     * The passive has a 4 s internal cooldown. A friendly player target returns before the
     * cooldown is written, so the hit does not use it up.
     */
    private static void tryApplyDoomPassive(PlayerEntity attacker, PlayerData data, LivingEntity target, float baseDamage) {
        long now = System.currentTimeMillis();
        if (now < data.getDoomPassiveCooldownEnd()) {
            return;
        }
        if (target instanceof PlayerEntity && isFriendly(attacker, (PlayerEntity) target)) {
            return;
        }

        data.setDoomPassiveCooldownEnd(now + 4_000L);
        applyDoomDebuff(attacker, data, target);

        // With doom_punishing_fan, the same debuff spreads to everything within 3 blocks
        // horizontally and 1 block vertically of the target, except the target itself, the
        // attacker and friendly players.
        if (hasTalent(data, "doom_punishing_fan")) {
            AxisAlignedBB splashBox = target.func_174813_aQ().func_72314_b(3.0, 1.0, 3.0);
            for (LivingEntity extra : attacker.field_70170_p.func_217357_a(LivingEntity.class, splashBox)) {
                if (extra != target && extra != attacker && !(extra instanceof PlayerEntity && isFriendly(attacker, (PlayerEntity) extra))) {
                    applyDoomDebuff(attacker, data, extra);
                }
            }
        }
        playSoundAndParticles(target, ParticleTypes.field_239811_B_, SoundEvents.field_187853_gC, 8);
    }

    /**
     * Stuns the target for 1200 ms. The damage over time deals four pulses of 3 damage, plus 1.5%
     * of maximum health with doom_bleeding_wounds. For example, a 40-health target takes 3 + 0.6 =
     * 3.6 per pulse, 14.4 in total.
     */
    private static void applyDoomDebuff(PlayerEntity attacker, PlayerData data, LivingEntity target) {
        StunSystem.applyStun(target, attacker, 1200L);
        if (hasTalent(data, "doom_chains_of_death")) {
            target.func_195064_c(new EffectInstance(Effects.field_76421_d, 20, 10, true, false, true));
        }
        DOOM_DOTS.put(target.func_110124_au(), new DoomDotState(attacker.func_110124_au(), 4, 3.0F, hasTalent(data, "doom_bleeding_wounds") ? 0.015F : 0.0F));
    }

    /**
     * Each entry pulses on its own one-second schedule, starting from when it was created. Targets
     * that cannot be found, or are no longer live, are dropped. An owner who has logged out gives
     * a null, and the source then carries no attacker.
     */
    private static void tickDoomDots(long now) {
        if (DOOM_DOTS.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, DoomDotState>> it = DOOM_DOTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, DoomDotState> entry = it.next();
            LivingEntity target = findLiving(entry.getKey());
            DoomDotState state = entry.getValue();
            if (target == null || !target.func_70089_S()) {
                it.remove();
                continue;
            }
            if (now < state.nextTickAt) {
                continue;
            }
            state.nextTickAt = now + 1_000L;
            LivingEntity owner = findLiving(state.ownerId);
            float damage = state.flatDamage + (target.func_110138_aP() * state.maxHpPct);
            target.func_70097_a(createDoomPassiveDamageSource(owner), damage);
            state.remainingTicks--;
            if (state.remainingTicks <= 0) {
                it.remove();
            }
        }
    }

    /**
     * The cooldown is 75 s and the form lasts 20 s, or 25 s with druid_stable_form. Owned pets
     * within 200 blocks are removed from the world and kept only as their type. The form's bonuses
     * are 26% of the summed pet stats, each capped. For example, two wolves and a bear without
     * harvest give damage 34 → 8.84, health 180 → 46.8 and speed 1.0 → 0.26. With no pets the
     * bonuses are 0, but the form still runs.
     */
    private static void startDruidSummon(PlayerEntity player, PlayerData data, long now) {
        data.setDruidPreparationEnd(0L);
        data.setDruidCooldownEnd(now + 75_000L);
        data.setDruidActiveEnd(now + (hasTalent(data, "druid_stable_form") ? 25_000L : 20_000L));

        List<DruidStoredPet> storedPets = new ArrayList<>();
        double totalDamage = 0.0;
        double totalHealth = 0.0;
        double totalSpeed = 0.0;
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(200.0);
        for (AnimalEntity animal : player.field_70170_p.func_217357_a(AnimalEntity.class, box)) {
            if (!isOwnedBy(animal, player.func_110124_au())) {
                continue;
            }
            if (isPetUnavailable(animal)) {
                cleanupDruidPetState(animal);
                continue;
            }

            boolean bear = animal instanceof PolarBearEntity;
            storedPets.add(new DruidStoredPet(bear));
            totalDamage += getDruidPetDamage(data, bear);
            totalHealth += getDruidPetHealth(data, bear);
            totalSpeed += getDruidPetSpeedBonus(data, bear);
            animal.func_70106_y();
        }

        // The soul sceptre's 30 health and 0.5 speed are added after the cap, so they can push the
        // result past it. druid_madness raises each cap by 70%: 13 → 22.1, 78 → 132.6, 0.65 →
        // 1.105.
        float sceptreHp = data.hasSoulSceptre("druid") ? 30.0F : 0.0F;
        double sceptreSpeed = data.hasSoulSceptre("druid") ? 0.5D : 0.0D;
        DRUID_SYMBIOSIS.put(player.func_110124_au(), new DruidSymbiosisState(
                storedPets,
                (float) Math.min(hasTalent(data, "druid_madness") ? 22.1D : 13.0D, totalDamage * 0.26D),
                (float) Math.min(hasTalent(data, "druid_madness") ? 132.6D : 78.0D, totalHealth * 0.26D) + sceptreHp,
                Math.min(hasTalent(data, "druid_madness") ? 1.105D : 0.65D, totalSpeed * 0.26D) + sceptreSpeed
        ));
        playSoundAndParticles(player, ParticleTypes.field_197633_z, SoundEvents.field_206938_K, 20);
        player.func_146105_b(Lang.text("message.mmorpg.druid.form_started", storedPets.size()), false);
    }

    /**
     * This runs on every tick while no form is active. It handles each owned, available pet within
     * 80 blocks and removes the tags of pets that are no longer available.
     */
    private static void updateOwnedPets(PlayerEntity owner, PlayerData data, long now) {
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(80.0);
        List<AnimalEntity> animals = owner.field_70170_p.func_217357_a(AnimalEntity.class, box);
        for (AnimalEntity animal : animals) {
            if (!isOwnedBy(animal, owner.func_110124_au())) {
                continue;
            }
            if (isPetUnavailable(animal)) {
                cleanupDruidPetState(animal);
                continue;
            }

            applyPetBuffs(owner, data, animal);
            if (animal instanceof WolfEntity) {
                WolfEntity wolf = (WolfEntity) animal;
                wolf.func_70903_f(true);
                wolf.func_184754_b(owner.func_110124_au());
                wolf.func_233687_w_(false);
            }

            // The primary target is taken from one of the owner's target references. When that is
            // missing, no longer live or friendly, a second reference is used instead, and it is
            // checked again below.
            LivingEntity primaryTarget = owner.func_110144_aD();
            if (primaryTarget == null || !primaryTarget.func_70089_S() || isFriendly(owner, primaryTarget)) {
                primaryTarget = owner.func_70643_av();
            }

            if (animal instanceof MobEntity) {
                MobEntity mob = (MobEntity) animal;
                LivingEntity currentTarget = mob.func_70638_az();
                // A current target that is dead or has become friendly, for example after joining
                // a party, is cleared before a new one is chosen.
                if (currentTarget != null && (!currentTarget.func_70089_S() || isFriendly(owner, currentTarget))) {
                    clearMobTarget(mob);
                    currentTarget = null;
                }

                // A valid primary target always overrides what the pet is doing. With none, an
                // idle pet walks back once it is beyond the follow radius (6 blocks, or 18 when
                // widened) and otherwise stops.
                if (primaryTarget != null && primaryTarget.func_70089_S() && !isFriendly(owner, primaryTarget)) {
                    mob.func_70624_b(primaryTarget);
                    mob.func_70661_as().func_75497_a(primaryTarget, 0.8);
                } else if (currentTarget == null) {
                    double followRadius = data.isDruidFollowExpanded() ? 18.0 : 6.0;
                    if (animal.func_70068_e(owner) > followRadius * followRadius) {
                        mob.func_70661_as().func_75497_a(owner, 0.8);
                    } else {
                        mob.func_70661_as().func_75499_g();
                    }
                }
            }

            // All distance checks use squared values. A pet more than 30 blocks away, or 90 when
            // widened, is placed behind the owner whatever it is doing.
            double teleportDistance = data.isDruidFollowExpanded() ? 90.0 : 30.0;
            if (animal.func_70068_e(owner) > teleportDistance * teleportDistance) {
                teleportPetNearOwner(animal, owner);
            }

            // Every 20 owner ticks, bears regain 4 health and wolves 2. druid_harvest multiplies
            // this by 1.6, giving 6.4 and 3.2.
            if (owner.field_70173_aa % 20 == 0) {
                float regen = animal instanceof PolarBearEntity ? 4.0F : 2.0F;
                if (hasTalent(data, "druid_harvest")) {
                    regen *= 1.6F;
                }
                animal.func_70691_i(regen);
            }
        }
    }

    /**
     * Pets ordered here move at 0.55, slower than the 0.8 that updateOwnedPets uses. The next pet
     * tick may re-aim them at the owner's primary target.
     */
    private static void directOwnedPets(PlayerEntity owner, LivingEntity target) {
        if (owner == null || target == null || !target.func_70089_S() || isFriendly(owner, target)) {
            return;
        }
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(80.0);
        List<AnimalEntity> animals = owner.field_70170_p.func_217357_a(AnimalEntity.class, box);
        for (AnimalEntity animal : animals) {
            if (!isOwnedBy(animal, owner.func_110124_au()) || isPetUnavailable(animal)) {
                continue;
            }
            if (animal instanceof MobEntity) {
                MobEntity mob = (MobEntity) animal;
                mob.func_70624_b(target);
                mob.func_70661_as().func_75497_a(target, 0.55);
            }
        }
    }

    /**
     * Clears one of the owner's own target references as well as each owned pet's target, then
     * walks the pets back toward the owner. Unlike directOwnedPets, it does not skip unavailable
     * pets.
     */
    private static void clearOwnedPetAggro(PlayerEntity owner) {
        if (owner == null) {
            return;
        }
        owner.func_130011_c(null);
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(80.0);
        for (AnimalEntity animal : owner.field_70170_p.func_217357_a(AnimalEntity.class, box)) {
            if (!isOwnedBy(animal, owner.func_110124_au())) {
                continue;
            }
            if (animal instanceof MobEntity) {
                MobEntity mob = (MobEntity) animal;
                clearMobTarget(mob);
                mob.func_70661_as().func_75497_a(owner, 0.8);
            }
        }
    }

    /**
     * The nearest valid player always wins, even over a mob standing closer. Mobs are searched
     * only when there is no valid player in range. Both searches compare squared distances.
     */
    private static LivingEntity findDruidPetTarget(PlayerEntity owner, double radius) {
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(radius);
        PlayerEntity nearestPlayer = null;
        double bestPlayerDistance = Double.MAX_VALUE;
        for (PlayerEntity candidate : owner.field_70170_p.func_217357_a(PlayerEntity.class, box)) {
            if (!isValidDruidPetTarget(owner, candidate)) {
                continue;
            }
            double distance = candidate.func_70068_e(owner);
            if (distance < bestPlayerDistance) {
                bestPlayerDistance = distance;
                nearestPlayer = candidate;
            }
        }
        if (nearestPlayer != null) {
            return nearestPlayer;
        }

        LivingEntity nearestMob = null;
        double bestMobDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : owner.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            if (candidate instanceof PlayerEntity || !isValidDruidPetTarget(owner, candidate)) {
                continue;
            }
            double distance = candidate.func_70068_e(owner);
            if (distance < bestMobDistance) {
                bestMobDistance = distance;
                nearestMob = candidate;
            }
        }
        return nearestMob;
    }

    /**
     * Rejects the owner itself, targets that are not live or are in another world, friendly
     * targets, players in spectator or creative mode, and the owner's own pets. Pets of other
     * druids who are not friendly remain valid.
     */
    private static boolean isValidDruidPetTarget(PlayerEntity owner, LivingEntity target) {
        if (owner == null || target == null || target == owner || !target.func_70089_S()) {
            return false;
        }
        if (target.field_70170_p != owner.field_70170_p) {
            return false;
        }
        if (isFriendly(owner, target)) {
            return false;
        }
        if (target instanceof PlayerEntity) {
            PlayerEntity player = (PlayerEntity) target;
            if (player.func_175149_v() || player.func_184812_l_()) {
                return false;
            }
        }
        return !isDruidPet(target) || !isOwnedBy(target, owner.func_110124_au());
    }

    /**
     * Base health and damage are set to absolute values: each modifier is the target value minus
     * the attribute's base value, floored at 0, so it never lowers the stat. For example, a target
     * of 40 with a base of 8 gives +32. druid_interconnection adds 25% of the owner's maximum
     * health to the target and 1.0 knockback. druid_battle_spirit adds floor(endurance / 50)
     * damage, so 120 endurance adds 2. Any animal that is not a wolf gets bear values.
     */
    private static void applyPetBuffs(PlayerEntity owner, PlayerData data, AnimalEntity animal) {
        boolean wolf = animal instanceof WolfEntity;
        double targetHealth = getDruidPetHealth(data, !wolf);
        double baseDamage = getDruidPetDamage(data, !wolf);
        double speedBonus = getDruidPetSpeedBonus(data, !wolf);
        double extraOwnerHp = hasTalent(data, "druid_interconnection") ? owner.func_110138_aP() * 0.25 : 0.0;
        double enduranceBonus = hasTalent(data, "druid_battle_spirit") ? Math.floor(data.getEnduranceEffective() / 50.0D) : 0.0D;
        ModifiableAttributeInstance hp = animal.func_110148_a(Attributes.field_233818_a_);
        ModifiableAttributeInstance damage = animal.func_110148_a(Attributes.field_233823_f_);
        ModifiableAttributeInstance speed = animal.func_110148_a(Attributes.field_233821_d_);
        ModifiableAttributeInstance knockback = animal.func_110148_a(Attributes.field_233820_c_);
        UUID hpUuid = wolf ? DRUID_WOLF_HP_UUID : DRUID_BEAR_HP_UUID;
        UUID dmgUuid = wolf ? DRUID_WOLF_DAMAGE_UUID : DRUID_BEAR_DAMAGE_UUID;
        UUID speedUuid = wolf ? DRUID_WOLF_SPEED_UUID : DRUID_BEAR_SPEED_UUID;
        UUID kbUuid = wolf ? DRUID_WOLF_KB_UUID : DRUID_BEAR_KB_UUID;

        double hpBonus = hp == null ? 0.0 : Math.max(0.0, targetHealth + extraOwnerHp - hp.func_111125_b());
        if (syncPermanentModifier(hp, hpUuid, "mmorpg_druid_pet_hp", hpBonus, AttributeModifier.Operation.ADDITION)
                && animal.func_110143_aJ() > animal.func_110138_aP()) {
            animal.func_70606_j(animal.func_110138_aP());
        }
        if (damage != null) {
            double dmgBonus = Math.max(0.0, baseDamage + enduranceBonus - damage.func_111125_b());
            syncPermanentModifier(damage, dmgUuid, "mmorpg_druid_pet_damage", dmgBonus, AttributeModifier.Operation.ADDITION);
        }
        if (speed != null) {
            syncPermanentModifier(speed, speedUuid, "mmorpg_druid_pet_speed", speedBonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        }
        if (knockback != null) {
            syncPermanentModifier(knockback, kbUuid, "mmorpg_druid_pet_knockback", hasTalent(data, "druid_interconnection") ? 1.0D : 0.0D, AttributeModifier.Operation.ADDITION);
        }
    }

    /**
     * The owner must be online and a druid, otherwise nothing changes. Hits on the owner or on
     * friendly targets are cancelled.
     */
    private static void handleDruidPetAttack(LivingHurtEvent event, LivingEntity pet) {
        UUID ownerId = getDruidOwner(pet);
        if (ownerId == null) {
            return;
        }
        PlayerEntity owner = findPlayer(ownerId);
        if (owner == null) {
            return;
        }
        PlayerData data = getData(owner);
        if (data == null || !"druid".equals(data.getClassId())) {
            return;
        }

        LivingEntity target = event.getEntityLiving();
        if (target == owner || isFriendly(owner, target)) {
            event.setCanceled(true);
            event.setAmount(0.0F);
            return;
        }

        // A polar bear hitting a player who is blocking puts a 100-tick cooldown on that item and
        // ends the block.
        if (pet instanceof PolarBearEntity && target instanceof PlayerEntity && ((PlayerEntity) target).func_184585_cz()) {
            ((PlayerEntity) target).func_184811_cZ().func_185145_a(Items.field_185159_cQ, 100);
            ((PlayerEntity) target).func_184602_cy();
        }

        // With druid_harvest, each pet adds a 5% maximum-health bonus to a hit at most once every
        // 25 s, stored per pet in its tags. The 50% lifesteal applies to every hit. For example, 8
        // damage against a 20-health target becomes 9, and the pet heals 4.5.
        if (hasTalent(data, "druid_harvest")) {
            long now = System.currentTimeMillis();
            long cd = pet.getPersistentData().func_74763_f(DRUID_HARVEST_CD);
            if (now >= cd) {
                target.func_195064_c(new EffectInstance(Effects.field_76421_d, 20, 10, true, false, true));
                event.setAmount(event.getAmount() + target.func_110138_aP() * 0.05F);
                pet.getPersistentData().func_74772_a(DRUID_HARVEST_CD, now + 25_000L);
            }
            float lifesteal = event.getAmount() * 0.5F;
            pet.func_70691_i(lifesteal);
        }
    }

    /**
     * Base pet stats: bears have 100 health, 18 damage and 0.4 speed; wolves have 40, 8 and 0.3.
     * druid_harvest multiplies each by 1.6, giving 160 / 28.8 / 0.64 and 64 / 12.8 / 0.48. These
     * values feed both applyPetBuffs and the form bonuses in startDruidSummon.
     */
    private static double getDruidPetHealth(PlayerData data, boolean bear) {
        double value = bear ? 100.0 : 40.0;
        if (hasTalent(data, "druid_harvest")) {
            value *= 1.6;
        }
        return value;
    }

    private static double getDruidPetDamage(PlayerData data, boolean bear) {
        double value = bear ? 18.0 : 8.0;
        if (hasTalent(data, "druid_harvest")) {
            value *= 1.6;
        }
        return value;
    }

    private static double getDruidPetSpeedBonus(PlayerData data, boolean bear) {
        double value = bear ? 0.4 : 0.3;
        if (hasTalent(data, "druid_harvest")) {
            value *= 1.6;
        }
        return value;
    }

    /**
     * This runs on every tick while the form is active. syncPermanentModifier changes nothing when
     * a value is already in place, so the repeated calls cost little.
     */
    private static void applyDruidForm(PlayerEntity player, PlayerData data, DruidSymbiosisState state) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        ModifiableAttributeInstance damage = player.func_110148_a(Attributes.field_233823_f_);
        ModifiableAttributeInstance speed = player.func_110148_a(Attributes.field_233821_d_);
        syncPermanentModifier(hp, DRUID_FORM_HP_UUID, "mmorpg_druid_form_hp", state.healthBonus, AttributeModifier.Operation.ADDITION);
        syncPermanentModifier(damage, DRUID_FORM_DAMAGE_UUID, "mmorpg_druid_form_damage", state.damageBonus, AttributeModifier.Operation.ADDITION);
        syncPermanentModifier(speed, DRUID_FORM_SPEED_UUID, "mmorpg_druid_form_speed", state.speedBonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        if (player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
        setDruidFormVisual(player, true);
    }

    /**
     * An amount of 0 removes each modifier. Health is clamped afterwards because the form's health
     * bonus disappears from the maximum. This also runs every tick when there is no symbiosis, and
     * then it usually finds nothing to remove.
     */
    private static void removeDruidForm(PlayerEntity player) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        ModifiableAttributeInstance damage = player.func_110148_a(Attributes.field_233823_f_);
        ModifiableAttributeInstance speed = player.func_110148_a(Attributes.field_233821_d_);
        syncPermanentModifier(hp, DRUID_FORM_HP_UUID, "mmorpg_druid_form_hp", 0.0, AttributeModifier.Operation.ADDITION);
        syncPermanentModifier(damage, DRUID_FORM_DAMAGE_UUID, "mmorpg_druid_form_damage", 0.0, AttributeModifier.Operation.ADDITION);
        syncPermanentModifier(speed, DRUID_FORM_SPEED_UUID, "mmorpg_druid_form_speed", 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        if (player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
        setDruidFormVisual(player, false);
    }

    /**
     * True only for entities in the set of players whose form visual is on.
     */
    public static boolean isDruidFormActive(Entity entity) {
        return entity != null && DRUID_FORM_VISUALS.contains(entity.func_110124_au());
    }

    /**
     * Server only. The changed flag from the set keeps packets and resizing to actual transitions.
     * Turning the form on cancels any pending restore. Turning it off schedules 10 ticks of
     * dimension normalization and also normalizes at once.
     */
    private static void setDruidFormVisual(PlayerEntity player, boolean active) {
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }
        final boolean changed;
        if (active) {
            changed = DRUID_FORM_VISUALS.add(player.func_110124_au());
            DRUID_FORM_RESTORE_TICKS.remove(player.func_110124_au());
        } else {
            changed = DRUID_FORM_VISUALS.remove(player.func_110124_au());
        }
        if (changed) {
            player.func_213323_x_();
            if (!active) {
                DRUID_FORM_RESTORE_TICKS.put(player.func_110124_au(), 10);
                normalizePlayerDimensionsAfterDruidForm(player);
            }
            NetworkHandler.syncDruidFormState(player, active);
        }
    }

    /**
     * Re-normalizes once per tick until the countdown reaches 1, about 10 ticks in all. It stops
     * early if the form has come back on.
     */
    private static void tickDruidFormDimensionRestore(PlayerEntity player) {
        Integer ticks = DRUID_FORM_RESTORE_TICKS.get(player.func_110124_au());
        if (ticks == null) {
            return;
        }
        if (DRUID_FORM_VISUALS.contains(player.func_110124_au())) {
            DRUID_FORM_RESTORE_TICKS.remove(player.func_110124_au());
            return;
        }

        normalizePlayerDimensionsAfterDruidForm(player);
        if (ticks <= 1) {
            DRUID_FORM_RESTORE_TICKS.remove(player.func_110124_au());
        } else {
            DRUID_FORM_RESTORE_TICKS.put(player.func_110124_au(), ticks - 1);
        }
    }

    private static void normalizePlayerDimensionsAfterDruidForm(PlayerEntity player) {
        // Reset pose, bounding box and step height after leaving druid form.
        Pose pose = player.func_213283_Z();
        // Crouching, swimming and fall-flying poses are kept; any other pose is set to standing.
        if (pose != Pose.CROUCHING && pose != Pose.SWIMMING && pose != Pose.FALL_FLYING) {
            player.func_213301_b(Pose.STANDING);
        }
        player.func_213323_x_();
        // The bounding box is rebuilt from the dimensions of the current pose at the current
        // position, so no leftover size from the form remains.
        player.func_174826_a(player.func_213305_a(player.func_213283_Z()).func_242286_a(player.func_213303_ch()));
        player.field_70138_W = 0.6F;
    }

    /**
     * Spawns one new animal for each stored entry. Only the type was kept, so the restored pet is
     * a new entity and nothing else from the absorbed animal carries over. Each one is bound,
     * buffed and set to half its maximum health, with 1 as the minimum.
     */
    private static void restoreDruidPets(PlayerEntity player, PlayerData data, DruidSymbiosisState state) {
        if (player == null || state == null || player.field_70170_p.field_72995_K) {
            return;
        }
        for (DruidStoredPet pet : state.pets) {
            AnimalEntity animal = pet.bear
                    ? EntityType.field_200786_Z.func_200721_a(player.field_70170_p)
                    : EntityType.field_200724_aC.func_200721_a(player.field_70170_p);
            if (animal == null) {
                continue;
            }
            // It is positioned before it is added to the world, so it appears behind the owner and
            // not at the origin.
            teleportPetNearOwner(animal, player);
            player.field_70170_p.func_217376_c(animal);
            bindPetToDruid(player, animal);
            applyPetBuffs(player, data, animal);
            animal.func_70606_j(Math.max(1.0F, animal.func_110138_aP() * 0.5F));
        }
    }

    /**
     * Deals Float.MAX_VALUE damage to every owned animal within 200 blocks. The sacrifice heal in
     * onLivingDeath requires the druid class, which the owner has just left.
     */
    private static void killOwnedPets(PlayerEntity owner) {
        if (owner == null) {
            return;
        }
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(200.0);
        for (AnimalEntity animal : owner.field_70170_p.func_217357_a(AnimalEntity.class, box)) {
            if (!isOwnedBy(animal, owner.func_110124_au())) {
                continue;
            }
            animal.func_70097_a(DamageSource.field_76380_i, Float.MAX_VALUE);
        }
    }

    /**
     * Looks at players in a 64-block box around this player and returns the first non-friendly
     * doom player whose zone is active and whose radius, by true squared distance, covers this
     * player. The passive-suppression check also requires doom_silence.
     */
    private static DoomZone getEnemyDoomZone(PlayerEntity player, boolean requirePassiveSuppression) {
        if (player == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(64.0);
        List<PlayerEntity> nearbyPlayers = player.field_70170_p.func_217357_a(PlayerEntity.class, box);
        for (PlayerEntity other : nearbyPlayers) {
            if (other == player || isFriendly(player, other)) {
                continue;
            }
            PlayerData otherData = getData(other);
            if (otherData == null || !"doom".equals(otherData.getClassId()) || now >= otherData.getDoomActiveEnd()) {
                continue;
            }
            if (requirePassiveSuppression && !otherData.hasTalent("doom_silence")) {
                continue;
            }
            double radius = getDoomRadius(otherData);
            if (other.func_70068_e(player) <= radius * radius) {
                return new DoomZone(other, otherData);
            }
        }
        return null;
    }

    /**
     * The radius is 4 blocks. doom_sphere_of_horror makes it 5 + endurance / 50, so 100 endurance
     * gives 7.
     */
    private static double getDoomRadius(PlayerData data) {
        double radius = 4.0;
        if (hasTalent(data, "doom_sphere_of_horror")) {
            radius += 1.0 + (data.getEnduranceEffective() / 50.0);
        }
        return radius;
    }

    /**
     * Returns 0 in client worlds. It counts owned pets within 200 blocks, and pets that are no
     * longer available have their tags removed instead of being counted.
     */
    private static int countOwnedPets(PlayerEntity owner) {
        if (!(owner.field_70170_p instanceof ServerWorld)) {
            return 0;
        }
        int count = 0;
        AxisAlignedBB box = owner.func_174813_aQ().func_186662_g(200.0);
        for (AnimalEntity animal : owner.field_70170_p.func_217357_a(AnimalEntity.class, box)) {
            if (!isOwnedBy(animal, owner.func_110124_au())) {
                continue;
            }
            if (isPetUnavailable(animal)) {
                cleanupDruidPetState(animal);
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * The harvest cooldown starts at 0, so the first hit after binding can trigger harvest. Wolves
     * also get the same three ownership calls that updateOwnedPets repeats on every tick.
     */
    private static void bindPetToDruid(PlayerEntity owner, LivingEntity pet) {
        pet.getPersistentData().func_74757_a(DRUID_PET_TAG, true);
        pet.getPersistentData().func_186854_a(DRUID_OWNER_TAG, owner.func_110124_au());
        pet.getPersistentData().func_74778_a(DRUID_TYPE, pet instanceof PolarBearEntity ? "bear" : "wolf");
        pet.getPersistentData().func_74772_a(DRUID_HARVEST_CD, 0L);
        if (pet instanceof WolfEntity) {
            WolfEntity wolf = (WolfEntity) pet;
            wolf.func_70903_f(true);
            wolf.func_184754_b(owner.func_110124_au());
            wolf.func_233687_w_(false);
        }
    }

    /**
     * A missing owner tag gives null, which never matches, so untagged animals are never owned.
     */
    private static boolean isOwnedBy(Entity entity, UUID ownerId) {
        return ownerId != null && ownerId.equals(getDruidOwner(entity));
    }

    private static UUID getDruidOwner(Entity entity) {
        if (entity == null) {
            return null;
        }
        if (!entity.getPersistentData().func_186855_b(DRUID_OWNER_TAG)) {
            return null;
        }
        return entity.getPersistentData().func_186857_a(DRUID_OWNER_TAG);
    }

    private static boolean isDruidPet(LivingEntity entity) {
        return entity != null && entity.getPersistentData().func_74767_n(DRUID_PET_TAG);
    }

    /**
     * Null counts as unavailable, and so does any entity that is not live or has health at or
     * below 0.
     */
    private static boolean isPetUnavailable(LivingEntity entity) {
        return entity == null || !entity.func_70089_S() || entity.func_110143_aJ() <= 0.0F;
    }

    /**
     * Clears the pet's target first, then removes every druid tag. The animal becomes an ordinary
     * one that no ownership check will match.
     */
    private static void cleanupDruidPetState(LivingEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity instanceof MobEntity) {
            clearMobTarget((MobEntity) entity);
        }
        entity.getPersistentData().func_82580_o(DRUID_PET_TAG);
        entity.getPersistentData().func_82580_o(DRUID_OWNER_TAG);
        entity.getPersistentData().func_82580_o(DRUID_IMMUNE_UNTIL);
        entity.getPersistentData().func_82580_o(DRUID_HARVEST_CD);
        entity.getPersistentData().func_82580_o(DRUID_TYPE);
    }

    /**
     * Clears the attack target, the aggression flag and navigation together, so the pet neither
     * chases nor keeps walking toward the old target.
     */
    private static void clearMobTarget(MobEntity mob) {
        if (mob == null) {
            return;
        }
        mob.func_70624_b(null);
        mob.func_213395_q(false);
        mob.func_70661_as().func_75499_g();
    }

    /**
     * The point is one block behind the owner along the look direction. Only its X and Z are used;
     * Y is the owner's feet, so looking up or down does not move the pet vertically. Momentum is
     * zeroed so the pet does not slide after being placed.
     */
    private static void teleportPetNearOwner(LivingEntity pet, PlayerEntity owner) {
        Vector3d pos = new Vector3d(owner.func_226277_ct_(), owner.func_226278_cu_(), owner.func_226281_cx_())
                .func_178787_e(owner.func_70040_Z().func_72432_b().func_186678_a(-1.0));
        pet.func_70634_a(pos.field_72450_a, owner.func_226278_cu_(), pos.field_72449_c);
        pet.func_213317_d(Vector3d.field_186680_a);
    }

    /**
     * Draws a 20-point ring at the radius using two particle types, then a five-point star at 0.55
     * of the radius. Joining every second vertex (0→2→4→1→3→0) traces the star. Each edge gets 9
     * samples, steps 0 to 8 inclusive, so 45 particles in all.
     */
    private static void renderDoomZone(ServerWorld world, PlayerEntity owner, double radius) {
        double cx = owner.func_226277_ct_();
        double cy = owner.func_226278_cu_() + 0.05;
        double cz = owner.func_226281_cx_();
        for (int i = 0; i < 20; i++) {
            double angle = Math.PI * 2.0 * i / 20.0;
            double x = cx + Math.cos(angle) * radius;
            double z = cz + Math.sin(angle) * radius;
            world.func_195598_a(ParticleTypes.field_197631_x, x, cy, z, 1, 0.02, 0.0, 0.02, 0.0);
            world.func_195598_a(ParticleTypes.field_197617_j, x, cy + 0.02, z, 1, 0.01, 0.0, 0.01, 0.0);
        }

        double pentRadius = radius * 0.55;
        List<Vector3d> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            double angle = -Math.PI / 2.0 + (Math.PI * 2.0 * i / 5.0);
            points.add(new Vector3d(cx + Math.cos(angle) * pentRadius, cy + 0.02, cz + Math.sin(angle) * pentRadius));
        }
        int[][] edges = new int[][]{{0, 2}, {2, 4}, {4, 1}, {1, 3}, {3, 0}};
        for (int[] edge : edges) {
            Vector3d a = points.get(edge[0]);
            Vector3d b = points.get(edge[1]);
            for (int step = 0; step <= 8; step++) {
                double t = step / 8.0;
                double x = MathHelper.func_219803_d(t, a.field_72450_a, b.field_72450_a);
                double z = MathHelper.func_219803_d(t, a.field_72449_c, b.field_72449_c);
                world.func_195598_a(ParticleTypes.field_197624_q, x, cy + 0.03, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Melee is recognised only by these three damage type ids, so custom sources such as the dash
     * or doom damage never count.
     */
    private static boolean isMeleeSource(DamageSource source) {
        String id = source.func_76355_l();
        return "player".equals(id) || "mob".equals(id) || "mob.attack".equals(id);
    }

    private static boolean hasTalent(PlayerData data, String talentId) {
        return data != null && data.hasTalent(talentId);
    }

    /**
     * A target is friendly if it is the source itself, a player in the same party, or a pet owned
     * by the source. A pet owned by someone else is friendly only if that owner is online and in
     * the source's party.
     */
    private static boolean isFriendly(PlayerEntity source, LivingEntity target) {
        if (source == null || target == null) {
            return false;
        }
        if (target == source) {
            return true;
        }
        if (target instanceof PlayerEntity) {
            PlayerEntity other = (PlayerEntity) target;
            return other == source || PartyManager.sameParty(source, other);
        }
        UUID petOwnerId = getDruidOwner(target);
        if (petOwnerId == null) {
            return false;
        }
        if (petOwnerId.equals(source.func_110124_au())) {
            return true;
        }
        PlayerEntity petOwner = findPlayer(petOwnerId);
        return petOwner != null && PartyManager.sameParty(source, petOwner);
    }

    private static PlayerData getData(PlayerEntity player) {
        return player == null ? null : PlayerDataCapability.get(player).orElse(null);
    }

    private static PlayerEntity findPlayer(UUID id) {
        LivingEntity living = findLiving(id);
        return living instanceof PlayerEntity ? (PlayerEntity) living : null;
    }

    /**
     * Searches every server world in turn and returns the first match that is a living entity. It
     * returns null when no server is running.
     */
    private static LivingEntity findLiving(UUID id) {
        if (id == null) {
            return null;
        }
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return null;
        }
        for (ServerWorld world : ServerLifecycleHooks.getCurrentServer().func_212370_w()) {
            Entity entity = world.func_217461_a(id);
            if (entity instanceof LivingEntity) {
                return (LivingEntity) entity;
            }
        }
        return null;
    }

    /**
     * Returns true only when the attribute actually changed; callers use this to decide whether to
     * clamp health. An amount within 1e-6 of zero removes the modifier. The same amount with the
     * same operation does nothing. Anything else removes the old modifier and adds the new one.
     */
    private static boolean syncPermanentModifier(ModifiableAttributeInstance attribute, UUID id, String name, double amount, AttributeModifier.Operation operation) {
        if (attribute == null) {
            return false;
        }
        AttributeModifier current = attribute.func_111127_a(id);
        if (Math.abs(amount) <= 1.0E-6) {
            if (current != null) {
                attribute.func_188479_b(id);
                return true;
            }
            return false;
        }
        if (current != null
                && Math.abs(current.func_111164_d() - amount) <= 1.0E-6
                && current.func_220375_c() == operation) {
            return false;
        }
        if (current != null) {
            attribute.func_188479_b(id);
        }
        attribute.func_233769_c_(new AttributeModifier(id, name, amount, operation));
        return true;
    }

    /**
     * When the owner is known, the source carries the owner as its attacker; otherwise a plain
     * source with the same id is used.
     */
    private static DamageSource createDoomActiveDamageSource(LivingEntity owner) {
        if (owner != null) {
            return new EntityDamageSource("doom_exile_pure", owner).func_76348_h().func_151518_m();
        }
        return new DamageSource("doom_exile_pure").func_76348_h().func_151518_m();
    }

    private static DamageSource createDoomPassiveDamageSource(LivingEntity owner) {
        if (owner != null) {
            return new EntityDamageSource("doom_passive_magic", owner).func_82726_p();
        }
        return new DamageSource("doom_passive_magic").func_82726_p();
    }

    /**
     * Seconds are rounded down, with 1 as the minimum: 2500 ms shows 2 and 400 ms shows 1.
     */
    private static void showCooldown(PlayerEntity player, long remainingMs) {
        long sec = Math.max(1L, remainingMs / 1000L);
        player.func_146105_b(Lang.text("message.mmorpg.cooldown_seconds", sec), false);
    }

    /**
     * Does nothing outside a server world. Particles are spread around a point one block above the
     * entity's feet, and the sound plays at the feet with no excluded player.
     */
    private static void playSoundAndParticles(LivingEntity entity, IParticleData particle, SoundEvent sound, int count) {
        if (!(entity.field_70170_p instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld) entity.field_70170_p;
        world.func_195598_a(particle, entity.func_226277_ct_(), entity.func_226278_cu_() + 1.0, entity.func_226281_cx_(), count, 0.5, 0.3, 0.5, 0.01);
        world.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), sound, SoundCategory.PLAYERS, 0.8F, 1.0F);
    }

    /**
     * Holds the zone's caster and the caster's data, found by getEnemyDoomZone, so callers can
     * check the caster's talents.
     */
    private static final class DoomZone {
        private final PlayerEntity owner;
        private final PlayerData ownerData;

        private DoomZone(PlayerEntity owner, PlayerData ownerData) {
            this.owner = owner;
            this.ownerData = ownerData;
        }
    }

    /**
     * remainingTicks counts damage pulses, not game ticks. The first pulse is due one second after
     * creation.
     */
    private static final class DoomDotState {
        private final UUID ownerId;
        private int remainingTicks;
        private final float flatDamage;
        private final float maxHpPct;
        private long nextTickAt;

        private DoomDotState(UUID ownerId, int remainingTicks, float flatDamage, float maxHpPct) {
            this.ownerId = ownerId;
            this.remainingTicks = remainingTicks;
            this.flatDamage = flatDamage;
            this.maxHpPct = maxHpPct;
            this.nextTickAt = System.currentTimeMillis() + 1_000L;
        }
    }

    /**
     * Holds the last swept position and the set of targets already hit; both live only for this
     * one dash.
     */
    private static final class DuelistDashState {
        private Vector3d lastPosition;
        private final long endTime;
        private final Set<UUID> hitTargets = new HashSet<>();

        private DuelistDashState(Vector3d lastPosition, long endTime) {
            this.lastPosition = lastPosition;
            this.endTime = endTime;
        }
    }

    /**
     * Only the species is kept. Everything else about the restored animal is recalculated by
     * applyPetBuffs.
     */
    private static final class DruidStoredPet {
        private final boolean bear;

        private DruidStoredPet(boolean bear) {
            this.bear = bear;
        }
    }

    /**
     * The bonuses are calculated once, when the summon starts, and stay fixed while the form
     * lasts, even if talents change in the meantime.
     */
    private static final class DruidSymbiosisState {
        private final List<DruidStoredPet> pets;
        private final float damageBonus;
        private final float healthBonus;
        private final double speedBonus;

        private DruidSymbiosisState(List<DruidStoredPet> pets, float damageBonus, float healthBonus, double speedBonus) {
            this.pets = pets;
            this.damageBonus = damageBonus;
            this.healthBonus = healthBonus;
            this.speedBonus = speedBonus;
        }
    }
}
