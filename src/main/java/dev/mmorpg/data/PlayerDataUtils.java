/*
 * Turns a gain of experience into the amount handed to PartyManager.distributeExp. All public
 * overloads funnel into one private method. That method does nothing for non-positive amounts or
 * for players without PlayerData. It applies the optional flat and multiplied bonuses first, then
 * the intelligence and class multipliers, and caps the total with clampSingleExpGain.
 */
package dev.mmorpg.data;

import dev.mmorpg.enchant.ModEnchantments;
import dev.mmorpg.party.PartyManager;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.PlayerEntity;

public class PlayerDataUtils {
    private static final long MAX_SINGLE_EXP_GAIN = 50_000L;

    public static void addExp(PlayerEntity player, int baseAmount) {
        addExp(player, baseAmount, true);
    }

    public static void addExp(PlayerEntity player, long baseAmount) {
        addExp(player, baseAmount, true);
    }

    public static void addExpRaw(PlayerEntity player, int baseAmount) {
        addExp(player, baseAmount, false);
    }

    public static void addExpRaw(PlayerEntity player, long baseAmount) {
        addExp(player, baseAmount, false);
    }

    private static void addExp(PlayerEntity player, long baseAmount, boolean includeExperienceBonuses) {
        if (baseAmount <= 0L) return;

        // Trace with bonuses, base 100 and an external bonus of 4: 104, the beta title gives 109,
        // a bottle boost of 0.5 gives 164, intelligence 20 at 0.015 per point gives 213, and an
        // alchemist without the talent ends at 277.
        PlayerDataCapability.get(player).ifPresent(data -> {
            long amount = baseAmount;

            if (includeExperienceBonuses) {
                amount += getExternalExperienceBonus(player);

                if (data.hasTitle("beta_tester")) {
                    amount = scaleExp(amount, 1.05);
                }

                float bottleBoost = data.getBonusExpBoostMultiplier();
                if (bottleBoost > 0.0f) {
                    amount = scaleExp(amount, 1.0 + bottleBoost);
                }
            }

            // This step and the alchemist multiplier also run for raw gains; only the block above
            // is skipped.
            int intEff = data.getIntelligenceEffective();
            double perIntBonus = WorldBalanceConfig.get().intExpPercentPerPoint;
            if ("alchemist".equalsIgnoreCase(data.getClassId()) && data.hasTalent("alchemist_gold_rush")) {
                perIntBonus += 0.01;
            }
            double bonus = 1.0 + (intEff * perIntBonus);
            amount = scaleExp(amount, bonus);

            if ("alchemist".equalsIgnoreCase(data.getClassId())) {
                amount = scaleExp(amount, 1.30);
            }

            PartyManager.distributeExp(player, clampSingleExpGain(data, amount));
        });
    }

    public static long clampSingleExpGain(PlayerData data, long amount) {
        if (amount <= 0L) return 0L;
        // The cap is four times the current level's requirement, at least 1,000 and at most
        // 50,000, so a requirement of 200 gives a cap of 1,000.
        long levelCap = data == null ? MAX_SINGLE_EXP_GAIN : Math.max(1_000L, data.getRequiredExp(data.getLevel()) * 4L);
        return Math.min(amount, Math.min(MAX_SINGLE_EXP_GAIN, levelCap));
    }

    private static long scaleExp(long amount, double multiplier) {
        if (amount <= 0L || multiplier <= 0.0) return 0L;
        double scaled = amount * multiplier;
        if (!Double.isFinite(scaled)) return Long.MAX_VALUE;
        if (scaled >= Long.MAX_VALUE) return Long.MAX_VALUE;
        // A positive result never rounds down to zero: 1 scaled by 0.3 becomes 1.
        return Math.max(1L, Math.round(scaled));
    }

    public static int getExternalExperienceBonus(PlayerEntity player) {
        if (player == null) return 0;

        int bonus = 0;
        int enchantLevel = EnchantmentHelper.func_77506_a(ModEnchantments.EXPERIENCE_BLESSING.get(), player.func_184614_ca());
        // This flat bonus is added before any multiplier, so every multiplier also scales it; with
        // field_71068_ca at 12 and a level of 2 it is floor(4.8) = 4.
        if (enchantLevel > 0) {
            // +20% от уровня опыта игрока за уровень зачарования, максимум +10.
            bonus += Math.min(10, (int)Math.floor(player.field_71068_ca * 0.20f * enchantLevel));
        }

        return Math.max(0, bonus);
    }
}
