package host;

import static host.AbilityJobsTest.classed;
import static host.AbilityJobsTest.hit;
import static host.AbilityJobsTest.spawn;
import static host.AbilityJobsTest.told;
import static host.TestGame.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dev.mmorpg.classsystem.ClassSystem;
import dev.mmorpg.client.ClientStaminaData;
import dev.mmorpg.classsystem.ExtendedClassSystem;
import dev.mmorpg.classsystem.SlasherSystem;
import dev.mmorpg.classsystem.StunSystem;
import dev.mmorpg.data.PlayerData;
import dev.mmorpg.util.Lang;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import org.junit.jupiter.api.Test;

class CombatRulesTest {
    static final String STATUS = "message.mmorpg.ability.status_updated";

    static List<String> press() {
        return TestGame.run("key R", "tick 1");
    }

    @Test
    void cooldownRefusesUntilItIsOverThenTheAbilityWorksAgain() {
        ServerPlayerEntity p = classed("RuleCooldown", "fury");
        press();
        PlayerData d = data(p);
        long end = d.getFuryActiveEnd();
        long left = Math.max(1L, (d.getFuryCooldownEnd() - System.currentTimeMillis()) / 1000L);
        List<String> chat = press();
        assertTrue(chat.contains(Lang.text("message.mmorpg.cooldown_seconds", left).getString())
                || chat.contains(Lang.text("message.mmorpg.cooldown_seconds", left - 1).getString()), chat.toString());
        assertEquals(end, d.getFuryActiveEnd());
        d.setFuryCooldownEnd(System.currentTimeMillis() - 1);
        d.setFuryActiveEnd(0L);
        assertFalse(told(press(), "message.mmorpg.cooldown_seconds"));
        assertTrue(d.getFuryActiveEnd() > System.currentTimeMillis());
    }

    @Test
    void silenceAndStunGateTheActiveButNotForFriendsOrPaladins() {
        ServerPlayerEntity enemy = classed("RuleSilenced", "fury");
        ServerPlayerEntity friend = classed("RuleFriend", "fury");
        ServerPlayerEntity inq = classed("RuleInquisitor", "inquisitor");
        enemy.func_70634_a(inq.func_226277_ct_() + 3, inq.func_226278_cu_(), inq.func_226281_cx_());
        friend.func_70634_a(inq.func_226277_ct_() - 3, inq.func_226278_cu_(), inq.func_226281_cx_());
        TestGame.run("give minecraft:gold_block 2", "/party create Rule", "/party invite RuleFriend", "as RuleFriend",
                "/party join Rule", "as RuleInquisitor");
        float enemyHealth = enemy.func_110143_aJ(), friendHealth = friend.func_110143_aJ();
        press();
        assertTrue(ClassSystem.isActiveAbilitySilenced(enemy) && enemy.func_110143_aJ() < enemyHealth);
        assertFalse(ClassSystem.isActiveAbilitySilenced(friend));
        assertEquals(friendHealth, friend.func_110143_aJ());
        TestGame.run("as RuleSilenced");
        assertTrue(TestGame.run("key R", "tick 1").contains(Lang.text(STATUS).getString()));
        assertEquals(0L, data(enemy).getFuryActiveEnd(), "silenced: no fury");

        TestGame.run("as RuleFriend");
        StunSystem.applyStun(friend, inq, 3_000L);
        press();
        assertEquals(0L, data(friend).getFuryActiveEnd(), "stunned: no fury");

        ServerPlayerEntity paladin = classed("RuleStunPaladin", "paladin");
        StunSystem.applyStun(paladin, paladin, 3_000L);
        press();
        assertEquals(4, data(paladin).getPaladinShieldCharges(), "a paladin may use the shield while stunned");
        enemy.func_70634_a(enemy.func_226277_ct_() + 500, enemy.func_226278_cu_(), enemy.func_226281_cx_());
        friend.func_70634_a(friend.func_226277_ct_() + 600, friend.func_226278_cu_(), friend.func_226281_cx_());
    }

    @Test
    void doomZoneGatesEnemiesAsFarAsItsRadiusAndResetCoreClearsSlasherCooldowns() {
        ServerPlayerEntity enemy = classed("RuleDoomFar", "fury");
        ServerPlayerEntity doom = classed("RuleDoomWide", "doom");
        PlayerData d = data(doom);
        d.allocate("end", 20, true);
        d.addTalent("doom_sphere_of_horror");
        d.setDoomActiveEnd(System.currentTimeMillis() + 10_000L);
        enemy.func_70634_a(doom.func_226277_ct_() + 9.5D, doom.func_226278_cu_(), doom.func_226281_cx_());
        assertTrue(ExtendedClassSystem.isActiveAbilityBlocked(enemy), "radius 4 + 1 + END/50 reaches past 9 blocks");
        enemy.func_70634_a(enemy.func_226277_ct_() + 500, enemy.func_226278_cu_(), enemy.func_226281_cx_());

        ServerPlayerEntity slasher = classed("RuleSlasherCore", "slasher");
        press();
        assertTrue(SlasherSystem.getSlashCooldown(slasher, System.currentTimeMillis()) > 0L);
        TestGame.run("give mmorpg:reset_core", "use");
        assertEquals(0L, SlasherSystem.getSlashCooldown(slasher, System.currentTimeMillis()));
    }

    @Test
    void paladinShieldChargesEachBlockOneHit() {
        ServerPlayerEntity p = classed("RuleShield", "paladin");
        press();
        LivingEntity zombie = spawn(EntityType.field_200725_aD, p, 2, 0);
        float health = p.func_110143_aJ();
        ((MobEntity) zombie).func_70652_k(p);
        assertEquals(health, p.func_110143_aJ());
        assertEquals(3, data(p).getPaladinShieldCharges());
        for (int i = 0; i < 3; i++) {
            TestGame.run("tick 11");
            ((MobEntity) zombie).func_70652_k(p);
        }
        assertEquals(0, data(p).getPaladinShieldCharges());
        TestGame.run("tick 11");
        ((MobEntity) zombie).func_70652_k(p);
        assertTrue(p.func_110143_aJ() < health, "no charges left: the hit lands");
        zombie.func_70106_y();

        p.func_195064_c(new EffectInstance(Effects.field_76421_d, 400));
        TestGame.run("tick 20");
        assertEquals(400 - 20 - 13, p.func_70660_b(Effects.field_76421_d).func_76459_b(), "each second a paladin's harmful effects lose 13 ticks more");
    }

    @Test
    void bleedAndHellfireTicksThatKillPlayersEndTheTickCleanly() throws Exception {
        ServerPlayerEntity assassin = classed("RuleBleeder", "assasin");
        ServerPlayerEntity breth = classed("RuleBurner", "breth");
        data(breth).setBrefActiveEnd(System.currentTimeMillis() + 10_000L);
        List<ServerPlayerEntity> victims = new ArrayList<>();
        for (ServerPlayerEntity attacker : Arrays.asList(assassin, assassin, breth, breth)) {
            ServerPlayerEntity victim = TestGame.player("RuleVictim" + victims.size(), false);
            victim.func_70634_a(attacker.func_226277_ct_() + 1, attacker.func_226278_cu_(), attacker.func_226281_cx_() + victims.size());
            data(assassin).setAssassinBleedCooldownEnd(0L);
            attacker.func_71059_n(victim);
            victims.add(victim);
        }
        TestGame.run("tick 12");
        victims.forEach(v -> v.func_70606_j(0.1F));
        Thread.sleep(1_100L);
        TestGame.run("tick 1"); // two bleeds and two burns, each killing in the same tick
        assertTrue(victims.stream().noneMatch(LivingEntity::func_70089_S));
    }

    @Test
    void partyMembersAreSparedButOthersAreHit() {
        ServerPlayerEntity stranger = TestGame.player("RuleStranger", false);
        ServerPlayerEntity mate = TestGame.player("RuleMate", false);
        ServerPlayerEntity a = TestGame.player("RuleLeader", false);
        mate.func_70634_a(a.func_226277_ct_() + 1, a.func_226278_cu_(), a.func_226281_cx_());
        stranger.func_70634_a(a.func_226277_ct_() - 1, a.func_226278_cu_(), a.func_226281_cx_());
        TestGame.run("give minecraft:gold_block 2", "/party create Mates", "/party invite RuleMate", "as RuleMate",
                "/party join Mates", "as RuleLeader");
        assertEquals(0.0F, hit(a, mate));
        assertTrue(hit(a, stranger) > 0.0F);
        TestGame.run("/party leave");
        assertTrue(hit(a, mate) > 0.0F, "after leaving the party the hit lands");
    }

    @Test
    void staminaStaysWithinItsCapAndGatesCostlyAbilities() {
        ServerPlayerEntity p = classed("RuleStamina", "inquisitor");
        PlayerData d = data(p);
        d.addStamina(100_000);
        TestGame.run("tick 40");
        assertEquals(d.getMaxStamina(), d.getStamina(), "regeneration stops at the cap");
        d.drainStamina(d.getMaxStamina() - 500);
        assertTrue(press().contains(Lang.text(STATUS).getString()));
        assertEquals(0L, d.getInquisitorCooldownEnd(), "too little stamina: no silence, no cooldown");
        d.drainStamina(100_000);
        assertEquals(0, d.getStamina());

        d.addStamina(100_000);
        TestGame.run("tick 20");
        TestGame.host().server.func_184103_al().logout(p);
        ServerPlayerEntity again = TestGame.host().login("RuleStamina", true);
        ClientStaminaData.update(0, 0);
        TestGame.run("tick 20");
        assertEquals(data(again).getMaxStamina(), ClientStaminaData.getStamina(), "a client that joins again gets its bar");
    }

    @Test
    void onlyADruidLeavingFormIsStoodUpOthersKeepTheirPose() {
        ServerPlayerEntity sleeper = TestGame.player("RuleSleeper", false);
        ServerPlayerEntity druid = classed("RuleFormDruid", "druid");
        data(druid).setDruidPreparationEnd(System.currentTimeMillis() - 1);
        TestGame.run("tick 2");
        assertEquals(0.95D, druid.func_174813_aQ().field_72336_d - druid.func_174813_aQ().field_72340_a, 0.001D);
        data(druid).setDruidActiveEnd(System.currentTimeMillis() - 1);
        sleeper.func_213301_b(Pose.SLEEPING);
        TestGame.run("tick 1");
        assertEquals(0.6D, druid.func_174813_aQ().field_72336_d - druid.func_174813_aQ().field_72340_a, 0.001D);
        assertEquals(Pose.SLEEPING, sleeper.func_213283_Z());
    }
}
