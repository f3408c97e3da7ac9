/*
 * Server-side Forge event handlers that turn player activity into RPG experience and keep each
 * player's level visible to others. Walking, vanilla XP gains and mining of ores all feed
 * PlayerDataUtils; placed-ore markers in PlacedOreTrackerData stop ores a player placed from
 * paying out again. The handler instance holds three maps keyed by player UUID: last position,
 * carried-over movement and last displayed level. Clone, login, logout, respawn and
 * dimension-change events clear or force-refresh these maps so tracking restarts from a fresh
 * baseline. Level display goes through updateDisplayedLevel, which refreshes the tab-list name and
 * a per-player scoreboard team whose prefix shows the level.
 */
package dev.mmorpg.data;

import dev.mmorpg.item.ModItems;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.tile.ChaosEggTileEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.monster.WitherSkeletonEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.loot.ItemLootEntry;
import net.minecraft.loot.LootPool;
import net.minecraft.loot.conditions.RandomChance;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.ServerScoreboard;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.IFormattableTextComponent;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class PlayerDataEvents {
    /**
     * Manhattan distance in blocks between two END ticks above which the move is treated as a
     * teleport rather than walking, so it earns nothing.
     */
    private static final int TELEPORT_DISTANCE_THRESHOLD = 8;

    /**
     * Position seen at the previous END tick for each player; a missing entry means the next tick
     * only records a baseline.
     */
    private final Map<UUID, BlockPos> lastPos = new HashMap<>();
    /**
     * Blocks walked that have not yet reached a full 20-block unit of experience, carried between
     * ticks.
     */
    private final Map<UUID, Integer> movedBlocks = new HashMap<>();
    /**
     * Level last pushed to the tab list and nameplate team; removing an entry makes the next
     * update count as a change.
     */
    private final Map<UUID, Integer> lastRenderedLevels = new HashMap<>();
    /**
     * Exact registry ids used only to decide placed-ore marking. Experience itself comes from
     * substring matches in getOreProgressExp, so nether_gold_ore earns 5 through "gold_ore" while
     * nether_quartz_ore earns 0.
     */
    private static final Set<String> TRACKED_ORES = new HashSet<>();
    static {
        TRACKED_ORES.add("minecraft:coal_ore");
        TRACKED_ORES.add("minecraft:iron_ore");
        TRACKED_ORES.add("minecraft:copper_ore");
        TRACKED_ORES.add("minecraft:redstone_ore");
        TRACKED_ORES.add("minecraft:gold_ore");
        TRACKED_ORES.add("minecraft:lapis_ore");
        TRACKED_ORES.add("minecraft:diamond_ore");
        TRACKED_ORES.add("minecraft:emerald_ore");
        // Deepslate variants
        TRACKED_ORES.add("minecraft:deepslate_coal_ore");
        TRACKED_ORES.add("minecraft:deepslate_iron_ore");
        TRACKED_ORES.add("minecraft:deepslate_copper_ore");
        TRACKED_ORES.add("minecraft:deepslate_redstone_ore");
        TRACKED_ORES.add("minecraft:deepslate_gold_ore");
        TRACKED_ORES.add("minecraft:deepslate_lapis_ore");
        TRACKED_ORES.add("minecraft:deepslate_diamond_ore");
        TRACKED_ORES.add("minecraft:deepslate_emerald_ore");
        // Nether ores
        TRACKED_ORES.add("minecraft:nether_gold_ore");
        TRACKED_ORES.add("minecraft:nether_quartz_ore");
    }

    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<?> event) {
        PlayerDataCapability.attach(event);
    }

    /**
     * Copies the player data into the new entity by serializing the old capability and loading it
     * into the new one; on death, transient runtime state is then cleared. Tracking for both
     * entities' UUIDs is dropped so movement and the level display start over.
     */
    @SubscribeEvent
    public void onClone(PlayerEvent.Clone event) {
        PlayerEntity original = event.getOriginal();
        original.getCapability(PlayerDataCapability.PLAYER_DATA).ifPresent(oldData -> {
            event.getPlayer().getCapability(PlayerDataCapability.PLAYER_DATA).ifPresent(newData -> {
                newData.load(oldData.save());
                if (event.isWasDeath()) {
                    newData.clearTransientRuntime();
                }
            });
        });

        resetMovementTracking(original.func_110124_au());
        this.lastRenderedLevels.remove(original.func_110124_au());
        this.lastRenderedLevels.remove(event.getPlayer().func_110124_au());
        resetMovementTracking(event.getPlayer().func_110124_au());

        // The new entity needs its tab-list name and team rebuilt, so the display update is forced
        // rather than change-driven.
        if (!event.getPlayer().field_70170_p.field_72995_K) {
            PlayerDataCapability.get(event.getPlayer()).ifPresent(data -> updateDisplayedLevel(event.getPlayer(), data, true));
        }
    }

    /**
     * On a server login, forces the level display and hands out the tutorial book if this player's
     * data has never received it.
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        PlayerEntity player = event.getPlayer();
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }
        PlayerDataCapability.get(player).ifPresent(data -> {
            updateDisplayedLevel(player, data, true);
            giveTutorialBookOnce(player, data);
        });
    }

    /**
     * When some client starts tracking another player, forces that tracked player's level display
     * to be re-sent.
     */
    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof PlayerEntity)) {
            return;
        }
        PlayerEntity tracked = (PlayerEntity) event.getTarget();
        if (tracked.field_70170_p.field_72995_K) {
            return;
        }
        PlayerDataCapability.get(tracked).ifPresent(data -> updateDisplayedLevel(tracked, data, true));
    }

    /**
     * Clears this player's movement and display state and takes them out of their own level team,
     * which is deleted once empty.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getPlayer().func_110124_au();
        resetMovementTracking(uuid);
        this.lastRenderedLevels.remove(uuid);
        if (event.getPlayer() instanceof ServerPlayerEntity) {
            removeNameplateTeam((ServerPlayerEntity) event.getPlayer());
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getPlayer() == null) {
            return;
        }
        resetMovementTracking(event.getPlayer().func_110124_au());
        this.lastRenderedLevels.remove(event.getPlayer().func_110124_au());
        if (!event.getPlayer().field_70170_p.field_72995_K) {
            PlayerDataCapability.get(event.getPlayer()).ifPresent(data -> updateDisplayedLevel(event.getPlayer(), data, true));
        }
    }

    /**
     * Coordinates jump when changing dimension, so movement tracking restarts to avoid counting
     * the jump; the cached level is kept but the update is forced.
     */
    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getPlayer() == null) {
            return;
        }
        resetMovementTracking(event.getPlayer().func_110124_au());
        if (!event.getPlayer().field_70170_p.field_72995_K) {
            PlayerDataCapability.get(event.getPlayer()).ifPresent(data -> updateDisplayedLevel(event.getPlayer(), data, true));
        }
    }

    /**
     * Handles both tick phases. Stamina caps are updated in each phase, while display, class-item
     * upkeep and movement experience run only at END on the server.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        PlayerEntity player = event.player;
        if (player.field_70170_p.field_72995_K) {
            return;
        }

        PlayerDataCapability.get(player).ifPresent(data -> {
            data.updateStaminaCaps();

            if (event.phase == TickEvent.Phase.END && player instanceof ServerPlayerEntity) {
                this.updateDisplayedLevel(player, data, false);
                this.maintainDruidBondThread(player, data);
                this.removeLegacyMageSpellbook(player);
                // Sends the ability HUD packet every 5th tick instead of every tick.
                if (player.field_70173_aa % 5 == 0) {
                    NetworkHandler.sendAbilityHud((ServerPlayerEntity) player, data);
                }
            }
        });

        if (event.phase != TickEvent.Phase.END) return;

        UUID id = player.func_110124_au();
        BlockPos cur = player.func_233580_cy_();
        BlockPos prev = lastPos.get(id);
        // First sighting after a reset only stores the baseline; no distance is counted.
        if (prev == null) {
            lastPos.put(id, cur);
            return;
        }

        // Manhattan distance between block positions, e.g. (0,64,0) to (1,64,2) gives 1 + 0 + 2 =
        // 3.
        int dist = Math.abs(cur.func_177958_n() - prev.func_177958_n()) +
                Math.abs(cur.func_177956_o() - prev.func_177956_o()) +
                Math.abs(cur.func_177952_p() - prev.func_177952_p());

        // Teleport/large jump: reset movement tracking, do not grant EXP.
        if (dist > TELEPORT_DISTANCE_THRESHOLD) {
            movedBlocks.put(id, 0);
            lastPos.put(id, cur);
            return;
        }

        // Every 20 blocks is 1 experience, with the remainder carried over: 18 carried plus 5
        // moved gives 23, so 1 exp and 3 carried. Because one tick adds at most 8, the total never
        // exceeds 27, so at most 1 exp is granted per tick.
        if (dist > 0) {
            int total = movedBlocks.getOrDefault(id, 0) + dist;
            if (total >= 20) {
                int exp = total / 20;
                total = total % 20;
                PlayerDataUtils.addExp(player, exp);
            }
            movedBlocks.put(id, total);
            lastPos.put(id, cur);
        }
    }
    /**
     * Boosts positive vanilla XP changes and also credits the boosted amount as RPG experience.
     * Example: amount 10 plus external bonus 2 is 12; the beta_tester title gives round(12.6) =
     * 13; a bottle boost of 0.5 gives round(19.5) = 20, which both the event and addExpRaw
     * receive.
     */
    @SubscribeEvent
    public void onVanillaXp(PlayerXpEvent.XpChange event) {
        if (event.getPlayer() == null || event.getPlayer().field_70170_p.field_72995_K) {
            return;
        }
        int amt = event.getAmount();
        // Zero and negative changes pass through unchanged and give no RPG experience.
        if (amt <= 0) {
            return;
        }
        PlayerEntity player = event.getPlayer();
        PlayerDataCapability.get(player).ifPresent(data -> {
            int boosted = amt + PlayerDataUtils.getExternalExperienceBonus(player);

            if (data.hasTitle("beta_tester")) {
                boosted = Math.max(1, Math.round(boosted * 1.05f));
            }

            float bottleBoost = data.getBonusExpBoostMultiplier();
            if (bottleBoost > 0.0f) {
                boosted = Math.max(1, Math.round(boosted * (1.0f + bottleBoost)));
            }

            event.setAmount(boosted);
            if (boosted > 0) {
                PlayerDataUtils.addExpRaw(player, boosted);
            }
        });
    }

    /**
     * Sets the display name to a plain copy of the username; the level is shown through the team
     * prefix and the tab list instead.
     */
    @SubscribeEvent
    public void onNameFormat(PlayerEvent.NameFormat event) {
        PlayerEntity player = event.getPlayer();
        if (player == null) {
            return;
        }
        event.setDisplayname(event.getUsername().func_230532_e_());
    }

    /**
     * Tab list shows "[level] name" with a coloured prefix. This path uses the raw level, while
     * updateDisplayedLevel clamps it to at least 1 for the team.
     */
    @SubscribeEvent
    public void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        PlayerEntity player = event.getPlayer();
        if (player == null) {
            return;
        }
        PlayerDataCapability.get(player).ifPresent(data ->
                event.setDisplayName(createTabListName(data.getLevel(), new StringTextComponent(player.func_146103_bH().getName())))
        );
    }

    /**
     * Builds an empty root component with the prefix and a copy of the name appended as siblings;
     * a null name yields the prefix alone.
     */
    private ITextComponent createTabListName(int level, IFormattableTextComponent baseName) {
        IFormattableTextComponent result = new StringTextComponent("");
        result.func_230529_a_(buildLevelPrefix(level));
        if (baseName != null) {
            result.func_230529_a_(baseName.func_230532_e_());
        }
        return result;
    }

    /**
     * Produces for example "[42] " coloured by levelColor, which gives yellow for 42.
     */
    private ITextComponent buildLevelPrefix(int level) {
        return new StringTextComponent("[" + level + "] ")
                .func_240699_a_(levelColor(level));
    }

    /**
     * Force bypasses the change check. The tab list is refreshed only on a forced update or a
     * level change, while the team is also re-applied every 20 ticks, so prefix and membership are
     * restored even without a level change. A level of 0 is shown as 1.
     */
    private void updateDisplayedLevel(PlayerEntity player, PlayerData data, boolean force) {
        if (!(player instanceof ServerPlayerEntity) || data == null) {
            return;
        }

        UUID uuid = player.func_110124_au();
        int level = Math.max(1, data.getLevel());
        Integer previousLevel = this.lastRenderedLevels.get(uuid);
        boolean changed = previousLevel == null || previousLevel != level;
        // Stored before the refresh so the next call compares against this level.
        this.lastRenderedLevels.put(uuid, level);

        ServerPlayerEntity serverPlayer = (ServerPlayerEntity) player;
        if (force || changed) {
            serverPlayer.refreshTabListName();
        }
        if (force || changed || player.field_70173_aa % 20 == 0) {
            updateNameplateTeam(serverPlayer, level);
        }
    }

    /**
     * Each player owns one team, named from their UUID and created on demand. The prefix is
     * written only when it differs and the suffix is kept at the empty constant, so the 20-tick
     * resync does not rewrite unchanged values. The player is then moved out of any other team and
     * into this one.
     */
    private void updateNameplateTeam(ServerPlayerEntity player, int level) {
        if (player.func_184102_h() == null) {
            return;
        }

        ServerScoreboard scoreboard = player.func_184102_h().func_200251_aP();
        String playerName = player.func_195047_I_();
        String teamName = getLevelTeamName(player.func_110124_au());
        ScorePlayerTeam currentTeam = scoreboard.func_96509_i(playerName);
        ScorePlayerTeam levelTeam = scoreboard.func_96508_e(teamName);
        if (levelTeam == null) {
            levelTeam = scoreboard.func_96527_f(teamName);
        }

        ITextComponent prefix = buildLevelPrefix(level);
        if (!prefix.equals(levelTeam.func_207406_e())) {
            levelTeam.func_207408_a(prefix);
        }
        if (!StringTextComponent.field_240750_d_.equals(levelTeam.func_207407_f())) {
            levelTeam.func_207409_b(StringTextComponent.field_240750_d_);
        }

        // A scoreboard entry belongs to one team at a time, so the old team is left before joining
        // the level team.
        if (currentTeam != null && currentTeam != levelTeam) {
            scoreboard.func_96512_b(playerName, currentTeam);
        }
        if (scoreboard.func_96509_i(playerName) != levelTeam) {
            scoreboard.func_197901_a(playerName, levelTeam);
        }
    }

    /**
     * Only removes the player when they are in their own level team; membership in any other team
     * is left untouched. The team is deleted once it has no members.
     */
    private void removeNameplateTeam(ServerPlayerEntity player) {
        if (player.func_184102_h() == null) {
            return;
        }

        ServerScoreboard scoreboard = player.func_184102_h().func_200251_aP();
        String playerName = player.func_195047_I_();
        ScorePlayerTeam currentTeam = scoreboard.func_96509_i(playerName);
        if (currentTeam == null || !currentTeam.func_96661_b().equals(getLevelTeamName(player.func_110124_au()))) {
            return;
        }

        scoreboard.func_96512_b(playerName, currentTeam);
        if (currentTeam.func_96670_d().isEmpty()) {
            scoreboard.func_96511_d(currentTeam);
        }
    }

    /**
     * Team name is "mlv_" plus the first 12 hex digits of the dash-less UUID (16 characters), e.g.
     * 123e4567-e89b-... becomes mlv_123e4567e89b. Two UUIDs that share those digits map to the
     * same team.
     */
    private String getLevelTeamName(UUID uuid) {
        String clean = uuid.toString().replace("-", "");
        return "mlv_" + clean.substring(0, 12);
    }

    /**
     * Colour bands: 1–14 aqua, 15–29 green, 30–59 yellow, 60–99 red, 100 and above blue.
     */
    private TextFormatting levelColor(int level) {
        if (level >= 100) {
            return TextFormatting.BLUE;
        }
        if (level >= 60) {
            return TextFormatting.RED;
        }
        if (level >= 30) {
            return TextFormatting.YELLOW;
        }
        if (level >= 15) {
            return TextFormatting.GREEN;
        }
        return TextFormatting.AQUA;
    }

    /**
     * Matches by substring, so deepslate variants and any id containing these fragments earn the
     * same amount; all other blocks give 0.
     */
    private int getOreProgressExp(String id) {
        if (id.contains("coal_ore")) return 2;
        if (id.contains("iron_ore") || id.contains("copper_ore") || id.contains("redstone_ore") || id.contains("gold_ore") || id.contains("lapis_ore")) return 5;
        if (id.contains("diamond_ore")) return 25;
        if (id.contains("emerald_ore")) return 250;
        return 0;
    }

    /**
     * Breaking an ore gives no XP when a placement marker is found there or when the held item has
     * the enchantment checked below. Otherwise the base value is scaled by the chaos egg
     * multiplier and floored at 1, e.g. diamond 25 × 1.5 = 37.5, which rounds to 38. The patron
     * bonus roll follows.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() == null || event.getPlayer().field_70170_p.field_72995_K) {
            return;
        }
        String id = event.getState().func_177230_c().getRegistryName() != null ? event.getState().func_177230_c().getRegistryName().toString() : "";
        // The marker check runs only for exact tracked ids; blocks outside the set skip it but can
        // still earn through substring matching.
        if (isTrackedOre(id) && consumePlacedOreMarker(event.getPlayer().field_70170_p, event.getPos())) {
            return; // prevent XP farms
        }
        // Cancel XP gain for Silk Touch mining
        if (EnchantmentHelper.func_77506_a(Enchantments.field_185306_r,
                event.getPlayer().func_184614_ca()) > 0) {
            return;
        }
        int exp = getOreProgressExp(id);
        if (exp > 0) {
            exp = Math.max(1, Math.round(exp * ChaosEggTileEntity.getOreExperienceMultiplier(event.getPlayer(), event.getPos())));
            PlayerDataUtils.addExp(event.getPlayer(), exp);
            tryApplyPatronOreDouble(event, exp);
        }
    }

    /**
     * On the server, any placement first clears a stale marker at that position, so a non-ore
     * placed where a marked ore stood leaves nothing behind. The position is marked again only if
     * the placed block is a tracked ore.
     */
    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() == null || event.getWorld().func_201670_d()) {
            return;
        }
        if (!(event.getWorld() instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld) event.getWorld();
        String id = event.getPlacedBlock().func_177230_c().getRegistryName() != null
                ? event.getPlacedBlock().func_177230_c().getRegistryName().toString()
                : "";
        clearPlacedOreMarker(world, event.getPos());
        if (!isTrackedOre(id)) {
            return;
        }
        markPlacedOre(world, event.getPos());
    }

    /**
     * Crafting the chaos egg also gives the player one fixed vanilla item; it is dropped at the
     * player if the inventory cannot take it.
     */
    @SubscribeEvent
    public void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getPlayer() == null || event.getPlayer().field_70170_p.field_72995_K) {
            return;
        }

        ItemStack crafted = event.getCrafting();
        if (crafted.func_190926_b() || crafted.func_77973_b() != ModItems.CHAOS_EGG.get()) {
            return;
        }

        ItemStack egg = new ItemStack(Items.field_221832_dz);
        if (!event.getPlayer().func_191521_c(egg)) {
            event.getPlayer().func_71019_a(egg, false);
        }
    }

    /**
     * Cancels the toss event for the druid bond thread; druids lacking one get a new one from the
     * tick handler.
     */
    @SubscribeEvent
    public void onItemToss(ItemTossEvent event) {
        ItemEntity entity = event.getEntityItem();
        if (entity == null) {
            return;
        }
        if (!isDruidBondThread(entity.func_92059_d())) {
            return;
        }
        event.setCanceled(true);
    }

    /**
     * For player kills on the server, the war_master rare drop is rolled regardless of looting.
     * With looting, each non-empty drop rolls once per level at 15% for +1, e.g. level 3 adds 0–3.
     * The bonus is capped by the free room in the stack, so a full stack gains nothing.
     */
    @SubscribeEvent
    public void onMobDrops(LivingDropsEvent event) {
        if (!(event.getSource().func_76346_g() instanceof PlayerEntity)) {
            return;
        }
        PlayerEntity player = (PlayerEntity) event.getSource().func_76346_g();
        if (player.field_70170_p.field_72995_K) {
            return;
        }
        int looting = EnchantmentHelper.func_185283_h(player);

        PlayerDataCapability.get(player).ifPresent(data -> tryApplyWarMasterRareDrop(event, player, data));

        if (looting <= 0) {
            return;
        }

        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.func_92059_d();
            if (stack.func_190926_b()) {
                continue;
            }
            int extra = 0;
            for (int i = 0; i < looting; i++) {
                if (player.func_70681_au().nextFloat() < 0.15f) extra++;
            }
            extra = Math.min(extra, stack.func_77976_d() - stack.func_190916_E());
            if (extra > 0) {
                stack.func_190917_f(extra);
            }
        }
    }

    /**
     * Adds a retrain tome pool to chest loot tables whose id contains one of these structure
     * names, e.g. one ending in chests/simple_dungeon. The pool has a single entry of weight 1
     * gated by an 8% random-chance condition.
     */
    @SubscribeEvent
    public void onLootTableLoad(LootTableLoadEvent event) {
        if (event.getName() == null) {
            return;
        }
        String id = event.getName().toString();
        if (!id.contains("chests/")) {
            return;
        }
        if (!(id.contains("dungeon")
                || id.contains("stronghold")
                || id.contains("mineshaft")
                || id.contains("bastion")
                || id.contains("nether_bridge"))) {
            return;
        }

        LootPool pool = LootPool.func_216096_a()
                .name("mmorpg_retrain_tome")
                .func_216045_a(ItemLootEntry.func_216168_a(ModItems.RETRAIN_TOME.get()).func_216086_a(1))
                .func_212840_b_(RandomChance.func_216004_a(0.08f))
                .func_216044_b();
        event.getTable().addPool(pool);
    }

    /**
     * When a container closes on the server, any druid bond thread found in its slots is moved
     * back into the player's inventory. This happens only if the inventory has none already; a
     * thread already sitting in an inventory slot makes containsItem true and is left alone.
     */
    @SubscribeEvent
    public void onContainerClose(PlayerContainerEvent.Close event) {
        Container container = event.getContainer();
        PlayerEntity player = event.getPlayer();
        if (container == null || player == null || player.field_70170_p.field_72995_K) return;

        PlayerInventory inv = player.field_71071_by;
        if (inv == null) return;

        for (Slot slot : container.field_75151_b) {
            if (slot == null) continue;

            ItemStack stack = slot.func_75211_c();
            if (!isDruidBondThread(stack)) continue;
            if (containsItem(inv, stack.func_77973_b())) continue;

            // Return item to inventory
            inv.func_70441_a(stack.func_77946_l());
            slot.func_75215_d(ItemStack.field_190927_a);
        }
    }
    /**
     * Exact id membership, unlike the substring rules used for experience.
     */
    private boolean isTrackedOre(String id) {
        return TRACKED_ORES.contains(id);
    }

    /**
     * Players with the patron title have a 3% chance to receive the block's drops a second time,
     * computed with the held tool and block entity at the position, plus the same experience
     * again.
     */
    private void tryApplyPatronOreDouble(BlockEvent.BreakEvent event, int exp) {
        PlayerEntity player = event.getPlayer();
        PlayerDataCapability.get(player).ifPresent(data -> {
            if (!data.hasTitle("patron")) {
                return;
            }
            if (!(player.field_70170_p instanceof ServerWorld)) {
                return;
            }
            if (player.func_70681_au().nextFloat() >= 0.03f) {
                return;
            }
            ServerWorld world = (ServerWorld) player.field_70170_p;
            TileEntity tile = world.func_175625_s(event.getPos());
            List<ItemStack> drops = Block.func_220077_a(event.getState(), world, event.getPos(), tile, player, player.func_184614_ca());
            for (ItemStack drop : drops) {
                if (drop.func_190926_b()) {
                    continue;
                }
                Block.func_180635_a(world, event.getPos(), drop.func_77946_l());
            }
            PlayerDataUtils.addExp(player, exp);
        });
    }

    /**
     * A war_master killing a wither skeleton has a 3% chance of gaining one of the fixed item at
     * the mob's position. The roll is skipped entirely when the drops already contain that item.
     */
    private void tryApplyWarMasterRareDrop(LivingDropsEvent event, PlayerEntity player, PlayerData data) {
        if (data == null || !data.hasTitle("war_master")) {
            return;
        }
        if (!(event.getEntityLiving() instanceof WitherSkeletonEntity)) {
            return;
        }
        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.func_92059_d();
            if (!stack.func_190926_b() && stack.func_77973_b() == Items.field_196183_dw) {
                return;
            }
        }
        if (player.func_70681_au().nextFloat() >= 0.03f) {
            return;
        }
        event.getDrops().add(new ItemEntity(player.field_70170_p, event.getEntityLiving().func_226277_ct_(), event.getEntityLiving().func_226278_cu_(), event.getEntityLiving().func_226281_cx_(),
                new ItemStack(Items.field_196183_dw)));
    }

    /**
     * The flag is set even when the book had to be dropped at the player, so it is handed out once
     * per player data.
     */
    private void giveTutorialBookOnce(PlayerEntity player, PlayerData data) {
        if (player == null || data == null) {
            return;
        }
        if (data.isTutorialBookGiven()) {
            return;
        }
        ItemStack book = new ItemStack(ModItems.TUTORIAL_BOOK.get());
        if (!player.func_191521_c(book)) {
            player.func_71019_a(book, false);
        }
        data.setTutorialBookGiven(true);
    }

    /**
     * Runs each END tick: druids get a thread back whenever their inventory has none, and every
     * other class has all threads removed.
     */
    private void maintainDruidBondThread(PlayerEntity player, PlayerData data) {
        if (player == null || data == null || player.field_70170_p.field_72995_K) {
            return;
        }

        boolean isDruid = "druid".equals(data.getClassId());
        boolean hasThread = containsItem(player.field_71071_by, ModItems.DRUID_BOND_THREAD.get());
        if (isDruid) {
            if (!hasThread) {
                ItemStack thread = new ItemStack(ModItems.DRUID_BOND_THREAD.get());
                if (!player.func_191521_c(thread)) {
                    player.func_71019_a(thread, false);
                }
            }
        } else {
            removeAllClassItems(player, ModItems.DRUID_BOND_THREAD.get());
        }
    }

    /**
     * Looks up mmorpg:mage_spellbook in the item registry on each call and strips every stack of
     * it whenever the lookup returns an item.
     */
    private void removeLegacyMageSpellbook(PlayerEntity player) {
        if (player == null) {
            return;
        }
        Item legacy = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("mmorpg", "mage_spellbook"));
        if (legacy != null) {
            removeAllClassItems(player, legacy);
        }
    }

    /**
     * Scans every inventory slot and clears any whole stack of the item, whatever its count.
     */
    private void removeAllClassItems(PlayerEntity player, Item item) {
        if (player == null || item == null) {
            return;
        }
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack.func_190926_b()) {
                continue;
            }
            if (stack.func_77973_b() == item) {
                player.field_71071_by.func_70299_a(i, ItemStack.field_190927_a);
            }
        }
    }

    /**
     * Linear scan that returns true on the first non-empty stack of the item; null inputs give
     * false.
     */
    private boolean containsItem(PlayerInventory inv, Item item) {
        if (inv == null || item == null) {
            return false;
        }
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack.func_190926_b()) {
                continue;
            }
            if (stack.func_77973_b() == item) {
                return true;
            }
        }
        return false;
    }

    private boolean isDruidBondThread(ItemStack stack) {
        return !stack.func_190926_b() && stack.func_77973_b() == ModItems.DRUID_BOND_THREAD.get();
    }

    /**
     * Removing both entries makes the next END tick record a fresh baseline with no carried
     * movement.
     */
    private void resetMovementTracking(UUID uuid) {
        this.lastPos.remove(uuid);
        this.movedBlocks.remove(uuid);
    }

    /**
     * Markers are keyed by dimension id plus position, so the same coordinates in different
     * dimensions are kept apart.
     */
    private void markPlacedOre(ServerWorld world, BlockPos pos) {
        PlacedOreTrackerData.get(world).markPlaced(getDimensionKey(world), pos.func_185334_h());
    }

    /**
     * Outside a server world no marker is looked up and false is returned, so experience is not
     * blocked.
     */
    private boolean consumePlacedOreMarker(World world, BlockPos pos) {
        if (!(world instanceof ServerWorld)) {
            return false;
        }
        ServerWorld serverWorld = (ServerWorld) world;
        return PlacedOreTrackerData.get(serverWorld).consumeMarker(getDimensionKey(serverWorld), pos);
    }

    private void clearPlacedOreMarker(ServerWorld world, BlockPos pos) {
        PlacedOreTrackerData.get(world).clearMarker(getDimensionKey(world), pos);
    }

    /**
     * Dimension key is the string form of the world's dimension resource location.
     */
    private String getDimensionKey(ServerWorld world) {
        return world.func_234923_W_().func_240901_a_().toString();
    }
}
