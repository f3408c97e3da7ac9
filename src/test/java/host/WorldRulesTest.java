package host;

import static host.TestGame.data;
import static host.TestGame.text;
import static host.WorldJobsTest.total;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataUtils;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.item.ItemRaritySystem;
import dev.mmorpg.party.Party;
import dev.mmorpg.party.PartyManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.world.storage.FolderName;
import org.junit.jupiter.api.Test;
import standin.ChatLog;

class WorldRulesTest {
    interface Body {
        void run() throws Exception;
    }

    static Path configFile() {
        return TestGame.host().server.func_240776_a_(FolderName.field_237253_i_).resolve("dispersion-world.properties");
    }

    static String read() throws IOException {
        return new String(Files.readAllBytes(configFile()), StandardCharsets.ISO_8859_1);
    }

    /** The config is re-read at most every 5 s: the tests drop the cached copy instead of waiting. */
    static void reload() throws Exception {
        Field cache = WorldBalanceConfig.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the body with these keys changed in dispersion-world.properties, then puts the file back. */
    static void withConfig(Body body, String... keyValues) throws Exception {
        WorldBalanceConfig.get();
        byte[] original = Files.readAllBytes(configFile());
        String changed = read();
        for (int i = 0; i < keyValues.length; i += 2) {
            changed += keyValues[i] + "=" + keyValues[i + 1] + "\n";
        }
        Files.write(configFile(), changed.getBytes(StandardCharsets.ISO_8859_1));
        try {
            reload();
            body.run();
        } finally {
            Files.write(configFile(), original);
            reload();
        }
    }

    @Test
    void expFormulaLevelUpsCapsAndMovement() {
        ServerPlayerEntity p = TestGame.player("Walker", false);
        PlayerData d = data(p);
        assertEquals(300 + 120 * 7, d.getRequiredExp(7));
        d.addExp(d.getRequiredExp(1) + d.getRequiredExp(2) + 5);
        assertEquals(3, d.getLevel());
        assertEquals(5, d.getExp());
        assertEquals(Math.max(1000L, d.getRequiredExp(3) * 4), PlayerDataUtils.clampSingleExpGain(d, 1_000_000L));

        for (int i = 0; i < 5; i++) {
            d.applyEnhancedExpBottleBoost(System.currentTimeMillis());
        }
        assertEquals(0.4F, d.getBonusExpBoostMultiplier(), 1e-6);

        TestGame.run("tick");
        long before = total(d);
        for (int i = 0; i < 4; i++) { // 20 blocks walked
            p.func_70634_a(p.func_226277_ct_() + 5, p.func_226278_cu_(), p.func_226281_cx_());
            TestGame.run("tick");
        }
        assertEquals(before + 1, total(d));
        before = total(d);
        p.func_70634_a(p.func_226277_ct_() + 40, p.func_226278_cu_(), p.func_226281_cx_());
        TestGame.run("tick");
        assertEquals(before, total(d));

        d.addExp(Long.MAX_VALUE / 4);
        assertEquals(WorldBalanceConfig.get().maxLevel, d.getLevel());
        assertEquals(0, d.getExp());
    }

    @Test
    void pvpDeathMovesAFifthOfTheLevelsExpToTheKiller() {
        ServerPlayerEntity victim = TestGame.player("PvpVictim", false);
        ServerPlayerEntity killer = TestGame.player("PvpKiller", false);
        data(victim).addExp(200);
        long before = total(data(killer));
        victim.func_70097_a(DamageSource.func_76365_a(killer), 1000.0F);
        assertEquals(160, data(victim).getExp());
        assertEquals(before + 40, total(data(killer)));
        assertTrue(ChatLog.of("PvpVictim").contains(text("message.mmorpg.pvp.exp_lost", 40)));
        assertTrue(ChatLog.of("PvpKiller").contains(text("message.mmorpg.pvp.exp_gained", 40)));
    }

    @Test
    void classLevelAndStatsSurviveDeathAndRespawn() {
        ServerPlayerEntity p = AbilityJobsTest.classed("Reborn", "fury");
        TestGame.run("die", "respawn");
        ServerPlayerEntity now = TestGame.host().player;
        assertTrue(now != p && now.func_70089_S());
        assertEquals("fury", data(now).getClassId());
        assertEquals(100, data(now).getLevel());
        assertEquals(5, data(now).getStrengthPoints());
    }

    @Test
    void rarityRollsAndCurses() {
        Random random = new Random(7);
        int common = 0;
        for (int i = 0; i < 1000; i++) {
            ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
            ItemRaritySystem.rollItem(sword, random);
            CompoundNBT tag = sword.func_77978_p();
            String rarity = tag.func_74779_i("MmorpgRarity");
            CompoundNBT stats = tag.func_74775_l("MmorpgRarityStats");
            int[] v = Stream.of("str", "agi", "int", "end").mapToInt(stats::func_74762_e).toArray();
            boolean cursed = tag.func_74767_n("MmorpgCursed");
            common += rarity.equals("common") ? 1 : 0;
            // commons have no stats; a curse (not on common or mythic) boosts them by half and takes it all back from one
            assertTrue(cursed ? IntStream.of(v).sum() == 0 && !rarity.matches("common|mythic")
                    : IntStream.of(v).min().getAsInt() >= 0 && IntStream.of(v).anyMatch(x -> x > 0) != rarity.equals("common"),
                    rarity + stats);
            String id = tag.func_74779_i("MmorpgRarityUuid");
            ItemRaritySystem.rollItem(sword, random);
            assertEquals(id, sword.func_77978_p().func_74779_i("MmorpgRarityUuid"));
        }
        assertTrue(common > 340 && common < 460, "commons " + common);
        ItemStack apple = new ItemStack(Items.field_151153_ao);
        ItemRaritySystem.rollItem(apple, random);
        assertFalse(apple.func_77942_o());
    }

    /** A stack of that item rolled to that rarity, uncursed. */
    private static ItemStack rolled(Item item, String rarity) {
        for (int seed = 0; ; seed++) {
            ItemStack stack = new ItemStack(item);
            ItemRaritySystem.rollItem(stack, new Random(seed));
            if (stack.func_77978_p().func_74779_i("MmorpgRarity").equals(rarity) && !stack.func_77978_p().func_74767_n("MmorpgCursed")) {
                return stack;
            }
        }
    }

    @Test
    void rarityBonusesOnToolsWeaponsAndArmor() {
        ServerPlayerEntity p = TestGame.player("Forger", false);
        BlockState stone = Blocks.STONE.func_176223_P();
        p.func_184611_a(Hand.MAIN_HAND, rolled(Items.DIAMOND_PICKAXE, "common"));
        float speed = p.getDigSpeed(stone, p.func_233580_cy_());
        p.func_184611_a(Hand.MAIN_HAND, rolled(Items.DIAMOND_PICKAXE, "legendary"));
        assertEquals(speed * 1.10F, p.getDigSpeed(stone, p.func_233580_cy_()), 1e-4);

        assertEquals(1.6D, rolled(Items.DIAMOND_SWORD, "mythic").getAttributeModifiers(EquipmentSlotType.MAINHAND)
                .get(Attributes.field_233823_f_).stream().mapToDouble(m -> m.func_111164_d()).sum()
                - rolled(Items.DIAMOND_SWORD, "common").getAttributeModifiers(EquipmentSlotType.MAINHAND)
                .get(Attributes.field_233823_f_).stream().mapToDouble(m -> m.func_111164_d()).sum(), 1e-9);

        p.func_184201_a(EquipmentSlotType.CHEST, rolled(Items.DIAMOND_CHESTPLATE, "mythic"));
        TestGame.run("tick");
        ItemStack chest = p.func_184582_a(EquipmentSlotType.CHEST);
        chest.func_77978_p().func_74768_a("mmorpgBonusDurability", 0); // the class system's extra durability is used up
        chest.func_196085_b(chest.func_77952_i() + 100);
        TestGame.run("tick");
        assertEquals(92, chest.func_77952_i());
        for (int i = 0; i < 400; i++) { // one point a hit
            chest.func_196085_b(chest.func_77952_i() + 1);
            TestGame.run("tick");
        }
        assertTrue(chest.func_77952_i() - 92 < 390, "about 8% of single hits are spared: " + (chest.func_77952_i() - 92));
    }

    @Test
    void dragonEggLostInTheVoidGoesToAPlayer() {
        ServerPlayerEntity p = TestGame.player("VoidWatcher", false);
        int before = eggsOnline();
        ItemEntity egg = new ItemEntity(p.field_70170_p, p.func_226277_ct_(), -1.0D, p.func_226281_cx_(), new ItemStack(Items.field_221832_dz));
        p.field_70170_p.func_217376_c(egg);
        ItemEntity burning = new ItemEntity(p.field_70170_p, p.func_226277_ct_(), p.func_226278_cu_(), p.func_226281_cx_() + 3, new ItemStack(Items.field_221832_dz));
        p.field_70170_p.func_217376_c(burning);
        burning.func_70015_d(8); // it fell into lava: burnt before the safety check comes
        burning.func_70097_a(DamageSource.field_76371_c, 4.0F);
        burning.func_70097_a(DamageSource.field_76371_c, 4.0F);
        TestGame.run("tick 21");
        assertFalse(egg.func_70089_S() || burning.func_70089_S());
        assertEquals(before + 2, eggsOnline());
    }

    private static int eggsOnline() {
        return TestGame.host().server.func_184103_al().func_181057_v().stream()
                .mapToInt(pl -> pl.field_71071_by.func_213901_a(Items.field_221832_dz)).sum();
    }

    @Test
    void chaosEggFeedsItsOwnersPartyButNotStrangers() {
        ServerPlayerEntity owner = TestGame.player("EggOwner", false);
        ServerPlayerEntity mate = TestGame.player("EggMate", false);
        ServerPlayerEntity stranger = TestGame.player("EggStray", false);
        mate.func_70634_a(owner.func_226277_ct_() + 1, owner.func_226278_cu_(), owner.func_226281_cx_());
        stranger.func_70634_a(owner.func_226277_ct_() - 1, owner.func_226278_cu_(), owner.func_226281_cx_());
        Party party = PartyManager.createParty(owner, "Eggs");
        PartyManager.invitePlayer(owner, mate);
        assertTrue(PartyManager.joinParty(mate, party, ""));
        TestGame.host().player = owner;
        TestGame.host().client.attach(owner);
        TestGame.run("give mmorpg:chaos_egg", "use", "tick");
        long mateBefore = total(data(mate));
        long strayBefore = total(data(stranger));
        TestGame.run("tick 20");
        assertEquals(mateBefore + WorldBalanceConfig.get().chaosEggExperiencePerSecond, total(data(mate)));
        assertEquals(strayBefore, total(data(stranger)));
        PartyManager.deleteParty(owner);
    }

    @Test
    void traderLockCountsTradesOverAllOffers() {
        ServerPlayerEntity p = TestGame.player("Haggler", false);
        WanderingTraderEntity trader = WorldJobsTest.trader(p);
        Set<Object> books = new HashSet<>(); // four different enchantments, each at its top level
        for (int i = 1; i < 5; i++) {
            Map<Enchantment, Integer> e = EnchantmentHelper.func_82781_a(trader.func_213706_dY().get(i).getSellingStack());
            e.forEach((ench, level) -> assertEquals(ench.func_77325_b(), (int) level));
            books.addAll(e.keySet());
        }
        assertEquals(4, books.size());
        WorldJobsTest.tradeTimes(p, trader, 1, 2);
        WorldJobsTest.tradeTimes(p, trader, 2, 2);
        TestGame.run("tick 21");
        assertFalse(trader.getPersistentData().func_74767_n("mmorpg_trader_locked"));
        WorldJobsTest.tradeTimes(p, trader, 3, 1);
        TestGame.run("tick 21");
        assertTrue(trader.getPersistentData().func_74767_n("mmorpg_trader_locked"));
        trader.func_70106_y();
    }

    @Test
    void configParsingDefaultsClampsAndReload() throws Exception {
        WorldBalanceConfig.get();
        assertTrue(read().contains("FixExp=300") && read().contains("ChaosEgg.DurationSeconds=35"));
        withConfig(() -> {
            Files.write(configFile(), read().replace("UpExp=120", "").getBytes(StandardCharsets.ISO_8859_1));
            reload();
            WorldBalanceConfig cfg = WorldBalanceConfig.get();
            assertEquals(300, cfg.fixExp);
            assertEquals(0.025, cfg.intExpPercentPerPoint, 1e-9);
            assertEquals(1.0, cfg.possessedMaxChance, 1e-9);
            assertEquals(20, cfg.chaosEggDurationTicks);
            assertTrue(read().contains("UpExp=120"), "a missing key is written back");
            Files.write(configFile(), "FixExp=5\n".getBytes(StandardCharsets.ISO_8859_1));
            assertEquals(300, WorldBalanceConfig.get().fixExp, "re-read only every 5 s");
        }, "FixExp", "abc", "Int.ExpPercentPerPoint", "2,5", "Possessed.MaxChancePercent", "500", "ChaosEgg.DurationSeconds", "-3");
    }
}
