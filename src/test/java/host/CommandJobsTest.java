package host;

import static host.TestGame.data;
import static host.TestGame.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.client.ClientHudSettings;
import dev.mmorpg.client.screen.ChangeBindScreen;
import dev.mmorpg.client.screen.ClassScreen;
import dev.mmorpg.client.screen.MyClassScreen;
import dev.mmorpg.client.screen.StatsScreen;
import dev.mmorpg.client.screen.TalentScreen;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.util.Lang;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.world.storage.FolderName;
import org.junit.jupiter.api.Test;
import standin.ChatLog;

/** Each chat command typed by a player in the example host. */
class CommandJobsTest {
    static Object screen() {
        return Minecraft.func_71410_x().field_71462_r;
    }

    @Test
    void statsScreenAndAllocation() {
        ServerPlayerEntity p = TestGame.player("J1Stats", false);
        TestGame.run("/stats");
        assertTrue(screen() instanceof StatsScreen);
        List<String> told = TestGame.run("/stats add str 2");
        assertEquals(text("command.mmorpg.stats.allocated", 2, Lang.text("stat.mmorpg.str")), told.get(0));
        assertEquals("Added 2 point(s) to Strength.", told.get(0));
        assertEquals(2, data(p).getStrengthPoints());
        assertEquals(38, data(p).getUnspentPoints());
    }

    @Test
    void classApplyWithRequirementsAndInfo() {
        ServerPlayerEntity p = TestGame.player("J2Class", false);
        TestGame.run("/class list");
        assertTrue(screen() instanceof ClassScreen);
        assertEquals(text("command.mmorpg.class.unavailable"), TestGame.run("/class apply mage").get(0));
        TestGame.run("/stats add int 2");
        data(p).setLevelExact(100);
        assertEquals("Your class is now Mage.", TestGame.run("/class apply mage").get(0));
        assertEquals("mage", data(p).getClassId());
        List<String> info = new ArrayList<>(TestGame.run("/classes info"));
        assertEquals(ClassDefinitions.ALL.size() * 4, info.size());
        assertTrue(info.contains("=== Mage ==="), info.toString());
        assertTrue(info.contains("Requires: Strength 15, Agility 5, Intelligence 65, Endurance 5"));
        assertEquals(info, TestGame.run("/class info"));
    }

    @Test
    void classAbilityUsesTheClassAbility() {
        ServerPlayerEntity p = TestGame.player("J3Ability", false);
        data(p).setClassId("healer");
        long before = System.currentTimeMillis();
        TestGame.run("/class ability");
        assertTrue(data(p).getHealerCooldownEnd() > before);
        assertTrue(TestGame.run("/class ability").get(0).startsWith("On cooldown"));
    }

    @Test
    void adminClassCommands() {
        ServerPlayerEntity target = TestGame.player("J4Target", false);
        ServerPlayerEntity op = TestGame.player("J4Op", true);
        TestGame.run("/class lvlset J4Target 5", "/class lvlup J4Target 2");
        assertEquals(7, data(target).getLevel());
        data(op).setHealerCooldownEnd(System.currentTimeMillis() + 60000L);
        assertEquals(text("command.mmorpg.class.cooldowns_cleared"), TestGame.run("/class wtf").get(0));
        assertEquals(0L, data(op).getHealerCooldownEnd());
        TestGame.run("/class admin apply J4Target");
        assertEquals("admin", data(target).getClassId());
        List<String> told = TestGame.run("/class summon specialmob");
        List<MonsterEntity> mobs = op.field_70170_p.func_217357_a(MonsterEntity.class, op.func_174813_aQ().func_186662_g(5.0D));
        assertEquals(1, mobs.size());
        MonsterEntity mob = mobs.get(0);
        assertTrue(mob.getPersistentData().func_74767_n("mmorpg_possessed"));
        assertEquals(text("command.mmorpg.class.summon_specialmob", mob.func_200200_C_()), told.get(0));
        assertFalse(told.get(0).contains("entity.minecraft"), told.get(0));
        mob.func_70106_y();
    }

    @Test
    void screensByCommand() {
        TestGame.player("J5Screens", false);
        TestGame.run("/myclass");
        assertTrue(screen() instanceof MyClassScreen);
        TestGame.run("/talants");
        assertTrue(screen() instanceof TalentScreen);
        TestGame.run("/lvl");
        assertTrue(screen() instanceof MyClassScreen);
        TestGame.run("/changebind");
        assertTrue(screen() instanceof ChangeBindScreen);
    }

    @Test
    void partyCreateInviteJoin() throws Exception {
        ServerPlayerEntity leader = TestGame.player("J6Lead", false);
        leader.field_71071_by.func_70441_a(new ItemStack(Items.field_221696_bj, 2));
        assertEquals(text("command.mmorpg.party.created", "J6Wolf"), TestGame.run("/party create J6Wolf").get(0));
        assertEquals(0, leader.field_71071_by.func_213901_a(Items.field_221696_bj));
        ServerPlayerEntity second = TestGame.player("J6Second", false);
        assertEquals(text("command.mmorpg.party.join_failed"), TestGame.run("/party join J6Wolf").get(0));
        TestGame.run("as J6Lead", "/party invite J6Second", "as J6Second");
        assertEquals("You joined party J6Wolf.", TestGame.run("/party join J6Wolf").get(0));
        assertEquals(2, PartyManager.getPartyByName("J6Wolf").size());
        TestGame.run("as J6Lead", "/party password pw1", "as J6Second");
        String saved = new String(Files.readAllBytes(TestGame.host().server.func_240776_a_(
                FolderName.field_237253_i_).resolve("mmorpg-parties.txt")), "UTF-8");
        assertTrue(saved.contains("J6Wolf") && saved.contains(second.func_110124_au().toString())
                && saved.contains("password=pw1"), saved);
        TestGame.run("/party leave", "as J6Lead", "/party delete pw1");
        assertEquals(null, PartyManager.getPartyByName("J6Wolf"));
    }

    @Test
    void titlesGrantListRevoke() {
        ServerPlayerEntity p = TestGame.player("J7Titles", true);
        TestGame.run("/titles grant J7Titles patron");
        assertTrue(data(p).hasTitle("patron"));
        assertTrue(TestGame.run("/titles list J7Titles").get(0).endsWith("patron"));
        TestGame.run("/titles revoke J7Titles patron");
        assertFalse(data(p).hasTitle("patron"));
    }

    @Test
    void traderSpawnWithOffers() {
        ServerPlayerEntity p = TestGame.player("J8Trader", true);
        assertEquals(text("command.mmorpg.trader.spawned", "J8Trader"), TestGame.run("/traderspawn J8Trader").get(0));
        List<WanderingTraderEntity> traders = p.field_70170_p.func_217357_a(WanderingTraderEntity.class,
                p.func_174813_aQ().func_186662_g(2.0D));
        assertEquals(1, traders.size());
        assertFalse(traders.get(0).func_213706_dY().isEmpty());
        traders.forEach(Entity::func_70106_y);
    }

    @Test
    void sceptreStats() {
        ServerPlayerEntity p = TestGame.player("J9Sceptre", false);
        assertEquals(text("command.mmorpg.sceptre.current", "none"), TestGame.run("/sceptre stats").get(0));
        data(p).setClassId("breth");
        TestGame.run("give mmorpg:soul_sceptre", "use");
        List<String> told = TestGame.run("/sceptre stats");
        assertEquals(text("command.mmorpg.sceptre.current", "breth"), told.get(0));
        assertEquals("Souls collected: 0 / 8", told.get(1));
    }

    @Test
    void hudOnOffOnTheClientAndTheServer() throws Exception {
        ServerPlayerEntity p = TestGame.player("J10Hud", false);
        assertEquals(text("message.mmorpg.hud_disabled"), TestGame.run("/hud off").get(0));
        assertFalse(ClientHudSettings.isAbilityHudEnabled());
        String file = new String(Files.readAllBytes(Minecraft.func_71410_x().field_71412_D.toPath()
                .resolve("config/mmorpg-client.properties")), "UTF-8");
        assertTrue(file.contains("abilityHudEnabled=false"), file);
        assertEquals(text("message.mmorpg.hud_usage"), TestGame.run("/hud").get(0));
        TestGame.run("/hud on");
        assertTrue(ClientHudSettings.isAbilityHudEnabled());
        // without a client that intercepts it, the server's command answers and the client setting stays
        int before = ChatLog.of("J10Hud").size();
        TestGame.host().server.getCommands().func_197059_a(p.func_195051_bN(), "/hud off");
        assertEquals(text("message.mmorpg.hud_disabled"), ChatLog.of("J10Hud").get(before));
        assertTrue(ClientHudSettings.isAbilityHudEnabled());
    }
}
