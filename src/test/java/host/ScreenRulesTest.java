package host;

import static host.ScreenJobsTest.drawn;
import static host.ScreenJobsTest.press;
import static host.ScreenJobsTest.screen;
import static host.TestGame.data;
import static host.TestGame.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.classsystem.TalentTier;
import dev.mmorpg.client.AbilityBindingManager;
import dev.mmorpg.client.screen.ChangeBindScreen;
import dev.mmorpg.client.screen.StatsScreen;
import dev.mmorpg.data.PlayerData;
import dev.mmorpg.net.ClassApplyPacket;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.StatsAllocatePacket;
import dev.mmorpg.net.TalentSelectPacket;
import dev.mmorpg.util.Lang;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rules behind the screens: stat allocation and the respec window, talent gates, class apply, the ability
 *  binding's capture, and the menu permission nodes. */
class ScreenRulesTest {
    /** Sends a packet from the client as a screen does; returns what the player was told. */
    private static List<String> send(Object packet) {
        NetworkHandler.CHANNEL.sendToServer(packet);
        return TestGame.run("tick");
    }

    private static boolean active(String label) {
        for (Widget w : TestGame.host().buttons()) {
            if (w.func_230458_i_().getString().equals(label)) {
                return w.field_230693_o_;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    void statsAllocationLimitsAndRespecWindowAfterRetrainTome() {
        ServerPlayerEntity p = TestGame.player("RRespec", false);
        PlayerData d = data(p);
        String refused = text("command.mmorpg.stats.not_enough_points");
        assertTrue(send(new StatsAllocatePacket("str", 41)).contains(refused), "more than the 40 free points");
        assertEquals(40, d.getUnspentPoints());

        d.setLevelExact(30);
        TestGame.run("/stats");
        assertTrue(drawn().contains(text("screen.mmorpg.common.locked")));
        assertFalse(active("+"));
        assertTrue(send(new StatsAllocatePacket("str", 1)).contains(refused), "locked after level 10");

        TestGame.run("key ESCAPE", "give mmorpg:retrain_tome", "use");
        assertTrue(screen() instanceof StatsScreen);
        assertTrue(drawn().contains(text("screen.mmorpg.common.available")));
        press("+", 0);
        press("+", 2);
        press(text("screen.mmorpg.common.confirm"));
        assertEquals(1, d.getStrengthPoints());
        assertEquals(1, d.getIntelligencePoints());

        CompoundNBT tag = d.save();
        tag.func_74772_a("respecWindowEnd", 0L); // the 2 s window after the first change has passed
        d.load(tag);
        assertTrue(send(new StatsAllocatePacket("str", 1)).contains(refused), "one respec per tome");
        assertEquals(1, d.getStrengthPoints());
    }

    @Test
    void talentLevelGates() {
        ServerPlayerEntity p = TestGame.player("RTalents", false);
        PlayerData d = data(p);
        d.setClassId("mage");
        TalentTier first = ClassDefinitions.MAGE.talentTiers.get(0);
        TalentTier second = ClassDefinitions.MAGE.talentTiers.get(1);
        d.setLevelExact(second.unlockLevel - 1);
        String failed = text("command.mmorpg.talent.learn_failed");

        assertTrue(send(new TalentSelectPacket(second.left.id)).contains(failed), "tier not reached");
        assertTrue(send(new TalentSelectPacket("no_such_talent")).contains(failed));
        assertFalse(send(new TalentSelectPacket(first.left.id)).contains(failed));
        assertTrue(d.hasTalent(first.left.id));
        assertTrue(send(new TalentSelectPacket(first.left.id)).contains(failed), "already learned");
        assertTrue(send(new TalentSelectPacket(first.right.id)).contains(failed), "second pick before catch-up");
        d.setLevelExact(first.catchUpLevel);
        send(new TalentSelectPacket(first.right.id));
        assertTrue(d.hasTalent(first.right.id));
        assertFalse(d.hasTalent(second.left.id));
    }

    @Test
    void classApplyPacketRules() {
        ServerPlayerEntity p = TestGame.player("RApply", false);
        PlayerData d = data(p);
        assertTrue(send(new ClassApplyPacket("nobody")).contains(text("command.mmorpg.class.unknown")));
        assertTrue(send(new ClassApplyPacket("mage")).contains(text("command.mmorpg.class.unavailable")));
        assertEquals("", d.getClassId());
        d.setLevelExact(100); // every stat 50: enough for Breth and Druid, not for Mage's 65 Intelligence
        assertTrue(send(new ClassApplyPacket("mage")).contains(text("command.mmorpg.class.unavailable")));
        assertTrue(send(new ClassApplyPacket("breth")).contains(text("command.mmorpg.class.applied", Lang.text(ClassDefinitions.BRETH.name))));
        assertTrue(send(new ClassApplyPacket("druid")).contains(text("command.mmorpg.class.locked", d.getClassSwitchLockedUntilDay())));
        assertEquals("breth", d.getClassId());
    }

    @Test
    void bindCaptureEscapeBackspaceResetCancelAndModifier() {
        TestGame.player("RBind", false);
        Minecraft mc = Minecraft.func_71410_x();
        String none = text("screen.mmorpg.change_bind.none");
        String used = text("message.mmorpg.ability.status_updated");
        try {
            TestGame.run("/changebind");
            press(text("screen.mmorpg.change_bind.modifier", none));
            TestGame.run("key LEFT_SHIFT");
            press(text("screen.mmorpg.change_bind.trigger", "R"));
            mc.mouseClick(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 5, 5);
            mc.mouseRelease(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 5, 5);
            assertTrue(drawn().contains(text("screen.mmorpg.change_bind.current", "Shift + RMB")));

            press(text("screen.mmorpg.change_bind.trigger", "RMB"));
            TestGame.run("key ESCAPE");
            assertTrue(screen() instanceof ChangeBindScreen, "Escape only ends the capture");
            press(text("screen.mmorpg.change_bind.modifier", "Shift"));
            TestGame.run("key BACKSPACE");
            assertTrue(drawn().contains(text("screen.mmorpg.change_bind.current", "RMB")));
            press(text("screen.mmorpg.common.reset"));
            assertTrue(drawn().contains(text("screen.mmorpg.change_bind.current", "R")));
            press(text("screen.mmorpg.change_bind.trigger", "R"));
            TestGame.run("key G");
            press(text("screen.mmorpg.common.cancel"));
            assertNull(screen());
            assertEquals("R", AbilityBindingManager.describeCurrentBinding(), "Cancel keeps the saved binding");

            TestGame.run("/changebind");
            press(text("screen.mmorpg.change_bind.modifier", none));
            TestGame.run("key LEFT_SHIFT");
            press(text("screen.mmorpg.change_bind.trigger", "R"));
            TestGame.run("key G");
            press(text("screen.mmorpg.common.save"));
            assertFalse(TestGame.run("tick", "key G").contains(used), "G without the modifier");
            mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
            List<String> told = TestGame.run("tick", "key G");
            mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
            assertTrue(told.contains(used), told.toString());
        } finally {
            AbilityBindingManager.setBinding(null, AbilityBindingManager.getDefaultTrigger());
        }
    }

    @Test
    void menuNodesAreOpenToEveryPlayer() {
        TestGame.player("RPerms", false);
        TestGame.run("/stats");
        assertTrue(active(text("screen.mmorpg.my_class.title")));
        TestGame.run("key ESCAPE", "/class");
        assertTrue(active(text("screen.mmorpg.my_class.title")));
        assertTrue(active(text("screen.mmorpg.talents.title")));
        TestGame.run("key ESCAPE", "/talants");
        assertTrue(active(text("screen.mmorpg.common.back")));
        assertTrue(active(text("screen.mmorpg.my_class.change_class")));
        TestGame.run("key ESCAPE", "/myclass");
        assertTrue(active(text("screen.mmorpg.stats.title")));
        assertTrue(active(text("screen.mmorpg.my_class.change_class")));
    }
}
