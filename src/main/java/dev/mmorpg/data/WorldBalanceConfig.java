/*
 * Reads balance numbers from a properties file in the server's save folder, creating the file with
 * defaults and appending any keys it lacks. It then turns the values into final fields with range
 * checks. get(world) serves a cached instance per file path for five seconds before reading again,
 * and falls back to the last good or a default instance when I/O fails. The raw properties stay on
 * the instance for per-class and talent lookups by key.
 */
package dev.mmorpg.data;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.FolderName;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * Per-world balance settings loaded from:
 * <world folder>/dispersion-world.properties
 */
public final class WorldBalanceConfig {
    /**
     * Keyed by the resolved file path, so each folder keeps its own entry; the concurrent map lets
     * several threads read and replace entries.
     */
    private static final Map<Path, CacheEntry> CACHE = new ConcurrentHashMap<>();
    /**
     * Minimum time in milliseconds that a loaded config is reused, so edits to the file take
     * effect within about five seconds.
     */
    private static final long CHECK_INTERVAL_MS = 5000L;

    public final int fixExp;
    public final int upExp;
    public final double strHp;
    public final double strDmg;
    public final double agiSpeed;
    public final double endRegenPerSec;
    public final double staminaBaseRegenPerSec;
    public final double staminaEnduranceRegenPercentPerPoint;
    public final double healerHpPerInt;
    public final double mageHpPerInt;
    public final double intExpPercentPerPoint;
    /**
     * Taken as written and not divided by 100, unlike the keys containing Percent.
     */
    public final double mobDailyGrowth;
    public final double magicResistPerInt;
    public final double antimagicResistPerLevel;
    public final double magicResistCap;
    public final int maxLevel;
    public final double razorStormBeastDamageMultiplier;
    public final double razorStormBeastRadius;
    public final double razorStormBeastPassiveDamageThreshold;
    public final long razorStormBeastPassiveWindowMs;
    public final long razorStormBeastStrikeIntervalMs;
    public final long razorStormBeastRepeatDelayMs;
    public final double razorDischargeDamagePerStack;
    public final int razorDischargeMaxStacks;
    public final long razorDischargeIdleMs;
    public final long razorDischargeDecayIntervalMs;
    public final double possessedBaseChance;
    public final double possessedDailyGrowth;
    public final double possessedMaxChance;
    public final double possessedExpMultiplier;
    public final boolean possessedCopyTalents;
    public final boolean possessedUseActiveAbilities;
    /**
     * Kept as the raw comma-separated text, with no splitting or trimming.
     */
    public final String possessedClassBlacklist;
    public final String possessedClassWhitelist;
    public final long chaosEggDurationTicks;
    public final int chaosEggExperiencePerSecond;

    /**
     * Kept so getClassRequirement and the talent lookups can read keys that have no field of their
     * own, such as Class entries.
     */
    private final Properties props;

    /**
     * Each value falls back to its default when absent or unparsable and is then clamped, so
     * FixExp 0 becomes 1 and MaxLevel -5 becomes 1.
     */
    private WorldBalanceConfig(Properties props) {
        this.props = props;
        this.fixExp = Math.max(1, getInt(props, "FixExp", 300));
        this.upExp = Math.max(0, getInt(props, "UpExp", 120));
        this.strHp = Math.max(0.0, getDouble(props, "Str.Hp", 1.5));
        this.strDmg = Math.max(0.0, getDouble(props, "Str.Dmg", 0.03));
        this.agiSpeed = Math.max(0.0, getDouble(props, "Agi.Speed", 0.003));
        this.endRegenPerSec = Math.max(0.0, getDouble(props, "End.RegenPerSec", 0.04));
        this.staminaBaseRegenPerSec = Math.max(0.0, getDouble(props, "Stamina.BaseRegenPerSec", 40.0));
        // Every key containing Percent is clamped at zero and then divided by 100, so 1.0 in the
        // file is stored as 0.01.
        this.staminaEnduranceRegenPercentPerPoint = Math.max(0.0, getDouble(props, "Stamina.EnduranceRegenPercentPerPoint", 1.0)) / 100.0;
        this.healerHpPerInt = Math.max(0.0, getDouble(props, "Healer.IntHp", 0.2));
        this.mageHpPerInt = Math.max(0.0, getDouble(props, "Mage.IntHp", 0.2));
        this.intExpPercentPerPoint = Math.max(0.0, getDouble(props, "Int.ExpPercentPerPoint", 1.5)) / 100.0;
        this.mobDailyGrowth = Math.max(0.0, getDouble(props, "Mobs.DailyGrowth", 0.10));
        this.magicResistPerInt = Math.max(0.0, getDouble(props, "MagicResistance.IntPercentPerPoint", 0.05)) / 100.0;
        this.antimagicResistPerLevel = Math.max(0.0, getDouble(props, "MagicResistance.AntimagicPercentPerLevel", 3.0)) / 100.0;
        // Caps are clamped to the range 0 to 1 after the division: 150 in the file yields 1.0, and
        // a negative value yields 0.
        this.magicResistCap = clamp(getDouble(props, "MagicResistance.CapPercent", 70.0) / 100.0, 0.0, 1.0);
        this.maxLevel = Math.max(1, getInt(props, "MaxLevel", 100));
        this.razorStormBeastDamageMultiplier = Math.max(0.0, getDouble(props, "Razor.StormBeast.DamageMultiplier", 0.045));
        this.razorStormBeastRadius = Math.max(0.0, getDouble(props, "Razor.StormBeast.Radius", 8.0));
        this.razorStormBeastPassiveDamageThreshold = Math.max(0.0, getDouble(props, "Razor.StormBeast.PassiveDamageThreshold", 30.0));
        this.razorStormBeastPassiveWindowMs = Math.max(1L, getLong(props, "Razor.StormBeast.PassiveWindowMs", 3000L));
        this.razorStormBeastStrikeIntervalMs = Math.max(1L, getLong(props, "Razor.StormBeast.StrikeIntervalMs", 150L));
        this.razorStormBeastRepeatDelayMs = Math.max(0L, getLong(props, "Razor.StormBeast.RepeatDelayMs", 300L));
        this.razorDischargeDamagePerStack = Math.max(0.0, getDouble(props, "Razor.Discharge.DamagePerStack", 0.02));
        this.razorDischargeMaxStacks = Math.max(1, getInt(props, "Razor.Discharge.MaxStacks", 100));
        this.razorDischargeIdleMs = Math.max(1L, getLong(props, "Razor.Discharge.IdleMs", 6000L));
        this.razorDischargeDecayIntervalMs = Math.max(1L, getLong(props, "Razor.Discharge.DecayIntervalMs", 1000L));
        this.possessedBaseChance = Math.max(0.0, getDouble(props, "Possessed.BaseChancePercent", 1.0)) / 100.0;
        this.possessedDailyGrowth = Math.max(0.0, getDouble(props, "Possessed.DailyGrowthPercent", 0.1)) / 100.0;
        this.possessedMaxChance = clamp(getDouble(props, "Possessed.MaxChancePercent", 20.0) / 100.0, 0.0, 1.0);
        // The floor here is 1.0, so 0.5 in the file is stored as 1.0.
        this.possessedExpMultiplier = Math.max(1.0, getDouble(props, "Possessed.ExperienceMultiplier", 20.0));
        // Boolean.parseBoolean treats anything but true, in any case, as false, so a typo turns
        // the option off.
        this.possessedCopyTalents = Boolean.parseBoolean(props.getProperty("Possessed.CopyTalents", "true"));
        this.possessedUseActiveAbilities = Boolean.parseBoolean(props.getProperty("Possessed.UseActiveAbilities", "true"));
        this.possessedClassBlacklist = props.getProperty("Possessed.ClassBlacklist", "alchemist,soulkeeper");
        this.possessedClassWhitelist = props.getProperty("Possessed.ClassWhitelist", "");
        // Seconds become ticks at 20 per second, so the default of 35 gives 700.
        this.chaosEggDurationTicks = Math.max(1L, getLong(props, "ChaosEgg.DurationSeconds", 35L)) * 20L;
        this.chaosEggExperiencePerSecond = Math.max(0, getInt(props, "ChaosEgg.ExperiencePerSecond", 450));
    }

    /**
     * Uses the world that func_241755_D_ returns. With no running server or no such world, it
     * builds a fresh default instance that reads no file and is not cached.
     */
    public static WorldBalanceConfig get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return defaults();
        ServerWorld world = server.func_241755_D_();
        if (world == null) return defaults();
        return get(world);
    }

    public static WorldBalanceConfig get(ServerWorld world) {
        if (world == null || world.func_73046_m() == null) return defaults();
        // This path is the cache key, so any worlds that resolve to the same path share one entry.
        Path path = world.func_73046_m().func_240776_a_(FolderName.field_237253_i_).resolve("dispersion-world.properties");
        long now = System.currentTimeMillis();
        CacheEntry entry = CACHE.get(path);
        // Example: a file read at 10,000 ms is reused until 15,000 ms, and the first call at or
        // after that reads it again.
        if (entry != null && now < entry.nextCheckAt) return entry.config;

        try {
            // The parent folders are created first, so writing the default file does not fail for
            // a missing directory.
            Files.createDirectories(path.getParent());
            Properties defaults = createDefaultProperties();
            // A missing file is written with every default, so the read below finds the full
            // default set.
            if (!Files.exists(path)) {
                try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    defaults.store(writer, configHeader());
                }
            }
            Properties props = new Properties();
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                props.load(reader);
            }
            // Values already in the file are kept, and the file is rewritten only when a key was
            // added; Properties.store writes just the header, so other comments in the file are
            // lost on that rewrite.
            if (addMissingDefaults(props, defaults)) {
                try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    props.store(writer, configHeader());
                }
            }
            // A new instance is built even when the file has not changed, and its next check is
            // set five seconds after this call.
            WorldBalanceConfig cfg = new WorldBalanceConfig(props);
            CACHE.put(path, new CacheEntry(cfg, now + CHECK_INTERVAL_MS));
            return cfg;
        } catch (IOException ignored) {
            return entry != null ? entry.config : defaults();
        }
    }


    /**
     * These strings must match the constructor's fallbacks, or a newly written file and an
     * unparsable entry would give different numbers.
     */
    private static Properties createDefaultProperties() {
        Properties p = new Properties();
        p.setProperty("FixExp", "300");
        p.setProperty("UpExp", "120");
        p.setProperty("Str.Hp", "1.5");
        p.setProperty("Str.Dmg", "0.03");
        p.setProperty("Agi.Speed", "0.003");
        p.setProperty("End.RegenPerSec", "0.04");
        p.setProperty("Stamina.BaseRegenPerSec", "40.0");
        p.setProperty("Stamina.EnduranceRegenPercentPerPoint", "1.0");
        p.setProperty("Healer.IntHp", "0.2");
        p.setProperty("Mage.IntHp", "0.2");
        p.setProperty("Int.ExpPercentPerPoint", "1.5");
        p.setProperty("Mobs.DailyGrowth", "0.10");
        p.setProperty("MagicResistance.IntPercentPerPoint", "0.05");
        p.setProperty("MagicResistance.AntimagicPercentPerLevel", "3.0");
        p.setProperty("MagicResistance.CapPercent", "70.0");
        p.setProperty("MaxLevel", "100");
        // The TalentUnlock keys have no field; getTalentUnlockLevel reads them from props.
        p.setProperty("TalentUnlock.T1", "30");
        p.setProperty("TalentUnlock.T2", "40");
        p.setProperty("TalentUnlock.T3", "50");
        p.setProperty("TalentUnlock.T4", "60");
        p.setProperty("TalentUnlock.T5", "70");
        p.setProperty("TalentUnlock.T6", "80");
        p.setProperty("TalentUnlock.T7", "90");
        p.setProperty("TalentUnlock.T8", "100");
        p.setProperty("Razor.StormBeast.DamageMultiplier", "0.045");
        p.setProperty("Razor.StormBeast.Radius", "8.0");
        p.setProperty("Razor.StormBeast.PassiveDamageThreshold", "30.0");
        p.setProperty("Razor.StormBeast.PassiveWindowMs", "3000");
        p.setProperty("Razor.StormBeast.StrikeIntervalMs", "150");
        p.setProperty("Razor.StormBeast.RepeatDelayMs", "300");
        p.setProperty("Razor.Discharge.DamagePerStack", "0.02");
        p.setProperty("Razor.Discharge.MaxStacks", "100");
        p.setProperty("Razor.Discharge.IdleMs", "6000");
        p.setProperty("Razor.Discharge.DecayIntervalMs", "1000");
        p.setProperty("Possessed.BaseChancePercent", "1.0");
        p.setProperty("Possessed.DailyGrowthPercent", "0.1");
        p.setProperty("Possessed.MaxChancePercent", "20.0");
        p.setProperty("Possessed.ExperienceMultiplier", "20.0");
        p.setProperty("Possessed.CopyTalents", "true");
        p.setProperty("Possessed.UseActiveAbilities", "true");
        p.setProperty("Possessed.ClassBlacklist", "alchemist,soulkeeper");
        // The empty value is still written as a key, so it counts as present and is not added
        // again.
        p.setProperty("Possessed.ClassWhitelist", "");
        p.setProperty("ChaosEgg.DurationSeconds", "35");
        p.setProperty("ChaosEgg.ExperiencePerSecond", "450");
        return p;
    }

    /**
     * Compares keys only, so a key present with an empty or invalid value is left alone and the
     * constructor uses its fallback.
     */
    private static boolean addMissingDefaults(Properties props, Properties defaults) {
        boolean changed = false;
        for (String key : defaults.stringPropertyNames()) {
            if (!props.containsKey(key)) {
                props.setProperty(key, defaults.getProperty(key));
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Written at the top of the file on every store; it describes only the Possessed and ChaosEgg
     * keys.
     */
    private static String configHeader() {
        return "Dispersion 1.1.2 world balance config\n"
                + "Possessed.BaseChancePercent: base possessed monster spawn chance.\n"
                + "Possessed.DailyGrowthPercent: added chance per game day.\n"
                + "Possessed.MaxChancePercent: spawn chance cap.\n"
                + "Possessed.ExperienceMultiplier: experience reward multiplier.\n"
                + "Possessed.CopyTalents / UseActiveAbilities: enable copied talents and one-time active use.\n"
                + "Possessed.ClassBlacklist / ClassWhitelist: comma-separated class ids.\n"
                + "ChaosEgg.DurationSeconds / ExperiencePerSecond: chaos egg lifetime and class exp per second.";
    }

    /**
     * The key joins the trimmed, lower-cased class id and the trimmed stat, so classId " Mage "
     * with stat "Int" reads Class.mage.Int. No default is written for these keys, so a missing
     * entry returns defaultValue, and a negative value becomes 0.
     */
    public int getClassRequirement(String classId, String stat, int defaultValue) {
        if (classId == null || stat == null) return defaultValue;
        String key = "Class." + classId.trim().toLowerCase() + "." + stat.trim();
        return Math.max(0, getInt(props, key, defaultValue));
    }

    /**
     * Only the levels 30 to 100 in steps of ten map to keys T1 to T8; any other level is returned
     * unchanged. Example: 50 reads TalentUnlock.T3, so 45 in the file gives 45, -5 gives 1, and
     * text that does not parse gives 50.
     */
    public int getTalentUnlockLevel(int defaultLevel) {
        switch (defaultLevel) {
            case 30: return getConfiguredTalentLevel("TalentUnlock.T1", defaultLevel);
            case 40: return getConfiguredTalentLevel("TalentUnlock.T2", defaultLevel);
            case 50: return getConfiguredTalentLevel("TalentUnlock.T3", defaultLevel);
            case 60: return getConfiguredTalentLevel("TalentUnlock.T4", defaultLevel);
            case 70: return getConfiguredTalentLevel("TalentUnlock.T5", defaultLevel);
            case 80: return getConfiguredTalentLevel("TalentUnlock.T6", defaultLevel);
            case 90: return getConfiguredTalentLevel("TalentUnlock.T7", defaultLevel);
            case 100: return getConfiguredTalentLevel("TalentUnlock.T8", defaultLevel);
            default: return defaultLevel;
        }
    }

    /**
     * Any failure, such as a non-numeric value or one outside int range, falls back to def;
     * surrounding spaces are trimmed first.
     */
    private static int getInt(Properties props, String key, int def) {
        try {
            return Integer.parseInt(props.getProperty(key, String.valueOf(def)).trim());
        } catch (Exception ignored) {
            return def;
        }
    }

    private static double getDouble(Properties props, String key, double def) {
        try {
            // Commas become dots, so 0,5 parses as 0.5; getInt and getLong do not do this, so 1,5
            // for an int key falls back to the default.
            return Double.parseDouble(props.getProperty(key, String.valueOf(def)).trim().replace(',', '.'));
        } catch (Exception ignored) {
            return def;
        }
    }

    private static long getLong(Properties props, String key, long def) {
        try {
            return Long.parseLong(props.getProperty(key, String.valueOf(def)).trim());
        } catch (Exception ignored) {
            return def;
        }
    }


    /**
     * The result is floored at 1, so a tier never unlocks at level 0 or below.
     */
    private int getConfiguredTalentLevel(String key, int defaultLevel) {
        return Math.max(1, getInt(props, key, defaultLevel));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Builds a new instance from the default strings on each call; nothing is cached or written.
     */
    private static WorldBalanceConfig defaults() {
        return new WorldBalanceConfig(createDefaultProperties());
    }

    /**
     * Pairs a built config with the wall-clock time in milliseconds after which get(world) reads
     * the file again.
     */
    private static final class CacheEntry {
        private final WorldBalanceConfig config;
        private final long nextCheckAt;

        private CacheEntry(WorldBalanceConfig config, long nextCheckAt) {
            this.config = config;
            this.nextCheckAt = nextCheckAt;
        }
    }
}
