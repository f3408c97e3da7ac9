package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.effect.ModEffects;
import dev.mmorpg.mage.MageSpell;
import dev.mmorpg.party.PartyManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.effect.LightningBoltEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.ArmorMaterial;
import net.minecraft.item.IArmorMaterial;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.server.ServerWorld;

/**
 * Per-class ability logic on server tick.
 */
public class ClassSystem {
    private static final UUID LEATHER_KB_UUID = UUID.fromString("11ab0b13-30d5-4d49-8303-47f4f6f57bc2");
    private static final UUID ALCHEMIST_HP_UUID = UUID.fromString("2f1d4f67-03ae-4ea1-8d05-49d3b90c2c6a");
    private static final UUID PALADIN_AURA_HP_UUID = UUID.fromString("9ae15660-a2d6-462e-bf54-b44781bf069b");
    private static final UUID ASSASSIN_HP_UUID = UUID.fromString("08cb8d49-2d90-4acf-bf45-8f7ef7c0f8c1");
    private static final UUID UNDYING_HP_UUID = UUID.fromString("04be61c0-a813-4f49-9c14-f44a80ae0b3d");
    private static final UUID MAGE_CAST_LOCK_UUID = UUID.fromString("9b4a8911-8c76-40aa-92fe-26dc53540821");
    private static final Map<UUID, Long> PALADIN_AURA_LIFE = new HashMap<>();
    private static final Map<UUID, BlackHoleState> BLACK_HOLES = new HashMap<>();
    private static final Map<UUID, List<ArmorDamageSnapshot>> MAGIC_ARMOR_SNAPSHOTS = new HashMap<>();

    private static class ArmorDamageSnapshot {
        private final Item item;
        private final int damage;

        private ArmorDamageSnapshot(Item item, int damage) {
            this.item = item;
            this.damage = damage;
        }

        private static ArmorDamageSnapshot empty() {
            return new ArmorDamageSnapshot(null, 0);
        }
    }

    private void handleAlchemistHealthModifier(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) return;
        double bonusHp = 0.0D;
        if ("alchemist".equals(data.getClassId()) && hasTalent(data, "alchemist_armor")) {
            int ironBlocks = countInventoryItem(player, Items.field_221698_bk, 10);
            bonusHp += ironBlocks * 10.0D;
            if (player.field_70170_p.func_82737_E() % 20L == 0L) {
                int goldBlocks = countInventoryItem(player, Items.field_221696_bj, 10);
                if (goldBlocks > 0) {
                    player.func_70691_i(goldBlocks * 0.5F);
                }
            }
        }

        if (syncPermanentModifier(hp, ALCHEMIST_HP_UUID, "mmorpg_alchemist_hp", bonusHp, AttributeModifier.Operation.ADDITION)
                && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    private void handleAlchemistBuffs(PlayerEntity player, PlayerData data) {
        if (!"alchemist".equals(data.getClassId()) || !hasTalent(data, "alchemist_cocktail")) return;
        if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
        player.func_195064_c(new EffectInstance(Effects.field_76422_e, 40, 2, true, false, true));
        player.func_195064_c(new EffectInstance(Effects.field_76439_r, 240, 0, true, false, true));
        player.func_195064_c(new EffectInstance(Effects.field_76426_n, 40, 0, true, false, true));
        player.func_195064_c(new EffectInstance(Effects.field_76427_o, 40, 0, true, false, true));
    }

    private void handleAssasinTick(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (!"assasin".equals(data.getClassId())) {
            syncPermanentModifier(hp, ASSASSIN_HP_UUID, "mmorpg_assassin_hp", 0.0D, AttributeModifier.Operation.ADDITION);
            if (player.func_110143_aJ() > player.func_110138_aP()) {
                player.func_70606_j(player.func_110138_aP());
            }
            if (data.getAssassinActiveEnd() > 0L && player.func_82150_aj() && !player.func_70644_a(Effects.field_76441_p)) {
                player.func_82142_c(false);
            }
            data.setAssassinActiveEnd(0L);
            data.setAssassinFreeHitReady(false);
            return;
        }
        if (syncPermanentModifier(hp, ASSASSIN_HP_UUID, "mmorpg_assassin_hp",
                hasTalent(data, "assasin_anatomy") ? data.getAgilityEffective() * 0.25D : 0.0D,
                AttributeModifier.Operation.ADDITION)
                && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }

        long now = System.currentTimeMillis();
        if (isAssassinStealthActive(player, data, now)) {
            if (!player.func_82150_aj()) {
                player.func_82142_c(true);
            }
            clearNearbyMobTargets(player);
        } else if (data.getAssassinActiveEnd() != 0L) {
            data.setAssassinActiveEnd(0L);
            data.setAssassinFreeHitReady(false);
            if (player.func_82150_aj() && !player.func_70644_a(Effects.field_76441_p)) {
                player.func_82142_c(false);
            }
        }
    }

    private void handleRazorTick(PlayerEntity player, PlayerData data) {
        if (!"razor".equals(data.getClassId())) return;
        long now = System.currentTimeMillis();
        if (isActiveAbilitySilenced(player)) {
            return;
        }

        if (data.getRazorPreparationEnd() > 0L) {
            if (now >= data.getRazorPreparationEnd()) {
                startRazorStorm(player, data, now);
            }
            return;
        }

        if (data.getRazorActiveEnd() != 0L && now >= data.getRazorActiveEnd()) {
            data.setRazorActiveEnd(0L);
            data.setRazorNextStrikeAt(0L);
            data.setRazorStrikeDamage(2);
            data.setRazorFastMode(false);
            data.setRazorChargeStacks(0);
            data.setRazorChargeEnd(0L);
            return;
        }

        if (now >= data.getRazorActiveEnd()) return;
        if (data.getRazorNextStrikeAt() != 0L && now < data.getRazorNextStrikeAt()) return;

        long strikeInterval = getRazorStrikeIntervalMs(data);
        data.setRazorNextStrikeAt(now + strikeInterval);

        boolean thunderSweep = hasRazorThunderSweep(data);
        double radius = thunderSweep ? 8.0D : 6.0D;
        AxisAlignedBB area = player.func_174813_aQ().func_186662_g(radius);
        List<LivingEntity> nearby = player.field_70170_p.func_217357_a(LivingEntity.class, area);
        int maxTargets = 1 + (hasTalent(data, "razor_chain") ? 1 : 0) + (hasTalent(data, "razor_swing") ? 1 : 0);
        List<LivingEntity> targets = pickNearestEnemies(player, nearby, maxTargets);
        if (targets.isEmpty()) {
            tickRazorDischargeDecay(data, now);
            return;
        }

        WorldBalanceConfig balance = WorldBalanceConfig.get();
        for (LivingEntity target : targets) {
            if (player.field_70170_p instanceof ServerWorld) {
                Entity bolt = EntityType.field_200728_aG.func_200721_a(player.field_70170_p);
                if (bolt instanceof LightningBoltEntity) {
                    ((LightningBoltEntity) bolt).func_233623_a_(true);
                    bolt.func_70012_b(target.func_226277_ct_(), target.func_226278_cu_(), target.func_226281_cx_(), 0.0F, 0.0F);
                    player.field_70170_p.func_217376_c(bolt);
                }
            }
            int strikeCap = thunderSweep ? 240 : 160;
            float damage = Math.max(2.0F, data.getRazorStrikeDamage()
                    * (1.0F + data.getRazorChargeStacks() * (float) balance.razorDischargeDamagePerStack));
            target.func_70097_a(new EntityDamageSource("razor_lightning", player).func_82726_p(), Math.min(strikeCap, damage));
            target.func_195064_c(new EffectInstance(ModEffects.OVERHEATING.get(), 40, 0, true, false, true));
            playAbilityEffect(target, ParticleTypes.field_197614_g, 8, 0.30D, 0.02D,
                    SoundEvents.field_203275_iq, 0.7F, 1.0F);
        }

        int stacksGain = targets.size() * (hasTalent(data, "razor_burst") ? 2 : 1);
        data.setRazorChargeStacks(Math.min(balance.razorDischargeMaxStacks, data.getRazorChargeStacks() + stacksGain));
        data.setRazorChargeEnd(now + balance.razorDischargeIdleMs);

        float growth = 2.0F + data.getIntelligenceEffective() * 0.05F;
        if (hasTalent(data, "razor_burst")) growth *= 1.35F;
        int maxDamage = thunderSweep ? 240 : 160;
        data.setRazorStrikeDamage(Math.min(maxDamage, Math.round(data.getRazorStrikeDamage() + growth)));
    }

    private static void tickRazorDischargeDecay(PlayerData data, long now) {
        if (data.getRazorChargeStacks() <= 0) return;
        WorldBalanceConfig balance = WorldBalanceConfig.get();
        if (now < data.getRazorChargeEnd()) return;
        long elapsedAfterDecay = now - data.getRazorChargeEnd();
        int decaySteps = 1 + (int) (elapsedAfterDecay / balance.razorDischargeDecayIntervalMs);
        data.setRazorChargeStacks(Math.max(0, data.getRazorChargeStacks() - decaySteps));
        data.setRazorChargeEnd(now + balance.razorDischargeDecayIntervalMs);
    }

    private void handleFuryTick(PlayerEntity player, PlayerData data) {
        if (!"fury".equals(data.getClassId())) return;
        long now = System.currentTimeMillis();
        if (now >= data.getFuryActiveEnd()) return;
        if (isActiveAbilitySilenced(player)) return;
        if (player.field_70170_p.func_82737_E() % 10L != 0L) return;
        playAbilityEffect(player, ParticleTypes.field_197609_b, 6, 0.35D, 0.01D,
                SoundEvents.field_187767_eL, 0.4F, 0.9F);
    }

    private void handleArmorState(PlayerEntity player) {
        ModifiableAttributeInstance knockback = player.func_110148_a(Attributes.field_233820_c_);
        if (knockback != null) {
            int leatherPieces = getLeatherArmorPieces(player);
            double value = leatherPieces * 0.25D;
            syncPermanentModifier(knockback, LEATHER_KB_UUID, "mmorpg_leather_knockback_resist", value,
                    AttributeModifier.Operation.ADDITION);
        }
    }

    private void handlePaladinAuraState(PlayerEntity player, PlayerData data) {
        long now = System.currentTimeMillis();
        if ("paladin".equals(data.getClassId()) && hasTalent(data, "paladin_aura_life")) {
            AxisAlignedBB area = player.func_174813_aQ().func_186662_g(10.0D);
            for (PlayerEntity other : player.field_70170_p.func_217357_a(PlayerEntity.class, area)) {
                if (other != player && PartyManager.sameParty(player, other)) {
                    PALADIN_AURA_LIFE.put(other.func_110124_au(), now + 1500L);
                }
            }
        }

        PALADIN_AURA_LIFE.entrySet().removeIf(entry -> entry.getValue() <= now);
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) return;
        double bonus = PALADIN_AURA_LIFE.getOrDefault(player.func_110124_au(), 0L) > now
                ? hp.func_111125_b() * 0.15D
                : 0.0D;
        if (syncPermanentModifier(hp, PALADIN_AURA_HP_UUID, "mmorpg_paladin_aura_life", bonus, AttributeModifier.Operation.ADDITION)
                && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    private void handlePaladinTick(PlayerEntity player, PlayerData data) {
        if (!"paladin".equals(data.getClassId())) {
            data.setPaladinShieldCharges(0);
            return;
        }
        if (player.field_70170_p.func_82737_E() % 20L != 0L) return;
        if (hasTalent(data, "paladin_faith")) {
            shortenNegativeEffects(player, 47);
        } else {
            shortenNegativeEffects(player, 13);
        }
    }

    private void handleArmorDurability(PlayerEntity player) {
        for (ItemStack stack : player.func_184193_aE()) {
            syncArmorDurabilityPool(stack);
        }
    }

    private static void syncArmorDurabilityPool(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof ArmorItem)) return;
        if (!stack.func_77984_f()) return;
        ArmorItem armor = (ArmorItem) stack.func_77973_b();
        CompoundNBT tag = stack.func_196082_o();
        if (armor.func_200880_d() == ArmorMaterial.CHAIN) {
            syncChainmailDurability(stack, tag);
            return;
        }

        int maxBonus = getArmorBonusDurability(armor);
        if (maxBonus <= 0) {
            tag.func_82580_o("mmorpgBonusDurability");
            tag.func_82580_o("mmorpgBonusDurabilityMax");
            tag.func_82580_o("mmorpgLastArmorDamage");
            return;
        }

        if (!tag.func_74764_b("mmorpgBonusDurabilityMax")
                || tag.func_74762_e("mmorpgBonusDurabilityMax") != maxBonus) {
            tag.func_74768_a("mmorpgBonusDurabilityMax", maxBonus);
            tag.func_74768_a("mmorpgBonusDurability", maxBonus);
            tag.func_74768_a("mmorpgLastArmorDamage", stack.func_77952_i());
            return;
        }

        int previousDamage = tag.func_74764_b("mmorpgLastArmorDamage")
                ? tag.func_74762_e("mmorpgLastArmorDamage")
                : stack.func_77952_i();
        int currentDamage = stack.func_77952_i();
        if (currentDamage > previousDamage) {
            int damageTaken = currentDamage - previousDamage;
            int bonus = Math.max(0, tag.func_74762_e("mmorpgBonusDurability"));
            int healed = Math.min(damageTaken, bonus);
            if (healed > 0) {
                stack.func_196085_b(Math.max(0, currentDamage - healed));
                currentDamage = stack.func_77952_i();
                tag.func_74768_a("mmorpgBonusDurability", Math.max(0, bonus - healed));
            }
        }
        tag.func_74768_a("mmorpgLastArmorDamage", currentDamage);
    }

    /**
     * Chainmail uses an absorbing hit pool instead of durability.
     */
    private static void syncChainmailDurability(ItemStack stack, CompoundNBT tag) {
        tag.func_82580_o("mmorpgBonusDurability");
        tag.func_82580_o("mmorpgBonusDurabilityMax");

        int hits = isMythicRarity(stack) ? 24 : 20;
        if (!tag.func_74764_b("mmorpgChainmailDurabilityMax")
                || tag.func_74762_e("mmorpgChainmailDurabilityMax") != hits) {
            tag.func_74768_a("mmorpgChainmailDurabilityMax", hits);
            tag.func_74768_a("mmorpgChainmailDurability", hits);
            tag.func_74768_a("mmorpgLastArmorDamage", stack.func_77952_i());
            return;
        }

        int previousDamage = tag.func_74764_b("mmorpgLastArmorDamage")
                ? tag.func_74762_e("mmorpgLastArmorDamage")
                : stack.func_77952_i();
        int currentDamage = stack.func_77952_i();
        if (currentDamage > previousDamage) {
            int hitsTaken = Math.min(1, currentDamage - previousDamage);
            int remaining = Math.max(0, tag.func_74762_e("mmorpgChainmailDurability") - hitsTaken);
            tag.func_74768_a("mmorpgChainmailDurability", remaining);
            if (remaining <= 0) {
                stack.func_190918_g(1);
                return;
            }
            stack.func_196085_b(previousDamage);
            currentDamage = previousDamage;
        }
        tag.func_74768_a("mmorpgLastArmorDamage", currentDamage);
    }

    private static boolean isMythicRarity(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        return tag != null && "mythic".equals(tag.func_74779_i("MmorpgRarity"));
    }

    /** Non-chainmail armor uses the item's default max durability as its bonus pool. */
    private static int getArmorBonusDurability(ArmorItem armor) {
        IArmorMaterial material = armor.func_200880_d();
        if (material == ArmorMaterial.CHAIN) {
            // Chainmail uses hit pool instead of bonus durability
            return 0;
        }
        return armor.func_190903_i().func_77958_k();
    }

    private static void captureMagicArmorSnapshot(PlayerEntity player) {
        if (player == null) return;
        List<ArmorDamageSnapshot> snapshot = new ArrayList<>();
        for (ItemStack stack : player.func_184193_aE()) {
            if (stack == null || stack.func_190926_b() || !stack.func_77984_f()) {
                snapshot.add(ArmorDamageSnapshot.empty());
            } else {
                snapshot.add(new ArmorDamageSnapshot(stack.func_77973_b(), stack.func_77952_i()));
            }
        }
        MAGIC_ARMOR_SNAPSHOTS.put(player.func_110124_au(), snapshot);
    }

    private static void restoreMagicArmorSnapshot(PlayerEntity player) {
        if (player == null) return;
        List<ArmorDamageSnapshot> snapshot = MAGIC_ARMOR_SNAPSHOTS.remove(player.func_110124_au());
        if (snapshot == null || snapshot.isEmpty()) return;

        int i = 0;
        for (ItemStack stack : player.func_184193_aE()) {
            if (i >= snapshot.size()) break;
            ArmorDamageSnapshot saved = snapshot.get(i++);
            if (saved.item == null || stack == null || stack.func_190926_b() || stack.func_77973_b() != saved.item) continue;
            if (stack.func_77952_i() > saved.damage) {
                stack.func_196085_b(saved.damage);
                CompoundNBT tag = stack.func_77978_p();
                if (tag != null) {
                    tag.func_74768_a("mmorpgLastArmorDamage", saved.damage);
                }
            }
        }
    }

    private void handleMageTick(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance moveSpeed = player.func_110148_a(Attributes.field_233821_d_);
        if (moveSpeed != null) {
            moveSpeed.func_188479_b(MAGE_CAST_LOCK_UUID);
        }

        if (!"mage".equals(data.getClassId())) {
            if (!data.getMageCastingSpell().isEmpty()) {
                clearMageCast(player, data);
            }
            BLACK_HOLES.remove(player.func_110124_au());
            return;
        }

        MageSpell castingSpell = MageSpell.fromId(data.getMageCastingSpell());
        if (castingSpell == MageSpell.NONE) {
            tickBlackHole(player, data, System.currentTimeMillis());
            return;
        }

        if (moveSpeed != null && castingSpell.isInterruptible()) {
            double drain = hasTalent(data, "mage_master_concentration") ? -0.25D : -0.8D;
            moveSpeed.func_233767_b_(new AttributeModifier(MAGE_CAST_LOCK_UUID, "mmorpg_mage_cast_lock", drain,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        long now = System.currentTimeMillis();
        if (castingSpell == MageSpell.BLIZZARD) {
            while (data.getMageBlizzardExplosionsDone() < 100 && now >= data.getMageNextBlizzardExplosionAt()) {
                triggerMageBlizzardExplosion(player, data, data.getMageBlizzardExplosionsDone());
                data.setMageBlizzardExplosionsDone(data.getMageBlizzardExplosionsDone() + 1);
                data.setMageNextBlizzardExplosionAt(data.getMageNextBlizzardExplosionAt() + 100L);
            }
            if (now >= data.getMageCastEndTime() || data.getMageBlizzardExplosionsDone() >= 100) {
                completeMageBlizzard(player, data);
            }
        }

        tickBlackHole(player, data, now);
    }

    private void handleUndyingHealthModifier(PlayerEntity player, PlayerData data) {
        ModifiableAttributeInstance hp = player.func_110148_a(Attributes.field_233818_a_);
        if (hp == null) return;
        double pct = "undying".equals(data.getClassId()) && hasTalent(data, "undying_vitality")
                ? 0.12D + data.getEnduranceEffective() / 2000.0D
                : 0.0D;
        if (syncPermanentModifier(hp, UNDYING_HP_UUID, "mmorpg_undying_hp", pct, AttributeModifier.Operation.MULTIPLY_TOTAL)
                && player.func_110143_aJ() > player.func_110138_aP()) {
            player.func_70606_j(player.func_110138_aP());
        }
    }

    private static Item rollAlchemistResult(PlayerEntity player, PlayerData data) {
        float roll = player.func_70681_au().nextFloat() * 100f;
        if (hasTalent(data, "alchemist_precise")) {
            if (roll < 7f) return Items.field_234759_km_;
            if (roll < 25f) return Items.field_151045_i;
            if (roll < 55f) return Items.field_151043_k;
            return Items.field_151042_j;
        }
        if (roll < 5f) return Items.field_234759_km_;
        if (roll < 20f) return Items.field_151045_i;
        if (roll < 45f) return Items.field_151043_k;
        if (roll < 80f) return Items.field_151042_j;
        return Items.field_190931_a;
    }

    private static long getAlchemistCooldownMs(PlayerData data) {
        return 120_000L;
    }

}
