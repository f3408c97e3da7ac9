package host;

import static host.TestGame.data;
import static host.TestGame.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mmorpg.client.screen.StatsScreen;
import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.enchant.ModEnchantments;
import dev.mmorpg.item.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.block.Blocks;
import net.minecraft.client.gui.screen.ReadBookScreen;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.inventory.container.MerchantContainer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.MerchantOffer;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.ChatLog;

class WorldJobsTest {
    /** Total mod exp: the levels' requirements plus the exp into the current level. */
    static long total(PlayerData d) {
        long sum = d.getExp();
        for (int i = 1; i < d.getLevel(); i++) {
            sum += d.getRequiredExp(i);
        }
        return sum;
    }

    static long scaled(PlayerData d, long base) {
        return Math.round(base * (1.0 + d.getIntelligenceEffective() * WorldBalanceConfig.get().intExpPercentPerPoint));
    }

    static BlockPos at(ServerPlayerEntity p, int dx, int dz) {
        return p.func_233580_cy_().func_177982_a(dx, 0, dz);
    }

    private static List<String> tooltip() {
        return TestGame.host().tooltip().stream().map(c -> c.getString()).collect(Collectors.toList());
    }

    @Test
    void tooltipsShowRarityAndItemDescriptions() {
        ServerPlayerEntity p = TestGame.player("Tooltips", false);
        TestGame.run("give minecraft:diamond_sword", "tick");
        String rarity = p.func_184614_ca().func_77978_p().func_74779_i("MmorpgRarity");
        assertTrue(tooltip().contains(text("rarity.mmorpg." + rarity)));
        TestGame.run("give mmorpg:reset_core");
        assertTrue(tooltip().contains(text("item.mmorpg.reset_core.desc1")));
    }

    @Test
    void vanillaXpAndOresGiveModExpButNotWithSilkTouchOrPlaced() {
        ServerPlayerEntity p = TestGame.player("Miner", false);
        PlayerData d = data(p);
        p.func_195068_e(10);
        assertEquals(10, p.field_71067_cb);
        assertEquals(scaled(d, 10), total(d));
        TestGame.run("break minecraft:diamond_ore");
        assertEquals(scaled(d, 10) + scaled(d, 25), total(d));
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        pick.func_77966_a(Enchantments.field_185306_r, 1);
        p.func_184611_a(Hand.MAIN_HAND, pick);
        TestGame.run("break minecraft:diamond_ore");
        assertEquals(scaled(d, 10) + scaled(d, 25), total(d));
        TestGame.run("give minecraft:diamond_ore", "use", "break minecraft:diamond_ore"); // a placed ore gives none
        assertEquals(scaled(d, 10) + scaled(d, 25), total(d));
    }

    @Test
    void monstersJoinPossessedWithAPlayersClass() throws Exception {
        ServerPlayerEntity p = TestGame.player("Haunted", false);
        data(p).setClassId("fury");
        data(p).addExp(200_000L); // level 55: a gain caps at 4 levels' exp
        p.field_71075_bZ.field_75102_a = true; // a possessed fury reflects damage: the player mustn't die of it
        WorldRulesTest.withConfig(() -> {
            MonsterEntity zombie = EntityType.field_200725_aD.func_200721_a(p.field_70170_p);
            zombie.func_70107_b(p.func_226277_ct_() + 3, p.func_226278_cu_(), p.func_226281_cx_());
            p.field_70170_p.func_217376_c(zombie);
            CompoundNBT tag = zombie.getPersistentData();
            assertTrue(tag.func_74767_n("mmorpg_possessed"));
            assertEquals("fury", tag.func_74779_i("mmorpg_possessed_class"));
            long before = total(data(p));
            zombie.func_70097_a(DamageSource.func_76365_a(p), 10_000.0F);
            assertFalse(zombie.func_70089_S());
            long reward = Math.round(zombie.func_110138_aP() * 0.5D * 20.0D * (1.0D + tag.func_74762_e("mmorpg_possessed_int") * 0.015D));
            long kill = Math.round(zombie.func_110138_aP() * 0.5D); // any mob, then the possessed reward
            assertEquals(before + kill + reward, total(data(p)));
        }, "Possessed.BaseChancePercent", "100", "Possessed.MaxChancePercent", "100", "Possessed.ClassWhitelist", "fury",
                "Int.ExpPercentPerPoint", "0");
    }

    @Test
    void heldItemsGetARarityAndItsStatBonuses() {
        ServerPlayerEntity p = TestGame.player("Rarity", false);
        TestGame.run("give minecraft:iron_axe", "tick");
        CompoundNBT tag = p.func_184614_ca().func_77978_p();
        assertTrue(tag.func_74764_b("MmorpgRarity"));
        CompoundNBT stats = tag.func_74775_l("MmorpgRarityStats");
        assertEquals(stats.func_74762_e("str"), data(p).getItemStrengthBonus());
        TestGame.run("give minecraft:diamond_chestplate", "use", "tick");
        assertTrue(p.func_184582_a(EquipmentSlotType.CHEST).func_77978_p().func_74764_b("MmorpgRarity"), "worn by right-click");
        assertEquals(8, p.func_70658_aO());
    }

    @Test
    void itemsDoTheirJobWhenUsed() {
        ServerPlayerEntity p = TestGame.player("Itemer", false);
        PlayerData d = data(p);
        d.addExp(5000);
        long before = total(d);
        float penalty = 0.30F - d.getIntelligenceEffective() * 0.005F;
        List<String> told = TestGame.run("give mmorpg:retrain_tome", "use");
        assertTrue(told.contains(text("message.mmorpg.retrain_used", Math.round(penalty * 100.0F))), told.toString());
        assertEquals(before - Math.round(before * penalty), total(d));
        assertTrue(TestGame.host().client.field_71462_r instanceof StatsScreen);

        d.setClassId("fury");
        TestGame.run("give mmorpg:soul_sceptre", "use");
        assertEquals("fury", d.getSoulSceptreId());
        d.setFuryCooldownEnd(System.currentTimeMillis() + 60_000L);
        TestGame.run("give mmorpg:reset_core", "use");
        assertEquals(0L, d.getFuryCooldownEnd());

        p.field_71071_by.field_70461_c = 0; // the tutorial book given at login
        TestGame.run("use");
        assertTrue(TestGame.host().client.field_71462_r instanceof ReadBookScreen);
        TestGame.host().server.func_184103_al().logout(p);
        p = TestGame.player("Itemer", false); // not given again
        assertEquals(1, p.field_71071_by.func_213901_a(ModItems.TUTORIAL_BOOK.get()));
        d = data(p);

        TestGame.run("give mmorpg:enhanced_experience_bottle", "use", "tick 30");
        assertEquals(0.1F, d.getBonusExpBoostMultiplier(), 1e-6);
        ExperienceOrbEntity orb = p.field_70170_p.func_217357_a(ExperienceOrbEntity.class, p.func_174813_aQ().func_186662_g(12.0D)).get(0);
        p.func_70634_a(orb.func_226277_ct_(), orb.func_226278_cu_(), orb.func_226281_cx_());
        TestGame.run("tick 5");
        assertTrue(p.field_71067_cb > 0, "orbs picked up");

        d.setClassId("druid");
        TestGame.run("tick");
        p.field_71071_by.field_70461_c = p.field_71071_by.func_184429_b(new ItemStack(ModItems.DRUID_BOND_THREAD.get()));
        assertFalse(p.dropHeldStandIn(true));
        TestGame.run("store minecraft:chest");
        assertEquals(1, p.field_71071_by.func_213901_a(ModItems.DRUID_BOND_THREAD.get()));
    }

    @Test
    void chaosEggGivesExpEachSecondUntilItEnds() {
        ServerPlayerEntity p = TestGame.player("Chaotic", false);
        PlayerData d = data(p);
        long start = System.currentTimeMillis();
        assertTrue(TestGame.run("give mmorpg:chaos_egg 2", "use").contains(text("message.mmorpg.chaos_egg_placed")));
        assertCooldown(TestGame.run("use"), 600000L, start);
        long before = total(d);
        TestGame.run("tick 20");
        assertEquals(before + WorldBalanceConfig.get().chaosEggExperiencePerSecond, total(d));
        BlockPos ore = at(p, 0, 2);
        p.field_70170_p.func_175656_a(ore, Blocks.DIAMOND_ORE.func_176223_P());
        before = total(d);
        Actions.breakBlock(p, ore);
        assertEquals(before + scaled(d, Math.round(25 * 1.8F)), total(d));
        TestGame.run("tick " + WorldBalanceConfig.get().chaosEggDurationTicks);
        assertTrue(p.field_70170_p.func_180495_p(at(p, 2, 0)).isAir());

        TestGame.run("give minecraft:lapis_block 4", "give minecraft:diamond_block", "give minecraft:redstone_block 2",
                "give minecraft:dragon_egg", "give minecraft:gold_block", "craft mmorpg:chaos_egg");
        assertEquals(2, p.field_71071_by.func_213901_a(ModItems.CHAOS_EGG.get()));
        assertEquals(1, p.field_71071_by.func_213901_a(Items.field_221832_dz));
    }

    @Test
    void dragonEggLeavesEnderChestsAndPassesToTheKiller() {
        ServerPlayerEntity p = TestGame.player("EggKeeper", false);
        assertTrue(TestGame.run("give minecraft:dragon_egg", "store minecraft:ender_chest")
                .contains(text("message.mmorpg.dragon_egg.ender_chest_returned")));
        assertEquals(1, p.field_71071_by.func_213901_a(Items.field_221832_dz));
        ServerPlayerEntity killer = TestGame.player("EggThief", false);
        p.func_70097_a(DamageSource.func_76365_a(killer), 1000.0F);
        assertEquals(1, killer.field_71071_by.func_213901_a(Items.field_221832_dz));
        assertTrue(ChatLog.of("EggThief").contains(text("message.mmorpg.dragon_egg.kill", p.func_200200_C_())));
    }

    static WanderingTraderEntity trader(ServerPlayerEntity p) {
        WanderingTraderEntity trader = EntityType.field_220351_aK.func_200721_a(p.field_70170_p);
        trader.func_70107_b(p.func_226277_ct_() + 2, p.func_226278_cu_(), p.func_226281_cx_());
        p.field_70170_p.func_217376_c(trader);
        return trader;
    }

    static void tradeTimes(ServerPlayerEntity p, WanderingTraderEntity trader, int offer, int times) {
        for (int i = 0; i < times; i++) {
            MerchantOffer o = trader.func_213706_dY().get(offer);
            p.field_71071_by.func_70441_a(o.getBuyingStackFirst().func_77946_l());
            p.field_71071_by.func_70441_a(o.getBuyingStackSecond().func_77946_l());
            assertFalse(Actions.trade(p, trader, offer).func_190926_b());
        }
    }

    @Test
    void traderSellsTheModsOffersAndLocksAfterFiveTrades() {
        ServerPlayerEntity p = TestGame.player("Shopper", false);
        WanderingTraderEntity trader = trader(p);
        assertEquals(5, trader.func_213706_dY().size());
        assertEquals(ModItems.RETRAIN_TOME.get(), trader.func_213706_dY().get(0).getSellingStack().func_77973_b());
        tradeTimes(p, trader, 0, 5);
        assertEquals(5, p.field_71071_by.func_213901_a(ModItems.RETRAIN_TOME.get()));
        TestGame.run("tick 21");
        assertFalse(p.field_71070_bA instanceof MerchantContainer);
        p.func_190775_a(trader, Hand.MAIN_HAND);
        assertFalse(p.field_71070_bA instanceof MerchantContainer);
        assertTrue(ChatLog.of("Shopper").contains(text("message.mmorpg.trader.locked")));
        trader.func_70106_y();
    }

    /**
     * The player was told the cooldown message with the whole seconds that the mod's rule leaves of cooldownMs,
     * started at some moment after startMs: real time passes meanwhile, however long the host's ticks take.
     */
    static void assertCooldown(List<String> told, long cooldownMs, long startMs) {
        long elapsed = System.currentTimeMillis() - startMs;
        boolean found = false;
        for (long s = Math.max(1L, (cooldownMs - elapsed) / 1000L); s <= cooldownMs / 1000L; s++) {
            found |= told.contains(text("message.mmorpg.cooldown_seconds", s));
        }
        assertTrue(found, elapsed + " ms: " + told);
    }

    @Test
    void enderPearlCooldownAndPvpBlock() {
        ServerPlayerEntity p = TestGame.player("Pearler", false);
        long start = System.currentTimeMillis();
        assertTrue(TestGame.run("give minecraft:ender_pearl 4", "use").isEmpty());
        assertTrue(p.func_184811_cZ().func_185141_a(Items.field_151079_bi));
        assertTrue(TestGame.run("use").isEmpty(), "the item cooling down is not used: no event, no message");
        assertCooldown(TestGame.run("tick 300", "use"), 15000L, start); // the mod counts real time, past the item's 300 ticks

        ServerPlayerEntity victim = TestGame.player("PearlVictim", false);
        start = System.currentTimeMillis();
        TestGame.player("PearlHitter", false).func_71059_n(victim);
        TestGame.host().player = victim;
        TestGame.host().client.attach(victim);
        assertTrue(victim.func_184811_cZ().func_185141_a(Items.field_151079_bi));
        assertCooldown(TestGame.run("give minecraft:ender_pearl 2", "tick 40", "use"), 2000L, start);
    }

    @Test
    void levelOnNameplateAndTabListAndRetrainTomeInChestLoot() {
        ServerPlayerEntity p = TestGame.player("Named", false);
        assertEquals("[1] Named", p.func_145748_c_().getString());
        data(p).addExp(data(p).getRequiredExp(1));
        TestGame.run("tick");
        assertEquals("[2] Named", p.func_175396_E().getString());

        List<ItemStack> loot = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            loot.addAll(Actions.rollChestLoot((ServerWorld) p.field_70170_p, new ResourceLocation("minecraft:chests/simple_dungeon")));
        }
        assertTrue(loot.stream().anyMatch(s -> s.func_77973_b() == ModItems.RETRAIN_TOME.get()));

        p.func_184611_a(Hand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        p.func_184614_ca().func_77966_a(Enchantments.LOOTING, 3);
        MonsterEntity zombie = EntityType.field_200725_aD.func_200721_a(p.field_70170_p);
        for (int i = 0; i < 30; i++) {
            ItemEntity sword = new ItemEntity(p.field_70170_p, p.func_226277_ct_(), p.func_226278_cu_(), p.func_226281_cx_(), new ItemStack(Items.IRON_SWORD));
            MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(zombie, DamageSource.func_76365_a(p), new ArrayList<>(Arrays.asList(sword)), 3, true));
            assertEquals(1, sword.func_92059_d().func_190916_E(), "looting adds nothing to a sword the mob held");
        }
    }

    @Test
    void worldConfigIsWrittenAndAChangeTakesEffect() throws Exception {
        ServerPlayerEntity p = TestGame.player("Configured", false);
        WorldRulesTest.withConfig(() -> assertEquals(1000 + 120, data(p).getRequiredExp(1)), "FixExp", "1000");
        assertEquals(300 + 120, data(p).getRequiredExp(1));
    }

    @Test
    void experienceBlessingAndAntimagic() {
        ServerPlayerEntity p = TestGame.player("Enchanted", false);
        p.func_82242_a(20);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.func_77966_a(ModEnchantments.EXPERIENCE_BLESSING.get(), 1);
        p.func_184611_a(Hand.MAIN_HAND, sword);
        int xp = p.field_71067_cb;
        p.func_195068_e(5);
        assertEquals(xp + 5 + 4, p.field_71067_cb);

        float intReduction = (float) (data(p).getIntelligenceEffective() * WorldBalanceConfig.get().magicResistPerInt);
        ItemStack chest = new ItemStack(Items.LEATHER_CHESTPLATE);
        chest.func_77966_a(ModEnchantments.ANTIMAGIC.get(), 3);
        p.func_184611_a(Hand.MAIN_HAND, chest);
        TestGame.run("use");
        float health = p.func_110143_aJ();
        p.func_70097_a(DamageSource.field_76376_m, 10.0F);
        assertEquals(10.0F * (1.0F - intReduction - 0.09F), health - p.func_110143_aJ(), 0.01F);
    }
}
