package host;

import static host.TestGame.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.stream.Collectors;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;
import dev.mmorpg.client.ClientStaminaData;
import dev.mmorpg.data.WorldBalanceConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import dev.mmorpg.classsystem.ClassSystem;
import dev.mmorpg.classsystem.ExtendedClassSystem;
import dev.mmorpg.classsystem.SlasherSystem;
import dev.mmorpg.classsystem.StunSystem;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.client.ClientAbilityHudData;
import dev.mmorpg.data.PlayerData;
import dev.mmorpg.net.AbilityHudSyncPacket;
import dev.mmorpg.item.ModItems;
import dev.mmorpg.util.Lang;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.entity.passive.WolfEntity;
import net.minecraft.block.Blocks;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;

class AbilityJobsTest {
    static final String FIREBALL = "key R 600 260 83"; // radial slice up-right of the center
    static final String DRUID_FORM = "key R 600 213 60"; // radial slice straight up

    /** Logs in an op who takes the class through the mod's commands at level 100. */
    static ServerPlayerEntity classed(String name, String cls) {
        ServerPlayerEntity p = TestGame.player(name, true);
        String need = Arrays.asList("alchemist", "mage").contains(cls) ? "int 15" : "healer".equals(cls) ? "int 5"
                : "undying".equals(cls) ? "str 30" : "butcher".equals(cls) ? "str 10" : "str 5";
        TestGame.run("/stats add " + need, "/class lvlset " + name + " 100", "/class apply " + cls, "key ESCAPE", "tick 6");
        assertEquals(cls, data(p).getClassId());
        return p;
    }

    static LivingEntity spawn(EntityType<?> type, ServerPlayerEntity p, double dx, double dz) {
        LivingEntity mob = (LivingEntity) type.func_200721_a(p.field_70170_p);
        mob.func_70107_b(p.func_226277_ct_() + dx, p.func_226278_cu_(), p.func_226281_cx_() + dz);
        p.field_70170_p.func_217376_c(mob);
        return mob;
    }

    static boolean told(List<String> chat, String key) {
        String[] parts = Lang.text(key, 424242).getString().split("424242", -1);
        Pattern p = Pattern.compile(Pattern.quote(parts[0]) + "\\d+" + (parts.length > 1 ? Pattern.quote(parts[1]) : ""));
        return chat.stream().anyMatch(line -> p.matcher(line).matches());
    }

    @Test
    void abilityKeyGivesEachClassItsActive() {
        List<String> withCooldown = Arrays.asList("alchemist", "artas", "assasin", "breth", "butcher", "duelist", "fury",
                "healer", "inquisitor", "undying");
        for (String cls : Arrays.asList("alchemist", "artas", "assasin", "breth", "butcher", "doom", "druid", "duelist",
                "fury", "healer", "inquisitor", "mage", "paladin", "razor", "slasher", "undying")) {
            ServerPlayerEntity p = classed("Key" + cls, cls);
            PlayerData d = data(p);
            LivingEntity mob = spawn(EntityType.field_200725_aD, p, 3, 0);
            p.func_184611_a(Hand.MAIN_HAND, new ItemStack("alchemist".equals(cls) ? Items.field_151118_aC : Items.field_221698_bk, 2));
            p.func_70606_j(10.0F);
            long now = System.currentTimeMillis();
            TestGame.run("mage".equals(cls) ? FIREBALL : "druid".equals(cls) ? DRUID_FORM : "key R", "tick 5");
            boolean effect;
            switch (cls) {
                case "alchemist": effect = p.func_184614_ca().func_190916_E() == 1 && d.getAlchemistCooldownEnd() > now; break;
                case "artas": effect = d.getArthasActiveEnd() > now; break;
                case "assasin": effect = p.func_82150_aj() && d.getAssassinActiveEnd() > now; break;
                case "breth": effect = d.getBrefActiveEnd() > now; break;
                case "butcher": effect = d.isButcherAbilityActive(); break;
                case "doom": effect = d.getDoomPreparationEnd() > now; break;
                case "druid": effect = d.getDruidPreparationEnd() > now; break;
                case "duelist": effect = d.getDuelistDashCooldownEnd() > now && d.getStamina() < d.getMaxStamina(); break;
                case "fury": effect = d.getFuryActiveEnd() > now; break;
                case "healer": effect = p.func_110143_aJ() > 13.0F && d.getHealerCooldownEnd() > now; break;
                case "inquisitor": effect = mob.func_110143_aJ() <= 10.0F && d.getStamina() <= d.getMaxStamina() - 900; break;
                case "mage": effect = "fireball".equals(d.getMageCastingSpell()); break;
                case "paladin": effect = d.getPaladinShieldCharges() == 4; break;
                case "razor": effect = p.func_184614_ca().func_190916_E() == 1 && d.getRazorPreparationEnd() > now; break;
                case "slasher": effect = SlasherSystem.getSlashCooldown(p, now) > 0 && d.getStamina() < d.getMaxStamina(); break;
                default: effect = d.getReaverActiveEnd() > now; break;
            }
            assertTrue(effect, cls);
            assertTrue(ClientAbilityHudData.getEntries().stream().anyMatch(e -> !e.passive
                    && e.state != AbilityHudSyncPacket.Entry.READY), cls + " HUD entry");
            if (withCooldown.contains(cls)) {
                assertTrue(told(TestGame.run("key R", "tick 1"), "message.mmorpg.cooldown_seconds"), cls + " cooldown");
            }
            TestGame.run("mage".equals(cls) ? "key R" : "tick 1", "tick 1"); // the mage launches its fireball
            mob.func_70106_y();
        }
    }

    @Test
    void mageRadialFireballAndDruidRadial() {
        ServerPlayerEntity mage = classed("RadMage", "mage");
        LivingEntity zombie = spawn(EntityType.field_200725_aD, mage, 0, 8);
        TestGame.run(FIREBALL, "tick 10", "key R", "tick 20");
        assertTrue(zombie.func_110143_aJ() < 20.0F, "the fireball flew and hit the zombie");
        assertTrue(told(TestGame.run("tick 1", FIREBALL), "message.mmorpg.cooldown_seconds"));
        zombie.func_70106_y();

        ServerPlayerEntity druid = classed("RadDruid", "druid");
        MobEntity wolf = (MobEntity) spawn(EntityType.field_200724_aC, druid, 1, 0);
        druid.func_184611_a(Hand.MAIN_HAND, new ItemStack(ModItems.DRUID_BOND_THREAD.get()));
        assertEquals(ActionResultType.SUCCESS, druid.func_190775_a(wolf, Hand.MAIN_HAND));
        assertTrue(wolf.getPersistentData().func_74767_n("mmorpg_druid_pet"));
        LivingEntity target = spawn(EntityType.field_200725_aD, druid, 0, 6);
        TestGame.run("key R 600 161 150", "tick 1"); // aggro: lower left
        assertEquals(target, wolf.func_70638_az());
        TestGame.run("key R 600 265 150", "tick 1"); // follow: lower right
        assertTrue(data(druid).isDruidFollowExpanded());
        target.func_70106_y();
        data(druid).setDruidPreparationEnd(System.currentTimeMillis() - 1);
        TestGame.run("tick 2");
        assertFalse(wolf.func_70089_S(), "the wolf merged into the form");
        TestGame.host().server.func_184103_al().logout(druid);
        assertTrue(druid.field_70170_p.func_217357_a(WolfEntity.class, druid.func_174813_aQ().func_186662_g(8.0D)).stream()
                .anyMatch(w -> w.getPersistentData().func_74767_n("mmorpg_druid_pet")), "a druid logging out in form gets the wolf back");
    }

    static List<String> hud() {
        Minecraft mc = Minecraft.func_71410_x();
        mc.renderFrame();
        return mc.drawnText().stream().map(d -> d.text).collect(Collectors.toList());
    }

    @Test
    void overlaysShowAbilitiesHealthStaminaCastBarAndParty() {
        ServerPlayerEntity friend = TestGame.player("HudFriend", false);
        ServerPlayerEntity mage = classed("HudMage", "mage");
        TestGame.run("give minecraft:gold_block 2", "/party create Hud", "/party invite HudFriend", "as HudFriend", "/party join Hud",
                "as HudMage", "tick 40", FIREBALL, "tick 5"); // the party panel refreshes every 40 ticks
        List<String> text = hud();
        assertTrue(text.contains(Lang.text("screen.mmorpg.ability_hud.title_class", Lang.text("class.mmorpg.mage")).getString()), text.toString());
        assertTrue(text.contains(Math.round(mage.func_110143_aJ()) + "/" + Math.round(mage.func_110138_aP())), text.toString());
        assertTrue(Minecraft.func_71410_x().hiddenHudElements().contains(RenderGameOverlayEvent.ElementType.HEALTH));
        assertTrue(text.contains(Lang.text("screen.mmorpg.mage_cast.fireball").getString()), text.toString());
        assertTrue(text.contains(Lang.text("screen.mmorpg.party_hud.title").getString()) && text.contains("HudFriend"), text.toString());
        assertEquals(data(mage).getMaxStamina(), ClientStaminaData.getMaxStamina());
        TestGame.run("key R", "tick 1");
    }

    @Test
    void renderHandlersDrawDruidFormAndHideStealthedAssassin() {
        ServerPlayerEntity druid = classed("RenderDruid", "druid");
        ServerPlayerEntity assassin = classed("RenderAssassin", "assasin");
        TestGame.run("key R", "tick 2");
        hud();
        assertFalse(Minecraft.func_71410_x().handRendered(), "the stealthed assassin's own hand is hidden");
        ServerPlayerEntity watcher = TestGame.player("RenderWatcher", false);
        druid.func_70634_a(watcher.func_226277_ct_() + 2, watcher.func_226278_cu_(), watcher.func_226281_cx_());
        assassin.func_70634_a(watcher.func_226277_ct_() - 2, watcher.func_226278_cu_(), watcher.func_226281_cx_());
        data(druid).setDruidPreparationEnd(System.currentTimeMillis() - 1); // the 2 s summon is over
        TestGame.run("tick 2");
        assertTrue(data(druid).getDruidActiveEnd() > System.currentTimeMillis());
        assertEquals(0.95D, druid.func_174813_aQ().field_72336_d - druid.func_174813_aQ().field_72340_a, 0.001D); // druid form hitbox
        hud();
        List<LivingEntity> drawn = Minecraft.func_71410_x().renderedEntities();
        assertFalse(drawn.stream().anyMatch(e -> e.func_110124_au().equals(druid.func_110124_au())
                || e.func_110124_au().equals(assassin.func_110124_au())), drawn.toString());
        int[] vertices = {0};
        IVertexBuilder counter = (IVertexBuilder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IVertexBuilder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("func_181675_d")) vertices[0]++;
                    return method.getReturnType().isInstance(proxy) ? proxy : null;
                });
        PlayerEntity clientDruid = (PlayerEntity) Minecraft.func_71410_x().field_71441_e.func_73045_a(druid.func_145782_y());
        RenderPlayerEvent.Pre pre = new RenderPlayerEvent.Pre(clientDruid, 1.0F, new MatrixStack(), type -> counter, 0xF000F0);
        assertTrue(MinecraftForge.EVENT_BUS.post(pre));
        assertEquals(24, vertices[0], "one cube of the placeholder .bbmodel: 6 faces of 4 vertices");
    }

    @Test
    void statsBecomeAttributes() {
        ServerPlayerEntity p = TestGame.player("StatAttr", true);
        TestGame.run("/stats add str 10", "/stats add agi 10", "/stats add end 10", "/class lvlset StatAttr 100", "tick 20");
        PlayerData d = data(p);
        WorldBalanceConfig cfg = WorldBalanceConfig.get();
        assertEquals(1.0D + d.getStrengthEffective() * cfg.strDmg, p.func_110148_a(Attributes.field_233823_f_).func_111126_e(), 1e-6);
        assertEquals(20.0D + Math.floor(d.getStrengthEffective() * cfg.strHp), p.func_110138_aP(), 1e-6);
        assertEquals(0.1D * (1.0D + d.getAgilityEffective() * cfg.agiSpeed), p.func_110148_a(Attributes.field_233821_d_).func_111126_e(), 1e-6);
        p.func_70606_j(10.0F);
        TestGame.run("tick 20");
        assertEquals(Math.min(p.func_110138_aP(), 10.0F + (float) (d.getEnduranceEffective() * cfg.endRegenPerSec)), p.func_110143_aJ(), 0.01F);
    }

    @Test
    void staminaIsSpentRegeneratesAndReachesTheBar() {
        ServerPlayerEntity p = classed("StaminaDuelist", "duelist");
        PlayerData d = data(p);
        assertEquals(1000 + d.getEnduranceEffective() * 40, d.getMaxStamina());
        while (p.field_70173_aa % 20 != 1) TestGame.run("tick 1");
        int before = d.getStamina();
        TestGame.run("key R", "tick 1");
        assertEquals(before - 400, d.getStamina());
        WorldBalanceConfig cfg = WorldBalanceConfig.get();
        int regen = (int) Math.round(cfg.staminaBaseRegenPerSec * (1.0 + cfg.staminaEnduranceRegenPercentPerPoint * d.getEnduranceEffective()));
        TestGame.run("tick 19");
        assertEquals(Math.min(d.getMaxStamina(), before - 400 + regen), d.getStamina());
        assertEquals(d.getStamina(), ClientStaminaData.getStamina());
    }

    /** A player hits a fresh zombie at full attack strength; returns the health it lost. */
    static float hit(ServerPlayerEntity p, LivingEntity target) {
        TestGame.run("tick 20");
        float before = target.func_110143_aJ();
        p.func_71059_n(target);
        return before - target.func_110143_aJ();
    }

    @Test
    void passivesAndTalentsChangeDamageDealtAndTaken() {
        ServerPlayerEntity fury = classed("PassiveFury", "fury");
        assertTrue(ClassSystem.tryLearnTalent(fury, data(fury), "fury_duel"));
        TestGame.run("/class lvlset PassiveFury 1", "tick 20"); // level 1: no agility crits
        LivingEntity wolf = spawn(EntityType.field_200724_aC, fury, 2, 0);
        float base = (float) fury.func_110148_a(Attributes.field_233823_f_).func_111126_e();
        assertEquals(base * 1.40F, hit(fury, wolf), 0.001F, "fury duel: +40% on a lone target");
        wolf.func_70106_y();

        ServerPlayerEntity undying = classed("PassiveUndying", "undying");
        LivingEntity attacker = spawn(EntityType.field_200725_aD, undying, 2, 0);
        undying.func_70606_j(30.0F);
        TestGame.run("key R", "tick 1");
        ((MobEntity) attacker).func_70652_k(undying);
        assertTrue(undying.func_110143_aJ() > 30.0F, "reverse turns the hit into healing");
        attacker.func_70106_y();
    }

    @Test
    void duelistDashDoomExileSlasherAndStuns() {
        ServerPlayerEntity duelist = classed("ExtDuelist", "duelist");
        double z0 = duelist.func_226281_cx_();
        TestGame.run("key R", "tick 3");
        assertTrue(duelist.func_226281_cx_() > z0 + 1.0D, "dash forward");

        ServerPlayerEntity enemy = classed("ExtEnemy", "fury");
        ServerPlayerEntity doom = classed("ExtDoom", "doom");
        enemy.func_70634_a(doom.func_226277_ct_() + 2, doom.func_226278_cu_(), doom.func_226281_cx_());
        TestGame.run("key R", "tick 1");
        assertTrue(StunSystem.isStunned(doom), "doom stands still while preparing");
        data(doom).setDoomPreparationEnd(System.currentTimeMillis() - 1);
        TestGame.run("tick 21");
        assertTrue(data(doom).getDoomActiveEnd() > System.currentTimeMillis() && data(doom).getDoomCooldownEnd() > System.currentTimeMillis());
        assertTrue(ExtendedClassSystem.isActiveAbilityBlocked(enemy));
        long furyBefore = data(enemy).getFuryActiveEnd();
        TestGame.run("as ExtEnemy", "key R", "tick 1");
        assertEquals(furyBefore, data(enemy).getFuryActiveEnd(), "no active inside an enemy doom zone");

        ServerPlayerEntity slasher = classed("ExtSlasher", "slasher");
        LivingEntity victim = spawn(EntityType.field_200725_aD, slasher, 0, 2);
        double z = slasher.func_226281_cx_();
        BlockPos wall = new BlockPos(slasher.func_226277_ct_(), slasher.func_226278_cu_(), z + 4);
        slasher.field_70170_p.func_175656_a(wall, Blocks.STONE.func_176223_P());
        slasher.field_70170_p.func_175656_a(wall.func_177982_a(0, 1, 0), Blocks.STONE.func_176223_P());
        TestGame.run("key R", "tick 1");
        assertTrue(victim.func_110143_aJ() < 20.0F, "slash");
        assertTrue(slasher.func_226281_cx_() > z + 2 && slasher.func_226281_cx_() + 0.3D <= wall.func_177952_p(), "the dash stops at the wall");
        TestGame.run("key R", "tick 1");
        assertTrue(SlasherSystem.isTranceActive(slasher), "then trance");
        victim.func_70106_y();
    }

    @Test
    void soulSceptreBindsAndHalvesTheAssassinCooldown() throws Exception {
        ServerPlayerEntity p = classed("SceptreAssassin", "assasin");
        p.func_184611_a(Hand.MAIN_HAND, new ItemStack(ModItems.SOUL_SCEPTRE.get()));
        TestGame.run("use");
        assertTrue(data(p).hasSoulSceptre("assasin"));
        long now = System.currentTimeMillis();
        TestGame.run("key R", "tick 1");
        long cooldown = data(p).getAssassinCooldownEnd() - now;
        assertTrue(cooldown > 40_000L && cooldown <= 46_000L, "45 s with the sceptre, not 90: " + cooldown);

        ServerPlayerEntity razor = classed("SceptreRazor", "razor");
        ServerPlayerEntity inquisitor = classed("SceptreInq", "inquisitor");
        data(inquisitor).setSoulSceptreId("inquisitor");
        razor.func_70634_a(inquisitor.func_226277_ct_() + 1, inquisitor.func_226278_cu_(), inquisitor.func_226281_cx_());
        razor.func_70606_j(razor.func_110138_aP());
        hit(inquisitor, razor); // the sceptre's strike follows in 2 s
        TestGame.run("tick 12");
        data(razor).setSoulSceptreId("razor");
        razor.func_70097_a(DamageSource.field_76377_j, 26.0F); // the strike's 5 take the razor past 30 in 3 s
        TestGame.run("tick 12");
        Thread.sleep(2_000L);
        TestGame.run("tick 1");
        assertTrue(ClassSystem.isActiveAbilitySilenced(razor), "the strike landed and the razor's storm is scheduled without a crash");
    }

    @Test
    void adminCopiesEnemyStatsAndReflects() throws Exception {
        ServerPlayerEntity enemy = classed("AdminEnemy", "fury");
        ServerPlayerEntity admin = TestGame.player("AdminSelf", true);
        TestGame.run("/class admin apply AdminSelf", "key ESCAPE");
        assertEquals("admin", data(admin).getClassId());
        enemy.func_70634_a(admin.func_226277_ct_() + 3, admin.func_226278_cu_(), admin.func_226281_cx_());
        TestGame.run("tick 1");
        assertEquals(Math.round(data(enemy).getStrengthEffective() * 2.5F), data(admin).getStrengthEffective());
        LivingEntity zombie = spawn(EntityType.field_200725_aD, admin, 2, 0);
        ((MobEntity) zombie).func_70652_k(admin);
        assertTrue(zombie.func_110143_aJ() < 20.0F, "reflected and countered");
        zombie.func_70106_y();
        enemy.func_70634_a(enemy.func_226277_ct_() + 300, enemy.func_226278_cu_(), enemy.func_226281_cx_());

        data(admin).setAdminTemporaryPassive("assasin");
        data(admin).setAdminTemporaryPassiveEnd(System.currentTimeMillis() + 15_000L);
        LivingEntity cow = spawn(EntityType.COW, admin, 0, 2);
        cow.func_110148_a(Attributes.field_233818_a_).func_111128_a(1000.0D);
        cow.func_70606_j(1000.0F);
        float bled = 0.0F;
        for (int i = 0; i < 4; i++) { // a hit every 0.6 s
            admin.func_71059_n(cow);
            TestGame.run("tick 12");
            Thread.sleep(600L);
            float before = cow.func_110143_aJ();
            TestGame.run("tick 1");
            bled += before - cow.func_110143_aJ();
        }
        assertTrue(bled > 0.0F, "steady hits don't hold the bleed off");
        cow.func_70106_y();
    }

    @Test
    void partyMembersCannotHurtEachOtherAndShareExp() {
        ServerPlayerEntity b = TestGame.player("PartyB", false);
        ServerPlayerEntity a = TestGame.player("PartyA", false);
        b.func_70634_a(a.func_226277_ct_() + 1, a.func_226278_cu_(), a.func_226281_cx_());
        TestGame.run("give minecraft:gold_block 2", "/party create PtyAB", "/party invite PartyB", "as PartyB", "/party join PtyAB", "as PartyA");
        assertTrue(PartyManager.sameParty(a, b));
        assertEquals(0.0F, hit(a, b), "no friendly fire");
        long expA = data(a).getExp(), expB = data(b).getExp();
        LivingEntity zombie = spawn(EntityType.field_200725_aD, a, 2, 0);
        zombie.func_70606_j(0.5F);
        hit(a, zombie);
        assertFalse(zombie.func_70089_S());
        assertTrue(data(a).getExp() > expA && data(a).getExp() - expA == data(b).getExp() - expB, "kill exp shared");

        ServerPlayerEntity c = TestGame.player("PartyC", false);
        TestGame.run("as PartyA", "/party invite PartyC", "as PartyC", "/party join PtyAB", "as PartyA");
        TestGame.host().server.func_184103_al().logout(c);
        long totalA = WorldJobsTest.total(data(a)), totalB = WorldJobsTest.total(data(b));
        PartyManager.distributeExp(a, 100L);
        assertEquals(50L, WorldJobsTest.total(data(a)) - totalA, "split among the members online");
        assertEquals(50L, WorldJobsTest.total(data(b)) - totalB);
    }
}
