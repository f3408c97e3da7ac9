/*
 * Turns presses of the bound ability trigger into server packets, using shared hold state for mage
 * and druid radial menus. Mouse and keyboard events both go through handlePress and handleRelease.
 * Other classes, and a mage with an active cast, send a plain ability-use packet right away. A
 * mage or druid who presses with the modifier held starts a hold, which the client tick opens as a
 * radial overlay after the delay. Release sends the selected radial entry and resets the hold.
 */
package dev.mmorpg.client;

import dev.mmorpg.net.AbilityUsePacket;
import dev.mmorpg.net.DruidRadialActionPacket;
import dev.mmorpg.net.MageRadialSpellPacket;
import dev.mmorpg.net.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

public class AbilityInputHandler {

    /**
     * The hold must last this long before the overlay opens; releasing sooner resets the hold and
     * sends no packet.
     */
    private static final long RADIAL_OPEN_DELAY_MS = 500L;

    /**
     * Starts at -1 so that the first tick value read always differs and the first ability use is
     * sent.
     */
    private long lastTick = -1L;
    private boolean holdingRadial = false;
    private boolean radialOpened = false;
    private long holdStartMs = 0L;
    private String holdClassId = "";

    @SubscribeEvent
    public void onClick(InputEvent.RawMouseEvent event) {
        if (!AbilityBindingManager.matchesMouseTrigger(event.getButton())) {
            return;
        }

        if (event.getAction() == GLFW.GLFW_PRESS) {
            handlePress();
            return;
        }

        if (event.getAction() == GLFW.GLFW_RELEASE) {
            handleRelease();
        }
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        if (!AbilityBindingManager.matchesKeyboardTrigger(event.getKey())) {
            return;
        }

        if (event.getAction() == GLFW.GLFW_PRESS) {
            handlePress();
            return;
        }

        if (event.getAction() == GLFW.GLFW_RELEASE) {
            handleRelease();
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Acts only in the END phase, and only while a hold is pending and the overlay is not yet
        // open.
        if (event.phase != TickEvent.Phase.END || !holdingRadial || radialOpened) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        // Letting go of the trigger or the modifier, or input becoming unavailable mid-hold,
        // cancels the hold instead of opening the menu.
        if (!canHandleInput(mc) || !AbilityBindingManager.isTriggerDown(mc) || !AbilityBindingManager.isModifierDown(mc)) {
            resetRadialHold();
            return;
        }

        if (System.currentTimeMillis() - holdStartMs >= RADIAL_OPEN_DELAY_MS) {
            RadialAbilityOverlay.open(holdClassId);
            radialOpened = true;
        }
    }

    private void handlePress() {
        if (holdingRadial) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (!canHandleInput(mc)) {
            return;
        }

        if (!AbilityBindingManager.isModifierDown(mc)) {
            return;
        }

        String classId = ClientAbilityHudData.getClassId();
        // An active mage cast bypasses the radial and sends a direct ability use.
        if ("mage".equals(classId) && ClientMageCastState.isActive()) {
            sendAbilityUse(mc);
            return;
        }
        if ("mage".equals(classId) || "druid".equals(classId)) {
            holdingRadial = true;
            radialOpened = false;
            holdStartMs = System.currentTimeMillis();
            holdClassId = classId;
            RadialAbilityOverlay.resetPointer();
            return;
        }

        sendAbilityUse(mc);
    }

    private void handleRelease() {
        if (!holdingRadial) {
            return;
        }

        if (radialOpened) {
            if ("mage".equals(holdClassId)) {
                String spell = RadialAbilityOverlay.getSelectedMageSpellId();
                // An empty selection sends nothing, but the overlay is still closed and the hold
                // reset below.
                if (!spell.isEmpty()) {
                    NetworkHandler.CHANNEL.sendToServer(new MageRadialSpellPacket(spell));
                }
            } else if ("druid".equals(holdClassId)) {
                String action = RadialAbilityOverlay.getSelectedDruidAction();
                if (!action.isEmpty()) {
                    NetworkHandler.CHANNEL.sendToServer(new DruidRadialActionPacket(action));
                }
            }
            RadialAbilityOverlay.close();
        }

        resetRadialHold();
    }

    private void sendAbilityUse(Minecraft mc) {
        long tick = mc.field_71441_e.func_82737_E();
        // At most one ability-use packet per tick value, so a mouse and a key press landing in the
        // same tick send once.
        if (tick == lastTick) {
            return;
        }
        lastTick = tick;
        NetworkHandler.CHANNEL.sendToServer(new AbilityUsePacket());
    }

    private boolean canHandleInput(Minecraft mc) {
        return mc.field_71439_g != null
                && mc.field_71441_e != null
                && mc.field_71462_r == null
                && !mc.field_71439_g.func_175149_v()
                && mc.field_71439_g.func_70089_S();
    }

    private void resetRadialHold() {
        holdingRadial = false;
        radialOpened = false;
        holdStartMs = 0L;
        holdClassId = "";
        // Closes the overlay even if it never opened, so every cancel path leaves it shut.
        RadialAbilityOverlay.close();
    }
}
