/*
 * Shows a player's four stats and lets them stage point changes, then sends them to the server as
 * one batch per stat when confirmed. Base values come from a PlayerDataSyncPacket, and edits only
 * change the pending counters until the confirm button sends them and folds them into the bases.
 * Every widget position comes from layout(), which depends on the screen size and the scroll
 * offset. For this reason, func_231160_c_ rebuilds all buttons whenever the data or the scroll
 * changes. Holding a +/- button repeats the step from the render loop, first after 300 ms and then
 * every 65 ms.
 */
package dev.mmorpg.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import dev.mmorpg.client.ClientLang;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.PlayerDataSyncPacket;
import dev.mmorpg.net.StatsAllocatePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

public class StatsScreen extends Screen {
    /**
     * The panel width is clamped between these two bounds, so narrow and wide windows both keep a
     * usable card width.
     */
    private static final int MAX_PANEL_WIDTH = 390;
    private static final int MIN_PANEL_WIDTH = 260;
    /**
     * The header card height; layout() and drawHeader's fixed offsets of 20+8, 20+24 and 20+38
     * must stay inside it.
     */
    private static final int HEADER_HEIGHT = 70;
    private static final int CARD_PADDING = 10;
    /**
     * Each stat row is drawn 28 px tall, so a step of 34 leaves a 6 px gap between rows.
     */
    private static final int ROW_HEIGHT = 34;
    private static final int BUTTON_SIZE = 18;

    /**
     * This is null until data arrives; every reader checks for null, and canEdit() is false while
     * it is null.
     */
    private PlayerDataSyncPacket data;

    /**
     * These hold the values last received or last confirmed, and every displayed value is a base
     * plus its pending delta.
     */
    private int baseStr, baseAgi, baseInt, baseEnd, baseUnspent;
    /**
     * These are unconfirmed deltas; they go negative when points are taken back from a stat, and
     * that raises getCurrentUnspent().
     */
    private int pendingStr, pendingAgi, pendingInt, pendingEnd;
    /**
     * This is set after a confirm at level 10 or higher with canRespec, so the rest of the session
     * is locked until setData brings a new packet.
     */
    private boolean respecConsumed = false;

    private final List<StatButtons> statButtons = new ArrayList<>();
    private StyledButton confirmButton;
    private StyledButton backButton;
    /**
     * This is the step button under a held left click, or null; tickHeldStep repeats its step
     * until it is released, disabled or replaced.
     */
    private StepButton heldStepButton;
    private long heldStepNextAt;
    /**
     * This is the pixel amount the panel is shifted up; layout() clamps it to 0..getMaxScroll()
     * each time it runs.
     */
    private int scrollOffset;

    public StatsScreen(PlayerDataSyncPacket data) {
        super(ClientLang.text("screen.mmorpg.stats.title"));
        this.data = data;
        resetPendingFromData();
    }

    /**
     * Fresh server data drops any pending edits and the respec lock. Buttons are rebuilt only when
     * field_230706_i_ is set, so the call is allowed before the screen is shown.
     */
    public void setData(PlayerDataSyncPacket data) {
        this.data = data;
        resetPendingFromData();
        if (field_230706_i_ != null) {
            func_231160_c_();
        }
    }

    /**
     * A null packet zeroes every base, so the screen shows zeros and canEdit() stays false.
     */
    private void resetPendingFromData() {
        if (data == null) {
            baseStr = baseAgi = baseInt = baseEnd = baseUnspent = 0;
        } else {
            baseStr = data.str;
            baseAgi = data.agi;
            baseInt = data.intl;
            baseEnd = data.end;
            baseUnspent = data.unspent;
        }
        pendingStr = pendingAgi = pendingInt = pendingEnd = 0;
        respecConsumed = false;
    }

    @Override
    protected void func_231160_c_() {
        // Clearing both widget lists and statButtons first stops repeated rebuilds (after
        // scrolling or setData) from stacking duplicate buttons.
        this.field_230710_m_.clear();
        this.field_230705_e_.clear();
        statButtons.clear();

        Layout layout = layout();
        // The plus button sits against the card's inner right edge and the minus button 6 px to
        // its left. For example, statsRight 402 gives plusX 374 and minusX 350.
        int buttonRight = layout.statsRight - CARD_PADDING;
        int plusX = buttonRight - BUTTON_SIZE;
        int minusX = plusX - BUTTON_SIZE - 6;
        // The four rows use the same top and spacing as drawStatsCard, so each button pair lines
        // up with its drawn row.
        int rowY = getStatsRowsTop(layout);

        addStatButtons(minusX, plusX, rowY, "str");
        addStatButtons(minusX, plusX, rowY + ROW_HEIGHT, "agi");
        addStatButtons(minusX, plusX, rowY + ROW_HEIGHT * 2, "int");
        addStatButtons(minusX, plusX, rowY + ROW_HEIGHT * 3, "end");

        // The two bottom buttons split the inner width around a 6 px gap. For example, innerWidth
        // 366 gives half = 180.
        int half = (layout.innerWidth - 6) / 2;
        confirmButton = new StyledButton(
                layout.innerLeft, layout.buttonsY, half, 20,
                ClientLang.get("screen.mmorpg.common.confirm"),
                b -> applyPendingChanges(), true
        );
        this.func_230480_a_(confirmButton);

        backButton = new StyledButton(
                layout.innerLeft + half + 6, layout.buttonsY, half, 20,
                ClientLang.get("screen.mmorpg.my_class.title"),
                b -> this.field_230706_i_.func_147108_a(new MyClassScreen(data)), false
        );
        // The back button works only when data exists and allows it, and it passes the current
        // packet on to MyClassScreen.
        backButton.field_230693_o_ = data != null && data.canOpenMyClass;
        this.func_230480_a_(backButton);

        // This runs last so the new stat buttons and confirm button get their enabled state from
        // the current pending values.
        refreshButtonStates();
    }

    private void addStatButtons(int minusX, int plusX, int y, String stat) {
        // An offset of 5 centres the 18 px button vertically in the 28 px row.
        int buttonY = y + 5;
        StepButton minus = new StepButton(minusX, buttonY, "-", stat, -1);
        StepButton plus = new StepButton(plusX, buttonY, "+", stat, 1);
        this.func_230480_a_(minus);
        this.func_230480_a_(plus);
        statButtons.add(new StatButtons(stat, plus, minus));
    }

    /**
     * Guards come before the change: a locked screen, spending with no free points, or lowering a
     * stat already at 0 all do nothing. An unknown stat key returns without refreshing. For
     * example, with baseStr 3 and pendingStr -3 the value is 0, so another minus is ignored.
     */
    private void adjustStat(String stat, int delta) {
        if (!canEdit()) return;
        if (delta > 0 && getCurrentUnspent() <= 0) return;
        if (delta < 0 && getStatValue(stat) <= 0) return;

        switch (stat) {
            case "str": pendingStr += delta; break;
            case "agi": pendingAgi += delta; break;
            case "int": pendingInt += delta; break;
            case "end": pendingEnd += delta; break;
            default: return;
        }

        // If a step would still push the free points below zero, the change is undone. This keeps
        // getCurrentUnspent() at zero or above whatever delta is passed.
        if (getCurrentUnspent() < 0) {
            switch (stat) {
                case "str": pendingStr -= delta; break;
                case "agi": pendingAgi -= delta; break;
                case "int": pendingInt -= delta; break;
                case "end": pendingEnd -= delta; break;
            }
        }

        refreshButtonStates();
    }

    /**
     * Nothing is sent unless editing is allowed and at least one stat changed. Afterwards, the
     * pending deltas are folded into the bases so the screen matches what was sent without waiting
     * for a new packet.
     */
    private void applyPendingChanges() {
        if (!canEdit() || !hasPendingChanges()) return;

        sendAllDeltas();
        // At level 10 and above, confirming uses up the respec, which locks further edits through
        // canEdit(). Below level 10 editing stays open.
        if (data != null && data.canRespec && data.level >= 10) {
            respecConsumed = true;
        }

        baseStr += pendingStr;
        baseAgi += pendingAgi;
        baseInt += pendingInt;
        baseEnd += pendingEnd;
        // This must be read before the pending counters are cleared below, because
        // getCurrentUnspent() subtracts them from the old baseUnspent.
        baseUnspent = getCurrentUnspent();
        pendingStr = pendingAgi = pendingInt = pendingEnd = 0;
        refreshButtonStates();
    }

    /**
     * Decreases are sent before increases, so points taken from one stat go out ahead of the
     * increases that spend them. Each stat sends at most one packet carrying its whole delta.
     */
    private void sendAllDeltas() {
        sendDeltaIfNegative("str", pendingStr);
        sendDeltaIfNegative("agi", pendingAgi);
        sendDeltaIfNegative("int", pendingInt);
        sendDeltaIfNegative("end", pendingEnd);

        sendDeltaIfPositive("str", pendingStr);
        sendDeltaIfPositive("agi", pendingAgi);
        sendDeltaIfPositive("int", pendingInt);
        sendDeltaIfPositive("end", pendingEnd);
    }

    private void sendDeltaIfNegative(String stat, int delta) {
        if (delta < 0) sendDelta(stat, delta);
    }

    private void sendDeltaIfPositive(String stat, int delta) {
        if (delta > 0) sendDelta(stat, delta);
    }

    private void sendDelta(String stat, int delta) {
        if (delta == 0) return;
        NetworkHandler.CHANNEL.sendToServer(new StatsAllocatePacket(stat, delta));
    }

    /**
     * This is called after every edit and rebuild. Plus needs free points, minus needs a value
     * above 0, and confirm needs at least one non-zero delta; all three also need canEdit().
     */
    private void refreshButtonStates() {
        boolean edit = canEdit();
        for (StatButtons sb : statButtons) {
            sb.plus.field_230693_o_ = edit && getCurrentUnspent() > 0;
            sb.minus.field_230693_o_ = edit && getStatValue(sb.stat) > 0;
        }
        if (confirmButton != null) {
            confirmButton.field_230693_o_ = edit && hasPendingChanges();
        }
    }

    private boolean hasPendingChanges() {
        return pendingStr != 0 || pendingAgi != 0 || pendingInt != 0 || pendingEnd != 0;
    }

    private boolean canEdit() {
        // Below level 10, editing is always open when data exists. From level 10 on, it needs
        // canRespec and no confirm done yet in this session.
        return data != null && (data.level < 10 || (data.canRespec && !respecConsumed));
    }

    private int getStatValue(String stat) {
        switch (stat) {
            case "str": return baseStr + pendingStr;
            case "agi": return baseAgi + pendingAgi;
            case "int": return baseInt + pendingInt;
            case "end": return baseEnd + pendingEnd;
            default: return 0;
        }
    }

    /**
     * This returns only the unconfirmed delta, unlike getStatValue, which adds the base. Row
     * highlighting and the +/- caption use it.
     */
    private int getPendingValue(String stat) {
        switch (stat) {
            case "str": return pendingStr;
            case "agi": return pendingAgi;
            case "int": return pendingInt;
            case "end": return pendingEnd;
            default: return 0;
        }
    }

    /**
     * Taking points back gives them back. For example, baseUnspent 2 with pendingStr +3 and
     * pendingAgi -1 leaves 2 - 2 = 0.
     */
    private int getCurrentUnspent() {
        int delta = pendingStr + pendingAgi + pendingInt + pendingEnd;
        return baseUnspent - delta;
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        // The held-step repeat is driven from here because the screen has no separate tick hook.
        // The cards are drawn before super so the buttons appear on top.
        tickHeldStep();
        Layout layout = layout();
        drawPanel(matrix, layout);
        drawHeader(matrix, layout);
        drawStatsCard(matrix, layout);
        drawSummaryCard(matrix, layout);
        renderScrollbar(matrix, layout);
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            // One scroll notch moves 24 px, clamped to the valid range. For example, offset 10
            // with delta -1 gives 34, which is capped to maxScroll if that is lower. A hold is
            // dropped and the buttons are rebuilt because their positions depend on the offset.
            scrollOffset = MathHelper.func_76125_a(scrollOffset - (int) Math.round(delta * 24.0), 0, maxScroll);
            stopHoldingStep();
            func_231160_c_();
            return true;
        }
        return super.func_231043_a_(mouseX, mouseY, delta);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // Step buttons are handled here before super. Their own press action does nothing, so this
        // is the only path that adjusts a stat and starts the hold.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            for (StatButtons statButton : statButtons) {
                if (startHoldingIfClicked(statButton.minus, mouseX, mouseY)) {
                    return true;
                }
                if (startHoldingIfClicked(statButton.plus, mouseX, mouseY)) {
                    return true;
                }
            }
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    /**
     * The step runs at once on press, and the first repeat waits 300 ms so a quick click counts as
     * a single step. Inactive or invisible buttons are ignored.
     */
    private boolean startHoldingIfClicked(Button button, double mouseX, double mouseY) {
        if (!(button instanceof StepButton)) {
            return false;
        }
        StepButton step = (StepButton) button;
        if (step.field_230693_o_ && step.field_230694_p_ && step.contains(mouseX, mouseY)) {
            step.runStep();
            heldStepButton = step;
            heldStepNextAt = System.currentTimeMillis() + 300L;
            return true;
        }
        return false;
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        // Releasing the left button ends any repeat that was started in func_231044_a_.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            stopHoldingStep();
        }
        return super.func_231048_c_(mouseX, mouseY, button);
    }

    @Override
    public void func_231164_f_() {
        stopHoldingStep();
        super.func_231164_f_();
    }

    /**
     * Repeats run every 65 ms after the first delay. Because refreshButtonStates disables plus at
     * 0 free points, holding plus stops on its own when the points run out.
     */
    private void tickHeldStep() {
        if (heldStepButton == null) {
            return;
        }
        if (!heldStepButton.field_230693_o_ || !heldStepButton.field_230694_p_) {
            stopHoldingStep();
            return;
        }
        long now = System.currentTimeMillis();
        if (now >= heldStepNextAt) {
            heldStepButton.runStep();
            heldStepNextAt = now + 65L;
        }
    }

    private void stopHoldingStep() {
        heldStepButton = null;
        heldStepNextAt = 0L;
    }

    private void drawPanel(MatrixStack matrix, Layout layout) {
        func_238468_a_(matrix, layout.panelLeft, layout.panelTop, layout.panelRight, layout.panelBottom,
                -870899407, -871294937);
        // A 2 px border is filled around the panel before the inner fill is drawn over its
        // interior.
        AbstractGui.func_238467_a_(matrix, layout.panelLeft - 2, layout.panelTop - 2, layout.panelRight + 2, layout.panelBottom + 2, 1711276032);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft, layout.panelTop, layout.panelRight, layout.panelTop + 1, -2006023771);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft, layout.panelBottom - 1, layout.panelRight, layout.panelBottom, 1430211683);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft, layout.panelTop, layout.panelLeft + 1, layout.panelBottom, 1430211683);
        AbstractGui.func_238467_a_(matrix, layout.panelRight - 1, layout.panelTop, layout.panelRight, layout.panelBottom, 1430211683);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft + 1, layout.panelTop + 1, layout.panelRight - 1, layout.panelBottom - 1, -535816414);
    }

    private void drawHeader(MatrixStack matrix, Layout layout) {
        drawCardShell(matrix, layout.innerLeft, layout.headerTop, layout.innerRight, layout.headerBottom,
                ClientLang.get("screen.mmorpg.stats.title"));

        // Shows a loading line while data is null; otherwise the level/XP line is trimmed to the
        // card's inner width.
        int centerX = (layout.innerLeft + layout.innerRight) / 2;
        String levelLine = data == null
                ? ClientLang.get("screen.mmorpg.common.loading")
                : ClientLang.get("screen.mmorpg.common.level_xp", data.level, data.exp, data.requiredExp);
        func_238471_a_(matrix, this.field_230712_o_,
                trimToWidth(levelLine, layout.innerWidth - CARD_PADDING * 2, false),
                centerX, layout.headerTop + 20 + 8, -5774438);

        drawProgressBar(matrix, layout.innerLeft + CARD_PADDING, layout.headerTop + 20 + 24,
                layout.innerWidth - CARD_PADDING * 2, getExpProgress());

        // Shows the live free-point count, including pending edits, and picks the colour by
        // whether any points remain.
        String points = ClientLang.get("screen.mmorpg.common.free_points", getCurrentUnspent());
        func_238471_a_(matrix, this.field_230712_o_, points, centerX, layout.headerTop + 20 + 38,
                getCurrentUnspent() > 0 ? -6232 : -6839111);
    }

    private void drawStatsCard(MatrixStack matrix, Layout layout) {
        drawCardShell(matrix, layout.statsLeft, layout.statsTop, layout.statsRight, layout.statsBottom,
                ClientLang.get("screen.mmorpg.stats.allocation"));
        int rowLeft = layout.statsLeft + CARD_PADDING;
        int rowRight = layout.statsRight - CARD_PADDING;
        // These rows use the same top and 34 px spacing as the buttons added in func_231160_c_.
        int rowY = getStatsRowsTop(layout);
        drawStatRow(matrix, ClientLang.get("stat.mmorpg.str"), "str", rowLeft, rowRight, rowY, -24416);
        drawStatRow(matrix, ClientLang.get("stat.mmorpg.agi"), "agi", rowLeft, rowRight, rowY + ROW_HEIGHT, -7351809);
        drawStatRow(matrix, ClientLang.get("stat.mmorpg.int"), "int", rowLeft, rowRight, rowY + ROW_HEIGHT * 2, -2575617);
        drawStatRow(matrix, ClientLang.get("stat.mmorpg.end"), "end", rowLeft, rowRight, rowY + ROW_HEIGHT * 3, -4135266);
    }

    private void drawStatRow(MatrixStack matrix, String label, String stat, int left, int right, int y, int labelColor) {
        // The value column ends 10 px before the two buttons and starts 118 px from the left. This
        // leaves labels 118 - 14 = 104 px before they are cut with an ellipsis.
        int buttonArea = BUTTON_SIZE * 2 + 6;
        int buttonLeft = right - buttonArea;
        int valueRight = buttonLeft - 10;
        int valueLeft = left + 118;
        int bg = getPendingValue(stat) != 0 ? 1715679512 : 1143156549;
        AbstractGui.func_238467_a_(matrix, left, y, right, y + 28, bg);
        AbstractGui.func_238467_a_(matrix, left, y, right, y + 1, 1430211683);
        func_238476_c_(matrix, this.field_230712_o_,
                trimToWidth(label, valueLeft - left - 8 - 6, true),
                left + 8, centerTextY(y, 28), labelColor);

        int value = getStatValue(stat);
        // Shows the raw points and the derived value from getEffectiveValue at the current level.
        String valueLine = value + "  ->  " + getEffectiveValue(value);
        drawRightAligned(matrix, trimToWidth(valueLine, Math.max(20, valueRight - valueLeft), false),
                valueLeft, valueRight, y + 4, -854791);

        int pending = getPendingValue(stat);
        // The second line shows the signed pending delta (for example +2 or -1) when there is one,
        // or a fixed caption otherwise.
        if (pending != 0) {
            String delta = pending > 0 ? "+" + pending : String.valueOf(pending);
            drawRightAligned(matrix, delta, valueLeft, valueRight, y + 16,
                    pending > 0 ? -5774438 : -24416);
        } else {
            String caption = ClientLang.get("screen.mmorpg.stats.points_effect");
            drawRightAligned(matrix, trimToWidth(caption, Math.max(20, valueRight - valueLeft), false), valueLeft, valueRight, y + 16, -6839111);
        }
    }

    private void drawSummaryCard(MatrixStack matrix, Layout layout) {
        drawCardShell(matrix, layout.summaryLeft, layout.summaryTop, layout.summaryRight, layout.summaryBottom,
                ClientLang.get("screen.mmorpg.common.status"));

        int left = layout.summaryLeft + CARD_PADDING;
        int right = layout.summaryRight - CARD_PADDING;
        // The three metrics start below the 20 px title strip and are spaced 26 px apart. Three 20
        // px rows fill 2*26+20 = 72 px, which matches 20*3+12 in layout().
        int y = layout.summaryTop + 20 + 10;
        drawMetric(matrix, ClientLang.get("stat.mmorpg.stamina"),
                data == null ? "-" : data.stamina + " / " + data.maxStamina, left, right, y, -5774438);
        y += 26;
        drawMetric(matrix, ClientLang.get("screen.mmorpg.common.mode"),
                canEdit() ? ClientLang.get("screen.mmorpg.common.available") : ClientLang.get("screen.mmorpg.common.locked"),
                left, right, y, canEdit() ? -6232 : -6839111);
        y += 26;
        // Opposing edits can sum to zero (str +1, agi -1), so the summary can show 0 with the
        // suffix even though changes are pending.
        drawMetric(matrix, ClientLang.get("screen.mmorpg.common.changes"),
                hasPendingChanges() ? pendingSummary() : ClientLang.get("screen.mmorpg.common.none"),
                left, right, y, hasPendingChanges() ? -7354640 : -6839111);
    }

    private void drawMetric(MatrixStack matrix, String label, String value, int left, int right, int y, int valueColor) {
        int labelX = left + 8;
        // The value column is the rightmost 120 px, less an 8 px inset, and the label gets
        // whatever space is left of it.
        int valueLeft = right - 120;
        int valueRight = right - 8;
        int textY = centerTextY(y, 20);
        AbstractGui.func_238467_a_(matrix, left, y, right, y + 20, 1143156549);
        func_238476_c_(matrix, this.field_230712_o_,
                trimToWidth(label, valueLeft - labelX - 6, true),
                labelX, textY, -3682082);
        drawRightAligned(matrix, trimToWidth(value, Math.max(20, valueRight - valueLeft), false),
                valueLeft, valueRight, textY, valueColor);
    }

    /**
     * Every card shares this shell: a body, a 20 px title strip, 1 px edges, and the title
     * vertically centred in the strip.
     */
    private void drawCardShell(MatrixStack matrix, int left, int top, int right, int bottom, String title) {
        AbstractGui.func_238467_a_(matrix, left, top, right, bottom, -871096785);
        AbstractGui.func_238467_a_(matrix, left, top, right, top + 20, -1440467889);
        AbstractGui.func_238467_a_(matrix, left, top, right, top + 1, -2006023771);
        AbstractGui.func_238467_a_(matrix, left, bottom - 1, right, bottom, 1430211683);
        AbstractGui.func_238467_a_(matrix, left, top, left + 1, bottom, 1430211683);
        AbstractGui.func_238467_a_(matrix, right - 1, top, right, bottom, 1430211683);
        func_238476_c_(matrix, this.field_230712_o_, title, left + 10, centerTextY(top, 20), -995190);
    }

    private void drawProgressBar(MatrixStack matrix, int left, int y, int width, float progress) {
        int height = 7;
        AbstractGui.func_238467_a_(matrix, left, y, left + width, y + height, -1442181094);
        AbstractGui.func_238467_a_(matrix, left + 1, y + 1, left + width - 1, y + height - 1, -1440732612);
        // The fill runs inside a 1 px inset, so its full length is width - 2. For example, width
        // 200 at progress 0.5 gives 99 px.
        int fillWidth = Math.max(0, Math.round((width - 2) * progress));
        if (fillWidth > 0) {
            AbstractGui.func_238467_a_(matrix, left + 1, y + 1, left + 1 + fillWidth, y + height - 1, -9778294);
            AbstractGui.func_238467_a_(matrix, left + 1, y + 1, left + 1 + fillWidth, y + 2, -3672135);
        }
    }

    /**
     * Drawn only when the content is taller than the screen. The track sits 4 px right of the
     * panel and spans the screen height minus 6 px at each end.
     */
    private void renderScrollbar(MatrixStack matrix, Layout layout) {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) {
            return;
        }
        int trackLeft = layout.panelRight + 4;
        int trackTop = 6;
        int trackBottom = this.field_230709_l_ - 6;
        int trackHeight = Math.max(1, trackBottom - trackTop);
        AbstractGui.func_238467_a_(matrix, trackLeft, trackTop, trackLeft + 5, trackBottom, 1143156549);
        // The thumb shrinks as the hidden part grows, with a floor of 18 px. For example, height
        // 400 gives track 388 and maxScroll 34, so thumb = round(388*388/422) = 357 and travel =
        // 31.
        int thumbHeight = Math.max(18, Math.round(trackHeight * (float) trackHeight / (float) (trackHeight + maxScroll)));
        int travel = Math.max(1, trackHeight - thumbHeight);
        int thumbTop = trackTop + Math.round(travel * (scrollOffset / (float) maxScroll));
        AbstractGui.func_238467_a_(matrix, trackLeft, thumbTop, trackLeft + 5, thumbTop + thumbHeight, -7354640);
    }

    private String pendingSummary() {
        int total = pendingStr + pendingAgi + pendingInt + pendingEnd;
        // Only positive totals get an explicit + sign, because negative numbers already print
        // their own minus.
        return total > 0 ? "+" + total + ClientLang.get("screen.mmorpg.common.points_suffix") : total + ClientLang.get("screen.mmorpg.common.points_suffix");
    }

    private float getExpProgress() {
        // Returns 0 when requiredExp is not positive, which avoids a division by zero. Otherwise
        // the ratio is clamped to 0..1 for the progress bar.
        if (data == null || data.requiredExp <= 0) {
            return 0.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, (float) data.exp / (float) data.requiredExp));
    }

    /**
     * Characters are removed from the end until the text plus the suffix fits. If even the suffix
     * alone is too wide, only the suffix is returned. A null text gives an empty string.
     */
    private String trimToWidth(String text, int width, boolean ellipsis) {
        if (text == null) {
            return "";
        }
        if (this.field_230712_o_.func_78256_a(text) <= width) {
            return text;
        }
        String suffix = ellipsis ? "..." : "";
        int suffixWidth = this.field_230712_o_.func_78256_a(suffix);
        String result = text;
        while (!result.isEmpty() && this.field_230712_o_.func_78256_a(result) + suffixWidth > width) {
            result = result.substring(0, result.length() - 1);
        }
        return result + suffix;
    }

    private Layout layout() {
        Layout layout = new Layout();
        // Screen width minus 24, clamped to 260..390 and then made even. For example, width 300
        // gives 276 and panelLeft 12; width 427 gives 390 and panelLeft 18.
        layout.panelWidth = Math.min(MAX_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, this.field_230708_k_ - 24));
        if ((layout.panelWidth & 1) != 0) {
            layout.panelWidth--;
        }
        layout.panelLeft = (this.field_230708_k_ - layout.panelWidth) / 2;
        layout.panelRight = layout.panelLeft + layout.panelWidth;

        // Re-clamping here keeps the offset valid after a window resize, since every render and
        // rebuild goes through layout().
        scrollOffset = MathHelper.func_76125_a(scrollOffset, 0, getMaxScroll());

        layout.panelTop = 14 - scrollOffset;

        layout.innerLeft = layout.panelLeft + CARD_PADDING + 2;
        layout.innerRight = layout.panelRight - CARD_PADDING - 2;
        layout.innerWidth = layout.innerRight - layout.innerLeft;

        layout.headerTop = layout.panelTop + CARD_PADDING + 2;
        layout.headerBottom = layout.headerTop + HEADER_HEIGHT;

        layout.statsLeft = layout.innerLeft;
        layout.statsRight = layout.innerRight;
        layout.statsTop = layout.headerBottom + 10;
        // The stats card has a 20 px title, 10 px padding, 130 px of rows (three 34 px steps plus
        // the last 28 px row, i.e. 112 + 18), and 10 px bottom padding.
        layout.statsBottom = layout.statsTop + 20 + CARD_PADDING + 112 + 18 + CARD_PADDING;

        layout.summaryLeft = layout.innerLeft;
        layout.summaryRight = layout.innerRight;
        layout.summaryTop = layout.statsBottom + 10;
        layout.summaryBottom = layout.summaryTop + 20 + CARD_PADDING + 20 * 3 + 12 + CARD_PADDING;

        layout.buttonsY = layout.summaryBottom + 10;
        // Summing the sections, panelBottom is panelTop + 426: 12 to the header, 70 + 10, 170 +
        // 10, 112 + 10, then 20 + 12 for the buttons.
        layout.panelBottom = layout.buttonsY + 20 + 12;
        return layout;
    }

    private int getMaxScroll() {
        // 426 is the panel height computed in layout(). For example, a screen 400 tall allows 426
        // - 392 = 34 px of scroll, and screens 434 or taller allow none.
        int panelHeight = 426;
        return Math.max(0, panelHeight - Math.max(1, this.field_230709_l_ - 8));
    }

    private int getStatsRowsTop(Layout layout) {
        return layout.statsTop + 20 + CARD_PADDING;
    }

    private int centerTextY(int top, int height) {
        // Integer division rounds down, so odd leftover space puts text one pixel higher.
        return top + (height - this.field_230712_o_.field_78288_b) / 2;
    }

    private void drawRightAligned(MatrixStack matrix, String text, int left, int right, int y, int color) {
        // Text is clipped to the column first so that the right-aligned start point never moves
        // left of the column.
        String clipped = trimToWidth(text, Math.max(1, right - left), false);
        func_238476_c_(matrix, this.field_230712_o_, clipped, right - this.field_230712_o_.func_78256_a(clipped), y, color);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    /**
     * Level is at least 1 and is 1 while data is null. For example, 10 points at level 3 gives
     * floor((0.5 + 1.0) * 3) = floor(4.5) = 4.
     */
    private int getEffectiveValue(int points) {
        int lvl = data == null ? 1 : Math.max(1, data.level);
        return (int) Math.floor((0.5f + 0.1f * points) * lvl);
    }

    /**
     * Pairs a stat key with its two buttons so refreshButtonStates can enable each side by that
     * stat's current value.
     */
    private static class StatButtons {
        private final String stat;
        private final Button plus;
        private final Button minus;

        private StatButtons(String stat, Button plus, Button minus) {
            this.stat = stat;
            this.plus = plus;
            this.minus = minus;
        }
    }

    /**
     * A geometry snapshot built by layout() from the screen size and scroll offset; it is never
     * stored between frames.
     */
    private static class Layout {
        private int panelWidth, panelLeft, panelRight, panelTop, panelBottom;
        private int innerLeft, innerRight, innerWidth;
        private int headerTop, headerBottom;
        private int statsLeft, statsRight, statsTop, statsBottom;
        private int summaryLeft, summaryRight, summaryTop, summaryBottom;
        private int buttonsY;
    }

    /**
     * Its press action does nothing; stepping goes through runStep, called from the screen's click
     * and hold handling.
     */
    private class StepButton extends Button {
        private final String stat;
        private final int delta;

        private StepButton(int x, int y, String label, String stat, int delta) {
            super(x, y, BUTTON_SIZE, BUTTON_SIZE, new StringTextComponent(label), b -> {});
            this.stat = stat;
            this.delta = delta;
        }

        private void runStep() {
            StatsScreen.this.adjustStat(stat, delta);
        }

        /**
         * Uses a half-open rectangle, so a point on the right or bottom edge is outside.
         */
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.field_230690_l_
                    && mouseY >= this.field_230691_m_
                    && mouseX < this.field_230690_l_ + this.field_230688_j_
                    && mouseY < this.field_230691_m_ + this.field_230689_k_;
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            this.field_230692_n_ = mouseX >= this.field_230690_l_
                    && mouseY >= this.field_230691_m_
                    && mouseX < this.field_230690_l_ + this.field_230688_j_
                    && mouseY < this.field_230691_m_ + this.field_230689_k_;
            // Disabled is checked first, so a disabled button never shows the hover palette.
            int bg = !this.field_230693_o_ ? -1440799181 : this.field_230692_n_ ? -869382554 : -870304689;
            int border = !this.field_230693_o_ ? 1717199472 : this.field_230692_n_ ? -6232 : -7354640;
            int text = this.field_230693_o_ ? -854791 : -8419435;
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            func_238471_a_(matrix, StatsScreen.this.field_230712_o_, this.func_230458_i_().getString(), this.field_230690_l_ + this.field_230688_j_ / 2, centerTextY(this.field_230691_m_, this.field_230689_k_), text);
        }

    }

    /**
     * Primary and secondary buttons use different enabled and hover colours; both share the same
     * disabled style.
     */
    private class StyledButton extends Button {
        private final boolean primary;

        private StyledButton(int x, int y, int width, int height, String label, IPressable onPress, boolean primary) {
            super(x, y, width, height, new StringTextComponent(label), onPress);
            this.primary = primary;
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            this.field_230692_n_ = mouseX >= this.field_230690_l_
                    && mouseY >= this.field_230691_m_
                    && mouseX < this.field_230690_l_ + this.field_230688_j_
                    && mouseY < this.field_230691_m_ + this.field_230689_k_;
            int bg = !this.field_230693_o_ ? -1440799181 : this.primary ? (this.field_230692_n_ ? -867157474 : -868404962) : (this.field_230692_n_ ? -869382554 : -870304689);
            int border = !this.field_230693_o_ ? 1717199472 : this.primary ? (this.field_230692_n_ ? -6232 : -995190) : (this.field_230692_n_ ? -7354640 : -8409123);
            int text = this.field_230693_o_ ? -854791 : -8419435;
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            // The label is trimmed to the button width minus 10 px with an ellipsis so long
            // translations do not spill past the border.
            String label = StatsScreen.this.trimToWidth(this.func_230458_i_().getString(), this.field_230688_j_ - 10, true);
            func_238471_a_(matrix, StatsScreen.this.field_230712_o_, label, this.field_230690_l_ + this.field_230688_j_ / 2, centerTextY(this.field_230691_m_, this.field_230689_k_), text);
        }

    }

}
