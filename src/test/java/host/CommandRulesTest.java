package host;

import static host.TestGame.data;
import static host.TestGame.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.mmorpg.party.PartyManager;
import dev.mmorpg.permission.ModPermissions;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.world.server.ServerWorld;
import org.junit.jupiter.api.Test;

/** The rules the chat commands rest on: party limits, class requirements and lock, stat limits, permissions, errors. */
class CommandRulesTest {
    private static ServerPlayerEntity withGold(String name) {
        ServerPlayerEntity p = TestGame.player(name, false);
        p.field_71071_by.func_70441_a(new ItemStack(Items.field_221696_bj, 3));
        return p;
    }

    private static List<String> suggest(ServerPlayerEntity p, String line) {
        CommandDispatcher<CommandSource> d = TestGame.host().server.getCommands().func_197054_a();
        return d.getCompletionSuggestions(d.parse(line, p.func_195051_bN())).join().getList().stream()
                .map(Suggestion::getText).collect(Collectors.toList());
    }

    @Test
    void partyNameGoldAndSizeLimits() {
        ServerPlayerEntity lead = TestGame.player("PLead", false);
        assertEquals(text("command.mmorpg.party.need_gold", 2), TestGame.run("/party create PLim").get(0));
        lead.field_71071_by.func_70441_a(new ItemStack(Items.field_221696_bj, 3));
        assertEquals(text("command.mmorpg.party.name_too_long"), TestGame.run("/party create Seven77").get(0));
        TestGame.run("/party create PLim", "/party open");
        assertEquals(text("command.mmorpg.party.already_in_party"), TestGame.run("/party create PLim2").get(0));
        assertEquals(1, lead.field_71071_by.func_213901_a(Items.field_221696_bj));
        for (int i = 1; i <= 5; i++) {
            TestGame.player("PMember" + i, false);
            String expected = i < 5 ? text("command.mmorpg.party.joined", "PLim") : text("command.mmorpg.party.join_failed");
            assertEquals(expected, TestGame.run("/party join PLim").get(0));
        }
        assertEquals(5, PartyManager.getPartyByName("PLim").size());
        TestGame.run("as PMember1");
        assertEquals(text("command.mmorpg.party.not_leader"), TestGame.run("/party delete").get(0));
        assertEquals(text("command.mmorpg.party.not_found"), TestGame.run("/party join NoSuch").get(0));
        TestGame.run("as PLead", "/party delete");
    }

    @Test
    void partyClosedInvitesAndPasswords() {
        withGold("PwLead");
        TestGame.run("/party create PwP");
        assertEquals(text("command.mmorpg.party.password_too_long"), TestGame.run("/party password abcdefg").get(0));
        TestGame.run("/party password pw1");
        assertEquals("Party password: pw1", TestGame.run("/party checkpass").get(0));
        TestGame.player("PwGuest", false);
        assertEquals(text("command.mmorpg.party.join_failed"), TestGame.run("/party join PwP pw1").get(0));
        TestGame.run("as PwLead", "/party invite PwGuest", "as PwGuest");
        assertEquals(text("command.mmorpg.party.join_failed"), TestGame.run("/party join PwP").get(0));
        assertEquals(text("command.mmorpg.party.join_failed"), TestGame.run("/party join PwP bad").get(0));
        assertEquals(text("command.mmorpg.party.joined", "PwP"), TestGame.run("/party join PwP pw1").get(0));
        TestGame.run("as PwLead");
        assertEquals(text("command.mmorpg.party.delete_need_password"), TestGame.run("/party delete").get(0));
        assertEquals(text("command.mmorpg.party.wrong_password"), TestGame.run("/party delete bad").get(0));
        assertEquals(text("command.mmorpg.party.deleted"), TestGame.run("/party delete pw1").get(0));
        assertEquals(null, PartyManager.getPartyByName("PwP"));
    }

    @Test
    void classRequirementsUnknownAndTheHundredDayLock() {
        ServerPlayerEntity p = TestGame.player("CLock", false);
        assertEquals(text("command.mmorpg.class.unknown"), TestGame.run("/class apply wizard").get(0));
        TestGame.run("/stats add int 2");
        data(p).setLevelExact(100);
        assertEquals(text("command.mmorpg.class.unavailable"), TestGame.run("/class apply admin").get(0));
        assertEquals(text("command.mmorpg.class.unavailable"), TestGame.run("/class apply undying").get(0));
        TestGame.run("/class apply mage");
        long until = data(p).getClassSwitchLockedUntilDay();
        assertEquals(text("command.mmorpg.class.locked", until), TestGame.run("/class apply healer").get(0));
        assertEquals("mage", data(p).getClassId());
        ServerWorld world = p.func_71121_q();
        long time = world.func_72820_D();
        try {
            world.func_241114_a_(until * 24000L);
            TestGame.run("/class apply healer");
            assertEquals("healer", data(p).getClassId());
        } finally {
            world.func_241114_a_(time);
        }
        TestGame.run("/class apply mage");
        assertEquals(text("command.mmorpg.class.reset"), TestGame.run("/class reset").get(0));
        assertEquals("", data(p).getClassId());
        TestGame.run("/class apply healer");
        assertEquals("healer", data(p).getClassId());
    }

    @Test
    void statAllocationLimits() {
        ServerPlayerEntity p = TestGame.player("SLimit", false);
        TestGame.run("/stats add agi 30");
        assertEquals(text("command.mmorpg.stats.not_enough_points"), TestGame.run("/stats add end 11").get(0));
        assertEquals(Arrays.asList("Integer must not be less than 1, found 0", "...s add end 0<--[HERE]"),
                TestGame.run("/stats add end 0"));
        data(p).setLevelExact(10);
        assertEquals(text("command.mmorpg.stats.not_enough_points"), TestGame.run("/stats add end 1").get(0));
        assertEquals(30, data(p).getAgilityPoints());
        assertEquals(0, data(p).getEndurancePoints());
        assertEquals(10, data(p).getUnspentPoints());
    }

    @Test
    void adminNodesRefusedToNonOpsAndHiddenFromTheirSuggestions() {
        ServerPlayerEntity p = TestGame.player("PermUser", false);
        for (String line : new String[] {"/class wtf", "/class lvlset PermUser 50", "/class admin apply PermUser",
                "/class summon specialmob", "/titles grant PermUser patron", "/titles list PermUser"}) {
            assertEquals("Incorrect argument for command", TestGame.run(line).get(0), line);
        }
        assertEquals(Arrays.asList("Unknown or incomplete command, see below for error", "/traderspawn PermUser<--[HERE]"),
                TestGame.run("/traderspawn PermUser"));
        assertEquals(1, data(p).getLevel());
        assertEquals("", data(p).getClassId());
        assertFalse(data(p).hasTitle("patron"));
        assertFalse(ModPermissions.hasAdmin(p.func_195051_bN(), "mmorpg.command.class.wtf"));
        assertTrue(ModPermissions.has(p.func_195051_bN(), "mmorpg.command.stats"));
        CommandSource console = TestGame.host().server.func_195573_aH();
        assertTrue(ModPermissions.hasAdmin(console, "mmorpg.command.titles.grant"));
        TestGame.host().server.getCommands().func_197059_a(console, "titles grant PermUser war_master");
        assertTrue(data(p).hasTitle("war_master"));
        List<String> userSees = suggest(p, "class ");
        assertTrue(userSees.containsAll(Arrays.asList("apply", "info", "ability", "reset")), userSees.toString());
        assertFalse(userSees.contains("wtf") || userSees.contains("lvlset") || userSees.contains("admin"), userSees.toString());
        ServerPlayerEntity op = TestGame.player("PermOp", true);
        assertTrue(suggest(op, "class ").containsAll(Arrays.asList("wtf", "lvlset", "lvlup", "admin", "summon")));
        assertTrue(suggest(op, "titles list PermU").contains("PermUser"));
        assertFalse(suggest(p, "t").contains("traderspawn"));
    }

    @Test
    void argumentErrorsAndSuggestions() {
        ServerPlayerEntity op = TestGame.player("ArgOp", true);
        assertEquals("Unknown or incomplete command, see below for error", TestGame.run("/stats add").get(0));
        assertEquals("Incorrect argument for command", TestGame.run("/stats add luck 1").get(0));
        assertEquals("No player was found", TestGame.run("/class lvlset Nobody 5").get(0));
        assertEquals("Integer must not be more than 100, found 101", TestGame.run("/class lvlset ArgOp 101").get(0));
        assertEquals(1, data(op).getLevel());
        assertEquals(Arrays.asList("mage"), suggest(op, "class apply ma"));
        assertEquals(Arrays.asList("agi"), suggest(op, "stats add a"));
        withGold("ArgLead");
        TestGame.run("/party create ArgP");
        assertTrue(suggest(op, "party join Ar").contains("ArgP"));
        TestGame.run("/party delete");
    }
}
