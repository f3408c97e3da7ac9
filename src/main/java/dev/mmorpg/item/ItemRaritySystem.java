/*
 * Gives armor, weapons and tiered tools a random rarity stored in the stack's NBT, and turns that
 * rarity into gameplay effects. Stacks are rolled when crafted, smelted, or found in a player's
 * inventory during the end-of-tick pass; a roll writes a rarity id, the item and material it was
 * rolled for, a per-stack UUID, a curse flag and four stat values. Each tick then sums stats from
 * held and worn stacks, eases the player's capability bonuses toward that sum, warns about newly
 * equipped cursed gear and scales down armor wear. Per-player state lives in three static maps
 * keyed by player UUID and dropped on logout, while break speed, attack modifiers and tooltips
 * read the tags directly.
 */
package dev.mmorpg.item;

import dev.mmorpg.data.PlayerDataCapability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.ArmorMaterial;
import net.minecraft.item.BowItem;
import net.minecraft.item.CrossbowItem;
import net.minecraft.item.IArmorMaterial;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SwordItem;
import net.minecraft.item.TieredItem;
import net.minecraft.item.TridentItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ItemRaritySystem {

    /**
     * Keys inside the stack's own tag; clearRarityTags removes exactly these six, so a new key
     * must be added there too or it survives a re-roll.
     */
    private static final String TAG_RARITY = "MmorpgRarity";
    private static final String TAG_CURSED = "MmorpgCursed";
    private static final String TAG_STATS = "MmorpgRarityStats";
    private static final String TAG_ITEM_ID = "MmorpgRarityItem";
    private static final String TAG_MATERIAL = "MmorpgRarityMaterial";
    private static final String TAG_UUID = "MmorpgRarityUuid";

    /**
     * A fixed UUID makes every rarity stack add the same attack modifier identity in the main-hand
     * slot rather than a new one per stack.
     */
    private static final UUID RARITY_ATTACK_DAMAGE_UUID = UUID.fromString("ec7f2b14-8be4-4a76-98f3-552d85f1897a");
    /**
     * Per player, the UUIDs of cursed stacks held or worn on the previous tick, used to warn only
     * when a new one appears.
     */
    private static final Map<UUID, Set<String>> EQUIPPED_CURSED = new HashMap<>();
    /**
     * Per player, the last seen damage value of each rarity armor stack, keyed by that stack's
     * rarity UUID.
     */
    private static final Map<UUID, Map<String, Integer>> ARMOR_DAMAGE_TRACKER = new HashMap<>();
    private static final Map<UUID, SmoothBonusState> SMOOTH_BONUSES = new HashMap<>();

    /**
     * Drops all three per-player maps so they do not grow with every player that has ever joined;
     * a returning player starts fresh.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getPlayer().func_110124_au();
        EQUIPPED_CURSED.remove(id);
        ARMOR_DAMAGE_TRACKER.remove(id);
        SMOOTH_BONUSES.remove(id);
    }

    /**
     * The four steps run in order so that stacks picked up this tick are rolled before their stats
     * are summed, warned about or tracked.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, and only in the non-remote world, so NBT is
        // written where it is saved.
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) {
            return;
        }

        PlayerEntity player = event.player;
        rollInventoryItems(player);
        syncEquippedAttributeBonuses(player);
        warnAboutNewCursedEquipment(player);
        applyArmorDurabilityBonus(player);
    }

    @SubscribeEvent
    public void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        PlayerEntity player = event.getPlayer();
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }

        // Crafted output is rolled at once with the player's random source, rather than waiting
        // for the next inventory scan.
        rollItem(event.getCrafting(), player.func_70681_au());
    }

    @SubscribeEvent
    public void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        PlayerEntity player = event.getPlayer();
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }

        rollItem(event.getSmelting(), player.func_70681_au());
    }

    /**
     * Multiplies whatever speed earlier handlers produced, e.g. an EPIC pickaxe with bonus 0.06
     * turns a speed of 8.0 into 8.48.
     */
    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        PlayerEntity player = event.getPlayer();
        if (player == null) {
            return;
        }

        ItemStack stack = player.func_184614_ca();
        CustomRarity rarity = getRarity(stack);
        if (rarity == null || !isToolLike(stack) || rarity.miningSpeedBonus <= 0) {
            return;
        }

        event.setNewSpeed(event.getNewSpeed() * (1.0F + rarity.miningSpeedBonus));
    }

    /**
     * The ADDITION modifier adds the flat bonus to base attack damage, e.g. LEGENDARY adds 1.0; it
     * applies only when the weapon is in the main-hand slot.
     */
    @SubscribeEvent
    public void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        CustomRarity rarity = getRarity(stack);
        if (rarity == null || !isWeaponLike(stack) || rarity.weaponDamageBonus <= 0) {
            return;
        }

        if (event.getSlotType() != EquipmentSlotType.MAINHAND) {
            return;
        }

        event.addModifier(
            Attributes.field_233823_f_,
            new AttributeModifier(RARITY_ATTACK_DAMAGE_UUID, "mmorpg_rarity_weapon_damage", rarity.weaponDamageBonus, AttributeModifier.Operation.ADDITION)
        );
    }

    /**
     * Adds lines in a fixed order: coloured rarity name, each non-zero stat in enum order, then
     * mining, damage and durability bonuses, then the curse line; unrolled stacks add nothing.
     */
    public static void appendTooltip(ItemStack stack, List<ITextComponent> tooltip) {
        CustomRarity rarity = getRarity(stack);
        if (rarity == null) {
            return;
        }

        tooltip.add(new TranslationTextComponent(rarity.displayName).func_240699_a_(rarity.color));

        CompoundNBT stats = getStats(stack);
        for (Stat stat : Stat.values()) {
            int value = stats.func_74762_e(stat.key);
            if (value == 0) {
                continue;
            }

            // Positive stats show green and negative red, so a cursed penalty stands out; zero
            // values were skipped above.
            TextFormatting formatting = value > 0 ? TextFormatting.GREEN : TextFormatting.RED;
            ITextComponent line = new StringTextComponent(formatSigned(value) + " ")
                .func_230529_a_(new TranslationTextComponent(stat.displayName))
                .func_240699_a_(formatting);
            tooltip.add(line);
        }

        // Fractions become whole percentages, e.g. 0.06 is shown as 6.
        if (rarity.miningSpeedBonus > 0 && isToolLike(stack)) {
            tooltip.add(new TranslationTextComponent(
                "item.mmorpg.tooltip.mining_speed",
                Math.round(rarity.miningSpeedBonus * 100.0F)
            ).func_240699_a_(TextFormatting.AQUA));
        }

        if (rarity.weaponDamageBonus > 0 && isWeaponLike(stack)) {
            tooltip.add(new TranslationTextComponent(
                "item.mmorpg.tooltip.attack_damage",
                rarity.weaponDamageBonus
            ).func_240699_a_(TextFormatting.AQUA));
        }

        if (rarity.armorDurabilityBonus > 0 && stack.func_77973_b() instanceof ArmorItem) {
            tooltip.add(new TranslationTextComponent(
                "item.mmorpg.tooltip.armor_durability",
                Math.round(rarity.armorDurabilityBonus * 100.0F)
            ).func_240699_a_(TextFormatting.AQUA));
        }

        if (isCursed(stack)) {
            tooltip.add(new TranslationTextComponent("item.mmorpg.tooltip.cursed").func_240699_a_(TextFormatting.DARK_RED));
        }
    }

    /**
     * Rolls a stack once and keeps the roll while the stack's item id and armor material still
     * match what was recorded; a mismatch, such as tags copied onto another item, wipes and
     * re-rolls.
     */
    public static void rollItem(ItemStack stack, Random random) {
        if (stack == null || stack.func_190926_b() || !isEligible(stack)) {
            return;
        }

        try {
            CompoundNBT tag = stack.func_196082_o();
            if (hasValidRarityIdentity(stack, tag)) {
                return;
            }

            clearRarityTags(tag);
            applyRoll(stack, random == null ? new Random() : random);
        } catch (RuntimeException | LinkageError error) {
            if (stack.func_77942_o()) {
                clearRarityTags(stack.func_77978_p());
            }
        }
    }

    /**
     * Scans every inventory slot each tick; already-rolled stacks return quickly through the
     * identity check in rollItem.
     */
    private static void rollInventoryItems(PlayerEntity player) {
        if (player == null) {
            return;
        }

        Random random = player.func_70681_au();
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            rollItem(player.field_71071_by.func_70301_a(slot), random);
        }
    }

    /**
     * Sums each stat over the held and worn rarity stacks; e.g. a sword with str 3 and a helmet
     * with str 2 and agi -4 give targets str 5, agi -4.
     */
    private static void syncEquippedAttributeBonuses(PlayerEntity player) {
        int[] targets = new int[Stat.values().length];

        for (ItemStack stack : getActiveBonusStacks(player)) {
            CustomRarity rarity = getRarity(stack);
            if (rarity == null) {
                continue;
            }

            CompoundNBT stats = getStats(stack);
            for (Stat stat : Stat.values()) {
                targets[stat.ordinal()] += stats.func_74762_e(stat.key);
            }
        }

        PlayerDataCapability.get(player).ifPresent(data -> {
            UUID playerId = player.func_110124_au();
            // The first time a player is seen the state starts at the current targets, so bonuses
            // appear at once on login instead of easing up from zero.
            SmoothBonusState state = SMOOTH_BONUSES.computeIfAbsent(
                playerId,
                id -> new SmoothBonusState(
                    targets[Stat.STRENGTH.ordinal()],
                    targets[Stat.AGILITY.ordinal()],
                    targets[Stat.INTELLIGENCE.ordinal()],
                    targets[Stat.ENDURANCE.ordinal()]
                )
            );

            state.tick(targets);
            // Smoothed doubles are rounded to whole numbers before they reach the capability, so a
            // value climbing from 2 to 3 switches at 2.5.
            data.setItemAttributeBonuses(
                Math.round((float) state.values[Stat.STRENGTH.ordinal()]),
                Math.round((float) state.values[Stat.AGILITY.ordinal()]),
                Math.round((float) state.values[Stat.INTELLIGENCE.ordinal()]),
                Math.round((float) state.values[Stat.ENDURANCE.ordinal()])
            );
        });
    }

    /**
     * Warns when at least one cursed stack not present last tick is now held or worn; removing and
     * re-equipping it warns again, and after login any cursed gear warns once.
     */
    private static void warnAboutNewCursedEquipment(PlayerEntity player) {
        Set<String> currentCursed = new HashSet<>();
        for (ItemStack stack : getActiveBonusStacks(player)) {
            if (!isCursed(stack)) {
                continue;
            }

            currentCursed.add(getItemUuid(stack));
        }

        Set<String> previousCursed = EQUIPPED_CURSED.computeIfAbsent(player.func_110124_au(), id -> new HashSet<>());
        boolean newCurse = false;
        for (String id : currentCursed) {
            if (!previousCursed.contains(id)) {
                newCurse = true;
                break;
            }
        }

        if (newCurse) {
            player.func_146105_b(
                new TranslationTextComponent("item.mmorpg.tooltip.cursed_warning").func_240699_a_(TextFormatting.DARK_RED),
                false
            );
        }

        // The set is replaced in place rather than merged so it always mirrors this tick's cursed
        // stacks.
        previousCursed.clear();
        previousCursed.addAll(currentCursed);
    }

    /**
     * Tracks damage per rarity armor piece between ticks and undoes part of each increase; the
     * first tick a piece is seen has no previous value, so no reduction applies then.
     */
    private static void applyArmorDurabilityBonus(PlayerEntity player) {
        Map<String, Integer> damageByItem = ARMOR_DAMAGE_TRACKER.computeIfAbsent(player.func_110124_au(), id -> new HashMap<>());
        Set<String> currentArmor = new HashSet<>();

        for (ItemStack stack : player.func_184193_aE()) {
            if (stack.func_190926_b() || !(stack.func_77973_b() instanceof ArmorItem)) {
                continue;
            }

            CustomRarity rarity = getRarity(stack);
            if (rarity == null) {
                continue;
            }

            String id = getItemUuid(stack);
            currentArmor.add(id);
            int damage = stack.func_77952_i();
            Integer previousDamage = damageByItem.get(id);

            // Scale down the damage taken since the last tick by the rarity's durability bonus
            if (previousDamage != null && damage > previousDamage && rarity.armorDurabilityBonus > 0) {
                int increase = damage - previousDamage;
                float reduced = increase * (1.0F - rarity.armorDurabilityBonus);
                // Keeps the fractional part as a chance, e.g. 3 damage with bonus 0.05 gives 2.85,
                // applied as 2 plus one more with probability 0.85, so wear averages 2.85.
                int reducedIncrease = (int) reduced + (player.func_70681_au().nextFloat() < reduced % 1.0F ? 1 : 0);
                damage = previousDamage + reducedIncrease;
                stack.func_196085_b(damage);
            }

            // Stores the value after any reduction so the next tick measures only new wear.
            damageByItem.put(id, stack.func_77952_i());
        }

        // Forgets pieces no longer worn so their entries do not pile up; a piece put back on
        // starts without a previous value.
        damageByItem.keySet().removeIf(id -> !currentArmor.contains(id));
    }

    /**
     * Bonuses come from the two hand stacks and the armor slots; armor is only counted from armor
     * slots, so holding armor does not count it twice.
     */
    private static Iterable<ItemStack> getActiveBonusStacks(PlayerEntity player) {
        List<ItemStack> stacks = new ArrayList<>();
        addHeldBonusStack(stacks, player.func_184614_ca());
        addHeldBonusStack(stacks, player.func_184592_cb());
        for (ItemStack stack : player.func_184193_aE()) {
            if (!stack.func_190926_b() && stack.func_77973_b() instanceof ArmorItem) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    private static void addHeldBonusStack(List<ItemStack> stacks, ItemStack stack) {
        if (!stack.func_190926_b() && !(stack.func_77973_b() instanceof ArmorItem)) {
            stacks.add(stack);
        }
    }

    /**
     * Writes the rarity, the item and material identity used by the validity check, a fresh
     * per-stack UUID, the curse flag and all four stat values, zeros included.
     */
    private static void applyRoll(ItemStack stack, Random random) {
        CustomRarity rarity = rollRarity(stack, random);
        CompoundNBT tag = stack.func_196082_o();
        tag.func_74778_a(TAG_RARITY, rarity.id);
        tag.func_74778_a(TAG_ITEM_ID, getItemId(stack));
        tag.func_74778_a(TAG_MATERIAL, getMaterialId(stack));
        tag.func_74778_a(TAG_UUID, UUID.randomUUID().toString());

        EnumMap<Stat, Integer> values = new EnumMap<>(Stat.class);
        for (Stat stat : Stat.values()) {
            values.put(stat, 0);
        }

        // Each roll adds its inclusive range to a stat that is still zero; since every range
        // starts at 1 or more, rolls land on distinct stats, and MYTHIC's four rolls cover every
        // stat.
        for (AttributeRoll roll : rarity.rolls) {
            Stat stat = randomUnusedStat(random, values);
            values.put(stat, values.get(stat) + randomBetween(random, roll.min, roll.max));
        }

        // Cursed items get boosted stats, paid for by a penalty on one random stat
        boolean cursed = (rarity == CustomRarity.RARE && random.nextFloat() < 0.20F)
            || (rarity == CustomRarity.EPIC && random.nextFloat() < 0.30F)
            || (rarity == CustomRarity.LEGENDARY && random.nextFloat() < 0.35F);
        // Worked case: str 4 and agi 2 become 6 and 3, total 9; if int is picked as penalty it
        // becomes -9, and if str is picked it becomes 6 - 9 = -3.
        if (cursed) {
            int boostedPositiveTotal = 0;
            for (Stat stat : Stat.values()) {
                int boosted = Math.round(values.get(stat) * 1.5F);
                values.put(stat, boosted);
                boostedPositiveTotal += Math.max(0, boosted);
            }

            // The penalty stat may be one that already has a bonus, in which case the two partly
            // cancel.
            Stat penaltyStat = Stat.values()[random.nextInt(Stat.values().length)];
            values.put(penaltyStat, values.get(penaltyStat) - boostedPositiveTotal);
            tag.func_74757_a(TAG_CURSED, true);
        } else {
            tag.func_74757_a(TAG_CURSED, false);
        }

        CompoundNBT stats = new CompoundNBT();
        for (Map.Entry<Stat, Integer> entry : values.entrySet()) {
            stats.func_74768_a(entry.getKey().key, entry.getValue());
        }
        tag.func_218657_a(TAG_STATS, stats);
    }

    /**
     * Weighted pick by subtracting each weight in turn: with the default weights totalling 100, a
     * roll of 72 leaves 32 after COMMON, 2 after RARE, and goes negative on EPIC.
     */
    private static CustomRarity rollRarity(ItemStack stack, Random random) {
        double common = 40.0D;
        double rare = 30.0D;
        double epic = 15.0D;
        double legendary = 10.0D;
        double mythic = 5.0D;

        if (stack.func_77973_b() instanceof ArmorItem) {
            IArmorMaterial material = getArmorMaterial(stack);
            // Netherite halves the lower weights to 20, 15 and 7.5 and raises LEGENDARY and MYTHIC
            // to 20 and 10, a total of 72.5, so MYTHIC's share is about 14%.
            if (isArmorMaterial(material, ArmorMaterial.NETHERITE)) {
                common *= 0.5D;
                rare *= 0.5D;
                epic *= 0.5D;
                legendary = 20.0D;
                mythic = 10.0D;
            } else if (isArmorMaterial(material, ArmorMaterial.GOLD)) {
                common *= 0.5D;
                rare *= 0.5D;
                epic = 45.0D;
                legendary = 30.0D;
                mythic = 15.0D;
            }
        }

        double total = common + rare + epic + legendary + mythic;
        double roll = random.nextDouble() * total;

        roll -= common;
        if (roll < 0) {
            return CustomRarity.COMMON;
        }

        roll -= rare;
        if (roll < 0) {
            return CustomRarity.RARE;
        }

        roll -= epic;
        if (roll < 0) {
            return CustomRarity.EPIC;
        }

        roll -= legendary;
        if (roll < 0) {
            return CustomRarity.LEGENDARY;
        }

        return CustomRarity.MYTHIC;
    }

    /**
     * Prefers stats still at zero; when all four are used the whole enum is the pool, so a repeat
     * stat is possible only then.
     */
    private static Stat randomUnusedStat(Random random, EnumMap<Stat, Integer> values) {
        List<Stat> available = new ArrayList<>();
        for (Stat stat : Stat.values()) {
            if (values.get(stat) == 0) {
                available.add(stat);
            }
        }

        List<Stat> pool = available.isEmpty() ? Arrays.asList(Stat.values()) : available;
        return pool.get(random.nextInt(pool.size()));
    }

    /**
     * Only a stack with a rarity entry whose stored item id and material both equal the current
     * ones counts as rolled.
     */
    private static boolean hasValidRarityIdentity(ItemStack stack, CompoundNBT tag) {
        if (tag == null || !tag.func_74764_b(TAG_RARITY)) {
            return false;
        }

        return getItemId(stack).equals(tag.func_74779_i(TAG_ITEM_ID))
            && getMaterialId(stack).equals(tag.func_74779_i(TAG_MATERIAL));
    }

    private static void clearRarityTags(CompoundNBT tag) {
        tag.func_82580_o(TAG_RARITY);
        tag.func_82580_o(TAG_CURSED);
        tag.func_82580_o(TAG_STATS);
        tag.func_82580_o(TAG_ITEM_ID);
        tag.func_82580_o(TAG_MATERIAL);
        tag.func_82580_o(TAG_UUID);
    }

    /**
     * Returns null for empty stacks, stacks without a tag, and a stored id that matches no rarity.
     */
    private static CustomRarity getRarity(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || !stack.func_77942_o()) {
            return null;
        }

        String id = stack.func_77978_p().func_74779_i(TAG_RARITY);
        for (CustomRarity rarity : CustomRarity.values()) {
            if (rarity.id.equals(id)) {
                return rarity;
            }
        }
        return null;
    }

    /**
     * Falls back to an empty compound, so reading any stat from it yields 0 instead of failing.
     */
    private static CompoundNBT getStats(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || !stack.func_77942_o()) {
            return new CompoundNBT();
        }

        return stack.func_77978_p().func_74775_l(TAG_STATS);
    }

    private static boolean isCursed(ItemStack stack) {
        return stack != null && stack.func_77942_o() && stack.func_77978_p().func_74767_n(TAG_CURSED);
    }

    /**
     * Creates and stores a UUID on the stack if it lacks one, so calling this changes the stack's
     * NBT.
     */
    private static String getItemUuid(ItemStack stack) {
        CompoundNBT tag = stack.func_196082_o();
        if (!tag.func_74764_b(TAG_UUID)) {
            tag.func_74778_a(TAG_UUID, UUID.randomUUID().toString());
        }
        return tag.func_74779_i(TAG_UUID);
    }

    private static boolean isEligible(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && (stack.func_77973_b() instanceof ArmorItem || isWeaponLike(stack) || isToolLike(stack));
    }

    /**
     * Bows, crossbows and tridents count as weapons alongside swords, so they get the damage
     * modifier and tooltip line too.
     */
    private static boolean isWeaponLike(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return false;
        }

        Item item = stack.func_77973_b();
        return item instanceof SwordItem || item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem;
    }

    /**
     * Any tiered item except swords counts as a tool and gets the mining speed bonus.
     */
    private static boolean isToolLike(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return false;
        }

        Item item = stack.func_77973_b();
        return item instanceof TieredItem && !(item instanceof SwordItem);
    }

    private static String getItemId(ItemStack stack) {
        ResourceLocation id = stack.func_77973_b().getRegistryName();
        return id == null ? "" : id.toString();
    }

    /**
     * Lower-cased material name for armor, and an empty string for non-armor or when the name
     * cannot be read; it is stored at roll time and compared later.
     */
    private static String getMaterialId(ItemStack stack) {
        IArmorMaterial material = getArmorMaterial(stack);
        String materialName = getMaterialName(material);
        return materialName == null ? "" : materialName.toLowerCase(Locale.ROOT);
    }

    private static IArmorMaterial getArmorMaterial(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof ArmorItem)) {
            return null;
        }

        try {
            return ((ArmorItem) stack.func_77973_b()).func_200880_d();
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Matches by identity first, then by case-insensitive name, so a different material object
     * with the same name as the expected one also counts.
     */
    private static boolean isArmorMaterial(IArmorMaterial material, ArmorMaterial expected) {
        if (material == null) {
            return false;
        }
        if (material == expected) {
            return true;
        }

        String materialName = getMaterialName(material);
        return materialName != null && materialName.equalsIgnoreCase(expected.func_200897_d());
    }

    private static String getMaterialName(IArmorMaterial material) {
        if (material == null) {
            return null;
        }

        try {
            return material.func_200897_d();
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Inclusive on both ends, e.g. 1 and 6 give 1 plus nextInt(6), so 1 to 6; it needs max at
     * least min.
     */
    private static int randomBetween(Random random, int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Adds a plus sign only to positives, e.g. 3 gives "+3" and -9 stays "-9".
     */
    private static String formatSigned(int value) {
        return value > 0 ? "+" + value : Integer.toString(value);
    }

    // Moves the applied stat bonuses gradually toward their targets instead of jumping
    private static class SmoothBonusState {
        private final double[] values = new double[Stat.values().length];

        private SmoothBonusState(int strength, int agility, int intelligence, int endurance) {
            values[Stat.STRENGTH.ordinal()] = strength;
            values[Stat.AGILITY.ordinal()] = agility;
            values[Stat.INTELLIGENCE.ordinal()] = intelligence;
            values[Stat.ENDURANCE.ordinal()] = endurance;
        }

        /**
         * A gap up to 4 moves 1 per second, a larger gap moves a quarter of itself per second,
         * divided over 20 ticks with a floor of 0.05 per tick; e.g. a gap of 10 moves 0.125 per
         * tick, a gap of 3 moves 0.05.
         */
        private void tick(int[] targets) {
            for (Stat stat : Stat.values()) {
                int index = stat.ordinal();
                double current = values[index];
                double target = targets[index];
                double difference = target - current;
                double absDifference = Math.abs(difference);

                if (absDifference <= 0.01D) {
                    values[index] = target;
                    continue;
                }

                double changePerSecond = absDifference <= 4.0D ? 1.0D : absDifference * 0.25D;
                double changePerTick = Math.max(0.05D, changePerSecond / 20.0D);
                // Snaps to the target when one step would reach or overshoot it, so values never
                // oscillate around the target.
                if (absDifference <= changePerTick) {
                    values[index] = target;
                } else {
                    values[index] = current + Math.signum(difference) * changePerTick;
                }
            }
        }
    }

    /**
     * Inclusive minimum and maximum for one stat roll.
     */
    private static class AttributeRoll {
        private final int min;
        private final int max;

        private AttributeRoll(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    private enum Stat {
        STRENGTH("str", "stat.mmorpg.str"),
        AGILITY("agi", "stat.mmorpg.agi"),
        INTELLIGENCE("int", "stat.mmorpg.int"),
        ENDURANCE("end", "stat.mmorpg.end");

        /**
         * The key names the stat's integer inside the stats compound; displayName is a translation
         * key for the tooltip.
         */
        private final String key;
        private final String displayName;

        Stat(String key, String displayName) {
            this.key = key;
            this.displayName = displayName;
        }
    }

    /**
     * Each rarity carries its tooltip colour, mining speed as a fraction, flat attack damage, the
     * fraction of armor wear avoided, and its stat rolls; COMMON has no rolls and no bonuses, so
     * it only changes the tooltip.
     */
    private enum CustomRarity {
        COMMON("common", "rarity.mmorpg.common", TextFormatting.WHITE, 0.0F, 0.0D, 0.0F),
        RARE("rare", "rarity.mmorpg.rare", TextFormatting.BLUE, 0.0F, 0.0D, 0.0F, new AttributeRoll(1, 3)),
        EPIC("epic", "rarity.mmorpg.epic", TextFormatting.DARK_PURPLE, 0.06F, 0.60D, 0.03F, new AttributeRoll(1, 6), new AttributeRoll(1, 6)),
        LEGENDARY("legendary", "rarity.mmorpg.legendary", TextFormatting.GOLD, 0.10F, 1.00D, 0.05F, new AttributeRoll(2, 4), new AttributeRoll(2, 4), new AttributeRoll(4, 8)),
        MYTHIC("mythic", "rarity.mmorpg.mythic", TextFormatting.LIGHT_PURPLE, 0.16F, 1.60D, 0.08F, new AttributeRoll(2, 6), new AttributeRoll(2, 6), new AttributeRoll(2, 6), new AttributeRoll(6, 12));

        private final String id;
        private final String displayName;
        private final TextFormatting color;
        private final float miningSpeedBonus;
        private final double weaponDamageBonus;
        private final float armorDurabilityBonus;
        private final AttributeRoll[] rolls;

        CustomRarity(String id, String displayName, TextFormatting color, float miningSpeedBonus, double weaponDamageBonus, float armorDurabilityBonus, AttributeRoll... rolls) {
            this.id = id;
            this.displayName = displayName;
            this.color = color;
            this.miningSpeedBonus = miningSpeedBonus;
            this.weaponDamageBonus = weaponDamageBonus;
            this.armorDurabilityBonus = armorDurabilityBonus;
            this.rolls = rolls;
        }
    }
}
