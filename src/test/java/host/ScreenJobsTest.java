package host;

import static host.TestGame.data;
import static host.TestGame.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.classsystem.TalentDef;
import dev.mmorpg.classsystem.TalentTier;
import dev.mmorpg.client.AbilityBindingManager;
import dev.mmorpg.client.ClientHudSettings;
import dev.mmorpg.client.screen.ClassDescriptionScreen;
import dev.mmorpg.client.screen.ClassSceptreDescriptionScreen;
import dev.mmorpg.client.screen.ClassScreen;
import dev.mmorpg.client.screen.MageSceptreSelectScreen;
import dev.mmorpg.client.screen.MyClassScreen;
import dev.mmorpg.client.screen.TalentScreen;
import dev.mmorpg.item.ModItems;
import dev.mmorpg.util.Lang;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.ReadBookScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.ChatLog;

/** Each screen from its trigger (command, key, item) to its result, as the host joins them. */
class ScreenJobsTest {
    static Screen screen() {
        return Minecraft.func_71410_x().field_71462_r;
    }

    /** The text the open screen draws now. */
    static List<String> drawn() {
        Minecraft.func_71410_x().renderScreen();
        List<String> out = new ArrayList<>();
        for (FontRenderer.Drawn d : Minecraft.func_71410_x().drawnText()) {
            out.add(d.text);
        }
        return out;
    }

    /** Clicks the nth (0-based) drawn button with that label, as the host's `click` does. */
    static void press(String label, int nth) {
        List<String> labels = new ArrayList<>();
        for (Widget w : TestGame.host().buttons()) {
            String text = w.func_230458_i_().getString();
            labels.add(text);
            if (text.equals(label) && nth-- == 0) {
                TestGame.host().client.clickWidget(w);
                TestGame.host().settle();
                return;
            }
        }
        fail("no button " + label + " in " + labels);
    }

    static void press(String label) {
        press(label, 0);
    }

    @Test
    void menuCommandsOpenTheirScreens() {
        TestGame.player("J5Menus", false);
        String[][] cases = {{"/myclass", "MyClassScreen"}, {"/lvl", "MyClassScreen"}, {"/talants", "TalentScreen"},
                {"/changebind", "ChangeBindScreen"}};
        for (String[] c : cases) {
            TestGame.run(c[0]);
            assertEquals(c[1], screen().getClass().getSimpleName(), c[0]);
            TestGame.run("key ESCAPE");
            assertNull(screen());
        }
    }

    @Test
    void statsScreenAllocatesOnConfirm() {
        ServerPlayerEntity p = TestGame.player("J11Stats", false);
        TestGame.run("/stats");
        press("+", 0);
        press("+", 0);
        press("+", 3);
        assertEquals(0, data(p).getStrengthPoints(), "nothing is sent before Confirm");
        press(text("screen.mmorpg.common.confirm"));
        assertEquals(2, data(p).getStrengthPoints());
        assertEquals(1, data(p).getEndurancePoints());
        assertEquals(37, data(p).getUnspentPoints());
        TestGame.run("key ESCAPE", "/stats");
        assertTrue(drawn().contains(text("screen.mmorpg.common.free_points", 37)));
    }

    @Test
    void classScreenListsTakesAndDescribes() {
        ServerPlayerEntity p = TestGame.player("J12Class", true);
        TestGame.run("/stats add int 40", "/class lvlset J12Class 30", "key ESCAPE", "key O");
        assertTrue(screen() instanceof ClassScreen);
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            for (String s : drawn()) {
                if (s.matches(".+ \\[\\d+/\\d+/\\d+/\\d+\\]")) {
                    rows.add(s);
                }
            }
            TestGame.run("scroll 3");
        }
        assertEquals(16, rows.size(), rows.toString());
        TestGame.run("scroll -100");

        press(text("screen.mmorpg.classes.take"));
        assertEquals("alchemist", data(p).getClassId());
        assertTrue(ChatLog.of("J12Class").contains(text("command.mmorpg.class.applied", Lang.text(ClassDefinitions.ALCHEMIST.name))));
        assertTrue(drawn().contains(text("screen.mmorpg.classes.current_class", Lang.text(ClassDefinitions.ALCHEMIST.name))));

        press(text("screen.mmorpg.common.description"));
        assertTrue(screen() instanceof ClassDescriptionScreen);
        press(text("screen.mmorpg.common.back"));
        assertTrue(screen() instanceof ClassScreen);
        press(text("screen.mmorpg.common.sceptre"));
        assertTrue(screen() instanceof ClassSceptreDescriptionScreen);
        press(text("screen.mmorpg.common.back"));
        assertTrue(screen() instanceof ClassScreen);
    }

    @Test
    void myClassScreenTabsAndButtons() {
        ServerPlayerEntity p = TestGame.player("J13MyClass", false);
        data(p).setClassId("healer");
        TestGame.run("key L");
        assertTrue(screen() instanceof MyClassScreen);
        drawn();
        assertLastItem(ModItems.RESET_CORE.get());
        press(text("screen.mmorpg.my_class.recipe.chaos_egg.title"));
        drawn();
        assertLastItem(ModItems.CHAOS_EGG.get());

        String[][] hops = {{"screen.mmorpg.stats.title", "StatsScreen"}, {"screen.mmorpg.my_class.title", "MyClassScreen"},
                {"screen.mmorpg.talents.title", "TalentScreen"}, {"screen.mmorpg.common.back", "MyClassScreen"},
                {"screen.mmorpg.my_class.change_class", "ClassScreen"}, {"screen.mmorpg.my_class.title", "MyClassScreen"},
                {"screen.mmorpg.my_class.class_description", "ClassDescriptionScreen"}};
        for (String[] hop : hops) {
            press(text(hop[0]));
            assertEquals(hop[1], screen().getClass().getSimpleName(), hop[0]);
        }
    }

    /** The recipe card draws its output last. */
    private static void assertLastItem(Item output) {
        List<ItemStack> items = Minecraft.func_71410_x().drawnItems();
        assertEquals(output, items.get(items.size() - 1).func_77973_b());
    }

    @Test
    void talentScreenLearnsUnlockedTalentOnly() {
        ServerPlayerEntity p = TestGame.player("J14Talents", false);
        data(p).setClassId("mage");
        data(p).setLevelExact(30);
        Minecraft mc = Minecraft.func_71410_x();
        try {
            TestGame.run("window 1920 1080 2", "/talants");
            assertTrue(screen() instanceof TalentScreen);
            List<TalentTier> tiers = ClassDefinitions.MAGE.talentTiers;
            TalentDef open = tiers.get(0).talents().get(0);
            TalentDef locked = tiers.get(tiers.size() - 1).talents().get(0);
            press(text(locked.name));
            assertFalse(data(p).hasTalent(locked.id));
            press(text(open.name));
            assertTrue(data(p).hasTalent(open.id));
            assertTrue(drawn().contains(text("screen.mmorpg.common.learned")), "the refreshed screen marks it");
        } finally {
            mc.resizeWindow(854, 480, 2.0D);
        }
    }

    @Test
    void changeBindMakesTheNewKeyTheAbilityKey() throws Exception {
        TestGame.player("J15Bind", false);
        String used = text("message.mmorpg.ability.status_updated");
        try {
            TestGame.run("/changebind");
            press(text("screen.mmorpg.change_bind.trigger", "R"));
            TestGame.run("key G");
            press(text("screen.mmorpg.common.save"));
            assertNull(screen());
            assertTrue(TestGame.run("tick", "key G").contains(used));
            assertFalse(TestGame.run("tick", "key R").contains(used));
            Field initialized = AbilityBindingManager.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, false); // as when the game starts again
            AbilityBindingManager.init();
            assertEquals("G", AbilityBindingManager.describeCurrentBinding());
        } finally {
            AbilityBindingManager.setBinding(null, AbilityBindingManager.getDefaultTrigger());
        }
    }

    @Test
    void mageSceptreSelectBindsPower() {
        ServerPlayerEntity p = TestGame.player("J16Mage", true);
        TestGame.run("/stats add int 30", "/class lvlset J16Mage 30", "/class apply mage", "key ESCAPE",
                "give mmorpg:soul_sceptre", "use");
        assertTrue(screen() instanceof MageSceptreSelectScreen);
        press(text("screen.mmorpg.mage_sceptre.choose_power"));
        assertEquals("mage", data(p).getSoulSceptreId());
        assertEquals("power", data(p).getMageSoulSceptreVariant());
        assertEquals(0, p.field_71071_by.func_213901_a(ModItems.SOUL_SCEPTRE.get()));
        assertTrue(screen() instanceof ClassScreen, "the server answers with the class screen");
    }

    @Test
    void tutorialBookOpensItsPages() {
        ServerPlayerEntity p = TestGame.player("J17Book", false);
        assertEquals(ModItems.TUTORIAL_BOOK.get(), p.func_184614_ca().func_77973_b());
        TestGame.run("use");
        assertTrue(screen() instanceof ReadBookScreen);
        assertTrue(drawn().contains(text("book.mmorpg.tutorial.page1").split("\n")[0]));
        press(">");
        assertTrue(drawn().contains(text("book.mmorpg.tutorial.page2").split("\n")[0]));
    }

    @Test
    void menuKeysAndHudToggleThatIsSaved() throws Exception {
        TestGame.player("J20Keys", false);
        TestGame.run("key L");
        assertTrue(screen() instanceof MyClassScreen);
        TestGame.run("key ESCAPE", "key O");
        assertTrue(screen() instanceof ClassScreen);
        TestGame.run("key ESCAPE");

        boolean before = ClientHudSettings.isAbilityHudEnabled();
        try {
            TestGame.run("key H");
            assertEquals(!before, ClientHudSettings.isAbilityHudEnabled());
            File file = new File(Minecraft.func_71410_x().field_71412_D, "config/mmorpg-client.properties");
            assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("abilityHudEnabled=" + !before));
            ClientHudSettings.load();
            assertEquals(!before, ClientHudSettings.isAbilityHudEnabled(), "read back as a restart does");
        } finally {
            ClientHudSettings.setAbilityHudEnabled(before);
        }
    }
}
