/*
 * Gives players of the "slasher" class one ability key that takes turns between two abilities. The
 * first is a forward slash that hurts living entities in a five-block strip and then dashes the
 * player. The second is a trance that hits everything around the player many times for a few
 * seconds. Each player's timers sit in a static map of State keyed by UUID, which state() fills in
 * lazily. The server-side end-of-tick handler reads that map to fire the delayed second-shadow
 * slash and to drive trance hits. Talents and the soul sceptre flag on PlayerData change
 * multipliers, durations and cooldowns, and all timing uses System.currentTimeMillis rather than
 * ticks.
 */
package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.Effects;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SlasherSystem {
    /**
     * Each damage source is tagged with one of these ids, and isSlasherDamage tests against
     * exactly these two.
     */
    public static final String SLASH_DAMAGE_ID = "slasher_slash";
    public static final String TRANCE_DAMAGE_ID = "slasher_trance";

    /**
     * Both abilities charge this same amount, and only once the cooldown check has passed.
     */
    private static final int STAMINA_COST = 100;
    /**
     * Only state() adds entries here; the tick handler merely looks entries up, so players who
     * never activated or queried are skipped each tick.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    public static void activate(PlayerEntity player, PlayerData data) {
        if (player == null || data == null) {
            return;
        }

        State state = state(player);
        long now = System.currentTimeMillis();
        // Alternate between slash and trance, but fall back to whichever one is off cooldown.
        boolean slashNext = state.nextSlash;
        // Example: nextSlash is true, the slash is ready only in 3000 ms, and the trance is ready
        // now, so the trance fires. If both are cooling down, the planned ability runs and just
        // reports its remaining time.
        if (slashNext && now < state.slashCooldownEnd && now >= state.tranceCooldownEnd) {
            slashNext = false;
        } else if (!slashNext && now < state.tranceCooldownEnd && now >= state.slashCooldownEnd) {
            slashNext = true;
        }

        if (slashNext) {
            activateSlash(player, data, state, now);
        } else {
            activateTrance(player, data, state, now);
        }
    }

    /**
     * Returns the remaining milliseconds, clamped at zero; as a side effect it creates a State
     * entry if none exists.
     */
    public static long getSlashCooldown(PlayerEntity player, long now) {
        State state = state(player);
        return Math.max(0L, state.slashCooldownEnd - now);
    }

    public static long getTranceCooldown(PlayerEntity player, long now) {
        State state = state(player);
        return Math.max(0L, state.tranceCooldownEnd - now);
    }

    /**
     * Zero is below any current time, so both abilities become usable at once.
     */
    public static void clearCooldowns(PlayerEntity player) {
        State state = state(player);
        state.slashCooldownEnd = 0L;
        state.tranceCooldownEnd = 0L;
    }

    public static long getTranceActive(PlayerEntity player, long now) {
        State state = state(player);
        return Math.max(0L, state.tranceEnd - now);
    }

    public static boolean isTranceActive(PlayerEntity player) {
        // Compares against wall-clock time, and like the getters it may create a State entry.
        return player != null && state(player).tranceEnd > System.currentTimeMillis();
    }

    public static boolean isSlasherDamage(DamageSource source) {
        if (source == null) {
            return false;
        }
        String id = source.func_76355_l();
        return SLASH_DAMAGE_ID.equals(id) || TRANCE_DAMAGE_ID.equals(id);
    }

    /**
     * Only checks that the attacker is a player whose class id is "slasher"; the kind of damage is
     * not examined.
     */
    public static boolean isSlasherAttacker(DamageSource source) {
        if (source == null) {
            return false;
        }
        Entity attacker = source.func_76346_g();
        if (!(attacker instanceof PlayerEntity)) {
            return false;
        }

        PlayerData data = PlayerDataCapability.get((PlayerEntity) attacker).orElse(null);
        return data != null && "slasher".equals(data.getClassId());
    }

    /**
     * The cooldown is checked before stamina, so a blocked use costs nothing, and a stamina
     * failure leaves nextSlash unchanged.
     */
    private static void activateSlash(PlayerEntity player, PlayerData data, State state, long now) {
        if (now < state.slashCooldownEnd) {
            showCooldown(player, state.slashCooldownEnd - now);
            return;
        }
        if (!consumeStamina(player, data)) {
            return;
        }

        // The area is captured before the dash, so both this slash and any delayed shadow use the
        // starting position and facing.
        SlashArea area = createSlashArea(player);
        boolean hit = performSlash(player, data, area, getSlashMultiplier(data), true);
        if (hasTalent(data, "slasher_second_shadow")) {
            // The shadow fires 1000 ms later and replaces any shadow still pending.
            state.pendingShadow = new PendingShadow(area, now + 1000L);
        }
        // Cooldown is 6000 ms with the soul sceptre and 8000 ms without.
        state.slashCooldownEnd = Math.max(state.slashCooldownEnd, now + (data.hasSoulSceptre("slasher") ? 6000L : 8000L));
        // Example: with the 8000 ms cooldown just set and the trance cooling down until now+1500,
        // a hit moves the slash end to now+6000 and the trance end to now.
        if (hit && (hasTalent(data, "slasher_impact_dash") || hasTalent(data, "slasher_second_shadow"))) {
            reduceCooldowns(state, now, 2000L);
        }
        // This makes the next activation prefer the trance.
        state.nextSlash = false;
        // The dash runs after damage, so targets are chosen from where the player stood.
        dashForward(player, area.direction);
        playFx(player, ParticleTypes.field_197603_N, SoundEvents.field_187730_dW, 24);
    }

    private static void activateTrance(PlayerEntity player, PlayerData data, State state, long now) {
        if (now < state.tranceCooldownEnd) {
            showCooldown(player, state.tranceCooldownEnd - now);
            return;
        }
        if (!consumeStamina(player, data)) {
            return;
        }

        // At one hit per 200 ms, 12 hits fill 2400 ms and 18 hits fill 3600 ms, so the time limit
        // and the hit limit end together.
        int hits = hasTalent(data, "slasher_long_trance") ? 18 : 12;
        state.tranceEnd = now + (hasTalent(data, "slasher_long_trance") ? 3600L : 2400L);
        // Setting the next hit time to now lets the first trance hit land on the next server tick.
        state.tranceNextHitAt = now;
        state.tranceHitIndex = 0;
        state.tranceMaxHits = hits;
        // The cooldown counts from the trance start, so it runs while the trance is still active.
        state.tranceCooldownEnd = now + (data.hasSoulSceptre("slasher") ? 8000L : 10000L);
        state.nextSlash = true;

        if (hasTalent(data, "slasher_barrier")) {
            // Example: if func_110138_aP returns 20, the barrier is 4, and that amount is added to
            // func_110139_bj's current value.
            float barrier = player.func_110138_aP() * 0.20F;
            float before = player.func_110139_bj();
            player.func_110149_m(Math.max(before, before + barrier));
            // The amount is recorded so tickTrance can subtract the same value when the trance
            // ends.
            state.barrierAmount = Math.max(state.barrierAmount, barrier);
        }

        playFx(player, ParticleTypes.field_197614_g, SoundEvents.field_206941_N, 30);
    }

    private static boolean performSlash(PlayerEntity player, PlayerData data, SlashArea area, float multiplier, boolean primary) {
        AxisAlignedBB box = area.bounds;
        Set<UUID> hit = new HashSet<>();
        // Base damage is the attribute value, never below 1.
        float baseDamage = (float) Math.max(1.0D, player.func_233637_b_(Attributes.field_233823_f_));
        float damage = baseDamage * multiplier;
        boolean any = false;

        for (LivingEntity target : player.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            // The bounding box is only a coarse prefilter, isInsideSlash narrows it, and the UUID
            // set stops any entity from being hit twice in one slash.
            if (!isValidTarget(player, target) || !isInsideSlash(area, target) || !hit.add(target.func_110124_au())) {
                continue;
            }
            float finalDamage = damage;
            if (data.hasSoulSceptre("slasher")) {
                // Example: attack 5 with the sceptre multiplier 3.0 gives 15, plus 4 against a mob
                // (19) or plus 12 against a player (27).
                finalDamage += target instanceof PlayerEntity ? 12.0F : 4.0F;
            }
            target.func_70097_a(new EntityDamageSource(SLASH_DAMAGE_ID, player), finalDamage);
            any = true;
        }

        if (any && player.field_70170_p instanceof ServerWorld) {
            ServerWorld world = (ServerWorld) player.field_70170_p;
            // Particles are centred 2.5 blocks along the direction, the middle of the five-block
            // strip, and the primary and shadow slashes use different particles.
            world.func_195598_a(primary ? ParticleTypes.field_197603_N : ParticleTypes.field_197614_g,
                    area.start.field_72450_a + area.direction.field_72450_a * 2.5D,
                    area.start.field_72448_b + 1.0D,
                    area.start.field_72449_c + area.direction.field_72449_c * 2.5D,
                    12, 1.0D, 0.2D, 1.0D, 0.01D);
        }

        return any;
    }

    private static void tickTrance(PlayerEntity player, PlayerData data, State state, long now) {
        // This ends the trance either on time running out or on reaching the hit count. The
        // tranceEnd > 0 guard makes the cleanup run once, and the barrier subtraction is clamped
        // at zero if some was already used up.
        if (now >= state.tranceEnd || state.tranceHitIndex >= state.tranceMaxHits) {
            if (state.tranceEnd > 0L) {
                state.tranceEnd = 0L;
                state.tranceNextHitAt = 0L;
                state.tranceHitIndex = 0;
                state.tranceMaxHits = 0;
                player.func_110149_m(Math.max(0.0F, player.func_110139_bj() - state.barrierAmount));
                state.barrierAmount = 0.0F;
            }
            return;
        }
        if (now < state.tranceNextHitAt) {
            return;
        }

        // Hits can only happen on player ticks, so the real spacing is at least 200 ms.
        state.tranceNextHitAt = now + 200L;
        state.tranceHitIndex++;
        float pct = hasTalent(data, "slasher_crushing_stomp") ? 0.25F : 0.20F;
        if (hasTalent(data, "slasher_squall")) {
            // Example with squall and no stomp: hit 1 deals 0.25 of base damage and hit 12 deals
            // 0.20 + 0.60 = 0.80.
            pct += 0.05F * state.tranceHitIndex;
        }

        float baseDamage = (float) Math.max(1.0D, player.func_233637_b_(Attributes.field_233823_f_));
        // The box is grown by 3.0 on every side, then candidates beyond the 9.0 limit on
        // func_70068_e are dropped.
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(3.0D);
        for (LivingEntity target : player.field_70170_p.func_217357_a(LivingEntity.class, box)) {
            if (!isValidTarget(player, target) || target.func_70068_e(player) > 9.0D) {
                continue;
            }
            target.func_70097_a(new EntityDamageSource(TRANCE_DAMAGE_ID, player).func_82726_p(), baseDamage * pct);
        }

        // Each hit multiplies this vector by 0.65 on x and z and leaves y unchanged.
        player.func_213317_d(player.func_213322_ci().func_216372_d(0.65D, 1.0D, 0.65D));
        if (player.field_70170_p instanceof ServerWorld) {
            ((ServerWorld) player.field_70170_p).func_195598_a(ParticleTypes.field_197603_N,
                    player.func_226277_ct_(), player.func_226278_cu_() + 1.0D, player.func_226281_cx_(),
                    10, 1.4D, 0.15D, 1.4D, 0.0D);
        }
    }

    private static void tickShadow(PlayerEntity player, PlayerData data, State state, long now) {
        PendingShadow shadow = state.pendingShadow;
        if (shadow == null || now < shadow.fireAt) {
            return;
        }
        // The pending shadow is cleared before the slash so it fires only once, even if
        // performSlash throws.
        state.pendingShadow = null;
        // Example: the base multiplier 2.50 becomes 4.0 for the shadow.
        float multiplier = getSlashMultiplier(data) * 1.6F;
        boolean hit = performSlash(player, data, shadow.area, multiplier, false);
        // The shadow is only ever scheduled when the second-shadow talent is present, so a shadow
        // hit always earns the 2000 ms reduction.
        if (hit) {
            reduceCooldowns(state, now, 2000L);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, and only on the server side.
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) {
            return;
        }
        PlayerEntity player = event.player;
        PlayerData data = PlayerDataCapability.get(player).orElse(null);
        State state = STATES.get(player.func_110124_au());
        if (state == null) {
            return;
        }
        // If the player has left the slasher class, the whole State is dropped, discarding any
        // pending shadow or trance in progress.
        if (data == null || !"slasher".equals(data.getClassId())) {
            STATES.remove(player.func_110124_au());
            return;
        }

        long now = System.currentTimeMillis();
        // The shadow is processed before the trance each tick.
        tickShadow(player, data, state, now);
        tickTrance(player, data, state, now);
        // While the trance lasts, these six effects are removed again on every tick.
        if (isTranceActive(player)) {
            player.func_195063_d(Effects.field_76421_d);
            player.func_195063_d(Effects.field_76437_t);
            player.func_195063_d(Effects.field_76440_q);
            player.func_195063_d(Effects.field_76431_k);
            player.func_195063_d(Effects.field_76436_u);
            player.func_195063_d(Effects.field_82731_v);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Fires for any death whose damage source has a player as its attacker, not only deaths
        // caused by slasher damage.
        PlayerEntity attacker = resolvePlayer(event.getSource());
        if (attacker == null) {
            return;
        }
        PlayerData data = PlayerDataCapability.get(attacker).orElse(null);
        if (data == null || !"slasher".equals(data.getClassId()) || !hasTalent(data, "slasher_death_chain")) {
            return;
        }

        State state = state(attacker);
        long now = System.currentTimeMillis();
        // The death-chain reset has its own 15000 ms cooldown, separate from the ability
        // cooldowns.
        if (now < state.deathChainCooldownEnd) {
            return;
        }
        state.slashCooldownEnd = 0L;
        state.tranceCooldownEnd = 0L;
        state.deathChainCooldownEnd = now + 15000L;
        playFx(attacker, ParticleTypes.field_239812_C_, SoundEvents.field_187604_bf, 16);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer() != null) {
            STATES.remove(event.getPlayer().func_110124_au());
        }
    }

    /**
     * The four cases: sceptre with sharp blade 3.50, sceptre alone 3.00, sharp blade alone 3.25,
     * neither 2.50.
     */
    private static float getSlashMultiplier(PlayerData data) {
        if (data.hasSoulSceptre("slasher")) {
            return hasTalent(data, "slasher_sharp_blade") ? 3.50F : 3.00F;
        }
        return hasTalent(data, "slasher_sharp_blade") ? 3.25F : 2.50F;
    }

    /**
     * On a shortage the player gets a status message and callers return before touching any State.
     */
    private static boolean consumeStamina(PlayerEntity player, PlayerData data) {
        if (data.getStamina() < STAMINA_COST) {
            player.func_146105_b(Lang.text("message.mmorpg.ability.status_updated"), false);
            return false;
        }
        data.drainStamina(STAMINA_COST);
        return true;
    }

    private static void reduceCooldowns(State state, long now, long amountMs) {
        state.slashCooldownEnd = reduceCooldown(state.slashCooldownEnd, now, amountMs);
        state.tranceCooldownEnd = reduceCooldown(state.tranceCooldownEnd, now, amountMs);
    }

    /**
     * Only a cooldown still running is shortened, and never past now. Example: an end of now+1500
     * reduced by 2000 becomes now, while an end already past stays as it is.
     */
    private static long reduceCooldown(long end, long now, long amountMs) {
        return end > now ? Math.max(now, end - amountMs) : end;
    }

    private static SlashArea createSlashArea(PlayerEntity player) {
        // The look vector is flattened to the horizontal plane; if it is almost zero-length, as
        // when looking straight up or down, the slash points along +z.
        Vector3d look = player.func_70040_Z();
        Vector3d direction = new Vector3d(look.field_72450_a, 0.0D, look.field_72449_c);
        if (direction.func_189985_c() < 0.0001D) {
            direction = new Vector3d(0.0D, 0.0D, 1.0D);
        }
        direction = direction.func_72432_b();

        Vector3d start = player.func_213303_ch();
        Vector3d end = start.func_178787_e(direction.func_186678_a(5.0D));
        // The box runs from start to five blocks ahead, widened by 1.5 horizontally and 1.0
        // vertically, so it is wider than the strip isInsideSlash accepts.
        AxisAlignedBB bounds = new AxisAlignedBB(start, end).func_72314_b(1.5D, 1.0D, 1.5D);
        return new SlashArea(start, direction, bounds);
    }

    private static boolean isInsideSlash(SlashArea area, LivingEntity target) {
        // The target offset is projected onto the unit direction. Example: a target 3 blocks ahead
        // and 0.8 to the side gives 0.64, which is at most 1, so it is inside; at 1.2 to the side
        // it gives 1.44 and is outside. Height is limited only by the box.
        Vector3d rel = target.func_213303_ch().func_178788_d(area.start);
        double forward = rel.field_72450_a * area.direction.field_72450_a + rel.field_72449_c * area.direction.field_72449_c;
        if (forward < 0.0D || forward > 5.0D) {
            return false;
        }
        Vector3d projected = area.start.func_178787_e(area.direction.func_186678_a(forward));
        double dx = target.func_226277_ct_() - projected.field_72450_a;
        double dz = target.func_226281_cx_() - projected.field_72449_c;
        return dx * dx + dz * dz <= 1.0D;
    }

    private static void dashForward(PlayerEntity player, Vector3d direction) {
        // At most five blocks forward, stopping before the player's box would collide.
        Vector3d dest = ClassSystem.findFreeSpotAlong(player, direction, 5.0D);
        // A server player is moved through func_147364_a on its field_71135_a, and any other
        // player is positioned directly. Both keep Y and the current rotation.
        if (player instanceof ServerPlayerEntity) {
            ((ServerPlayerEntity) player).field_71135_a.func_147364_a(dest.field_72450_a, player.func_226278_cu_(), dest.field_72449_c, player.field_70177_z, player.field_70125_A);
        } else {
            player.func_70012_b(dest.field_72450_a, player.func_226278_cu_(), dest.field_72449_c, player.field_70177_z, player.field_70125_A);
        }
    }

    private static boolean isValidTarget(PlayerEntity owner, LivingEntity target) {
        // Excludes the owner, null targets, and targets that fail func_70089_S.
        if (owner == null || target == null || target == owner || !target.func_70089_S()) {
            return false;
        }
        // Non-player targets are valid if they pass the checks above, while players in the owner's
        // party are skipped.
        return !(target instanceof PlayerEntity) || !PartyManager.sameParty(owner, (PlayerEntity) target);
    }

    private static PlayerEntity resolvePlayer(DamageSource source) {
        Entity entity = source == null ? null : source.func_76346_g();
        return entity instanceof PlayerEntity ? (PlayerEntity) entity : null;
    }

    private static boolean hasTalent(PlayerData data, String talentId) {
        return data != null && data.hasTalent(talentId);
    }

    private static State state(PlayerEntity player) {
        // Entries are created lazily and removed only on logout or a class change.
        return STATES.computeIfAbsent(player.func_110124_au(), id -> new State());
    }

    private static void showCooldown(PlayerEntity player, long remainingMs) {
        // Whole seconds rounded down, never shown as below 1: 2500 ms shows 2 and 400 ms shows 1.
        long sec = Math.max(1L, remainingMs / 1000L);
        player.func_146105_b(Lang.text("message.mmorpg.cooldown_seconds", sec), false);
    }

    private static void playFx(LivingEntity entity, IParticleData particle, SoundEvent sound, int count) {
        // Does nothing off the server; particles appear one block above the entity and the sound
        // plays at its position.
        if (!(entity.field_70170_p instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld) entity.field_70170_p;
        world.func_195598_a(particle,
                entity.func_226277_ct_(), entity.func_226278_cu_() + 1.0D, entity.func_226281_cx_(),
                count, 0.6D, 0.3D, 0.6D, 0.03D);
        world.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(),
                sound, SoundCategory.PLAYERS, 0.8F, 1.0F);
    }

    /**
     * Times are in epoch milliseconds, and an end of 0 means ready or inactive. nextSlash starts
     * true, so a fresh player's first activation slashes.
     */
    private static final class State {
        private long slashCooldownEnd;
        private long tranceCooldownEnd;
        private long tranceEnd;
        private long tranceNextHitAt;
        private int tranceHitIndex;
        private int tranceMaxHits;
        private float barrierAmount;
        private boolean nextSlash = true;
        private long deathChainCooldownEnd;
        private PendingShadow pendingShadow;
    }

    /**
     * Holds the original slash area and the wall-clock time at which tickShadow replays it.
     */
    private static final class PendingShadow {
        private final SlashArea area;
        private final long fireAt;

        private PendingShadow(SlashArea area, long fireAt) {
            this.area = area;
            this.fireAt = fireAt;
        }
    }

    /**
     * The direction is a horizontal unit vector; isInsideSlash relies on that for its projection
     * lengths.
     */
    private static final class SlashArea {
        private final Vector3d start;
        private final Vector3d direction;
        private final AxisAlignedBB bounds;

        private SlashArea(Vector3d start, Vector3d direction, AxisAlignedBB bounds) {
            this.start = start;
            this.direction = direction;
            this.bounds = bounds;
        }
    }
}
