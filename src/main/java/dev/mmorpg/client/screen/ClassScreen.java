/*
 * Shows a scrollable, sortable list of every class in ClassDefinitions.ALL. Each row marks whether
 * the player's synced stats allow that class and has buttons to apply it or open its description
 * or sceptre screen; two bottom buttons open the my-class and talent screens. A
 * PlayerDataSyncPacket held in data drives the stat checks, the current-class highlight, the
 * header lines and which buttons are active, and setData rebuilds the layout when a new packet
 * arrives. The rebuild in func_231160_c_ sorts the classes, creates one ClassRowButtons per class,
 * then calls updateClassButtons to place each row's buttons from scrollOffset. Row buttons are not
 * registered widgets, so func_230430_a_ draws them inside a scissor clip and func_231044_a_
 * forwards clicks to them.
 */
package dev.mmorpg.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.client.AbilityBindingManager;
import dev.mmorpg.client.ClientLang;
import dev.mmorpg.net.ClassApplyPacket;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.PlayerDataSyncPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public class ClassScreen extends Screen {
    /**
     * One entry per class in the current sort order; index i is drawn at getRowY(i), so this order
     * is the on-screen order.
     */
    private final List<ClassRowButtons> rowButtons = new ArrayList<>();
    /**
     * May be null; every reader checks first, and null makes every class unusable, hides the
     * header lines and disables both bottom navigation buttons.
     */
    private PlayerDataSyncPacket data;
    /**
     * Pixels scrolled down the list, kept within 0..getMaxScroll(); a rebuild does not reset it,
     * it only clamps it.
     */
    private double scrollOffset;
    private SortMode sortMode = SortMode.ALPHABET;

    /**
     * Built once when the class loads; ids missing from the map rate 0 in every category.
     */
    private static final Map<String, int[]> CLASS_RATINGS = createClassRatings();

    public ClassScreen(PlayerDataSyncPacket data) {
        super(ClientLang.text("screen.mmorpg.classes.menu_title"));
        this.data = data;
    }

    /**
     * Replaces the synced data and rebuilds the layout, but only once func_230706_i_ is set;
     * before that the packet is just stored and used by the first rebuild.
     */
    public void setData(PlayerDataSyncPacket data) {
        this.data = data;
        if (this.field_230706_i_ != null) {
            this.func_231160_c_();
        }
    }

    @Override
    protected void func_231160_c_() {
        // All three lists are cleared before anything is re-added, so repeated rebuilds from
        // setData or the sort button don't stack duplicate buttons.
        this.field_230710_m_.clear();
        this.field_230705_e_.clear();
        this.rowButtons.clear();

        // Row buttons are recreated at position 0,0; updateClassButtons at the end of this method
        // places them.
        for (ClassDef def : getSortedClasses()) {
            this.rowButtons.add(new ClassRowButtons(def));
        }

        // Both navigation buttons are 100 wide and sit 28 pixels above the bottom edge, one ending
        // 10 pixels left of centre and one starting 10 pixels right of it.
        int bottomY = this.field_230709_l_ - 28;
        int centerX = this.field_230708_k_ / 2;
        Button myClassButton = new Button(centerX - 110, bottomY, 100, 20, ClientLang.text("screen.mmorpg.my_class.title"), button ->
                this.field_230706_i_.func_147108_a(new MyClassScreen(this.data)));
        // Disabled when there is no data or the packet's flag is false; the click lambda reads
        // this.data through the field, so it uses whatever packet is current when clicked.
        myClassButton.field_230693_o_ = this.data != null && this.data.canOpenMyClass;
        this.func_230480_a_(myClassButton);

        Button talentsButton = new Button(centerX + 10, bottomY, 100, 20, ClientLang.text("screen.mmorpg.talents.title"), button ->
                this.field_230706_i_.func_147108_a(new TalentScreen(this.data)));
        talentsButton.field_230693_o_ = this.data != null && this.data.canOpenTalents;
        this.func_230480_a_(talentsButton);

        // Sort toggle: each press advances sortMode, wrapping from DIFFICULTY back to ALPHABET,
        // then rebuilds so both the label and the row order refresh.
        this.func_230480_a_(new Button(centerX - 64, 63, 128, 18, ClientLang.text(this.sortMode.label), button -> {
            this.sortMode = this.sortMode.next();
            this.func_231160_c_();
        }));

        // Clamping runs before the layout pass because a rebuild can shrink the list; an offset of
        // 500 with only 400 scrollable pixels becomes 400.
        this.clampScroll();
        this.updateClassButtons();
    }

    /**
     * True only when all four effective stats meet or exceed the class's requirements; with no
     * data every class counts as unusable.
     */
    private boolean canUse(ClassDef def) {
        if (this.data == null) {
            return false;
        }
        return this.data.effStr >= def.str
            && this.data.effAgi >= def.agi
            && this.data.effInt >= def.intl
            && this.data.effEnd >= def.end;
    }

    /**
     * Sorts a copy, so ClassDefinitions.ALL keeps its order. Ties in the chosen mode fall back to
     * the higher rating total, then the lower difficulty rating, then the localized name ignoring
     * case. Example in DAMAGE mode: mage and razor both rate 5, so mage (total 20) lists before
     * razor (total 14).
     */
    private List<ClassDef> getSortedClasses() {
        List<ClassDef> result = new ArrayList<>(ClassDefinitions.ALL);
        result.sort((first, second) -> {
            int byMode = this.sortMode.compare(first, second);
            if (byMode != 0) {
                return byMode;
            }

            int byTotal = Integer.compare(getRatingSum(second.id), getRatingSum(first.id));
            if (byTotal != 0) {
                return byTotal;
            }

            int byDifficulty = Integer.compare(getRating(first.id, 4), getRating(second.id, 4));
            if (byDifficulty != 0) {
                return byDifficulty;
            }

            return ClientLang.get(first.name).compareToIgnoreCase(ClientLang.get(second.name));
        });
        return result;
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        // Scrolling is consumed only over the list area and only when content is taller than the
        // viewport. Each wheel step moves 18 pixels, and a positive delta scrolls toward the top.
        // Buttons are repositioned right after because their coordinates are derived from
        // scrollOffset.
        if (this.isInsideList(mouseX, mouseY) && this.getMaxScroll() > 0.0D) {
            this.scrollOffset = MathHelper.func_151237_a(this.scrollOffset - delta * 18.0D, 0.0D, this.getMaxScroll());
            this.updateClassButtons();
            return true;
        }
        return super.func_231043_a_(mouseX, mouseY, delta);
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        int centerX = this.field_230708_k_ / 2;
        func_238471_a_(matrix, this.field_230712_o_, ClientLang.get("screen.mmorpg.classes.selection"), centerX, 6, 0xFFF6F1C0);

        if (this.data != null) {
            String cls = ClientLang.get("screen.mmorpg.common.none");
            // A null or empty id shows the none text; an id with no matching definition shows the
            // raw id.
            if (this.data.classId != null && !this.data.classId.isEmpty()) {
                ClassDef def = ClassDefinitions.byId(this.data.classId);
                cls = def != null ? ClientLang.get(def.name) : this.data.classId;
            }
            func_238471_a_(matrix, this.field_230712_o_, ClientLang.get("screen.mmorpg.classes.current_class", cls), centerX, 18, 0xFFFFD86B);
            func_238471_a_(matrix, this.field_230712_o_, ClientLang.get("screen.mmorpg.common.level", this.data.level), centerX, 30, 0xFFA8F0A2);
            // Milliseconds truncate to whole seconds, so 2500 shows as 2.
            long cd = this.data.abilityCooldownMs / 1000L;
            func_238471_a_(matrix, this.field_230712_o_, ClientLang.get("screen.mmorpg.classes.ability_line", AbilityBindingManager.describeCurrentBinding(), cd, this.abilityStatus()), centerX, 42, 0xFFA9C6E8);
        }

        int panelLeft = this.getPanelLeft();
        int panelRight = this.getPanelRight();
        int viewportTop = this.getViewportTop();
        int viewportBottom = this.getViewportBottom();
        // The backdrop reaches 10 pixels past the list on each side; the second fill frames the
        // sort button strip at y 62..84.
        AbstractGui.func_238467_a_(matrix, panelLeft - 10, 58, panelRight + 10, viewportBottom + 10, 0xCC10151F);
        AbstractGui.func_238467_a_(matrix, panelLeft - 6, 62, panelRight + 6, 84, 0x88243147);

        // Everything between enabling and disabling the scissor is clipped to the viewport, so
        // rows partly scrolled past either edge are cut off instead of overlapping the header or
        // the bottom buttons.
        this.enableListScissor(panelLeft, viewportTop, panelRight, viewportBottom);
        this.renderClassRows(matrix);
        this.renderClassButtons(matrix, mouseX, mouseY, partialTicks);
        RenderSystem.disableScissor();
        // The scrollbar sits 2 pixels right of the panel and is drawn after the clip is turned
        // off.
        this.renderScrollbar(matrix, panelRight + 2, viewportTop, viewportBottom);

        // The parent render runs last and outside the clip, so the registered navigation and sort
        // buttons draw on top and are never clipped.
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
    }

    /**
     * Draws each row's frame, header and separator; the row's buttons are drawn afterwards by
     * renderClassButtons.
     */
    private void renderClassRows(MatrixStack matrix) {
        int rowLeft = this.getPanelLeft() + 12;
        int rowRight = this.getPanelRight() - 12;
        int viewportTop = this.getViewportTop();
        int viewportBottom = this.getViewportBottom();
        int buttonAreaLeft = rowRight - 98;

        for (int i = 0; i < this.rowButtons.size(); i++) {
            ClassRowButtons rowButton = this.rowButtons.get(i);
            ClassDef def = rowButton.def;
            int y = this.getRowY(i);
            int rowHeight = 46;
            // Rows entirely above or below the viewport are skipped; partly visible rows are drawn
            // and cut by the scissor.
            if (y + rowHeight < viewportTop || y > viewportBottom) {
                continue;
            }

            boolean can = this.canUse(def);
            boolean current = this.data != null && def.id.equalsIgnoreCase(this.data.classId);
            // In every colour choice the current class takes priority over usability.
            int bg = current ? 0x66362B08 : (can ? 0x55213442 : 0x5530313C);
            int border = current ? 0xFFFFD86B : (can ? 0xFF7FB9E8 : 0xFF666D7B);
            int titleColor = current ? 0xFFFFE36B : (can ? 0xFFFFFFFF : 0xFF9098AA);
            int secondaryLine = current ? 0x55FFD86B : (can ? 0x557FB9E8 : 0x554A5668);

            AbstractGui.func_238467_a_(matrix, rowLeft, y, rowRight, y + rowHeight, bg);
            AbstractGui.func_238467_a_(matrix, rowLeft, y, rowRight, y + 1, border);
            AbstractGui.func_238467_a_(matrix, rowLeft, y + rowHeight - 1, rowRight, y + rowHeight, border);
            AbstractGui.func_238467_a_(matrix, rowLeft, y, rowLeft + 1, y + rowHeight, border);
            AbstractGui.func_238467_a_(matrix, rowRight - 1, y, rowRight, y + rowHeight, border);

            int contentLeft = rowLeft + 10;
            int contentRight = buttonAreaLeft - 10;
            // The header lists the four stat requirements in str/agi/intl/end order and is trimmed
            // with an ellipsis to the space left of the button column, never narrower than 10
            // pixels.
            String header = ClientLang.get(def.name) + " [" + def.str + "/" + def.agi + "/" + def.intl + "/" + def.end + "]";
            func_238476_c_(matrix, this.field_230712_o_, this.trimToWidth(header, Math.max(10, contentRight - contentLeft), true),
                    contentLeft, y + 7, titleColor);
            int separatorY = y + 18;
            AbstractGui.func_238467_a_(matrix, contentLeft, separatorY, contentRight, separatorY + 1, secondaryLine);
        }
    }

    private void renderScrollbar(MatrixStack matrix, int x, int viewportTop, int viewportBottom) {
        int trackWidth = 6;
        AbstractGui.func_238467_a_(matrix, x, viewportTop, x + trackWidth, viewportBottom, 0x66262D3B);
        double maxScroll = this.getMaxScroll();
        // With nothing to scroll, the whole track is filled as one bar with no thumb; returning
        // here also keeps maxScroll from being zero in the division below.
        if (maxScroll <= 0.0D) {
            AbstractGui.func_238467_a_(matrix, x, viewportTop, x + trackWidth, viewportBottom, 0x9954637A);
            return;
        }

        int viewportHeight = viewportBottom - viewportTop;
        // Thumb height is proportional to the visible share of content, with a minimum of 18.
        // Example: a 200-pixel viewport over 16 rows (896 pixels) gives round(40000 / 896) = 45,
        // travel 155, and a scrollOffset of 348 out of 696 puts the thumb 78 pixels down.
        int thumbHeight = Math.max(18, (int) Math.round((double) viewportHeight * viewportHeight / this.getTotalContentHeight()));
        int travel = Math.max(1, viewportHeight - thumbHeight);
        int thumbY = viewportTop + (int) Math.round(this.scrollOffset / maxScroll * travel);
        AbstractGui.func_238467_a_(matrix, x, thumbY, x + trackWidth, thumbY + thumbHeight, 0xFFD8C06C);
    }

    private void renderClassButtons(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        for (ClassRowButtons row : this.rowButtons) {
            // Rows that updateClassButtons flagged as invisible are skipped.
            if (!row.visible) {
                continue;
            }
            row.descriptionButton.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
            row.sceptreButton.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
            row.applyButton.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        }
    }

    /**
     * Places each row's three buttons for the current scroll position and refreshes their
     * visibility, active state and labels; it has to run after any change to scrollOffset, data or
     * the row list.
     */
    private void updateClassButtons() {
        int rowLeft = this.getPanelLeft() + 12;
        int rowRight = this.getPanelRight() - 12;
        int buttonAreaLeft = rowRight - 98;
        int applyX = buttonAreaLeft + 5;
        int viewportTop = this.getViewportTop();
        int viewportBottom = this.getViewportBottom();

        for (int i = 0; i < this.rowButtons.size(); i++) {
            ClassRowButtons row = this.rowButtons.get(i);
            int rowY = this.getRowY(i);
            int rowHeight = 46;
            // Buttons line the bottom of the 46-pixel row, 5 pixels above its lower edge, which
            // works out to rowY + 23.
            int buttonY = rowY + rowHeight - 18 - 5;
            int descriptionX = rowLeft + 10;
            int descriptionRight = buttonAreaLeft - 10;
            int descriptionAreaWidth = Math.max(1, descriptionRight - descriptionX);
            // Description and sceptre split the area left of the apply column evenly, with a
            // 6-pixel gap and a minimum width of 48 each. Example: a screen 480 wide gives rowLeft
            // 94, rowRight 386 and an area of 104..278 (174 wide), so both buttons are 84 wide,
            // the sceptre starts at x 194 and apply at x 293.
            int descriptionWidth = Math.max(48, (descriptionAreaWidth - 6) / 2);
            int sceptreWidth = Math.max(48, descriptionAreaWidth - descriptionWidth - 6);
            int sceptreX = descriptionX + descriptionWidth + 6;
            // A row is visible if any part of it overlaps the viewport.
            boolean visible = rowY + rowHeight > viewportTop && rowY < viewportBottom;
            boolean current = this.data != null && row.def.id.equalsIgnoreCase(this.data.classId);
            boolean can = this.canUse(row.def);

            row.visible = visible;
            row.applyButton.moveTo(applyX, buttonY);
            row.descriptionButton.moveTo(descriptionX, buttonY + 1);
            row.sceptreButton.moveTo(sceptreX, buttonY + 1);
            row.descriptionButton.setButtonWidth(descriptionWidth);
            row.sceptreButton.setButtonWidth(sceptreWidth);
            row.applyButton.field_230694_p_ = visible;
            row.descriptionButton.field_230694_p_ = visible;
            row.sceptreButton.field_230694_p_ = visible;
            // Apply is clickable only on a visible row whose requirements are met and which is not
            // already the current class.
            row.applyButton.field_230693_o_ = visible && can && !current;
            row.descriptionButton.field_230693_o_ = visible;
            row.sceptreButton.field_230693_o_ = visible;
            // The label follows the same three states: selected, take or unavailable.
            row.applyButton.func_238482_a_(new StringTextComponent(current ? ClientLang.get("screen.mmorpg.classes.selected") : (can ? ClientLang.get("screen.mmorpg.classes.take") : ClientLang.get("screen.mmorpg.classes.unavailable"))));
            row.descriptionButton.func_238482_a_(ClientLang.text("screen.mmorpg.common.description"));
            row.sceptreButton.func_238482_a_(ClientLang.text("screen.mmorpg.common.sceptre"));
        }
    }

    // Scissor coordinates are in window pixels with the origin at the bottom-left corner.
    private void enableListScissor(int left, int top, int right, int bottom) {
        double scale = this.field_230706_i_.func_228018_at_().func_198100_s();
        int scissorX = (int) Math.round(left * scale);
        // Subtracting the scaled bottom from func_198091_l() flips y to the bottom-left origin.
        // Example: with scale 2, func_198091_l() of 960 and bottom 418, scissorY = 124 and the
        // height is (418 - 88) * 2 = 660.
        int scissorY = (int) Math.round(this.field_230706_i_.func_228018_at_().func_198091_l() - bottom * scale);
        int scissorWidth = (int) Math.round((right - left) * scale);
        int scissorHeight = (int) Math.round((bottom - top) * scale);
        RenderSystem.enableScissor(scissorX, scissorY, scissorWidth, scissorHeight);
    }

    private boolean isInsideList(double mouseX, double mouseY) {
        // The scroll hit area matches the backdrop drawn in func_230430_a_: 10 pixels beyond the
        // list on each side, starting at y 58.
        return mouseX >= this.getPanelLeft() - 10
            && mouseX <= this.getPanelRight() + 10
            && mouseY >= 58.0D
            && mouseY <= this.getViewportBottom() + 10;
    }

    private int getPanelLeft() {
        // The panel is 316 pixels wide and centred horizontally.
        return this.field_230708_k_ / 2 - 158;
    }

    private int getPanelRight() {
        return this.getPanelLeft() + 316;
    }

    private int getViewportTop() {
        // Fixed top, below the header lines and the sort button strip.
        return 88;
    }

    private int getViewportBottom() {
        return this.field_230709_l_ - 62;
    }

    private int getViewportHeight() {
        // Floored at 1 so a very short screen never yields a zero or negative height.
        return Math.max(1, this.getViewportBottom() - this.getViewportTop());
    }

    private int getTotalContentHeight() {
        // Each row takes 56 pixels: a 46-pixel row plus a 10-pixel gap.
        return this.rowButtons.size() * 56;
    }

    private double getMaxScroll() {
        // Zero when everything fits, for example 5 rows (280 pixels) in a 300-pixel viewport.
        return Math.max(0, this.getTotalContentHeight() - this.getViewportHeight());
    }

    private void clampScroll() {
        this.scrollOffset = MathHelper.func_151237_a(this.scrollOffset, 0.0D, this.getMaxScroll());
    }

    private int getRowY(int index) {
        // The offset is rounded so row edges land on whole pixels.
        return this.getViewportTop() + index * 56 - (int) Math.round(this.scrollOffset);
    }

    private String trimToWidth(String text, int width, boolean ellipsis) {
        // Null text or a non-positive width gives an empty string.
        if (text == null || width <= 0) {
            return "";
        }
        if (ellipsis && this.field_230712_o_.func_78256_a(text) > width) {
            int dotsWidth = this.field_230712_o_.func_78256_a("...");
            // If even the dots don't fit, the text is cut hard without them.
            if (dotsWidth >= width) {
                return this.field_230712_o_.func_238412_a_(text, width);
            }
            String trimmed = this.field_230712_o_.func_238412_a_(text, width - dotsWidth);
            return trimmed + "...";
        }
        // Without ellipsis, text that fits is returned whole and text that doesn't is cut to the
        // width.
        return this.field_230712_o_.func_78256_a(text) <= width ? text : this.field_230712_o_.func_238412_a_(text, width);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // Clicks outside the viewport skip the row buttons, so buttons on partly visible rows
        // can't be hit where the scissor hides them.
        if (mouseX < this.getPanelLeft() || mouseX > this.getPanelRight() || mouseY < this.getViewportTop() || mouseY > this.getViewportBottom()) {
            return super.func_231044_a_(mouseX, mouseY, button);
        }

        // Row buttons are not registered as children, so clicks are routed to them here.
        for (ClassRowButtons row : this.rowButtons) {
            if (!row.visible) {
                continue;
            }
            // Order is description, sceptre, apply; the first button that handles the click ends
            // the loop.
            if (row.descriptionButton.func_231044_a_(mouseX, mouseY, button)) {
                return true;
            }
            if (row.sceptreButton.func_231044_a_(mouseX, mouseY, button)) {
                return true;
            }
            if (row.applyButton.func_231044_a_(mouseX, mouseY, button)) {
                return true;
            }
        }

        return super.func_231044_a_(mouseX, mouseY, button);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    private int getEffectiveValue(int points) {
        int lvl = this.data == null ? 1 : Math.max(1, this.data.level);
        return (int) Math.floor((0.5F + 0.1F * points) * lvl);
    }

    private String abilityStatus() {
        // With no data the status shows zero seconds.
        if (this.data == null) return ClientLang.get("screen.mmorpg.common.active_seconds", 0);
        // The butcher class reports only on or off instead of remaining seconds.
        if ("butcher".equalsIgnoreCase(this.data.classId)) {
            return this.data.abilityActiveMs > 0 ? ClientLang.get("screen.mmorpg.common.active_on") : ClientLang.get("screen.mmorpg.common.active_off");
        }
        return ClientLang.get("screen.mmorpg.common.active_seconds", this.data.abilityActiveMs / 1000);
    }

    private static int getRating(String classId, int index) {
        int[] ratings = CLASS_RATINGS.get(classId);
        // index must be 0..4 for ids in the map; ids not in the map yield 0 without indexing.
        return ratings == null ? 0 : ratings[index];
    }

    private static int getRatingSum(String classId) {
        int[] ratings = CLASS_RATINGS.get(classId);
        if (ratings == null) {
            return 0;
        }
        int sum = 0;
        // Example: mage sums 3 + 3 + 4 + 5 + 5 = 20.
        for (int rating : ratings) sum += rating;
        return sum;
    }

    // Ratings per class: survival, support, mobility, damage, difficulty.
    private static Map<String, int[]> createClassRatings() {
        Map<String, int[]> map = new HashMap<>();
        map.put("alchemist", new int[]{1, 5, 1, 1, 2});
        map.put("butcher", new int[]{4, 1, 2, 4, 2});
        map.put("undying", new int[]{5, 1, 2, 3, 2});
        map.put("duelist", new int[]{3, 1, 5, 3, 2});
        map.put("assasin", new int[]{2, 1, 5, 4, 4});
        map.put("healer", new int[]{2, 5, 1, 1, 1});
        map.put("artas", new int[]{3, 2, 3, 5, 3});
        map.put("breth", new int[]{2, 3, 2, 4, 4});
        map.put("razor", new int[]{2, 2, 1, 5, 4});
        map.put("fury", new int[]{4, 1, 1, 3, 2});
        map.put("mage", new int[]{3, 3, 4, 5, 5});
        map.put("druid", new int[]{3, 2, 3, 4, 3});
        map.put("doom", new int[]{3, 2, 1, 3, 4});
        map.put("paladin", new int[]{4, 3, 1, 2, 1});
        map.put("inquisitor", new int[]{2, 3, 2, 3, 4});
        map.put("slasher", new int[]{3, 1, 4, 5, 4});
        return map;
    }

    /**
     * Every mode except ALPHABET sorts on one rating column; ALPHABET's index of -1 selects
     * ordering by localized name.
     */
    private enum SortMode {
        ALPHABET("screen.mmorpg.classes.sort.az", -1),
        SURVIVAL("screen.mmorpg.classes.sort.survival", 0),
        SUPPORT("screen.mmorpg.classes.sort.support", 1),
        MOBILITY("screen.mmorpg.classes.sort.mobility", 2),
        DAMAGE("screen.mmorpg.classes.sort.damage", 3),
        DIFFICULTY("screen.mmorpg.classes.sort.difficulty", 4);

        private final String label;
        private final int ratingIndex;

        SortMode(String label, int ratingIndex) {
            this.label = label;
            this.ratingIndex = ratingIndex;
        }

        private SortMode next() {
            SortMode[] values = values();
            // The modulo wraps the last mode back to the first.
            return values[(this.ordinal() + 1) % values.length];
        }

        private int compare(ClassDef first, ClassDef second) {
            // Ratings compare second before first, so the highest rating lists first; ids with no
            // ratings count as 0 and fall toward the end.
            return this.ratingIndex < 0
                ? ClientLang.get(first.name).compareToIgnoreCase(ClientLang.get(second.name))
                : Integer.compare(getRating(second.id, this.ratingIndex), getRating(first.id, this.ratingIndex));
        }
    }

    /**
     * Ties one class to its three row buttons; visible is set by updateClassButtons and read by
     * both rendering and click routing.
     */
    private class ClassRowButtons {
        private final ClassDef def;
        private final ClassApplyButton applyButton;
        private final ClassDescriptionButton descriptionButton;
        private final ClassSceptreButton sceptreButton;
        private boolean visible;

        private ClassRowButtons(ClassDef def) {
            this.def = def;
            this.applyButton = new ClassApplyButton(def);
            this.descriptionButton = new ClassDescriptionButton(def);
            this.sceptreButton = new ClassSceptreButton(def);
        }
    }

    /**
     * Buttons are built at 0,0; every layout pass repositions and resizes them through moveTo and
     * setButtonWidth, which write the inherited fields directly.
     */
    private abstract class ClassListButton extends Button {
        private ClassListButton(int width, int height, ITextComponent text, Button.IPressable onPress) {
            super(0, 0, width, height, text, onPress);
        }

        protected void moveTo(int x, int y) {
            this.field_230690_l_ = x;
            this.field_230691_m_ = y;
        }

        protected void setButtonWidth(int width) {
            this.field_230688_j_ = width;
        }
    }

    private class ClassApplyButton extends ClassListButton {
        private final ClassDef def;

        private ClassApplyButton(ClassDef def) {
            // Pressing sends the class id to the server; the press itself changes nothing on this
            // screen.
            super(88, 18, new StringTextComponent(""),
                    button -> NetworkHandler.CHANNEL.sendToServer(new ClassApplyPacket(def.id)));
            this.def = def;
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            // Hover is recomputed each frame from the position and size set by the latest layout
            // pass.
            this.field_230692_n_ = mouseX >= this.field_230690_l_ && mouseY >= this.field_230691_m_ && mouseX < this.field_230690_l_ + this.field_230688_j_ && mouseY < this.field_230691_m_ + this.field_230689_k_;
            boolean selected = this.def.id.equalsIgnoreCase(ClassScreen.this.data == null ? "" : ClassScreen.this.data.classId);
            int bg;
            int border;
            int textColor;

            // State priority: current class first, then disabled, then hovered, then normal.
            if (selected) {
                bg = 0xCC4A3512;
                border = 0xFFFFD86B;
                textColor = 0xFFFFF2C3;
            } else if (!this.field_230693_o_) {
                bg = 0xAA1F2633;
                border = 0x665A6270;
                textColor = 0xFF7F8795;
            } else if (this.field_230692_n_) {
                bg = 0xCC2E4666;
                border = 0xFFE5C979;
                textColor = 0xFFF7F8FB;
            } else {
                bg = 0xCC20344F;
                border = 0xFF7FAFDD;
                textColor = 0xFFF2F4F9;
            }

            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            // The label is centred and not trimmed; its text is set by updateClassButtons.
            func_238471_a_(matrix, ClassScreen.this.field_230712_o_, this.func_230458_i_().getString(), this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + 5, textColor);
        }
    }

    private class ClassDescriptionButton extends ClassListButton {
        private final ClassDef def;

        private ClassDescriptionButton(ClassDef def) {
            super(48, 16, ClientLang.text("screen.mmorpg.common.description"), button -> {
                // Opens the description screen for this class, passing this screen and the current
                // data; nothing happens while func_230706_i_ is null.
                if (ClassScreen.this.field_230706_i_ != null) {
                    ClassScreen.this.field_230706_i_.func_147108_a(new ClassDescriptionScreen(ClassScreen.this, ClassScreen.this.data, def.id));
                }
            });
            this.def = def;
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            this.field_230692_n_ = mouseX >= this.field_230690_l_ && mouseY >= this.field_230691_m_ && mouseX < this.field_230690_l_ + this.field_230688_j_ && mouseY < this.field_230691_m_ + this.field_230689_k_;
            int bg = this.field_230692_n_ ? 0xA8334256 : 0x8C253244;
            int border = this.field_230692_n_ ? 0xFF8FC6F0 : 0xFF667B96;
            // Only the text colour follows the active flag; background and border change with
            // hover alone.
            int textColor = this.field_230693_o_ ? 0xFFE8EEF8 : 0xFF7F8795;

            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            // Trimming leaves 6 pixels of padding on each side of the label.
            String label = trimToWidth(this.func_230458_i_().getString(), this.field_230688_j_ - 12, true);
            func_238471_a_(matrix, ClassScreen.this.field_230712_o_, label, this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + 4, textColor);
        }
    }

    private class ClassSceptreButton extends ClassListButton {
        private final ClassDef def;

        private ClassSceptreButton(ClassDef def) {
            super(48, 16, ClientLang.text("screen.mmorpg.common.sceptre"), button -> {
                if (ClassScreen.this.field_230706_i_ != null) {
                    // Opens the sceptre screen for this class with this screen and the current
                    // data, and does nothing while func_230706_i_ is null.
                    ClassScreen.this.field_230706_i_.func_147108_a(new ClassSceptreDescriptionScreen(ClassScreen.this, ClassScreen.this.data, def.id));
                }
            });
            this.def = def;
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            this.field_230692_n_ = mouseX >= this.field_230690_l_ && mouseY >= this.field_230691_m_ && mouseX < this.field_230690_l_ + this.field_230688_j_ && mouseY < this.field_230691_m_ + this.field_230689_k_;
            int bg = this.field_230692_n_ ? 0xA8463F25 : 0x8C352F1F;
            int border = this.field_230692_n_ ? 0xFFE6CF83 : 0xFF9D8750;
            int textColor = this.field_230693_o_ ? 0xFFFFE7A8 : 0xFF7F8795;

            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            // Padding here is narrower than on the description button: 4 pixels on each side.
            String label = trimToWidth(this.func_230458_i_().getString(), this.field_230688_j_ - 8, true);
            func_238471_a_(matrix, ClassScreen.this.field_230712_o_, label, this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + 4, textColor);
        }
    }
}
