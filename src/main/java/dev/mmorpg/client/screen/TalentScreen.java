/*
 * Draws a scrollable talent tree for the player's class from a PlayerDataSyncPacket, and sends a
 * TalentSelectPacket when a learnable card is clicked. func_231160_c_ rebuilds the widget list
 * with up to two TalentButton cards per tier and two navigation buttons, then clamps the scroll
 * and places the cards. Each frame the render method clamps the scroll and places the cards again,
 * because the footer height depends on func_231174_t_ and on description lengths, and that height
 * sets the rows viewport. Layout comes from a chain of getters running down the panel: header,
 * rows, footer. Only the rows move with scrollOffset. Selection state is read from data, so a card
 * changes only after setData receives a new packet.
 */
package dev.mmorpg.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.classsystem.TalentDef;
import dev.mmorpg.classsystem.TalentTier;
import dev.mmorpg.client.ClientLang;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.PlayerDataSyncPacket;
import dev.mmorpg.net.TalentSelectPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;

public class TalentScreen extends Screen {

    /**
     * Fixed panel width, centred on the screen. With a width of 480 the panel spans x 25 to 455.
     */
    private static final int PANEL_WIDTH = 430;
    /**
     * Minimum footer height. getFooterHeight grows the footer beyond this only when the rows still
     * keep room for every tier.
     */
    private static final int FOOTER_HEIGHT = 64;

    private static final int PANEL_TOP = 14;
    private static final int PANEL_BOTTOM_MARGIN = 36;
    private static final int HEADER_HEIGHT = 50;
    private static final int HEADER_TOP_PADDING = 10;
    private static final int ROWS_TOP_PADDING = 8;
    private static final int ROWS_BOTTOM_PADDING = 8;
    private static final int PANEL_SIDE_PADDING = 10;
    private static final int DESCRIPTION_SIDE_PADDING = 12;

    private static final int BUTTON_WIDTH = 164;
    private static final int BUTTON_HEIGHT = 44;
    private static final int TIER_GAP = 28;
    /**
     * Height of one tier section. The card sits at the bottom of it, so the top 16 pixels (60 -
     * 44) hold the tier label strip.
     */
    private static final int ROW_HEIGHT = 60;
    private static final int ROW_GAP = 4;
    private static final int SCROLLBAR_WIDTH = 4;
    /**
     * Pixels moved per unit of wheel delta.
     */
    private static final int SCROLL_AMOUNT = 18;

    private static final int BUTTON_TOP_INSET = 6;
    private static final int BUTTON_BOTTOM_INSET = 6;
    private static final int BUTTON_TEXT_WIDTH_INSET = 8;
    private static final int STATUS_TEXT_WIDTH_INSET = 7;
    private static final int STATUS_TEXT_MAX_LINES = 2;
    private static final int TIER_SECTION_TOP_INSET = 4;
    private static final int TIER_SECTION_SIDE_INSET = 12;
    private static final int TIER_LABEL_MIN_HEIGHT = 12;

    /**
     * Latest synced player state. It may be null, and every reader checks for that before use.
     */
    private PlayerDataSyncPacket data;
    /**
     * Pixels the tier rows are shifted up. It is kept within 0 to getMaxScroll() by clampScroll
     * and by the wheel handler.
     */
    private double scrollOffset;

    public TalentScreen(PlayerDataSyncPacket data) {
        super(ClientLang.text("screen.mmorpg.talents.title"));
        this.data = data;
    }

    /**
     * Replaces the state and rebuilds the widgets when field_230706_i_ is set, so the cards and
     * navigation buttons pick up the new selection and permissions.
     */
    public void setData(PlayerDataSyncPacket data) {
        this.data = data;

        if (field_230706_i_ != null) {
            func_231160_c_();
        }
    }

    @Override
    protected void func_231160_c_() {
        // Both widget lists are cleared first, so repeated calls do not stack duplicate buttons.
        field_230710_m_.clear();
        field_230705_e_.clear();

        ClassDef cls = currentClass();

        if (cls != null) {
            int total = cls.talentTiers.size();

            for (int i = 0; i < total; i++) {
                TalentTier tier = cls.talentTiers.get(i);
                int cardY = getCardY(i);
                List<TalentDef> talents = tier.talents();

                // A tier with one talent gets a centred card (column 0). A tier with two or more
                // shows its first two talents left (-1) and right (1). A tier with no talents gets
                // no card.
                if (talents.size() == 1) {
                    func_230480_a_(new TalentButton(getCenterCardX(), cardY, BUTTON_WIDTH, BUTTON_HEIGHT, tier, talents.get(0), i, 0));
                } else if (talents.size() >= 2) {
                    func_230480_a_(new TalentButton(getLeftCardX(), cardY, BUTTON_WIDTH, BUTTON_HEIGHT, tier, talents.get(0), i, -1));
                    func_230480_a_(new TalentButton(getRightCardX(), cardY, BUTTON_WIDTH, BUTTON_HEIGHT, tier, talents.get(1), i, 1));
                }
            }
        }

        // The navigation pair is 220 pixels wide (two 100-pixel buttons plus a 20-pixel gap),
        // centred and placed 28 pixels above the bottom edge. The left button starts at centerX -
        // 110 and the right one at centerX + 10.
        int navButtonY = field_230709_l_ - 28;
        int navGap = 20;
        int navButtonWidth = 100;
        int totalNavWidth = navButtonWidth * 2 + navGap;
        int centerX = field_230708_k_ / 2;

        Button myClassButton = new Button(
                centerX - totalNavWidth / 2,
                navButtonY,
                navButtonWidth,
                20,
                ClientLang.text("screen.mmorpg.common.back"),
                b -> field_230706_i_.func_147108_a(new MyClassScreen(data))
        );
        // The button is disabled while no data has arrived, or when the packet does not permit the
        // screen.
        myClassButton.field_230693_o_ = data != null && data.canOpenMyClass;
        func_230480_a_(myClassButton);

        Button classButton = new Button(
                centerX - totalNavWidth / 2 + navButtonWidth + navGap,
                navButtonY,
                navButtonWidth,
                20,
                ClientLang.text("screen.mmorpg.my_class.change_class"),
                b -> field_230706_i_.func_147108_a(new ClassScreen(data))
        );
        classButton.field_230693_o_ = data != null && data.canOpenClass;
        func_230480_a_(classButton);

        // Clamping comes before placement because the card positions depend on scrollOffset.
        clampScroll();
        updateTalentButtons();
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        // The wheel is consumed only over the rows area, and only when the content overflows.
        // Otherwise the event falls through to the base handler.
        if (isInsideRows(mouseX, mouseY) && getMaxScroll() > 0) {
            // A positive delta lowers the offset, moving the content toward the first tier. Each
            // unit moves 18 pixels, clamped to the valid range.
            scrollOffset = MathHelper.func_151237_a(scrollOffset - delta * SCROLL_AMOUNT, 0, getMaxScroll());
            updateTalentButtons();
            return true;
        }

        return super.func_231043_a_(mouseX, mouseY, delta);
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        // Repeated every frame because the footer height, and with it the viewport and the maximum
        // scroll, can change between frames with func_231174_t_.
        clampScroll();
        updateTalentButtons();

        drawFrame(matrix);
        drawHeader(matrix);

        // Tier sections are clipped to the rows viewport, so partly scrolled sections do not paint
        // over the header or the footer.
        enableRowsScissor();
        drawRows(matrix);
        RenderSystem.disableScissor();

        drawScrollbar(matrix);
        drawDescriptionPanel(matrix, mouseX, mouseY);

        // Buttons are drawn last by the base class, outside the scissor. Cards that would be
        // clipped are excluded by the flag that updateTalentButtons sets.
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
    }

    private void drawFrame(MatrixStack matrix) {
        int left = getPanelLeft();
        int top = getPanelTop();
        int right = getPanelRight();
        int bottom = getPanelBottom();

        // The first fill is the panel body, the second an inset inner shade, and the last two are
        // one-pixel top and bottom edge lines.
        func_238467_a_(matrix, left, top, right, bottom, 0xCC0F1521);
        func_238467_a_(matrix, left + 1, top + 1, right - 1, bottom - 1, 0x661A2435);
        func_238467_a_(matrix, left, top, right, top + 1, 0x88576A8C);
        func_238467_a_(matrix, left, bottom - 1, right, bottom, 0x88303B52);
    }

    private void drawHeader(MatrixStack matrix) {
        int headerLeft = getPanelLeft() + PANEL_SIDE_PADDING;
        int headerTop = getHeaderTop();
        int headerRight = getPanelRight() - PANEL_SIDE_PADDING;
        int headerBottom = getHeaderBottom();
        int centerX = field_230708_k_ / 2;

        func_238467_a_(matrix, headerLeft, headerTop, headerRight, headerBottom, 0xAA1D283C);
        func_238467_a_(matrix, headerLeft, headerTop, headerRight, headerTop + 1, 0xAA6A7FA6);

        ClassDef cls = currentClass();
        // Falls back to the no-class text in grey when there is no data or the class id is
        // unknown.
        String className = cls == null ? ClientLang.get("screen.mmorpg.common.no_class") : ClientLang.get(cls.name);
        int classColor = cls == null ? 0xFFB5B7C0 : 0xFFFFD86B;

        // Three centred lines at headerTop + 8, + 23 and + 39, which fit inside the 50-pixel
        // header.
        func_238471_a_(matrix, field_230712_o_, ClientLang.get("screen.mmorpg.talents.title"), centerX, headerTop + 8, 0xFFF6F1C0);
        func_238471_a_(matrix, field_230712_o_, className, centerX, headerTop + 23, classColor);
        func_238471_a_(matrix, field_230712_o_, progressLine(cls), centerX, headerTop + 39, 0xFFA8D0FF);
    }

    private void drawRows(MatrixStack matrix) {
        ClassDef cls = currentClass();

        // Without a class, two hint lines are drawn 44 pixels into the rows area instead of tiers.
        if (cls == null) {
            int centerX = field_230708_k_ / 2;
            int hintY = getRowsTop() + 44;
            func_238471_a_(matrix, field_230712_o_, ClientLang.get("screen.mmorpg.talents.choose_class_first"), centerX, hintY, 0xFFB4BECD);
            func_238471_a_(matrix, field_230712_o_, ClientLang.get("screen.mmorpg.talents.tree_hint"), centerX, hintY + 14, 0xFF97A4B7);
            return;
        }

        int total = cls.talentTiers.size();

        for (int i = 0; i < total; i++) {
            drawTierSection(matrix, cls.talentTiers.get(i), i);
        }
    }

    private void drawTierSection(MatrixStack matrix, TalentTier tier, int index) {
        int rowTop = getRowTop(index);
        int rowBottom = rowTop + ROW_HEIGHT;

        // Sections wholly outside the viewport are skipped. Partly visible ones are drawn and
        // trimmed by the scissor.
        if (rowBottom < getRowsTop() || rowTop > getRowsBottom()) {
            return;
        }

        int cardY = getCardY(index);
        int sectionLeft = getLeftCardX() - TIER_SECTION_SIDE_INSET;
        int sectionRight = getRightCardX() + BUTTON_WIDTH + TIER_SECTION_SIDE_INSET;
        int labelTop = rowTop + TIER_SECTION_TOP_INSET;
        // labelTop is rowTop + 4 and cardY - 6 is rowTop + 10, so the max picks rowTop + 16. The
        // label strip is 12 pixels tall and ends exactly where the card begins.
        int labelBottom = Math.max(labelTop + TIER_LABEL_MIN_HEIGHT, cardY - 6);

        func_238467_a_(matrix, sectionLeft, rowTop, sectionRight, rowBottom, 0x55162131);
        func_238467_a_(matrix, sectionLeft, rowTop, sectionRight, rowTop + 1, 0x553C4B66);
        func_238467_a_(matrix, sectionLeft + 4, labelTop, sectionRight - 4, labelBottom, 0x88303A52);

        func_238476_c_(matrix, field_230712_o_, ClientLang.get("screen.mmorpg.common.level", tier.unlockLevel), sectionLeft + TIER_SECTION_SIDE_INSET - 2, labelTop + 3, 0xFFF0D392);

        // Tiers with more than one talent show the level for the second pick; single-talent tiers
        // show a fixed note.
        String levelHint = tier.talents().size() > 1
                ? ClientLang.get("screen.mmorpg.talents.second_pick_level", tier.catchUpLevel)
                : ClientLang.get("screen.mmorpg.talents.single_talent");

        int hintWidth = field_230712_o_.func_78256_a(levelHint);
        // The hint is right-aligned so that its end sits 10 pixels inside the section's right
        // edge.
        func_238476_c_(matrix, field_230712_o_, levelHint, sectionRight - TIER_SECTION_SIDE_INSET + 2 - hintWidth, labelTop + 3, 0xFF9EC7E8);
    }

    private void drawDescriptionPanel(MatrixStack matrix, int mouseX, int mouseY) {
        // Uses the card positions already set this frame, so hover matches what is drawn.
        TalentButton hoveredButton = hoveredTalent(mouseX, mouseY);
        int left = getPanelLeft() + PANEL_SIDE_PADDING;
        int right = getPanelRight() - PANEL_SIDE_PADDING;
        // The box runs from the footer top to 10 pixels above the panel bottom, so it shrinks or
        // grows with getFooterHeight.
        int top = getFooterTop();
        int bottom = getFooterBottom();

        func_238467_a_(matrix, left, top, right, bottom, 0xCC121A29);
        func_238467_a_(matrix, left, top, right, top + 1, 0x886A7FA6);
        func_238476_c_(matrix, field_230712_o_, ClientLang.get("screen.mmorpg.talents.details"), left + DESCRIPTION_SIDE_PADDING, top + 8, 0xFFF4F0C6);

        // With nothing hovered, two fixed hint lines replace the details.
        if (hoveredButton == null) {
            func_238476_c_(matrix, field_230712_o_, ClientLang.get("screen.mmorpg.talents.hover_hint"), left + DESCRIPTION_SIDE_PADDING, top + 24, 0xFFADB8CB);
            func_238476_c_(matrix, field_230712_o_, ClientLang.get("screen.mmorpg.talents.alt_hint"), left + DESCRIPTION_SIDE_PADDING, top + 36, 0xFFADB8CB);
            return;
        }

        boolean expanded = func_231174_t_();
        TalentDef hovered = hoveredButton.talent;
        TalentTier tier = hoveredButton.tier;
        // The selected suffix and the gold colour both come from isSelected, so they always appear
        // together.
        String nameLine = ClientLang.get(hovered.name) + (isSelected(hovered) ? ClientLang.get("screen.mmorpg.talents.selected_suffix") : "");

        func_238476_c_(matrix, field_230712_o_, nameLine, left + DESCRIPTION_SIDE_PADDING, top + 24, isSelected(hovered) ? 0xFFFFE36B : 0xFFF4F0C6);
        func_238476_c_(matrix, field_230712_o_, detailedStatusText(tier, hovered), left + DESCRIPTION_SIDE_PADDING, top + 36, 0xFF8ED0FF);

        String description = expanded ? ClientLang.get(hovered.longDesc) : ClientLang.get(hovered.shortDesc);
        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
        // Wraps to the same 386-pixel width that getMaxDescriptionLineCount measures with, so the
        // footer height computed there fits these lines.
        List<IReorderingProcessor> lines = fr.func_238425_b_(new StringTextComponent(description), right - left - DESCRIPTION_SIDE_PADDING * 2);
        int y = top + 46;

        for (IReorderingProcessor line : lines) {
            fr.func_238422_b_(matrix, line, left + DESCRIPTION_SIDE_PADDING, y, 0xFFB9C4D8);
            y += 10;

            // Drawing stops once the next line would start past bottom - 10, which keeps over-long
            // text inside the box.
            if (y > bottom - 10) {
                break;
            }
        }
    }

    /**
     * Only cards whose visibility flag is set count, so a card hidden while scrolled out of view
     * cannot be hovered. The first match in widget order wins.
     */
    private TalentButton hoveredTalent(int mouseX, int mouseY) {
        for (Widget button : field_230710_m_) {
            if (button instanceof TalentButton) {
                TalentButton talentButton = (TalentButton) button;

                if (talentButton.field_230694_p_ && talentButton.contains(mouseX, mouseY)) {
                    return talentButton;
                }
            }
        }

        return null;
    }

    private ClassDef currentClass() {
        // Returns null when there is no data, or when the lookup returns null for an unknown id.
        return data == null ? null : ClassDefinitions.byId(data.classId);
    }

    /**
     * Counts this tier's talents whose ids appear in the synced selection. The result ranges from
     * 0 to the tier size.
     */
    private int selectedInTier(TalentTier tier) {
        int count = 0;

        if (data == null) {
            return count;
        }

        for (TalentDef talent : tier.talents()) {
            if (data.selectedTalents.contains(talent.id)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Sums the per-tier counts, so ids outside the current class's tiers are never counted.
     */
    private int selectedTalentCount() {
        ClassDef cls = currentClass();

        if (data == null || cls == null) {
            return 0;
        }

        int total = 0;

        for (TalentTier tier : cls.talentTiers) {
            total += selectedInTier(tier);
        }

        return total;
    }

    private boolean isSelected(TalentDef talent) {
        return data != null && data.selectedTalents.contains(talent.id);
    }

    /**
     * A talent is learnable only if it is unselected and the tier is not full. With 0 picks it
     * needs unlockLevel. With 1 pick in a multi-talent tier it needs catchUpLevel. Example: unlock
     * 10, catch-up 20, one pick made, level 15 gives false; level 20 gives true.
     */
    private boolean canLearn(TalentTier tier, TalentDef talent) {
        if (data == null || isSelected(talent)) {
            return false;
        }

        int selected = selectedInTier(tier);
        int total = tier.talents().size();

        // An empty tier, or a tier with every talent taken, offers nothing.
        if (total <= 0 || selected >= total) {
            return false;
        }

        if (selected <= 0) {
            return data.level >= tier.unlockLevel;
        }

        if (selected == 1 && total > 1) {
            return data.level >= tier.catchUpLevel;
        }

        // Reached when two or more are already picked in a tier of three or more. The code allows
        // at most two picks per tier.
        return false;
    }

    private String progressLine(ClassDef cls) {
        if (data == null) {
            return ClientLang.get("screen.mmorpg.common.waiting_for_data");
        }

        if (cls == null) {
            return ClientLang.get("screen.mmorpg.common.no_class");
        }

        int total = 0;

        for (TalentTier tier : cls.talentTiers) {
            total += tier.talents().size();
        }

        // Shows level and picks against all talents across tiers. For tiers of sizes 2, 1 and 2
        // with two picks, it shows 2/5.
        return ClientLang.get("screen.mmorpg.talents.level_talents_selected",
                data.level,
                selectedTalentCount() + "/" + total);
    }

    /**
     * Follows the same branches as canLearn but names the state in full for the details panel. The
     * second-pick texts apply only to multi-talent tiers.
     */
    private String detailedStatusText(TalentTier tier, TalentDef talent) {
        if (isSelected(talent)) {
            return ClientLang.get("screen.mmorpg.common.learned");
        }

        int selected = selectedInTier(tier);
        int total = tier.talents().size();

        if (selected <= 0) {
            return data.level >= tier.unlockLevel
                    ? ClientLang.get("screen.mmorpg.common.available")
                    : ClientLang.get("screen.mmorpg.talents.unlocks_at", tier.unlockLevel);
        }

        if (total > 1 && data.level >= tier.catchUpLevel) {
            return ClientLang.get("screen.mmorpg.talents.second_available");
        }

        return total > 1
                ? ClientLang.get("screen.mmorpg.talents.second_unlocks", tier.catchUpLevel)
                : ClientLang.get("screen.mmorpg.common.unavailable");
    }

    /**
     * Same decision tree as detailedStatusText, but with shorter texts that fit the card. After
     * one pick, an unselected sibling shows the skipped text once catchUpLevel is reached, or the
     * catch-up level before that.
     */
    private String cardStatusText(TalentTier tier, TalentDef talent) {
        if (isSelected(talent)) {
            return ClientLang.get("screen.mmorpg.common.learned");
        }

        int selected = selectedInTier(tier);
        int total = tier.talents().size();

        if (selected <= 0) {
            return data.level >= tier.unlockLevel
                    ? ClientLang.get("screen.mmorpg.common.available")
                    : ClientLang.get("screen.mmorpg.common.level", tier.unlockLevel);
        }

        if (total > 1 && data.level >= tier.catchUpLevel) {
            return ClientLang.get("screen.mmorpg.common.skipped");
        }

        return total > 1
                ? ClientLang.get("screen.mmorpg.common.level", tier.catchUpLevel)
                : ClientLang.get("screen.mmorpg.common.unavailable");
    }

    private int getPanelLeft() {
        return field_230708_k_ / 2 - PANEL_WIDTH / 2;
    }

    private int getPanelRight() {
        return getPanelLeft() + PANEL_WIDTH;
    }

    private int getPanelTop() {
        return PANEL_TOP;
    }

    /**
     * The panel stretches to 36 pixels above the screen bottom. The footer is measured up from
     * here.
     */
    private int getPanelBottom() {
        return field_230709_l_ - PANEL_BOTTOM_MARGIN;
    }

    private int getHeaderTop() {
        return getPanelTop() + HEADER_TOP_PADDING;
    }

    private int getHeaderBottom() {
        return getHeaderTop() + HEADER_HEIGHT;
    }

    /**
     * Equals 82 (14 + 10 + 50 + 8), independent of screen size.
     */
    private int getRowsTop() {
        return getHeaderBottom() + ROWS_TOP_PADDING;
    }

    private int getRowsBottom() {
        return getFooterTop() - ROWS_BOTTOM_PADDING;
    }

    private int getFooterTop() {
        return getPanelBottom() - getFooterHeight();
    }

    private int getFooterBottom() {
        return getPanelBottom() - PANEL_SIDE_PADDING;
    }

    /**
     * The desired height is max(64, 56 + lines × 10): 76 for 2 lines, 106 for 5 and 136 for 8. It
     * is granted only up to the space left after the rows keep room for all tiers unscrolled.
     * Example: screen height 300 with 3 tiers gives available 246 - 270 = -24, so the result is
     * 64.
     */
    private int getFooterHeight() {
        ClassDef cls = currentClass();
        int desiredHeight = Math.max(FOOTER_HEIGHT, 34 + 12 + getMaxDescriptionLineCount(cls) * 10 + 10);

        int footerTopMin = getPanelBottom() - PANEL_SIDE_PADDING;
        int rowsBottomMax = footerTopMin - ROWS_BOTTOM_PADDING;
        int minRowsTop = getRowsTop();
        int minRowsBottom = minRowsTop + getMinimumRowsHeight(cls);

        int available = rowsBottomMax - minRowsBottom;

        return Math.max(FOOTER_HEIGHT, Math.min(desiredHeight, Math.max(FOOTER_HEIGHT, available)));
    }

    private int getMinimumRowsHeight(ClassDef cls) {
        // Treats a missing class or an empty tier list as one tier, reserving 60 pixels.
        int tierCount = cls == null ? 1 : Math.max(1, cls.talentTiers.size());

        return tierCount * ROW_HEIGHT + Math.max(0, tierCount - 1) * ROW_GAP;
    }

    /**
     * Finds the longest wrapped description among the class's talents. The result is at least 2
     * and capped at 8 when func_231174_t_ returns true, otherwise at 5. Without a font or a class
     * it returns 2.
     */
    private int getMaxDescriptionLineCount(ClassDef cls) {
        if (field_230712_o_ == null || cls == null) {
            return 2;
        }

        boolean expanded = func_231174_t_();
        int max = 2;
        // Text width inside the description panel
        int width = PANEL_WIDTH - PANEL_SIDE_PADDING * 2 - DESCRIPTION_SIDE_PADDING * 2;

        for (TalentTier tier : cls.talentTiers) {
            for (TalentDef talent : tier.talents()) {
                String text = expanded ? ClientLang.get(talent.longDesc) : ClientLang.get(talent.shortDesc);
                // Null text counts as empty, and an empty text still counts as one line.
                int lines = Math.max(1, field_230712_o_.func_238425_b_(new StringTextComponent(text == null ? "" : text), width).size());
                max = Math.max(max, lines);
            }
        }

        return Math.min(max, expanded ? 8 : 5);
    }

    /**
     * The two-card group is 356 pixels wide (164 + 28 + 164). With a screen width of 480 the left
     * card starts at 62, the right at 254 and a centred card at 158.
     */
    private int getLeftCardX() {
        int groupWidth = BUTTON_WIDTH + TIER_GAP + BUTTON_WIDTH;

        return field_230708_k_ / 2 - groupWidth / 2;
    }

    private int getRightCardX() {
        return getLeftCardX() + BUTTON_WIDTH + TIER_GAP;
    }

    private int getCenterCardX() {
        return field_230708_k_ / 2 - BUTTON_WIDTH / 2;
    }

    /**
     * Each tier takes 64 pixels (60 + 4 gap). Tier 2 at scroll 30 starts at 82 + 128 - 30 = 180.
     */
    private int getRowTop(int index) {
        return getRowsTop() + index * (ROW_HEIGHT + ROW_GAP) - (int) Math.round(scrollOffset);
    }

    /**
     * Places the card at the bottom of its row, 16 pixels below rowTop.
     */
    private int getCardY(int index) {
        return getRowTop(index) + ROW_HEIGHT - BUTTON_HEIGHT;
    }

    private int getTotalRowsHeight() {
        ClassDef cls = currentClass();
        int total = cls == null ? 0 : cls.talentTiers.size();

        if (total <= 0) {
            return 0;
        }

        // The last tier has no trailing gap. Three tiers take 3 × 60 + 2 × 4 = 188 pixels.
        return total * ROW_HEIGHT + Math.max(0, total - 1) * ROW_GAP;
    }

    /**
     * The overflow of all rows past the viewport, and never negative. With 188 pixels of rows and
     * a viewport of 110 (rows 82 to 192), the maximum is 78.
     */
    private double getMaxScroll() {
        return Math.max(0, getTotalRowsHeight() - (getRowsBottom() - getRowsTop()));
    }

    private void clampScroll() {
        scrollOffset = MathHelper.func_151237_a(scrollOffset, 0, getMaxScroll());
    }

    private boolean isInsideRows(double mouseX, double mouseY) {
        return mouseX >= getPanelLeft() + PANEL_SIDE_PADDING
                && mouseX <= getPanelRight() - PANEL_SIDE_PADDING
                && mouseY >= getRowsTop()
                && mouseY <= getRowsBottom();
    }

    private void enableRowsScissor() {
        double scale = field_230706_i_.func_228018_at_().func_198100_s();
        int left = getPanelLeft() + PANEL_SIDE_PADDING;
        int right = getPanelRight() - PANEL_SIDE_PADDING;
        int top = getRowsTop();
        int bottom = getRowsBottom();

        // Scissor works in window pixels with the origin at the bottom-left
        int x = (int) Math.round(left * scale);
        // Example: with scale 2, a bottom of 192 and 600 from func_198091_l, y becomes 600 - 384 =
        // 216.
        int y = (int) Math.round(field_230706_i_.func_228018_at_().func_198091_l() - bottom * scale);
        int w = (int) Math.round((right - left) * scale);
        int h = (int) Math.round((bottom - top) * scale);

        RenderSystem.enableScissor(x, y, w, h);
    }

    private void drawScrollbar(MatrixStack matrix) {
        int x = getPanelRight() - PANEL_SIDE_PADDING - SCROLLBAR_WIDTH;
        int top = getRowsTop();
        int bottom = getRowsBottom();

        func_238467_a_(matrix, x, top, x + SCROLLBAR_WIDTH, bottom, 0x66262D3B);

        // When nothing overflows, the whole track is filled in a lighter shade instead of drawing
        // a thumb.
        double max = getMaxScroll();

        if (max <= 0) {
            func_238467_a_(matrix, x, top, x + SCROLLBAR_WIDTH, bottom, 0x9954637A);
            return;
        }

        int viewport = bottom - top;
        // Thumb size is proportional to the visible share, with a minimum of 18. With a viewport
        // of 110 and content of 188 it is round(12100 / 188) = 64, travel is 46, and scroll 39 of
        // 78 puts the thumb 23 pixels down.
        int thumbHeight = Math.max(18, (int) Math.round((double) viewport * viewport / Math.max(1, getTotalRowsHeight())));
        int travel = Math.max(1, viewport - thumbHeight);
        int thumbY = top + (int) Math.round((scrollOffset / max) * travel);

        func_238467_a_(matrix, x, thumbY, x + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xFFD8C06C);
    }

    private void updateTalentButtons() {
        for (Widget widget : field_230710_m_) {
            if (widget instanceof TalentButton) {
                TalentButton button = (TalentButton) widget;
                int y = getCardY(button.rowIndex);
                // Recomputes x from the column as well as y from the row, so cards follow screen
                // resizes and scrolling.
                int x = button.column == 0 ? getCenterCardX() : (button.column < 0 ? getLeftCardX() : getRightCardX());

                button.field_230690_l_ = x;
                button.field_230691_m_ = y;
                // The flag is set only when the whole card lies between the rows top and bottom.
                // Partly scrolled cards are hidden rather than clipped, because buttons draw
                // outside the scissor.
                button.field_230694_p_ = y >= getRowsTop() && y + BUTTON_HEIGHT <= getRowsBottom();
            }
        }
    }

    /**
     * One talent card. tier and rowIndex tie it to its row, and column holds -1, 0 or 1 for left,
     * centre or right.
     */
    private class TalentButton extends Button {

        private final TalentTier tier;
        private final TalentDef talent;
        private final int rowIndex;
        private final int column;

        private TalentButton(int x, int y, int width, int height, TalentTier tier, TalentDef talent, int rowIndex, int column) {
            // A click only sends the talent id to the server. Nothing changes on this screen until
            // new data arrives through setData.
            super(x, y, width, height, new StringTextComponent(ClientLang.get(talent.name)), b -> NetworkHandler.CHANNEL.sendToServer(new TalentSelectPacket(talent.id)));

            this.tier = tier;
            this.talent = talent;
            this.rowIndex = rowIndex;
            this.column = column;
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            // Hover is taken from contains and not from the base check, so it uses the same
            // half-open bounds as hoveredTalent.
            field_230692_n_ = contains(mouseX, mouseY);
            boolean selected = TalentScreen.this.isSelected(talent);
            boolean learnable = TalentScreen.this.canLearn(tier, talent);
            // Writes the same flag the navigation buttons set from their permissions, so click
            // handling follows canLearn and is recomputed each frame.
            field_230693_o_ = learnable;

            // Selected cards use gold, learnable cards use blue, and the rest use grey. The border
            // turns blue on hover unless the card is selected.
            int fill = selected
                    ? 0xCC5A4612
                    : (learnable ? 0xCC16384E : 0xCC2A2F3A);
            int border = selected
                    ? 0xFFFFD86B
                    : (field_230692_n_ ? 0xFF8ED0FF : 0xFF5F687A);
            int text = selected
                    ? 0xFFFFE36B
                    : (learnable ? 0xFFE7F6FF : 0xFF9EA7B8);

            func_238467_a_(matrix, field_230690_l_, field_230691_m_, field_230690_l_ + field_230688_j_, field_230691_m_ + field_230689_k_, fill);
            func_238467_a_(matrix, field_230690_l_, field_230691_m_, field_230690_l_ + field_230688_j_, field_230691_m_ + 1, border);
            func_238467_a_(matrix, field_230690_l_, field_230691_m_ + field_230689_k_ - 1, field_230690_l_ + field_230688_j_, field_230691_m_ + field_230689_k_, border);
            func_238467_a_(matrix, field_230690_l_, field_230691_m_, field_230690_l_ + 1, field_230691_m_ + field_230689_k_, border);
            func_238467_a_(matrix, field_230690_l_ + field_230688_j_ - 1, field_230691_m_, field_230690_l_ + field_230688_j_, field_230691_m_ + field_230689_k_, border);

            FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
            List<IReorderingProcessor> titleLines = fr.func_238425_b_(new StringTextComponent(ClientLang.get(talent.name)), field_230688_j_ - BUTTON_TEXT_WIDTH_INSET * 2);
            // The title is wrapped to width - 16 and limited to two lines, from 6 pixels below the
            // top (y + 6 to y + 24 at 9 pixels per line).
            drawCenteredLines(matrix, fr, titleLines, field_230691_m_ + BUTTON_TOP_INSET, 2, text);

            List<IReorderingProcessor> statusLines = fr.func_238425_b_(
                    new StringTextComponent(TalentScreen.this.cardStatusText(tier, talent)),
                    field_230688_j_ - STATUS_TEXT_WIDTH_INSET * 2
            );

            // The status block is anchored to the bottom. One line starts at y + 29 and two lines
            // at y + 20, so the status sits 6 pixels above the card's bottom edge.
            int statusY = field_230691_m_ + field_230689_k_ - BUTTON_BOTTOM_INSET - Math.min(STATUS_TEXT_MAX_LINES, statusLines.size()) * 9;
            drawCenteredLines(matrix, fr, statusLines, statusY, STATUS_TEXT_MAX_LINES, 0xFFB4C0D3);
        }

        private void drawCenteredLines(MatrixStack matrix, FontRenderer fr, List<IReorderingProcessor> lines, int startY, int maxLines, int color) {
            for (int i = 0; i < lines.size() && i < maxLines; i++) {
                IReorderingProcessor line = lines.get(i);
                // Centres each line within the card using float math, so odd width differences are
                // not rounded away.
                float textX = field_230690_l_ + (field_230688_j_ - fr.func_243245_a(line)) / 2.0F;
                fr.func_238422_b_(matrix, line, textX, startY + i * 9, color);
            }
        }

        /**
         * The right and bottom edges are exclusive, so adjacent areas never both match one mouse
         * position.
         */
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= field_230690_l_ && mouseY >= field_230691_m_ && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
        }
    }
}
