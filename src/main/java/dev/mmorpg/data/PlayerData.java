/*
 * Holds one player's persistent RPG state (level and experience, attribute points, class and
 * talents, stamina, titles, soul sceptre progress) alongside the cooldown and effect timers used
 * by each class's abilities, and turns it to and from a CompoundNBT through save and load. Derived
 * values such as effective attributes, level from total experience and stamina caps are computed
 * from these fields on demand rather than cached. Cooldowns that belong to a class are frozen into
 * negative remaining durations when the player leaves that class and thawed back to absolute times
 * when the class is taken again, and load thaws the current class. Experience is tracked twice: as
 * level plus exp within the level and as cumulative totalExp, and several methods rebuild one from
 * the other, all bounded by the configured max level. Load finishes by resuming cooldowns and
 * re-normalizing experience, so a freshly loaded object is consistent before any caller touches
 * it.
 */
package dev.mmorpg.data;

import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.mage.MageSpell;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * Long fields named ...End or ...At hold System.currentTimeMillis timestamps, with 0 meaning unset
 * or expired; while the player is in another class, that class's cooldown fields may instead hold
 * a negative remaining duration written by freezeCooldown. The mutating methods read and write
 * plain fields with no synchronization, so each instance is used from one thread at a time.
 */
public class PlayerData {
    /**
     * Size of the attribute point pool. allocate rejects deltas beyond it, refunds and
     * recomputeFromTotalExp cap unspentPoints at it, and normalizeAllocatedPoints keeps allocated
     * plus unspent points within it on load.
     */
    private static final int BASE_POINTS = 40;
    /**
     * Base per-level value of every attribute before points are added; a level 1 player with no
     * points has 0.5 in each attribute.
     */
    private static final float BASE_ATTR_GROWTH = 0.5F;

    private int level = 1;
    /**
     * Experience earned inside the current level; it is kept below getRequiredExp(level) except at
     * max level, where it is forced to 0.
     */
    private long exp = 0L;
    /**
     * Cumulative experience since level 1. recomputeFromTotalExp derives level and exp from it, so
     * it is the figure that penalties and addExp operate on.
     */
    private long totalExp = 0L;

    private int unspentPoints = BASE_POINTS;
    private int strengthPoints = 0;
    private int agilityPoints = 0;
    private int intelligencePoints = 0;
    private int endurancePoints = 0;
    private int itemStrengthBonus = 0;
    private int itemAgilityBonus = 0;
    private int itemIntelligenceBonus = 0;
    private int itemEnduranceBonus = 0;
    /**
     * Summed flat strength modifier from addUndyingSceptreStrengthModifier. It is added after the
     * admin or normal base is chosen, so it applies in both branches of getStrengthEffective, and
     * no reset method in this class clears it.
     */
    private int undyingSceptreStrengthModifier = 0;

    /**
     * Stored already passed through ClassDefinitions.normalizeId by setClassId and load; an empty
     * string means no class, which disables talents and the class switch lock.
     */
    private String classId = "";
    private String partyId = "";
    /**
     * Talents chosen for each class, keyed by normalized class id. Keeping a set per class lets a
     * player switch away and back without losing picks; values are trimmed and lower-cased, and
     * insertion order is kept for saving.
     */
    private final Map<String, LinkedHashSet<String>> selectedTalentsByClass = new HashMap<>();
    /**
     * Server day number (world time divided by 24000) before which isClassSwitchLocked reports
     * true; switchClass sets it 100 days ahead.
     */
    private long classSwitchLockedUntilDay = 0L;

    /**
     * Current stamina, kept within 0..maxStamina by addStamina, drainStamina, updateStaminaCaps
     * and load.
     */
    private int stamina = 1000;
    private int maxStamina = 1000;

    private long butcherCooldownEnd = 0L;
    private int butcherCharges = 0;
    /**
     * Last recorded health fraction, defaulting to 1.0; load and clearTransientRuntime restore
     * that default, and load also replaces any stored value of zero or less with it.
     */
    private float butcherLastHealthPct = 1.0F;
    private long butcherAbilityCooldownEnd = 0L;
    private long butcherActiveEnd = 0L;
    private long butcherNextPulseAt = 0L;
    private boolean butcherAbilityActive = false;
    private long butcherBerserkEnd = 0L;
    private float butcherBerserkBonus = 0.0F;

    private long reaverLowHpCooldownEnd = 0L;
    private long reaverActiveEnd = 0L;
    private long reaverPostReverseResistEnd = 0L;

    private long gladiatorNextCritAt = 0L;
    private long gladiatorCounterCooldownEnd = 0L;
    private int gladiatorCritCounter = 0;
    private long gladiatorBattleThirstEnd = 0L;
    private long gladiatorAdrenalineEnd = 0L;
    private boolean gladiatorVampireReady = false;

    private long duelistDashCooldownEnd = 0L;
    private long duelistDashEmpowerEnd = 0L;

    private long assassinBleedCooldownEnd = 0L;
    private long assassinActiveEnd = 0L;
    private long assassinCooldownEnd = 0L;
    private boolean assassinFreeHitReady = false;
    private long assassinBleedEmpowerEnd = 0L;

    private long healerCooldownEnd = 0L;

    private long arthasCooldownEnd = 0L;
    private long arthasActiveEnd = 0L;
    private long arthasLastTick = 0L;
    private long arthasLastFx = 0L;

    private long alchemistCooldownEnd = 0L;

    private long brefCooldownEnd = 0L;
    private long brefActiveEnd = 0L;

    private long razorCooldownEnd = 0L;
    private long razorActiveEnd = 0L;
    private long razorPreparationEnd = 0L;
    private boolean razorPreparationFastMode = false;
    private long razorNextStrikeAt = 0L;
    /**
     * Default of 2 is restored by clearTransientRuntime and by load whenever the stored value is
     * missing or not positive.
     */
    private int razorStrikeDamage = 2;
    private boolean razorFastMode = false;
    private int razorChargeStacks = 0;
    private long razorChargeEnd = 0L;

    private long furyCooldownEnd = 0L;
    private long furyActiveEnd = 0L;

    private long mageFireballCooldownEnd = 0L;
    private long mageSmokeCooldownEnd = 0L;
    private long mageSmokeSecondCooldownEnd = 0L;
    private long mageBlizzardCooldownEnd = 0L;
    private long mageBlackHoleCooldownEnd = 0L;
    private long mageHasteCooldownEnd = 0L;
    private long mageEnlightenmentCooldownEnd = 0L;
    private long mageBlinkCooldownEnd = 0L;
    private long mageMassTeleportCooldownEnd = 0L;

    private long doomPassiveCooldownEnd = 0L;
    private long doomCooldownEnd = 0L;
    private long doomActiveEnd = 0L;
    private long doomPreparationEnd = 0L;

    private long inquisitorCooldownEnd = 0L;

    private long druidCooldownEnd = 0L;
    private long druidActiveEnd = 0L;
    private long druidPreparationEnd = 0L;

    private long paladinChargeACooldownEnd = 0L;
    private long paladinChargeBCooldownEnd = 0L;
    private int paladinShieldCharges = 0;

    private long chaosEggCooldownEnd = 0L;
    private long resetCoreCooldownEnd = 0L;
    /**
     * Empty string means no spell is being cast; the getter and setter map null to it, and load
     * runs the stored id through MageSpell.fromId.
     */
    private String mageCastingSpell = "";
    private long mageCastStartTime = 0L;
    private long mageCastEndTime = 0L;
    private long mageNextBlizzardExplosionAt = 0L;
    private int mageBlizzardExplosionsDone = 0;

    /**
     * Set by startRespec and consumed by beginRespecWindow, which trades it for a short timed
     * window in respecWindowEnd.
     */
    private boolean respecAvailable = false;
    private long respecWindowEnd = 0L;
    private boolean tutorialBookGiven = false;
    /**
     * Expiry of the experience boost; once passed, getBonusExpBoostMultiplier returns 0 regardless
     * of the stored multiplier.
     */
    private long bonusExpBoostEnd = 0L;
    private float bonusExpBoostMultiplier = 0.0F;
    private boolean druidFollowExpanded = false;
    /**
     * Title ids after normalizeTitleId, so aliases collapse to one entry; insertion order is kept
     * for saving.
     */
    private final Set<String> titles = new LinkedHashSet<>();
    /**
     * Id of the soul sceptre the player holds, or empty for none; load keeps only ids that
     * ClassDefinitions.byId recognizes.
     */
    private String soulSceptreId = "";
    private String mageSoulSceptreVariant = "";
    /**
     * Permanent butcher sceptre strength from player kills, capped at 50 by
     * addButcherSceptrePlayerKill.
     */
    private float butcherSceptrePlayerStrength = 0.0F;
    private float butcherSceptreMobStrength = 0.0F;
    /**
     * Temporary strength values only count while their matching ...End timestamp lies in the
     * future; the getters return 0 afterwards without clearing the fields.
     */
    private float butcherSceptreTempPlayerStrength = 0.0F;
    private float butcherSceptreTempMobStrength = 0.0F;
    private long butcherSceptreTempPlayerEnd = 0L;
    private long butcherSceptreTempMobEnd = 0L;
    private int brethSceptreSouls = 0;
    /**
     * Players whose kills already granted a breth sceptre soul; it makes each player count once
     * toward the soul total.
     */
    private final Set<UUID> brethSceptrePlayerSoulKills = new LinkedHashSet<>();
    private int artasSceptreHitCounter = 0;
    private long alchemistSceptreNextTransmuteAt = 0L;
    private int alchemistTransmutations = 0;
    private int alchemistEvolutionStrength = 0;
    private int alchemistEvolutionAgility = 0;
    private int alchemistEvolutionIntelligence = 0;
    private int alchemistEvolutionEndurance = 0;
    private int adminCopiedStrength = 0;
    private int adminCopiedAgility = 0;
    private int adminCopiedIntelligence = 0;
    private int adminCopiedEndurance = 0;
    private long adminNextAttributeCopyAt = 0L;
    private long adminNextActiveCopyAt = 0L;
    private long adminNextTemporaryPassiveAt = 0L;
    private String adminLastActiveAbility = "";
    private String adminTemporaryPassive = "";
    private long adminTemporaryPassiveEnd = 0L;

    public int getLevel() { return level; }
    public long getExp() { return exp; }
    public int getUnspentPoints() { return unspentPoints; }

    public int getStrengthPoints() { return strengthPoints; }
    public int getAgilityPoints() { return agilityPoints; }
    public int getIntelligencePoints() { return intelligencePoints; }
    public int getEndurancePoints() { return endurancePoints; }

    /**
     * Scales linearly with both points and level: with 5 strength points at level 10 the value is
     * (0.5 + 0.10 * 5) * 10 = 10.0. Level is floored at 1 so a corrupt level of 0 or below cannot
     * zero or flip the value.
     */
    public float getStrengthValue() {
        int lvl = Math.max(1, level);
        return (BASE_ATTR_GROWTH + 0.10F * strengthPoints) * lvl;
    }

    public float getAgilityValue() {
        int lvl = Math.max(1, level);
        return (BASE_ATTR_GROWTH + 0.10F * agilityPoints) * lvl;
    }

    public float getIntelligenceValue() {
        int lvl = Math.max(1, level);
        return (BASE_ATTR_GROWTH + 0.10F * intelligencePoints) * lvl;
    }

    public float getEnduranceValue() {
        int lvl = Math.max(1, level);
        return (BASE_ATTR_GROWTH + 0.10F * endurancePoints) * lvl;
    }

    /**
     * Admins use copied strength instead of their own; everyone else gets the floored strength
     * value, plus alchemist evolution strength only while in the alchemist class, plus the rounded
     * butcher sceptre bonus. Item and undying modifiers are then added for both and the sum is
     * floored at -30. Example: value 10.0, alchemist evolution 0, sceptre bonus 2.6 rounds to 3,
     * item bonus 4 gives 10 + 3 + 4 = 17.
     */
    public int getStrengthEffective() {
        int value;
        if ("admin".equals(getClassId())) {
            value = adminCopiedStrength;
        } else {
            value = (int) Math.floor(getStrengthValue())
                    + ("alchemist".equals(getClassId()) ? alchemistEvolutionStrength : 0)
                    + Math.round(getButcherSceptreStrengthBonus());
        }
        return clampEffectiveAttribute(value + itemStrengthBonus + undyingSceptreStrengthModifier);
    }
    /**
     * Built like getStrengthEffective but without any sceptre or undying term; only the item bonus
     * is added before the -30 floor.
     */
    public int getAgilityEffective() {
        int value;
        if ("admin".equals(getClassId())) {
            value = adminCopiedAgility;
        } else {
            value = (int) Math.floor(getAgilityValue())
                    + ("alchemist".equals(getClassId()) ? alchemistEvolutionAgility : 0);
        }
        return clampEffectiveAttribute(value + itemAgilityBonus);
    }
    /**
     * Same scheme as agility; applyRetrainPenaltyPercent uses this value, so item and alchemist
     * intelligence soften the retrain penalty.
     */
    public int getIntelligenceEffective() {
        int value;
        if ("admin".equals(getClassId())) {
            value = adminCopiedIntelligence;
        } else {
            value = (int) Math.floor(getIntelligenceValue())
                    + ("alchemist".equals(getClassId()) ? alchemistEvolutionIntelligence : 0);
        }
        return clampEffectiveAttribute(value + itemIntelligenceBonus);
    }
    /**
     * Same scheme as agility; updateStaminaCaps reads this value to size maxStamina, so callers
     * should rerun that method after endurance changes.
     */
    public int getEnduranceEffective() {
        int value;
        if ("admin".equals(getClassId())) {
            value = adminCopiedEndurance;
        } else {
            value = (int) Math.floor(getEnduranceValue())
                    + ("alchemist".equals(getClassId()) ? alchemistEvolutionEndurance : 0);
        }
        return clampEffectiveAttribute(value + itemEnduranceBonus);
    }

    /**
     * Replaces all four item bonuses at once rather than adding to them, so callers pass the full
     * totals from the player's current gear each time.
     */
    public void setItemAttributeBonuses(int strength, int agility, int intelligence, int endurance) {
        this.itemStrengthBonus = strength;
        this.itemAgilityBonus = agility;
        this.itemIntelligenceBonus = intelligence;
        this.itemEnduranceBonus = endurance;
    }

    public int getItemStrengthBonus() { return itemStrengthBonus; }
    public int getItemAgilityBonus() { return itemAgilityBonus; }
    public int getItemIntelligenceBonus() { return itemIntelligenceBonus; }
    public int getItemEnduranceBonus() { return itemEnduranceBonus; }

    public int getUndyingSceptreStrengthModifier() { return undyingSceptreStrengthModifier; }

    /**
     * Adds to the running modifier; negative amounts lower it, and the effective strength floor of
     * -30 is the only bound applied.
     */
    public void addUndyingSceptreStrengthModifier(int amount) {
        undyingSceptreStrengthModifier += amount;
    }

    /**
     * Only a lower bound exists; high values pass through unchanged.
     */
    private static int clampEffectiveAttribute(int value) {
        return Math.max(-30, value);
    }
    public int getStamina() { return stamina; }
    public int getMaxStamina() { return maxStamina; }
    /**
     * True either while the untimed respec flag is set or during the 2000 ms window opened by
     * beginRespecWindow.
     */
    public boolean isRespecAvailable() { return respecAvailable || System.currentTimeMillis() < respecWindowEnd; }
    /**
     * Grants an open-ended respec and cancels any running window, so the flag alone decides
     * availability until beginRespecWindow is called.
     */
    public void startRespec() {
        respecAvailable = true;
        respecWindowEnd = 0L;
    }
    /**
     * Converts a pending respec into a 2-second window starting now; does nothing when no respec
     * was granted, so calling it twice does not extend the window.
     */
    public void beginRespecWindow() {
        if (!respecAvailable) {
            return;
        }
        respecAvailable = false;
        respecWindowEnd = System.currentTimeMillis() + 2000L;
    }
    public boolean isTutorialBookGiven() { return tutorialBookGiven; }
    public void setTutorialBookGiven(boolean tutorialBookGiven) { this.tutorialBookGiven = tutorialBookGiven; }
    /**
     * Null-safe read; getSoulSceptreId and hasSoulSceptre treat a missing sceptre as the empty
     * string.
     */
    public String getSoulSceptreId() {
        return soulSceptreId == null ? "" : soulSceptreId;
    }
    /**
     * A null id never matches, and an empty id matches exactly when the player has no sceptre.
     */
    public boolean hasSoulSceptre(String id) {
        return id != null && id.equals(getSoulSceptreId());
    }
    public void setSoulSceptreId(String soulSceptreId) {
        this.soulSceptreId = soulSceptreId == null ? "" : soulSceptreId;
    }
    public String getMageSoulSceptreVariant() {
        return mageSoulSceptreVariant == null ? "" : mageSoulSceptreVariant;
    }
    public void setMageSoulSceptreVariant(String mageSoulSceptreVariant) {
        this.mageSoulSceptreVariant = mageSoulSceptreVariant == null ? "" : mageSoulSceptreVariant;
    }
    public float getButcherSceptrePlayerStrength() { return butcherSceptrePlayerStrength; }
    public float getButcherSceptreMobStrength() { return butcherSceptreMobStrength; }
    /**
     * Returns the stored temporary value only before its expiry; the field itself is left in
     * place, so an expired value is still visible to code that reads the field directly.
     */
    public float getButcherSceptreTempPlayerStrength() {
        return System.currentTimeMillis() < butcherSceptreTempPlayerEnd ? butcherSceptreTempPlayerStrength : 0.0F;
    }
    public float getButcherSceptreTempMobStrength() {
        return System.currentTimeMillis() < butcherSceptreTempMobEnd ? butcherSceptreTempMobStrength : 0.0F;
    }
    /**
     * Each player kill adds 2 permanent strength (cap 50) and 5 temporary strength (cap 50) and
     * restarts the 120-second window. The temporary term is added through the getter, so an
     * expired stack restarts from 0: an active 5 becomes 10, but a stack that lapsed becomes a
     * fresh 5.
     */
    public void addButcherSceptrePlayerKill() {
        butcherSceptrePlayerStrength = Math.min(50.0F, butcherSceptrePlayerStrength + 2.0F);
        butcherSceptreTempPlayerStrength = Math.min(50.0F, getButcherSceptreTempPlayerStrength() + 5.0F);
        butcherSceptreTempPlayerEnd = System.currentTimeMillis() + 120000L;
    }
    /**
     * Each mob kill adds 0.05 permanent strength (cap 30) and 0.25 temporary strength (cap 20),
     * restarting a 60-second window; expired stacks restart from 0 as in the player-kill path.
     * Example: 40 quick kills reach 10.0 temporary and 2.0 permanent.
     */
    public void addButcherSceptreMobKill() {
        butcherSceptreMobStrength = Math.min(30.0F, butcherSceptreMobStrength + 0.05F);
        butcherSceptreTempMobStrength = Math.min(20.0F, getButcherSceptreTempMobStrength() + 0.25F);
        butcherSceptreTempMobEnd = System.currentTimeMillis() + 60000L;
    }
    /**
     * Sum of permanent and live temporary sceptre strength, applied only when the player is both
     * in the butcher class and holds the butcher sceptre; otherwise 0. Combined caps give at most
     * 50 + 30 + 50 + 20 = 150 before rounding in getStrengthEffective.
     */
    public float getButcherSceptreStrengthBonus() {
        if (!"butcher".equals(getClassId()) || !hasSoulSceptre("butcher")) {
            return 0.0F;
        }
        return butcherSceptrePlayerStrength
                + butcherSceptreMobStrength
                + getButcherSceptreTempPlayerStrength()
                + getButcherSceptreTempMobStrength();
    }
    /**
     * Drops only the temporary stacks; permanent player and mob strength survive, which is why
     * clearTransientRuntime calls this rather than clearSoulSceptre.
     */
    public void clearButcherSceptreTemporary() {
        butcherSceptreTempPlayerStrength = 0.0F;
        butcherSceptreTempMobStrength = 0.0F;
        butcherSceptreTempPlayerEnd = 0L;
        butcherSceptreTempMobEnd = 0L;
    }
    public int getBrethSceptreSouls() { return brethSceptreSouls; }
    /**
     * Soul count is capped at 8; further calls leave it at 8.
     */
    public void addBrethSceptreSoul() {
        brethSceptreSouls = Math.min(8, brethSceptreSouls + 1);
    }
    /**
     * Returns true only for a new, non-null player id. The id is recorded even when the soul count
     * is already at its cap of 8, so that player can never add a soul later.
     */
    public boolean addBrethSceptrePlayerSoulKill(UUID playerId) {
        if (playerId == null || brethSceptrePlayerSoulKills.contains(playerId)) {
            return false;
        }
        brethSceptrePlayerSoulKills.add(playerId);
        addBrethSceptreSoul();
        return true;
    }
    public int getArtasSceptreHitCounter() { return artasSceptreHitCounter; }
    /**
     * Negative inputs are stored as 0.
     */
    public void setArtasSceptreHitCounter(int artasSceptreHitCounter) {
        this.artasSceptreHitCounter = Math.max(0, artasSceptreHitCounter);
    }
    public long getAlchemistSceptreNextTransmuteAt() { return alchemistSceptreNextTransmuteAt; }
    public void setAlchemistSceptreNextTransmuteAt(long alchemistSceptreNextTransmuteAt) {
        this.alchemistSceptreNextTransmuteAt = alchemistSceptreNextTransmuteAt;
    }
    /**
     * Removes the sceptre and all sceptre progress, including the breth kill history, so a later
     * sceptre starts from scratch. Alchemist evolution attributes are separate state and are left
     * alone here.
     */
    public void clearSoulSceptre() {
        soulSceptreId = "";
        mageSoulSceptreVariant = "";
        butcherSceptrePlayerStrength = 0.0F;
        butcherSceptreMobStrength = 0.0F;
        clearButcherSceptreTemporary();
        brethSceptreSouls = 0;
        brethSceptrePlayerSoulKills.clear();
        artasSceptreHitCounter = 0;
        alchemistSceptreNextTransmuteAt = 0L;
    }
    /**
     * Talents of the current class only. Returns an empty set when there is no class or no picks,
     * and otherwise a read-only view, so later addTalent calls show through it.
     */
    public Set<String> getSelectedTalents() {
        LinkedHashSet<String> talents = getTalentSet(getClassId(), false);
        return talents == null ? Collections.emptySet() : Collections.unmodifiableSet(talents);
    }
    /**
     * Lookup trims and lower-cases the id to match the stored form; null or empty ids are rejected
     * before any lookup.
     */
    public boolean hasTalent(String talentId) {
        if (talentId == null || talentId.isEmpty()) return false;
        LinkedHashSet<String> talents = getTalentSet(getClassId(), false);
        return talents != null && talents.contains(talentId.trim().toLowerCase(Locale.ROOT));
    }
    /**
     * Creates the current class's set on first use. Returns false for a blank id, when there is no
     * class (getTalentSet returns null), or when the talent was already chosen.
     */
    public boolean addTalent(String talentId) {
        if (talentId == null || talentId.trim().isEmpty()) return false;
        LinkedHashSet<String> talents = getTalentSet(getClassId(), true);
        return talents != null && talents.add(talentId.trim().toLowerCase(Locale.ROOT));
    }
    /**
     * Clears picks for every class, not just the current one.
     */
    public void clearAllTalents() { selectedTalentsByClass.clear(); }

    /**
     * The plain accessors below store and return raw values without checks; each End field expects
     * an absolute millisecond timestamp. Values for a class the player is not in may be negative
     * frozen durations (see freezeCooldown), so callers should read them only for the current
     * class.
     */
    public long getButcherCooldownEnd() { return butcherCooldownEnd; }
    public void setButcherCooldownEnd(long v) { butcherCooldownEnd = v; }
    public int getButcherCharges() { return butcherCharges; }
    public void setButcherCharges(int v) { butcherCharges = v; }
    public float getButcherLastHealthPct() { return butcherLastHealthPct; }
    public void setButcherLastHealthPct(float v) { butcherLastHealthPct = v; }
    public long getButcherAbilityCooldownEnd() { return butcherAbilityCooldownEnd; }
    public void setButcherAbilityCooldownEnd(long v) { butcherAbilityCooldownEnd = v; }
    public long getButcherActiveEnd() { return butcherActiveEnd; }
    public void setButcherActiveEnd(long v) { butcherActiveEnd = v; }
    public long getButcherNextPulseAt() { return butcherNextPulseAt; }
    public void setButcherNextPulseAt(long v) { butcherNextPulseAt = v; }
    public boolean isButcherAbilityActive() { return butcherAbilityActive; }
    public void setButcherAbilityActive(boolean v) { butcherAbilityActive = v; }
    public long getButcherBerserkEnd() { return butcherBerserkEnd; }
    public void setButcherBerserkEnd(long v) { butcherBerserkEnd = v; }
    public float getButcherBerserkBonus() { return butcherBerserkBonus; }
    public void setButcherBerserkBonus(float v) { butcherBerserkBonus = v; }

    public long getReaverLowHpCooldownEnd() { return reaverLowHpCooldownEnd; }
    public void setReaverLowHpCooldownEnd(long v) { reaverLowHpCooldownEnd = v; }
    public long getReaverActiveEnd() { return reaverActiveEnd; }
    public void setReaverActiveEnd(long v) { reaverActiveEnd = v; }
    public long getReaverPostReverseResistEnd() { return reaverPostReverseResistEnd; }
    public void setReaverPostReverseResistEnd(long v) { reaverPostReverseResistEnd = v; }

    public long getGladiatorNextCritAt() { return gladiatorNextCritAt; }
    public void setGladiatorNextCritAt(long v) { gladiatorNextCritAt = v; }
    public long getGladiatorCounterCooldownEnd() { return gladiatorCounterCooldownEnd; }
    public void setGladiatorCounterCooldownEnd(long v) { gladiatorCounterCooldownEnd = v; }
    public long getGladiatorBattleThirstEnd() { return gladiatorBattleThirstEnd; }
    public void setGladiatorBattleThirstEnd(long v) { gladiatorBattleThirstEnd = v; }

    public long getDuelistDashCooldownEnd() { return duelistDashCooldownEnd; }
    public void setDuelistDashCooldownEnd(long v) { duelistDashCooldownEnd = v; }
    public long getDuelistDashEmpowerEnd() { return duelistDashEmpowerEnd; }
    public void setDuelistDashEmpowerEnd(long v) { duelistDashEmpowerEnd = v; }

    public long getAssassinBleedCooldownEnd() { return assassinBleedCooldownEnd; }
    public void setAssassinBleedCooldownEnd(long v) { assassinBleedCooldownEnd = v; }
    public long getAssassinActiveEnd() { return assassinActiveEnd; }
    public void setAssassinActiveEnd(long v) { assassinActiveEnd = v; }
    public long getAssassinCooldownEnd() { return assassinCooldownEnd; }
    public void setAssassinCooldownEnd(long v) { assassinCooldownEnd = v; }
    public boolean isAssassinFreeHitReady() { return assassinFreeHitReady; }
    public void setAssassinFreeHitReady(boolean v) { assassinFreeHitReady = v; }
    public long getAssassinBleedEmpowerEnd() { return assassinBleedEmpowerEnd; }
    public void setAssassinBleedEmpowerEnd(long v) { assassinBleedEmpowerEnd = v; }

    public long getHealerCooldownEnd() { return healerCooldownEnd; }
    public void setHealerCooldownEnd(long v) { healerCooldownEnd = v; }

    public long getArthasCooldownEnd() { return arthasCooldownEnd; }
    public void setArthasCooldownEnd(long v) { arthasCooldownEnd = v; }
    public long getArthasActiveEnd() { return arthasActiveEnd; }
    public void setArthasActiveEnd(long v) { arthasActiveEnd = v; }
    public long getArthasLastTick() { return arthasLastTick; }
    public void setArthasLastTick(long v) { arthasLastTick = v; }
    public long getArthasLastFx() { return arthasLastFx; }
    public void setArthasLastFx(long v) { arthasLastFx = v; }

    public long getAlchemistCooldownEnd() { return alchemistCooldownEnd; }
    public void setAlchemistCooldownEnd(long v) { alchemistCooldownEnd = v; }

    public long getBrefCooldownEnd() { return brefCooldownEnd; }
    public void setBrefCooldownEnd(long v) { brefCooldownEnd = v; }
    public long getBrefActiveEnd() { return brefActiveEnd; }
    public void setBrefActiveEnd(long v) { brefActiveEnd = v; }

    public long getRazorCooldownEnd() { return razorCooldownEnd; }
    public void setRazorCooldownEnd(long v) { razorCooldownEnd = v; }
    public long getRazorActiveEnd() { return razorActiveEnd; }
    public void setRazorActiveEnd(long v) { razorActiveEnd = v; }
    public long getRazorPreparationEnd() { return razorPreparationEnd; }
    public void setRazorPreparationEnd(long v) { razorPreparationEnd = v; }
    public boolean isRazorPreparationFastMode() { return razorPreparationFastMode; }
    public void setRazorPreparationFastMode(boolean v) { razorPreparationFastMode = v; }
    public long getRazorNextStrikeAt() { return razorNextStrikeAt; }
    public void setRazorNextStrikeAt(long v) { razorNextStrikeAt = v; }
    public int getRazorStrikeDamage() { return razorStrikeDamage; }
    public void setRazorStrikeDamage(int v) { razorStrikeDamage = v; }
    public boolean isRazorFastMode() { return razorFastMode; }
    public void setRazorFastMode(boolean v) { razorFastMode = v; }
    public int getRazorChargeStacks() { return razorChargeStacks; }
    public void setRazorChargeStacks(int v) { razorChargeStacks = v; }
    public long getRazorChargeEnd() { return razorChargeEnd; }
    public void setRazorChargeEnd(long v) { razorChargeEnd = v; }

    public long getFuryCooldownEnd() { return furyCooldownEnd; }
    public void setFuryCooldownEnd(long v) { furyCooldownEnd = v; }
    public long getFuryActiveEnd() { return furyActiveEnd; }
    public void setFuryActiveEnd(long v) { furyActiveEnd = v; }

    public long getMageFireballCooldownEnd() { return mageFireballCooldownEnd; }
    public void setMageFireballCooldownEnd(long v) { mageFireballCooldownEnd = v; }
    public long getMageSmokeCooldownEnd() { return mageSmokeCooldownEnd; }
    public void setMageSmokeCooldownEnd(long v) { mageSmokeCooldownEnd = v; }
    public long getMageSmokeSecondCooldownEnd() { return mageSmokeSecondCooldownEnd; }
    public void setMageSmokeSecondCooldownEnd(long v) { mageSmokeSecondCooldownEnd = v; }
    public long getMageBlizzardCooldownEnd() { return mageBlizzardCooldownEnd; }
    public void setMageBlizzardCooldownEnd(long v) { mageBlizzardCooldownEnd = v; }
    public long getMageBlackHoleCooldownEnd() { return mageBlackHoleCooldownEnd; }
    public void setMageBlackHoleCooldownEnd(long v) { mageBlackHoleCooldownEnd = v; }
    public long getMageHasteCooldownEnd() { return mageHasteCooldownEnd; }
    public void setMageHasteCooldownEnd(long v) { mageHasteCooldownEnd = v; }
    public long getMageEnlightenmentCooldownEnd() { return mageEnlightenmentCooldownEnd; }
    public void setMageEnlightenmentCooldownEnd(long v) { mageEnlightenmentCooldownEnd = v; }
    public long getMageBlinkCooldownEnd() { return mageBlinkCooldownEnd; }
    public void setMageBlinkCooldownEnd(long v) { mageBlinkCooldownEnd = v; }
    public long getMageMassTeleportCooldownEnd() { return mageMassTeleportCooldownEnd; }
    public void setMageMassTeleportCooldownEnd(long v) { mageMassTeleportCooldownEnd = v; }

    public long getDoomPassiveCooldownEnd() { return doomPassiveCooldownEnd; }
    public void setDoomPassiveCooldownEnd(long v) { doomPassiveCooldownEnd = v; }
    public long getDoomCooldownEnd() { return doomCooldownEnd; }
    public void setDoomCooldownEnd(long v) { doomCooldownEnd = v; }
    public long getDoomActiveEnd() { return doomActiveEnd; }
    public void setDoomActiveEnd(long v) { doomActiveEnd = v; }
    public long getDoomPreparationEnd() { return doomPreparationEnd; }
    public void setDoomPreparationEnd(long v) { doomPreparationEnd = v; }

    public long getInquisitorCooldownEnd() { return inquisitorCooldownEnd; }
    public void setInquisitorCooldownEnd(long v) { inquisitorCooldownEnd = v; }

    public long getDruidCooldownEnd() { return druidCooldownEnd; }
    public void setDruidCooldownEnd(long v) { druidCooldownEnd = v; }
    public long getDruidActiveEnd() { return druidActiveEnd; }
    public void setDruidActiveEnd(long v) { druidActiveEnd = v; }
    public long getDruidPreparationEnd() { return druidPreparationEnd; }
    public void setDruidPreparationEnd(long v) { druidPreparationEnd = v; }

    public long getPaladinChargeACooldownEnd() { return paladinChargeACooldownEnd; }
    public void setPaladinChargeACooldownEnd(long v) { paladinChargeACooldownEnd = v; }
    public long getPaladinChargeBCooldownEnd() { return paladinChargeBCooldownEnd; }
    public void setPaladinChargeBCooldownEnd(long v) { paladinChargeBCooldownEnd = v; }
    public int getPaladinShieldCharges() { return paladinShieldCharges; }
    /**
     * Negative charge counts are stored as 0.
     */
    public void setPaladinShieldCharges(int v) { paladinShieldCharges = Math.max(0, v); }

    public long getChaosEggCooldownEnd() { return chaosEggCooldownEnd; }
    public void setChaosEggCooldownEnd(long v) { chaosEggCooldownEnd = v; }
    public long getResetCoreCooldownEnd() { return resetCoreCooldownEnd; }
    public void setResetCoreCooldownEnd(long v) { resetCoreCooldownEnd = v; }
    /**
     * Never returns null, so save can write the result directly.
     */
    public String getMageCastingSpell() { return mageCastingSpell == null ? "" : mageCastingSpell; }
    public void setMageCastingSpell(String v) { mageCastingSpell = v == null ? "" : v; }
    public long getMageCastStartTime() { return mageCastStartTime; }
    public void setMageCastStartTime(long v) { mageCastStartTime = v; }
    public long getMageCastEndTime() { return mageCastEndTime; }
    public void setMageCastEndTime(long v) { mageCastEndTime = v; }
    public long getMageNextBlizzardExplosionAt() { return mageNextBlizzardExplosionAt; }
    public void setMageNextBlizzardExplosionAt(long v) { mageNextBlizzardExplosionAt = v; }
    public int getMageBlizzardExplosionsDone() { return mageBlizzardExplosionsDone; }
    public void setMageBlizzardExplosionsDone(int v) { mageBlizzardExplosionsDone = v; }
    /**
     * Returns 0 once the boost window has passed, and never a negative multiplier; save writes
     * this result, so a lapsed boost is stored as 0.
     */
    public float getBonusExpBoostMultiplier() {
        if (System.currentTimeMillis() >= bonusExpBoostEnd) {
            return 0.0F;
        }
        return Math.max(0.0F, bonusExpBoostMultiplier);
    }
    /**
     * Each bottle restarts a 90-second window and adds 0.10 to the stored multiplier, capped at
     * 0.40. Example: 0.30 becomes 0.40, and a further bottle keeps 0.40 but renews the timer.
     */
    public void applyEnhancedExpBottleBoost(long now) {
        bonusExpBoostEnd = now + 90_000L;
        bonusExpBoostMultiplier = Math.min(0.40F, Math.max(0.0F, bonusExpBoostMultiplier) + 0.10F);
    }
    public boolean isDruidFollowExpanded() { return druidFollowExpanded; }
    public void setDruidFollowExpanded(boolean v) { druidFollowExpanded = v; }
    /**
     * Normalizes the query first, so any alias accepted by normalizeTitleId finds the canonical
     * entry.
     */
    public boolean hasTitle(String id) { return titles.contains(normalizeTitleId(id)); }
    /**
     * Returns true only when a non-empty normalized id was newly added; "Beta Tester" and "beta"
     * both store beta_tester, so the second call returns false.
     */
    public boolean addTitle(String id) {
        String normalized = normalizeTitleId(id);
        return !normalized.isEmpty() && titles.add(normalized);
    }
    /**
     * Normalizes before removing, so an alias removes its canonical title.
     */
    public boolean removeTitle(String id) {
        String normalized = normalizeTitleId(id);
        return !normalized.isEmpty() && titles.remove(normalized);
    }
    /**
     * Read-only view of the live set; later additions and removals show through it.
     */
    public Set<String> getTitles() { return Collections.unmodifiableSet(titles); }
    public int getAlchemistTransmutations() { return alchemistTransmutations; }
    /**
     * The alchemist setters floor their input at 0, so evolution bonuses never lower attributes.
     */
    public void setAlchemistTransmutations(int v) { alchemistTransmutations = Math.max(0, v); }
    public int getAlchemistEvolutionStrength() { return alchemistEvolutionStrength; }
    public void setAlchemistEvolutionStrength(int v) { alchemistEvolutionStrength = Math.max(0, v); }
    public int getAlchemistEvolutionAgility() { return alchemistEvolutionAgility; }
    public void setAlchemistEvolutionAgility(int v) { alchemistEvolutionAgility = Math.max(0, v); }
    public int getAlchemistEvolutionIntelligence() { return alchemistEvolutionIntelligence; }
    public void setAlchemistEvolutionIntelligence(int v) { alchemistEvolutionIntelligence = Math.max(0, v); }
    public int getAlchemistEvolutionEndurance() { return alchemistEvolutionEndurance; }
    public void setAlchemistEvolutionEndurance(int v) { alchemistEvolutionEndurance = Math.max(0, v); }
    /**
     * Zeros the transmutation count and all four evolution bonuses; switchClass calls it when
     * leaving the alchemist class.
     */
    public void resetAlchemistEvolution() {
        alchemistTransmutations = 0;
        alchemistEvolutionStrength = 0;
        alchemistEvolutionAgility = 0;
        alchemistEvolutionIntelligence = 0;
        alchemistEvolutionEndurance = 0;
    }
    /**
     * Each copied attribute is floored at 0; getStrengthEffective and the other effective getters
     * use these for admins instead of level-based values.
     */
    public void setAdminCopiedAttributes(int strength, int agility, int intelligence, int endurance) {
        adminCopiedStrength = Math.max(0, strength);
        adminCopiedAgility = Math.max(0, agility);
        adminCopiedIntelligence = Math.max(0, intelligence);
        adminCopiedEndurance = Math.max(0, endurance);
    }
    public long getAdminNextAttributeCopyAt() { return adminNextAttributeCopyAt; }
    public void setAdminNextAttributeCopyAt(long v) { adminNextAttributeCopyAt = v; }
    public long getAdminNextActiveCopyAt() { return adminNextActiveCopyAt; }
    public void setAdminNextActiveCopyAt(long v) { adminNextActiveCopyAt = v; }
    public long getAdminNextTemporaryPassiveAt() { return adminNextTemporaryPassiveAt; }
    public void setAdminNextTemporaryPassiveAt(long v) { adminNextTemporaryPassiveAt = v; }
    public String getAdminLastActiveAbility() { return adminLastActiveAbility == null ? "" : adminLastActiveAbility; }
    public void setAdminLastActiveAbility(String v) { adminLastActiveAbility = v == null ? "" : v; }
    public String getAdminTemporaryPassive() { return adminTemporaryPassive == null ? "" : adminTemporaryPassive; }
    public void setAdminTemporaryPassive(String v) { adminTemporaryPassive = v == null ? "" : v; }
    public long getAdminTemporaryPassiveEnd() { return adminTemporaryPassiveEnd; }
    public void setAdminTemporaryPassiveEnd(long v) { adminTemporaryPassiveEnd = v; }

    /**
     * Null becomes the empty string, which the getter returns as is.
     */
    public void setPartyId(String partyId) {
        this.partyId = partyId == null ? "" : partyId;
    }

    public String getPartyId() {
        return partyId;
    }

    /**
     * Normalized on every read as well as on write, so comparisons against literal ids like
     * "admin" or "butcher" see the same form.
     */
    public String getClassId() {
        return ClassDefinitions.normalizeId(classId);
    }

    public long getClassSwitchLockedUntilDay() { return classSwitchLockedUntilDay; }

    /**
     * Only a player with a class can be locked; currentDay must be in the same units as
     * getCurrentServerDay.
     */
    public boolean isClassSwitchLocked(long currentDay) {
        return !getClassId().isEmpty() && currentDay < classSwitchLockedUntilDay;
    }

    public void clearClassSwitchLock() { classSwitchLockedUntilDay = 0L; }

    /**
     * Sets the class directly, without freezing cooldowns, clearing runtime state or starting the
     * switch lock that switchClass applies.
     */
    public void setClassId(String classId) {
        this.classId = ClassDefinitions.normalizeId(classId);
    }

    /**
     * Order matters: the old class's cooldowns are frozen while classId still names it, transient
     * effects are cleared, alchemist evolution is reset when leaving alchemist, the new id is
     * stored and a 100-day lock started, and finally the new class's frozen cooldowns resume from
     * the same now. Switching to the class already held is a no-op.
     */
    public void switchClass(String newClassId) {
        String normalized = ClassDefinitions.normalizeId(newClassId);
        String current = getClassId();
        // Compares the normalized ids ignoring case, so re-selecting the current class keeps
        // cooldowns, effects and the lock untouched.
        if (current.equalsIgnoreCase(normalized)) {
            return;
        }
        // One timestamp is shared by freeze and resume so no time is lost or gained between them.
        long now = System.currentTimeMillis();
        freezeCooldownsForClass(current, now);
        clearTransientRuntime();
        // Only a move from alchemist to another class wipes evolution; moving into alchemist keeps
        // whatever is stored.
        if ("alchemist".equals(current) && !"alchemist".equals(normalized)) {
            resetAlchemistEvolution();
        }
        classId = normalized;
        // Switching to no class leaves the previous lock day as it was instead of starting a new
        // one.
        if (!normalized.isEmpty()) {
            classSwitchLockedUntilDay = getCurrentServerDay() + 100L;
        }
        resumeCooldownsForClass(normalized, now);
    }

    /**
     * Zeros every cooldown field, including frozen negative ones of other classes, and also zeroes
     * paladin shield charges.
     */
    public void clearAllCooldowns() {
        butcherCooldownEnd = 0L;
        butcherAbilityCooldownEnd = 0L;
        reaverLowHpCooldownEnd = 0L;
        gladiatorNextCritAt = 0L;
        gladiatorCounterCooldownEnd = 0L;
        duelistDashCooldownEnd = 0L;
        assassinBleedCooldownEnd = 0L;
        assassinCooldownEnd = 0L;
        healerCooldownEnd = 0L;
        arthasCooldownEnd = 0L;
        alchemistCooldownEnd = 0L;
        brefCooldownEnd = 0L;
        razorCooldownEnd = 0L;
        furyCooldownEnd = 0L;
        mageFireballCooldownEnd = 0L;
        mageSmokeCooldownEnd = 0L;
        mageSmokeSecondCooldownEnd = 0L;
        mageBlizzardCooldownEnd = 0L;
        mageBlackHoleCooldownEnd = 0L;
        mageHasteCooldownEnd = 0L;
        mageEnlightenmentCooldownEnd = 0L;
        mageBlinkCooldownEnd = 0L;
        mageMassTeleportCooldownEnd = 0L;
        doomPassiveCooldownEnd = 0L;
        doomCooldownEnd = 0L;
        inquisitorCooldownEnd = 0L;
        druidCooldownEnd = 0L;
        paladinChargeACooldownEnd = 0L;
        paladinChargeBCooldownEnd = 0L;
        paladinShieldCharges = 0;
        chaosEggCooldownEnd = 0L;
        resetCoreCooldownEnd = 0L;
    }

    /**
     * Full runtime reset: cooldowns plus all transient effects; level, points, talents, titles and
     * permanent sceptre progress are kept.
     */
    public void resetClassRuntime() {
        clearAllCooldowns();
        clearTransientRuntime();
    }

    /**
     * Resets in-progress ability state (active windows, charges, casts, stacks), the experience
     * boost, the artas hit counter, temporary butcher sceptre strength and admin copies. Cooldown
     * fields are left alone so switchClass can freeze them instead.
     */
    public void clearTransientRuntime() {
        butcherCharges = 0;
        butcherLastHealthPct = 1.0F;
        butcherActiveEnd = 0L;
        butcherNextPulseAt = 0L;
        butcherAbilityActive = false;
        butcherBerserkEnd = 0L;
        butcherBerserkBonus = 0.0F;
        reaverActiveEnd = 0L;
        reaverPostReverseResistEnd = 0L;
        gladiatorCritCounter = 0;
        gladiatorBattleThirstEnd = 0L;
        gladiatorAdrenalineEnd = 0L;
        gladiatorVampireReady = false;
        duelistDashEmpowerEnd = 0L;
        assassinActiveEnd = 0L;
        assassinFreeHitReady = false;
        assassinBleedEmpowerEnd = 0L;
        arthasActiveEnd = 0L;
        arthasLastTick = 0L;
        arthasLastFx = 0L;
        brefActiveEnd = 0L;
        razorActiveEnd = 0L;
        razorPreparationEnd = 0L;
        razorPreparationFastMode = false;
        razorNextStrikeAt = 0L;
        razorStrikeDamage = 2;
        razorFastMode = false;
        razorChargeStacks = 0;
        razorChargeEnd = 0L;
        furyActiveEnd = 0L;
        mageCastingSpell = "";
        mageCastStartTime = 0L;
        mageCastEndTime = 0L;
        mageNextBlizzardExplosionAt = 0L;
        mageBlizzardExplosionsDone = 0;
        doomActiveEnd = 0L;
        doomPreparationEnd = 0L;
        druidActiveEnd = 0L;
        druidPreparationEnd = 0L;
        paladinShieldCharges = 0;
        bonusExpBoostEnd = 0L;
        bonusExpBoostMultiplier = 0.0F;
        artasSceptreHitCounter = 0;
        clearButcherSceptreTemporary();
        clearAdminRuntime();
    }

    /**
     * Clears copied attributes and timers; until they are copied again, an admin's effective
     * attributes come only from item bonuses.
     */
    public void clearAdminRuntime() {
        adminCopiedStrength = 0;
        adminCopiedAgility = 0;
        adminCopiedIntelligence = 0;
        adminCopiedEndurance = 0;
        adminNextAttributeCopyAt = 0L;
        adminNextActiveCopyAt = 0L;
        adminNextTemporaryPassiveAt = 0L;
        adminLastActiveAbility = "";
        adminTemporaryPassive = "";
        adminTemporaryPassiveEnd = 0L;
    }

    /**
     * Adds to cumulative experience and re-derives level and exp, never exceeding the experience
     * needed to reach maxLevel. Example with fixExp 100 and upExp 50: from level 1 with nothing,
     * addExp(400) gives 400 - 150 = 250 at level 2, then 250 - 200 = 50 at level 3, where 250 is
     * needed. Non-positive amounts are ignored.
     */
    public void addExp(long amount) {
        if (amount <= 0L) {
            return;
        }
        int maxLevel = WorldBalanceConfig.get().maxLevel;
        long maxTotalExp = getTotalExpForLevel(maxLevel);
        // Takes the larger of stored totalExp and the total implied by level and exp, so progress
        // from addLevels or a lagging totalExp is not lost.
        long currentTotalExp = Math.max(totalExp, getProgressExp());
        // Clamping to the cap first and adding through safeAddCapped avoids long overflow when
        // amount is huge.
        totalExp = safeAddCapped(Math.min(currentTotalExp, maxTotalExp), amount, maxTotalExp);
        recomputeFromTotalExp();
        // At max level the partial experience is discarded and totalExp pinned to the cap,
        // matching normalizeExperienceToLevelCap.
        if (level >= maxLevel) {
            level = maxLevel;
            exp = 0L;
            totalExp = maxTotalExp;
        }
    }

    /**
     * Experience needed to go from lvl to lvl + 1: fixExp + upExp * lvl, with lvl floored at 1.
     * Example: fixExp 100 and upExp 50 give 150 for level 1 and 250 for level 3.
     */
    public long getRequiredExp(int lvl) {
        WorldBalanceConfig config = WorldBalanceConfig.get();
        return config.fixExp + ((long) config.upExp * Math.max(1, lvl));
    }

    /**
     * Removes a fraction of cumulative experience and re-derives the level, so players can lose
     * levels. Example: totalExp 1000 at percent 0.30 loses 300 and keeps 700. Percent 0 or less
     * does nothing; values above 1 would floor at 0.
     */
    public void applyTotalExpPenalty(float percent) {
        if (percent <= 0.0F) {
            return;
        }
        long progress = getProgressExp();
        // Raises a lagging totalExp to the progress implied by level and exp before taking the
        // percentage, so the penalty is based on real progress.
        if (totalExp < progress) {
            totalExp = progress;
        }
        long loss = Math.round(totalExp * percent);
        totalExp = Math.max(0L, totalExp - loss);
        recomputeFromTotalExp();
    }

    /**
     * Walks up from level 1, subtracting each level's requirement until the remainder cannot pay
     * the next one or maxLevel is reached; the remainder becomes exp. With fixExp 100 and upExp
     * 50, 700 yields 700 - 150 - 200 - 250 = 100 at level 4.
     */
    private void recomputeFromTotalExp() {
        long remaining = totalExp;
        level = 1;
        int maxLevel = WorldBalanceConfig.get().maxLevel;
        while (level < maxLevel) {
            long req = getRequiredExp(level);
            if (remaining < req) {
                break;
            }
            remaining -= req;
            level++;
        }
        exp = remaining;
        // Keeps unspentPoints within the pool of 40 whenever the level is recomputed.
        if (unspentPoints > BASE_POINTS) {
            unspentPoints = BASE_POINTS;
        }
    }

    /**
     * Sum of requirements for every level below the current one plus exp, i.e. the totalExp that
     * the current level and exp imply.
     */
    private long getProgressExp() {
        long sum = 0L;
        int lvl = Math.max(1, level);
        for (int i = 1; i < lvl; i++) {
            sum += getRequiredExp(i);
        }
        sum += Math.max(0L, exp);
        return sum;
    }

    /**
     * Experience needed to reach targetLevel from level 1; level 1 and below give 0. Example: with
     * fixExp 100 and upExp 50, level 3 needs 150 + 200 = 350.
     */
    private long getTotalExpForLevel(int targetLevel) {
        long sum = 0L;
        for (int i = 1; i < Math.max(1, targetLevel); i++) {
            sum += getRequiredExp(i);
        }
        return sum;
    }

    /**
     * Adds whole levels by paying each level's requirement into totalExp, keeping the current
     * partial exp. Returns how many were added, which is less than amount when maxLevel stops the
     * loop; reaching max level zeroes exp and pins totalExp to the cap.
     */
    public int addLevels(int amount) {
        if (amount <= 0) {
            return 0;
        }
        int added = 0;
        int maxLevel = WorldBalanceConfig.get().maxLevel;
        for (; level < maxLevel && added < amount; added++) {
            totalExp += getRequiredExp(level);
            level++;
        }
        if (level >= maxLevel) {
            exp = 0L;
            totalExp = getTotalExpForLevel(maxLevel);
        }
        return added;
    }

    /**
     * Sets level to the target clamped to 1..maxLevel with zero partial exp and the matching
     * totalExp. Returns false when the player is already exactly there.
     */
    public boolean setLevelExact(int targetLevel) {
        int clamped = Math.max(1, Math.min(WorldBalanceConfig.get().maxLevel, targetLevel));
        long desiredTotalExp = getTotalExpForLevel(clamped);
        if (level == clamped && exp == 0L && totalExp == desiredTotalExp) {
            return false;
        }
        level = clamped;
        exp = 0L;
        totalExp = desiredTotalExp;
        return true;
    }

    /**
     * Point allocation is open only below level 10 unless the caller passes ignoreLevel.
     */
    public boolean canAllocate() {
        return level < 10;
    }

    public boolean allocate(String stat, int points) {
        return allocate(stat, points, false);
    }

    /**
     * Accepts nonzero deltas from -40 to 40: positive ones spend unspent points, negative ones
     * refund from the named stat. Only "str", "agi", "int" and "end" are recognized; anything else
     * returns false.
     */
    public boolean allocate(String stat, int points, boolean ignoreLevel) {
        if (points == 0 || points < -BASE_POINTS || points > BASE_POINTS) {
            return false;
        }
        if (!ignoreLevel && !canAllocate()) {
            return false;
        }
        // Spending more than is unspent fails here before the stat is examined; refunds skip this
        // check.
        if (points > 0 && points > unspentPoints) {
            return false;
        }

        switch (stat) {
            case "str":
                return applyDelta(points, "str");
            case "agi":
                return applyDelta(points, "agi");
            case "int":
                return applyDelta(points, "int");
            case "end":
                return applyDelta(points, "end");
            default:
                return false;
        }
    }

    /**
     * Moves points between the pool and one stat; returns false without changing anything if the
     * pool or the stat is short. Example: with 10 unspent, +6 to str leaves 4 unspent; a later -8
     * to str with only 6 allocated fails.
     */
    private boolean applyDelta(int points, String stat) {
        if (points > 0) {
            if (points > unspentPoints) {
                return false;
            }
            switch (stat) {
                case "str": strengthPoints += points; break;
                case "agi": agilityPoints += points; break;
                case "int": intelligencePoints += points; break;
                case "end": endurancePoints += points; break;
                default: return false;
            }
            unspentPoints -= points;
            return true;
        }

        // Negative delta: refund the absolute value from the chosen stat.
        int amount = -points;
        switch (stat) {
            case "str":
                if (strengthPoints < amount) return false;
                strengthPoints -= amount; break;
            case "agi":
                if (agilityPoints < amount) return false;
                agilityPoints -= amount; break;
            case "int":
                if (intelligencePoints < amount) return false;
                intelligencePoints -= amount; break;
            case "end":
                if (endurancePoints < amount) return false;
                endurancePoints -= amount; break;
            default:
                return false;
        }
        // The refund is capped so unspent points never exceed the pool of 40.
        unspentPoints += amount;
        if (unspentPoints > BASE_POINTS) {
            unspentPoints = BASE_POINTS;
        }
        return true;
    }

    /**
     * Returns every allocated point to the pool and zeroes the four stats; load keeps the sum
     * within 40.
     */
    public void resetAllocatedPoints() {
        unspentPoints += strengthPoints + agilityPoints + intelligencePoints + endurancePoints;
        strengthPoints = 0;
        agilityPoints = 0;
        intelligencePoints = 0;
        endurancePoints = 0;
    }

    /**
     * Costs 30% of cumulative experience minus 0.5 percentage points per effective intelligence,
     * floored at 0, and returns the rounded percentage applied. Example: intelligence 20 gives
     * 0.30 - 0.10 = 0.20 and returns 20; intelligence 60 or more costs nothing.
     */
    public int applyRetrainPenaltyPercent() {
        float reduction = getIntelligenceEffective() * 0.005F;
        float percent = 0.30F - reduction;
        if (percent < 0.0F) {
            percent = 0.0F;
        }
        applyTotalExpPenalty(percent);
        return Math.round(percent * 100.0F);
    }

    /**
     * Takes a fraction of only the current level's exp, so the level never drops, and returns the
     * amount removed. Example: exp 200 at 0.25 loses 50, leaving 150. Zero or negative percent, or
     * no exp, returns 0.
     */
    public long applyCurrentExpPenalty(float percent) {
        if (percent <= 0.0F || exp <= 0L) {
            return 0L;
        }
        long currentExp = Math.max(0L, exp);
        long loss = Math.min(currentExp, Math.round(currentExp * percent));
        exp = Math.max(0L, currentExp - loss);
        // totalExp is rebuilt from the level's base requirement plus the new exp so both
        // representations stay in step.
        totalExp = getTotalExpForLevel(level) + exp;
        return loss;
    }

    /**
     * Max stamina is 1000 plus 40 per effective endurance, raised by 20% for inquisitors with the
     * inquisitor_stamina talent, then capped at 10000; current stamina is cut down if above the
     * new cap. Example: endurance 10 gives 1400, or 1680 with the talent.
     */
    public void updateStaminaCaps() {
        int endEff = getEnduranceEffective();
        maxStamina = 1000 + endEff * 40;
        if ("inquisitor".equals(getClassId()) && hasTalent("inquisitor_stamina")) {
            maxStamina = Math.round(maxStamina * 1.20F);
        }
        if (maxStamina > 10000) {
            maxStamina = 10000;
        }
        if (stamina > maxStamina) {
            stamina = maxStamina;
        }
    }

    /**
     * Negative amounts lower stamina here, and nothing floors it at 0 on this path.
     */
    public void addStamina(int amount) {
        stamina = Math.min(maxStamina, stamina + amount);
    }

    /**
     * Stamina bottoms out at 0.
     */
    public void drainStamina(int amount) {
        stamina = Math.max(0, stamina - amount);
    }

    /**
     * Writes every persistent field under a key equal to its field name. Timestamps are stored as
     * absolute wall-clock milliseconds, including frozen negative cooldowns of other classes, so
     * load can resume them.
     */
    public CompoundNBT save() {
        CompoundNBT tag = new CompoundNBT();
        tag.func_74768_a("level", level);
        tag.func_74772_a("exp", exp);
        tag.func_74772_a("totalExp", totalExp);
        tag.func_74768_a("unspentPoints", unspentPoints);
        tag.func_74768_a("strengthPoints", strengthPoints);
        tag.func_74768_a("agilityPoints", agilityPoints);
        tag.func_74768_a("intelligencePoints", intelligencePoints);
        tag.func_74768_a("endurancePoints", endurancePoints);
        // Writes the normalized id from getClassId rather than the raw field.
        tag.func_74778_a("classId", getClassId());
        tag.func_74778_a("partyId", partyId);
        tag.func_74772_a("classSwitchLockedUntilDay", classSwitchLockedUntilDay);
        // One list of talent ids per class, keyed by class id, inside a nested compound.
        CompoundNBT talentsByClassTag = new CompoundNBT();
        for (Map.Entry<String, LinkedHashSet<String>> entry : selectedTalentsByClass.entrySet()) {
            ListNBT talents = new ListNBT();
            for (String talentId : entry.getValue()) {
                talents.add(StringNBT.func_229705_a_(talentId));
            }
            talentsByClassTag.func_218657_a(entry.getKey(), talents);
        }
        tag.func_218657_a("selectedTalentsByClass", talentsByClassTag);
        tag.func_74768_a("stamina", stamina);
        tag.func_74768_a("maxStamina", maxStamina);

        tag.func_74772_a("butcherCooldownEnd", butcherCooldownEnd);
        tag.func_74768_a("butcherCharges", butcherCharges);
        tag.func_74776_a("butcherLastHealthPct", butcherLastHealthPct);
        tag.func_74772_a("butcherAbilityCooldownEnd", butcherAbilityCooldownEnd);
        tag.func_74772_a("butcherActiveEnd", butcherActiveEnd);
        tag.func_74772_a("butcherNextPulseAt", butcherNextPulseAt);
        tag.func_74757_a("butcherAbilityActive", butcherAbilityActive);
        tag.func_74772_a("butcherBerserkEnd", butcherBerserkEnd);
        tag.func_74776_a("butcherBerserkBonus", butcherBerserkBonus);

        tag.func_74772_a("reaverLowHpCooldownEnd", reaverLowHpCooldownEnd);
        tag.func_74772_a("reaverActiveEnd", reaverActiveEnd);
        tag.func_74772_a("reaverPostReverseResistEnd", reaverPostReverseResistEnd);

        tag.func_74772_a("gladiatorNextCritAt", gladiatorNextCritAt);
        tag.func_74772_a("gladiatorCounterCooldownEnd", gladiatorCounterCooldownEnd);
        tag.func_74772_a("duelistDashCooldownEnd", duelistDashCooldownEnd);
        tag.func_74772_a("duelistDashEmpowerEnd", duelistDashEmpowerEnd);
        tag.func_74768_a("gladiatorCritCounter", gladiatorCritCounter);
        tag.func_74772_a("gladiatorBattleThirstEnd", gladiatorBattleThirstEnd);
        tag.func_74772_a("gladiatorAdrenalineEnd", gladiatorAdrenalineEnd);
        tag.func_74757_a("gladiatorVampireReady", gladiatorVampireReady);

        tag.func_74772_a("assassinBleedCooldownEnd", assassinBleedCooldownEnd);
        tag.func_74772_a("assassinActiveEnd", assassinActiveEnd);
        tag.func_74772_a("assassinCooldownEnd", assassinCooldownEnd);
        tag.func_74757_a("assassinFreeHitReady", assassinFreeHitReady);
        tag.func_74772_a("assassinBleedEmpowerEnd", assassinBleedEmpowerEnd);

        tag.func_74772_a("healerCooldownEnd", healerCooldownEnd);

        tag.func_74772_a("arthasCooldownEnd", arthasCooldownEnd);
        tag.func_74772_a("arthasActiveEnd", arthasActiveEnd);
        tag.func_74772_a("arthasLastTick", arthasLastTick);
        tag.func_74772_a("arthasLastFx", arthasLastFx);

        tag.func_74772_a("alchemistCooldownEnd", alchemistCooldownEnd);

        tag.func_74772_a("brefCooldownEnd", brefCooldownEnd);
        tag.func_74772_a("brefActiveEnd", brefActiveEnd);

        tag.func_74772_a("razorCooldownEnd", razorCooldownEnd);
        tag.func_74772_a("razorActiveEnd", razorActiveEnd);
        tag.func_74772_a("razorPreparationEnd", razorPreparationEnd);
        tag.func_74757_a("razorPreparationFastMode", razorPreparationFastMode);
        tag.func_74772_a("razorNextStrikeAt", razorNextStrikeAt);
        tag.func_74768_a("razorStrikeDamage", razorStrikeDamage);
        tag.func_74757_a("razorFastMode", razorFastMode);
        tag.func_74768_a("razorChargeStacks", razorChargeStacks);
        tag.func_74772_a("razorChargeEnd", razorChargeEnd);

        tag.func_74772_a("furyCooldownEnd", furyCooldownEnd);
        tag.func_74772_a("furyActiveEnd", furyActiveEnd);

        tag.func_74772_a("mageFireballCooldownEnd", mageFireballCooldownEnd);
        tag.func_74772_a("mageSmokeCooldownEnd", mageSmokeCooldownEnd);
        tag.func_74772_a("mageSmokeSecondCooldownEnd", mageSmokeSecondCooldownEnd);
        tag.func_74772_a("mageBlizzardCooldownEnd", mageBlizzardCooldownEnd);
        tag.func_74772_a("mageBlackHoleCooldownEnd", mageBlackHoleCooldownEnd);
        tag.func_74772_a("mageHasteCooldownEnd", mageHasteCooldownEnd);
        tag.func_74772_a("mageEnlightenmentCooldownEnd", mageEnlightenmentCooldownEnd);
        tag.func_74772_a("mageBlinkCooldownEnd", mageBlinkCooldownEnd);
        tag.func_74772_a("mageMassTeleportCooldownEnd", mageMassTeleportCooldownEnd);

        tag.func_74772_a("doomPassiveCooldownEnd", doomPassiveCooldownEnd);
        tag.func_74772_a("doomCooldownEnd", doomCooldownEnd);
        tag.func_74772_a("doomActiveEnd", doomActiveEnd);
        tag.func_74772_a("doomPreparationEnd", doomPreparationEnd);

        tag.func_74772_a("inquisitorCooldownEnd", inquisitorCooldownEnd);

        tag.func_74772_a("druidCooldownEnd", druidCooldownEnd);
        tag.func_74772_a("druidActiveEnd", druidActiveEnd);
        tag.func_74772_a("druidPreparationEnd", druidPreparationEnd);

        tag.func_74772_a("paladinChargeACooldownEnd", paladinChargeACooldownEnd);
        tag.func_74772_a("paladinChargeBCooldownEnd", paladinChargeBCooldownEnd);
        tag.func_74768_a("paladinShieldCharges", paladinShieldCharges);

        tag.func_74772_a("chaosEggCooldownEnd", chaosEggCooldownEnd);
        tag.func_74772_a("resetCoreCooldownEnd", resetCoreCooldownEnd);
        tag.func_74778_a("mageCastingSpell", getMageCastingSpell());
        tag.func_74772_a("mageCastStartTime", mageCastStartTime);
        tag.func_74772_a("mageCastEndTime", mageCastEndTime);
        tag.func_74772_a("mageNextBlizzardExplosionAt", mageNextBlizzardExplosionAt);
        tag.func_74768_a("mageBlizzardExplosionsDone", mageBlizzardExplosionsDone);
        tag.func_74757_a("respecAvailable", respecAvailable);
        tag.func_74772_a("respecWindowEnd", respecWindowEnd);
        tag.func_74757_a("tutorialBookGiven", tutorialBookGiven);
        tag.func_74772_a("bonusExpBoostEnd", bonusExpBoostEnd);
        // Saved through the getter, so an expired boost is stored as 0.
        tag.func_74776_a("bonusExpBoostMultiplier", getBonusExpBoostMultiplier());
        tag.func_74757_a("druidFollowExpanded", druidFollowExpanded);
        ListNBT titleList = new ListNBT();
        for (String title : titles) {
            titleList.add(StringNBT.func_229705_a_(title));
        }
        tag.func_218657_a("titles", titleList);
        tag.func_74778_a("soulSceptreId", getSoulSceptreId());
        tag.func_74778_a("mageSoulSceptreVariant", getMageSoulSceptreVariant());
        tag.func_74776_a("butcherSceptrePlayerStrength", butcherSceptrePlayerStrength);
        tag.func_74776_a("butcherSceptreMobStrength", butcherSceptreMobStrength);
        // Temporary sceptre strength is saved through its getter, so lapsed stacks are written as
        // 0 while their end timestamps are kept.
        tag.func_74776_a("butcherSceptreTempPlayerStrength", getButcherSceptreTempPlayerStrength());
        tag.func_74776_a("butcherSceptreTempMobStrength", getButcherSceptreTempMobStrength());
        tag.func_74772_a("butcherSceptreTempPlayerEnd", butcherSceptreTempPlayerEnd);
        tag.func_74772_a("butcherSceptreTempMobEnd", butcherSceptreTempMobEnd);
        tag.func_74768_a("brethSceptreSouls", brethSceptreSouls);
        ListNBT brethKills = new ListNBT();
        // UUIDs are written as strings; load skips any that fail to parse.
        for (UUID id : brethSceptrePlayerSoulKills) {
            brethKills.add(StringNBT.func_229705_a_(id.toString()));
        }
        tag.func_218657_a("brethSceptrePlayerSoulKills", brethKills);
        tag.func_74768_a("artasSceptreHitCounter", artasSceptreHitCounter);
        tag.func_74772_a("alchemistSceptreNextTransmuteAt", alchemistSceptreNextTransmuteAt);
        tag.func_74768_a("alchemistTransmutations", alchemistTransmutations);
        tag.func_74768_a("alchemistEvolutionStrength", alchemistEvolutionStrength);
        tag.func_74768_a("alchemistEvolutionAgility", alchemistEvolutionAgility);
        tag.func_74768_a("alchemistEvolutionIntelligence", alchemistEvolutionIntelligence);
        tag.func_74768_a("alchemistEvolutionEndurance", alchemistEvolutionEndurance);
        return tag;
    }

    /**
     * Reads every field back, then repairs it: points are floored at 0 and fitted into the pool,
     * talents are rebuilt and pruned, stamina and several counters are clamped, unknown sceptre
     * ids are dropped, and experience is re-normalized. Fields read through these accessors come
     * back as 0, false or empty when their key is absent, so state saved with fewer keys loads
     * with defaults.
     */
    public void load(CompoundNBT tag) {
        level = tag.func_74762_e("level");
        exp = tag.func_74763_f("exp");
        totalExp = tag.func_74763_f("totalExp");
        unspentPoints = Math.max(0, tag.func_74762_e("unspentPoints"));
        strengthPoints = Math.max(0, tag.func_74762_e("strengthPoints"));
        agilityPoints = Math.max(0, tag.func_74762_e("agilityPoints"));
        intelligencePoints = Math.max(0, tag.func_74762_e("intelligencePoints"));
        endurancePoints = Math.max(0, tag.func_74762_e("endurancePoints"));
        // Points are fitted into the pool of 40 before anything reads them.
        normalizeAllocatedPoints();
        classId = ClassDefinitions.normalizeId(tag.func_74779_i("classId"));
        partyId = tag.func_74779_i("partyId");
        classSwitchLockedUntilDay = tag.func_74763_f("classSwitchLockedUntilDay");

        // Clears first so talents from a previous load never leak into this one.
        selectedTalentsByClass.clear();
        if (tag.func_150297_b("selectedTalentsByClass", 10)) {
            CompoundNBT talentsByClassTag = tag.func_74775_l("selectedTalentsByClass");
            for (String cls : talentsByClassTag.func_150296_c()) {
                LinkedHashSet<String> talents = new LinkedHashSet<>();
                ListNBT list = talentsByClassTag.func_150295_c(cls, 8);
                for (int i = 0; i < list.size(); i++) {
                    // Talent ids are lower-cased to match hasTalent and addTalent, and class keys
                    // are normalized when stored.
                    talents.add(list.func_150307_f(i).toLowerCase(Locale.ROOT));
                }
                if (!talents.isEmpty()) {
                    selectedTalentsByClass.put(ClassDefinitions.normalizeId(cls), talents);
                }
            }
        } else {
            // Fallback when the selectedTalentsByClass check fails: the flat selectedTalents list
            // is assigned to the current class, and skipped entirely when there is no class.
            String cls = getClassId();
            if (!cls.isEmpty()) {
                LinkedHashSet<String> talents = new LinkedHashSet<>();
                ListNBT list = tag.func_150295_c("selectedTalents", 8);
                for (int i = 0; i < list.size(); i++) {
                    talents.add(list.func_150307_f(i).toLowerCase(Locale.ROOT));
                }
                if (!talents.isEmpty()) {
                    selectedTalentsByClass.put(cls, talents);
                }
            }
        }
        // Drops talents that ClassDefinitions does not know for their class, and classes left with
        // none.
        pruneInvalidTalents();

        // maxStamina is kept at 1 or more, and stamina is clamped into 0..maxStamina.
        maxStamina = Math.max(1, tag.func_74762_e("maxStamina"));
        stamina = Math.max(0, Math.min(maxStamina, tag.func_74762_e("stamina")));

        butcherCooldownEnd = tag.func_74763_f("butcherCooldownEnd");
        butcherCharges = tag.func_74762_e("butcherCharges");
        // Reads the stored float when the check on the key passes and falls back to 1.0F
        // otherwise; zero or less is also replaced by 1.0F.
        butcherLastHealthPct = tag.func_74764_b("butcherLastHealthPct") ? tag.func_74760_g("butcherLastHealthPct") : 1.0F;
        if (butcherLastHealthPct <= 0.0F) {
            butcherLastHealthPct = 1.0F;
        }
        butcherAbilityCooldownEnd = tag.func_74763_f("butcherAbilityCooldownEnd");
        butcherActiveEnd = tag.func_74763_f("butcherActiveEnd");
        butcherNextPulseAt = tag.func_74763_f("butcherNextPulseAt");
        butcherAbilityActive = tag.func_74764_b("butcherAbilityActive") && tag.func_74767_n("butcherAbilityActive");
        butcherBerserkEnd = tag.func_74763_f("butcherBerserkEnd");
        butcherBerserkBonus = tag.func_74760_g("butcherBerserkBonus");

        reaverLowHpCooldownEnd = tag.func_74763_f("reaverLowHpCooldownEnd");
        reaverActiveEnd = tag.func_74763_f("reaverActiveEnd");
        reaverPostReverseResistEnd = tag.func_74763_f("reaverPostReverseResistEnd");

        gladiatorNextCritAt = tag.func_74763_f("gladiatorNextCritAt");
        gladiatorCounterCooldownEnd = tag.func_74763_f("gladiatorCounterCooldownEnd");
        duelistDashCooldownEnd = tag.func_74763_f("duelistDashCooldownEnd");
        duelistDashEmpowerEnd = tag.func_74763_f("duelistDashEmpowerEnd");
        gladiatorCritCounter = tag.func_74762_e("gladiatorCritCounter");
        gladiatorBattleThirstEnd = tag.func_74763_f("gladiatorBattleThirstEnd");
        gladiatorAdrenalineEnd = tag.func_74763_f("gladiatorAdrenalineEnd");
        gladiatorVampireReady = tag.func_74767_n("gladiatorVampireReady");

        assassinBleedCooldownEnd = tag.func_74763_f("assassinBleedCooldownEnd");
        assassinActiveEnd = tag.func_74763_f("assassinActiveEnd");
        assassinCooldownEnd = tag.func_74763_f("assassinCooldownEnd");
        assassinFreeHitReady = tag.func_74767_n("assassinFreeHitReady");
        assassinBleedEmpowerEnd = tag.func_74763_f("assassinBleedEmpowerEnd");

        healerCooldownEnd = tag.func_74763_f("healerCooldownEnd");

        arthasCooldownEnd = tag.func_74763_f("arthasCooldownEnd");
        arthasActiveEnd = tag.func_74763_f("arthasActiveEnd");
        arthasLastTick = tag.func_74763_f("arthasLastTick");
        arthasLastFx = tag.func_74763_f("arthasLastFx");

        alchemistCooldownEnd = tag.func_74763_f("alchemistCooldownEnd");

        brefCooldownEnd = tag.func_74763_f("brefCooldownEnd");
        brefActiveEnd = tag.func_74763_f("brefActiveEnd");

        razorCooldownEnd = tag.func_74763_f("razorCooldownEnd");
        razorActiveEnd = tag.func_74763_f("razorActiveEnd");
        razorPreparationEnd = tag.func_74763_f("razorPreparationEnd");
        razorPreparationFastMode = tag.func_74767_n("razorPreparationFastMode");
        razorNextStrikeAt = tag.func_74763_f("razorNextStrikeAt");
        // Missing or non-positive strike damage falls back to the default 2.
        razorStrikeDamage = tag.func_74764_b("razorStrikeDamage") ? tag.func_74762_e("razorStrikeDamage") : 2;
        if (razorStrikeDamage <= 0) {
            razorStrikeDamage = 2;
        }
        razorFastMode = tag.func_74767_n("razorFastMode");
        razorChargeStacks = tag.func_74762_e("razorChargeStacks");
        razorChargeEnd = tag.func_74763_f("razorChargeEnd");

        furyCooldownEnd = tag.func_74763_f("furyCooldownEnd");
        furyActiveEnd = tag.func_74763_f("furyActiveEnd");

        mageFireballCooldownEnd = tag.func_74763_f("mageFireballCooldownEnd");
        mageSmokeCooldownEnd = tag.func_74763_f("mageSmokeCooldownEnd");
        mageSmokeSecondCooldownEnd = tag.func_74763_f("mageSmokeSecondCooldownEnd");
        mageBlizzardCooldownEnd = tag.func_74763_f("mageBlizzardCooldownEnd");
        mageBlackHoleCooldownEnd = tag.func_74763_f("mageBlackHoleCooldownEnd");
        mageHasteCooldownEnd = tag.func_74763_f("mageHasteCooldownEnd");
        mageEnlightenmentCooldownEnd = tag.func_74763_f("mageEnlightenmentCooldownEnd");
        mageBlinkCooldownEnd = tag.func_74763_f("mageBlinkCooldownEnd");
        mageMassTeleportCooldownEnd = tag.func_74763_f("mageMassTeleportCooldownEnd");

        doomPassiveCooldownEnd = tag.func_74763_f("doomPassiveCooldownEnd");
        doomCooldownEnd = tag.func_74763_f("doomCooldownEnd");
        doomActiveEnd = tag.func_74763_f("doomActiveEnd");
        doomPreparationEnd = tag.func_74763_f("doomPreparationEnd");

        inquisitorCooldownEnd = tag.func_74763_f("inquisitorCooldownEnd");

        druidCooldownEnd = tag.func_74763_f("druidCooldownEnd");
        druidActiveEnd = tag.func_74763_f("druidActiveEnd");
        druidPreparationEnd = tag.func_74763_f("druidPreparationEnd");

        paladinChargeACooldownEnd = tag.func_74763_f("paladinChargeACooldownEnd");
        paladinChargeBCooldownEnd = tag.func_74763_f("paladinChargeBCooldownEnd");
        paladinShieldCharges = tag.func_74764_b("paladinShieldCharges") ? Math.max(0, tag.func_74762_e("paladinShieldCharges")) : 0;

        chaosEggCooldownEnd = tag.func_74763_f("chaosEggCooldownEnd");
        resetCoreCooldownEnd = tag.func_74763_f("resetCoreCooldownEnd");
        // Stored spell id is passed through MageSpell.fromId and its id kept, so an unexpected
        // string is replaced by whatever fromId resolves it to.
        mageCastingSpell = MageSpell.fromId(tag.func_74779_i("mageCastingSpell")).id;
        mageCastStartTime = tag.func_74763_f("mageCastStartTime");
        mageCastEndTime = tag.func_74763_f("mageCastEndTime");
        mageNextBlizzardExplosionAt = tag.func_74763_f("mageNextBlizzardExplosionAt");
        mageBlizzardExplosionsDone = tag.func_74764_b("mageBlizzardExplosionsDone") ? tag.func_74762_e("mageBlizzardExplosionsDone") : 0;
        respecAvailable = tag.func_74767_n("respecAvailable");
        respecWindowEnd = tag.func_74763_f("respecWindowEnd");
        tutorialBookGiven = tag.func_74767_n("tutorialBookGiven");
        bonusExpBoostEnd = tag.func_74763_f("bonusExpBoostEnd");
        // Multiplier is clamped to 0..0.40, the same ceiling applyEnhancedExpBottleBoost uses.
        bonusExpBoostMultiplier = tag.func_74764_b("bonusExpBoostMultiplier")
                ? Math.max(0.0F, Math.min(0.40F, tag.func_74760_g("bonusExpBoostMultiplier")))
                : 0.0F;
        // An expired boost drops its multiplier; a boost still running with no usable multiplier
        // gets 0.10, the size of one bottle.
        if (System.currentTimeMillis() >= bonusExpBoostEnd) {
            bonusExpBoostMultiplier = 0.0F;
        } else if (bonusExpBoostMultiplier <= 0.0F) {
            bonusExpBoostMultiplier = 0.10F;
        }
        druidFollowExpanded = tag.func_74767_n("druidFollowExpanded");
        // Each loaded title goes through normalizeTitleId, so aliases merge and blank entries are
        // skipped.
        titles.clear();
        ListNBT titleList = tag.func_150295_c("titles", 8);
        for (int i = 0; i < titleList.size(); i++) {
            String title = normalizeTitleId(titleList.func_150307_f(i));
            if (!title.isEmpty()) {
                titles.add(title);
            }
        }
        // The sceptre id survives only when ClassDefinitions.byId recognizes it; otherwise the
        // player has no sceptre.
        String loadedSceptreId = ClassDefinitions.normalizeId(tag.func_74779_i("soulSceptreId"));
        soulSceptreId = ClassDefinitions.byId(loadedSceptreId) == null ? "" : loadedSceptreId;
        String loadedMageVariant = tag.func_74779_i("mageSoulSceptreVariant");
        // The mage variant is kept only for a mage sceptre and only when it is exactly "power" or
        // "veil"; anything else becomes empty.
        mageSoulSceptreVariant = "mage".equals(soulSceptreId)
                && ("power".equals(loadedMageVariant) || "veil".equals(loadedMageVariant))
                ? loadedMageVariant
                : "";
        butcherSceptrePlayerStrength = tag.func_74760_g("butcherSceptrePlayerStrength");
        butcherSceptreMobStrength = tag.func_74760_g("butcherSceptreMobStrength");
        butcherSceptreTempPlayerStrength = tag.func_74760_g("butcherSceptreTempPlayerStrength");
        butcherSceptreTempMobStrength = tag.func_74760_g("butcherSceptreTempMobStrength");
        butcherSceptreTempPlayerEnd = tag.func_74763_f("butcherSceptreTempPlayerEnd");
        butcherSceptreTempMobEnd = tag.func_74763_f("butcherSceptreTempMobEnd");
        // Souls are clamped into 0..8, matching the cap in addBrethSceptreSoul.
        brethSceptreSouls = Math.max(0, Math.min(8, tag.func_74762_e("brethSceptreSouls")));
        brethSceptrePlayerSoulKills.clear();
        ListNBT brethKills = tag.func_150295_c("brethSceptrePlayerSoulKills", 8);
        for (int i = 0; i < brethKills.size(); i++) {
            // Malformed UUID strings make UUID.fromString throw IllegalArgumentException; the
            // catch skips that entry so the rest still load.
            try {
                brethSceptrePlayerSoulKills.add(UUID.fromString(brethKills.func_150307_f(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        artasSceptreHitCounter = tag.func_74762_e("artasSceptreHitCounter");
        alchemistSceptreNextTransmuteAt = tag.func_74763_f("alchemistSceptreNextTransmuteAt");
        alchemistTransmutations = tag.func_74764_b("alchemistTransmutations") ? Math.max(0, tag.func_74762_e("alchemistTransmutations")) : 0;
        alchemistEvolutionStrength = tag.func_74764_b("alchemistEvolutionStrength") ? Math.max(0, tag.func_74762_e("alchemistEvolutionStrength")) : 0;
        alchemistEvolutionAgility = tag.func_74764_b("alchemistEvolutionAgility") ? Math.max(0, tag.func_74762_e("alchemistEvolutionAgility")) : 0;
        alchemistEvolutionIntelligence = tag.func_74764_b("alchemistEvolutionIntelligence") ? Math.max(0, tag.func_74762_e("alchemistEvolutionIntelligence")) : 0;
        alchemistEvolutionEndurance = tag.func_74764_b("alchemistEvolutionEndurance") ? Math.max(0, tag.func_74762_e("alchemistEvolutionEndurance")) : 0;
        // Thaws any frozen cooldowns of the loaded class against the current time; cooldowns of
        // other classes stay frozen until switchClass resumes them.
        resumeCooldownsForClass(getClassId(), System.currentTimeMillis());
        // Runs last so level and exp are rebuilt against the current config's maxLevel after all
        // other fields are set.
        normalizeExperienceToLevelCap();
    }

    /**
     * Fills the pool of 40 in the order strength, agility, intelligence, endurance, unspent,
     * trimming whatever overflows. Example: str 30, agi 20, int 0, end 0, unspent 40 become str
     * 30, agi 10, int 0, end 0, unspent 0.
     */
    private void normalizeAllocatedPoints() {
        int remaining = BASE_POINTS;
        strengthPoints = Math.min(strengthPoints, remaining);
        remaining -= strengthPoints;
        agilityPoints = Math.min(agilityPoints, remaining);
        remaining -= agilityPoints;
        intelligencePoints = Math.min(intelligencePoints, remaining);
        remaining -= intelligencePoints;
        endurancePoints = Math.min(endurancePoints, remaining);
        remaining -= endurancePoints;
        unspentPoints = Math.min(unspentPoints, remaining);
    }

    /**
     * Returns current + amount but never more than cap, comparing amount with cap - current so the
     * addition itself cannot overflow. Example: current 900, amount Long.MAX_VALUE, cap 1000 gives
     * 1000. It expects a non-negative amount; addExp screens out the rest.
     */
    private static long safeAddCapped(long current, long amount, long cap) {
        if (current >= cap) {
            return cap;
        }
        if (amount >= cap - current) {
            return cap;
        }
        return current + amount;
    }

    /**
     * Repairs negative level, exp and totalExp, raises totalExp to at least the progress implied
     * by level and exp, caps it at the max-level total, then re-derives level and exp. Max level
     * ends with zero exp as in addExp.
     */
    private void normalizeExperienceToLevelCap() {
        if (level < 1) {
            level = 1;
        }
        if (exp < 0L) {
            exp = 0L;
        }
        if (totalExp < 0L) {
            totalExp = 0L;
        }
        int maxLevel = WorldBalanceConfig.get().maxLevel;
        long maxTotalExp = getTotalExpForLevel(maxLevel);
        long progress = getProgressExp();
        totalExp = Math.min(Math.max(totalExp, progress), maxTotalExp);
        recomputeFromTotalExp();
        if (level >= maxLevel) {
            level = maxLevel;
            exp = 0L;
            totalExp = maxTotalExp;
        }
    }

    /**
     * Outer removeIf drops classes left with no talents; inner removeIf drops talents that
     * ClassDefinitions.talentById returns null for under the normalized class key.
     */
    private void pruneInvalidTalents() {
        selectedTalentsByClass.entrySet().removeIf(entry -> {
            String cls = ClassDefinitions.normalizeId(entry.getKey());
            entry.getValue().removeIf(talentId -> ClassDefinitions.talentById(cls, talentId) == null);
            return entry.getValue().isEmpty();
        });
    }

    /**
     * Canonical title form: trimmed, lower-cased, with hyphens and spaces turned into underscores
     * and one letter substitution; the switch then maps known aliases to canonical ids and leaves
     * any other id as normalized. Example: " Beta-Tester " becomes beta_tester. Null gives the
     * empty string, which addTitle and removeTitle reject.
     */
    public static String normalizeTitleId(String id) {
        if (id == null) {
            return "";
        }
        String normalized = id.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_').replace('ё', 'е');
        switch (normalized) {
            case "beta":
            case "beta_tester":
            case "бета_тестер":
                return "beta_tester";
            case "war_master":
            case "master_war":
            case "мастер_войны":
                return "war_master";
            case "gem":
            case "patron":
            case "меценат":
                return "patron";
            default:
                return normalized;
        }
    }

    /**
     * Returns null when there is no class, which callers treat as no talents. With create set, the
     * class's set is made on first use; otherwise a missing set is returned as null.
     */
    private LinkedHashSet<String> getTalentSet(String classId, boolean create) {
        String normalized = ClassDefinitions.normalizeId(classId);
        if (normalized.isEmpty()) {
            return null;
        }
        if (create) {
            return selectedTalentsByClass.computeIfAbsent(normalized, key -> new LinkedHashSet<>());
        }
        return selectedTalentsByClass.get(normalized);
    }

    /**
     * Turns an absolute end time into a negative remaining duration so it stops counting down.
     * Example: now 10000 and end 40000 give -30000; an end already past gives 0, and an already
     * negative value is left as is so a second freeze does nothing.
     */
    private long freezeCooldown(long endTime, long now) {
        if (endTime < 0L) {
            return endTime;
        }
        return endTime > now ? -(endTime - now) : 0L;
    }

    /**
     * Reverses freezeCooldown: -30000 resumed at now 50000 becomes 80000, so the full 30 seconds
     * remain; non-negative values are already absolute and stay unchanged.
     */
    private long resumeCooldown(long value, long now) {
        return value < 0L ? now + (-value) : value;
    }

    /**
     * Freezes the cooldowns belonging to one class; which fields are frozen is decided by the case
     * label, so a class id that matches no case freezes nothing. Each case must mirror the same
     * case in resumeCooldownsForClass, or a frozen value is never resumed.
     */
    private void freezeCooldownsForClass(String classId, long now) {
        switch (ClassDefinitions.normalizeId(classId)) {
            case "butcher":
                butcherCooldownEnd = freezeCooldown(butcherCooldownEnd, now);
                butcherAbilityCooldownEnd = freezeCooldown(butcherAbilityCooldownEnd, now);
                break;
            case "duelist":
                gladiatorNextCritAt = freezeCooldown(gladiatorNextCritAt, now);
                gladiatorCounterCooldownEnd = freezeCooldown(gladiatorCounterCooldownEnd, now);
                duelistDashCooldownEnd = freezeCooldown(duelistDashCooldownEnd, now);
                break;
            case "assasin":
                assassinBleedCooldownEnd = freezeCooldown(assassinBleedCooldownEnd, now);
                assassinCooldownEnd = freezeCooldown(assassinCooldownEnd, now);
                break;
            case "healer":
                healerCooldownEnd = freezeCooldown(healerCooldownEnd, now);
                break;
            case "undying":
                reaverLowHpCooldownEnd = freezeCooldown(reaverLowHpCooldownEnd, now);
                break;
            case "artas":
                arthasCooldownEnd = freezeCooldown(arthasCooldownEnd, now);
                break;
            case "alchemist":
                alchemistCooldownEnd = freezeCooldown(alchemistCooldownEnd, now);
                break;
            case "breth":
                brefCooldownEnd = freezeCooldown(brefCooldownEnd, now);
                break;
            case "razor":
                razorCooldownEnd = freezeCooldown(razorCooldownEnd, now);
                break;
            case "fury":
                furyCooldownEnd = freezeCooldown(furyCooldownEnd, now);
                break;
            case "mage":
                mageFireballCooldownEnd = freezeCooldown(mageFireballCooldownEnd, now);
                mageSmokeCooldownEnd = freezeCooldown(mageSmokeCooldownEnd, now);
                mageSmokeSecondCooldownEnd = freezeCooldown(mageSmokeSecondCooldownEnd, now);
                mageBlizzardCooldownEnd = freezeCooldown(mageBlizzardCooldownEnd, now);
                mageBlackHoleCooldownEnd = freezeCooldown(mageBlackHoleCooldownEnd, now);
                mageHasteCooldownEnd = freezeCooldown(mageHasteCooldownEnd, now);
                mageEnlightenmentCooldownEnd = freezeCooldown(mageEnlightenmentCooldownEnd, now);
                mageBlinkCooldownEnd = freezeCooldown(mageBlinkCooldownEnd, now);
                mageMassTeleportCooldownEnd = freezeCooldown(mageMassTeleportCooldownEnd, now);
                break;
            case "doom":
                doomPassiveCooldownEnd = freezeCooldown(doomPassiveCooldownEnd, now);
                doomCooldownEnd = freezeCooldown(doomCooldownEnd, now);
                break;
            case "inquisitor":
                inquisitorCooldownEnd = freezeCooldown(inquisitorCooldownEnd, now);
                break;
            case "druid":
                druidCooldownEnd = freezeCooldown(druidCooldownEnd, now);
                break;
            case "paladin":
                paladinChargeACooldownEnd = freezeCooldown(paladinChargeACooldownEnd, now);
                paladinChargeBCooldownEnd = freezeCooldown(paladinChargeBCooldownEnd, now);
                break;
            default:
                break;
        }
    }

    /**
     * Counterpart of freezeCooldownsForClass with the same case labels and fields; switchClass
     * calls it for the new class and load for the current one.
     */
    private void resumeCooldownsForClass(String classId, long now) {
        switch (ClassDefinitions.normalizeId(classId)) {
            case "butcher":
                butcherCooldownEnd = resumeCooldown(butcherCooldownEnd, now);
                butcherAbilityCooldownEnd = resumeCooldown(butcherAbilityCooldownEnd, now);
                break;
            case "duelist":
                gladiatorNextCritAt = resumeCooldown(gladiatorNextCritAt, now);
                gladiatorCounterCooldownEnd = resumeCooldown(gladiatorCounterCooldownEnd, now);
                duelistDashCooldownEnd = resumeCooldown(duelistDashCooldownEnd, now);
                break;
            case "assasin":
                assassinBleedCooldownEnd = resumeCooldown(assassinBleedCooldownEnd, now);
                assassinCooldownEnd = resumeCooldown(assassinCooldownEnd, now);
                break;
            case "healer":
                healerCooldownEnd = resumeCooldown(healerCooldownEnd, now);
                break;
            case "undying":
                reaverLowHpCooldownEnd = resumeCooldown(reaverLowHpCooldownEnd, now);
                break;
            case "artas":
                arthasCooldownEnd = resumeCooldown(arthasCooldownEnd, now);
                break;
            case "alchemist":
                alchemistCooldownEnd = resumeCooldown(alchemistCooldownEnd, now);
                break;
            case "breth":
                brefCooldownEnd = resumeCooldown(brefCooldownEnd, now);
                break;
            case "razor":
                razorCooldownEnd = resumeCooldown(razorCooldownEnd, now);
                break;
            case "fury":
                furyCooldownEnd = resumeCooldown(furyCooldownEnd, now);
                break;
            case "mage":
                mageFireballCooldownEnd = resumeCooldown(mageFireballCooldownEnd, now);
                mageSmokeCooldownEnd = resumeCooldown(mageSmokeCooldownEnd, now);
                mageSmokeSecondCooldownEnd = resumeCooldown(mageSmokeSecondCooldownEnd, now);
                mageBlizzardCooldownEnd = resumeCooldown(mageBlizzardCooldownEnd, now);
                mageBlackHoleCooldownEnd = resumeCooldown(mageBlackHoleCooldownEnd, now);
                mageHasteCooldownEnd = resumeCooldown(mageHasteCooldownEnd, now);
                mageEnlightenmentCooldownEnd = resumeCooldown(mageEnlightenmentCooldownEnd, now);
                mageBlinkCooldownEnd = resumeCooldown(mageBlinkCooldownEnd, now);
                mageMassTeleportCooldownEnd = resumeCooldown(mageMassTeleportCooldownEnd, now);
                break;
            case "doom":
                doomPassiveCooldownEnd = resumeCooldown(doomPassiveCooldownEnd, now);
                doomCooldownEnd = resumeCooldown(doomCooldownEnd, now);
                break;
            case "inquisitor":
                inquisitorCooldownEnd = resumeCooldown(inquisitorCooldownEnd, now);
                break;
            case "druid":
                druidCooldownEnd = resumeCooldown(druidCooldownEnd, now);
                break;
            case "paladin":
                paladinChargeACooldownEnd = resumeCooldown(paladinChargeACooldownEnd, now);
                paladinChargeBCooldownEnd = resumeCooldown(paladinChargeBCooldownEnd, now);
                break;
            default:
                break;
        }
    }

    /**
     * Whole days since world time zero: the tick count from the server lookup divided by 24000,
     * the length of a Minecraft day, and floored at 0. Returns 0 when no server is running or the
     * lookup yields null, so a lock set then ends 100 days after day 0.
     */
    private static long getCurrentServerDay() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.func_241755_D_() == null) {
            return 0L;
        }
        return Math.max(0L, server.func_241755_D_().func_72820_D() / 24000L);
    }
}
