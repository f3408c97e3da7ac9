/*
 * Shows a player's class summary built from a PlayerDataSyncPacket. It draws a header with class,
 * level, experience bar and ability state, an attributes card, one row per talent tier, a
 * bindings-and-tip card, and a tabbed viewer for a fixed list of recipe grids. layout() derives
 * every rectangle from field_230708_k_, field_230709_l_ and the font. Both func_231160_c_, which
 * builds the buttons, and func_230430_a_, which draws the cards, call it, so buttons and cards
 * line up. The data field is the shared state: setData replaces it and rebuilds the buttons, and
 * the navigation buttons hand it to the next screen, while selectedRecipeIndex is written by the
 * recipe tabs and read while drawing.
 */
package dev.mmorpg.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.classsystem.TalentDef;
import dev.mmorpg.classsystem.TalentTier;
import dev.mmorpg.client.AbilityBindingManager;
import dev.mmorpg.client.ClientLang;
import dev.mmorpg.client.MenuKeyBindingManager;
import dev.mmorpg.item.ModItems;
import dev.mmorpg.net.PlayerDataSyncPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.text.ITextComponent;

/**
 * Everything drawn comes from the data field and the static recipe table; apart from
 * selectedRecipeIndex the screen keeps no other state between frames.
 */
public class MyClassScreen extends Screen {
    /**
     * Each recipe grid is three rows of three cells, read top row first. A null cell is drawn as
     * an empty slot by drawSlot. drawRecipesCard indexes these as [row][col] for 0..2 each, so
     * every grid must stay exactly 3 by 3.
     */
    private static final Item[][] RESET_CORE_RECIPE = new Item[][] {
            { null, Items.field_151061_bv, null },
            { Items.field_221858_em, Items.field_151153_ao, Items.field_221654_ao },
            { null, Items.field_151156_bN, null }
    };
    private static final Item[][] CHAOS_EGG_RECIPE = new Item[][] {
            { Items.field_221654_ao, Items.field_221732_cb, Items.field_221654_ao },
            { Items.field_221858_em, Items.field_221832_dz, Items.field_221858_em },
            { Items.field_221654_ao, Items.field_221696_bj, Items.field_221654_ao }
    };
    private static final Item[][] ENHANCED_EXP_BOTTLE_RECIPE = new Item[][] {
            { null, Items.field_196128_bn, null },
            { null, Items.field_151062_by, null },
            { null, Items.field_151043_k, null }
    };
    private static final Item[][] SOUL_TORMENTOR_RECIPE = new Item[][] {
            { Items.field_221693_cI, Items.field_221693_cI, Items.field_221693_cI },
            { Items.field_221693_cI, Items.field_151156_bN, Items.field_221693_cI },
            { Items.field_221693_cI, Items.field_221693_cI, Items.field_221693_cI }
    };
    /**
     * The top-right cell reuses ModItems.SOUL_TORMENTOR, the same item the fourth RECIPES entry
     * outputs. The ModItems get() calls here and in RECIPES run once, during static initialization
     * of this class, so they capture whatever those suppliers return at that moment.
     */
    private static final Item[][] SOUL_SCEPTRE_RECIPE = new Item[][] {
            { Items.field_221732_cb, Items.field_185158_cP, ModItems.SOUL_TORMENTOR.get() },
            { Items.field_221858_em, Items.field_151156_bN, null },
            { Items.field_221858_em, Items.field_221858_em, Items.field_221732_cb }
    };

    /**
     * Array order is tab order: index i becomes tab i in func_231160_c_ and is the value
     * selectedRecipeIndex takes when that tab is pressed. Title and description are language keys,
     * resolved through ClientLang only when drawn.
     */
    private static final RecipeEntry[] RECIPES = new RecipeEntry[] {
            new RecipeEntry("screen.mmorpg.my_class.recipe.reset_core.title", "screen.mmorpg.my_class.recipe.reset_core.desc", RESET_CORE_RECIPE, ModItems.RESET_CORE.get()),
            new RecipeEntry("screen.mmorpg.my_class.recipe.chaos_egg.title", "screen.mmorpg.my_class.recipe.chaos_egg.desc", CHAOS_EGG_RECIPE, ModItems.CHAOS_EGG.get()),
            new RecipeEntry("screen.mmorpg.my_class.recipe.enhanced_xp_bottle.title", "screen.mmorpg.my_class.recipe.enhanced_xp_bottle.desc", ENHANCED_EXP_BOTTLE_RECIPE, ModItems.ENHANCED_EXPERIENCE_BOTTLE.get()),
            new RecipeEntry("screen.mmorpg.my_class.recipe.soul_tormentor.title", "screen.mmorpg.my_class.recipe.soul_tormentor.desc", SOUL_TORMENTOR_RECIPE, ModItems.SOUL_TORMENTOR.get()),
            new RecipeEntry("screen.mmorpg.my_class.recipe.soul_sceptre.title", "screen.mmorpg.my_class.recipe.soul_sceptre.desc", SOUL_SCEPTRE_RECIPE, ModItems.SOUL_SCEPTRE.get())
    };

    private static final Map<String, ClassDetail> CLASS_DETAILS = createClassDetails();

    /**
     * The latest packet, which may be null; every reader below checks for null before using its
     * fields. Button actions read this field when pressed, not when built, so they pass on the
     * newest packet given to setData.
     */
    private PlayerDataSyncPacket data;
    /**
     * Set only by RecipeTabButton presses. It survives setData rebuilds because func_231160_c_
     * never resets it, and drawRecipesCard still clamps it before indexing RECIPES.
     */
    private int selectedRecipeIndex = 0;

    public MyClassScreen(PlayerDataSyncPacket data) {
        super(ClientLang.text("screen.mmorpg.my_class.title"));
        this.data = data;
    }

    /**
     * Swaps in new data and rebuilds the buttons so their enabled flags follow it. The rebuild is
     * skipped while field_230706_i_ is null because the button actions dereference it; a later
     * func_231160_c_ call picks up the stored data.
     */
    public void setData(PlayerDataSyncPacket data) {
        this.data = data;
        if (this.field_230706_i_ != null) {
            this.func_231160_c_();
        }
    }

    @Override
    protected void func_231160_c_() {
        // Both lists are emptied first because this method runs again from setData and registers
        // every button anew through func_230480_a_.
        this.field_230710_m_.clear();
        this.field_230705_e_.clear();

        // Uses the same layout() as drawing, so button positions match the cards drawn each frame.
        Layout layout = layout();

        // The three action buttons sit side by side with 8-pixel gaps, at buttonsLeft + k *
        // (actionButtonWidth + 8) for k = 0, 1, 2. With actionButtonWidth 141 and buttonsLeft 21
        // they start at 21, 170 and 319.
        int buttonsLeft = layout.actionButtonsLeft;
        ActionButton statsButton = new ActionButton(buttonsLeft, layout.actionButtonsY, layout.actionButtonWidth, 20,
                ClientLang.text("screen.mmorpg.stats.title"),
                button -> this.field_230706_i_.func_147108_a(new StatsScreen(this.data)));
        // field_230693_o_ comes from the packet's permission flags and is false without data; the
        // custom renderers read it to pick dimmed or active colors.
        statsButton.field_230693_o_ = this.data != null && this.data.canOpenStats;
        this.func_230480_a_(statsButton);

        ActionButton talentsButton = new ActionButton(buttonsLeft + layout.actionButtonWidth + 8, layout.actionButtonsY, layout.actionButtonWidth, 20,
                ClientLang.text("screen.mmorpg.talents.title"),
                button -> this.field_230706_i_.func_147108_a(new TalentScreen(this.data)));
        // Talents additionally needs a resolved class, not just the permission flag.
        talentsButton.field_230693_o_ = currentClass() != null && this.data != null && this.data.canOpenTalents;
        this.func_230480_a_(talentsButton);

        ActionButton classButton = new ActionButton(buttonsLeft + (layout.actionButtonWidth + 8) * 2, layout.actionButtonsY, layout.actionButtonWidth, 20,
                ClientLang.text("screen.mmorpg.my_class.change_class"),
                button -> this.field_230706_i_.func_147108_a(new ClassScreen(this.data)));
        classButton.field_230693_o_ = this.data != null && this.data.canOpenClass;
        this.func_230480_a_(classButton);

        // Sits inside the header card at headerTop + 73. With height 16 it ends at headerTop + 89,
        // below the ability line at headerTop + 61 and above the 94-pixel header bottom.
        DescriptionButton descriptionButton = new DescriptionButton(layout.detailButtonLeft, layout.detailButtonY, layout.detailButtonWidth, 16,
                ClientLang.text("screen.mmorpg.my_class.class_description"),
                button -> {
                    // Rechecked on press because data may have changed since the button was built.
                    if (currentClass() != null && this.field_230706_i_ != null) {
                        this.field_230706_i_.func_147108_a(new ClassDescriptionScreen(this, this.data));
                    }
                });
        descriptionButton.field_230693_o_ = currentClass() != null;
        this.func_230480_a_(descriptionButton);

        // Tabs fill rows of recipeTabColumns left to right with 6-pixel horizontal gaps and a
        // 22-pixel row step (16 tall plus 6). With 3 columns, index 4 lands in column 1 of row 1,
        // at tabsLeft + recipeTabWidth + 6 and recipeTabsY + 22. drawRecipesCard derives its body
        // top from the same 16 and 6, so both must change together.
        int tabsLeft = layout.rightColumnLeft + 10;
        for (int i = 0; i < RECIPES.length; i++) {
            int tabColumn = i % layout.recipeTabColumns;
            int tabRow = i / layout.recipeTabColumns;
            int tabX = tabsLeft + tabColumn * (layout.recipeTabWidth + 6);
            int tabY = layout.recipeTabsY + tabRow * 22;
            this.func_230480_a_(new RecipeTabButton(tabX, tabY, layout.recipeTabWidth, 16, i));
        }
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        // Layout is recomputed every frame from the current size fields, so it follows resizes
        // without cached state.
        Layout layout = layout();

        drawPanel(matrix, layout);
        drawHeaderCard(matrix, layout);
        drawAttributesCard(matrix, layout);
        drawTalentsCard(matrix, layout);
        drawInfoCard(matrix, layout);
        drawRecipesCard(matrix, layout);

        // Called after the cards so that whatever the superclass draws lands on top of them.
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
    }

    /**
     * Frames the outer panel. After the func_238468_a_ call over the panel and a call over a
     * rectangle 2 pixels larger on each side, four one-pixel strips trace the top, bottom, left
     * and right edges, and the last call covers the area inset by one pixel inside them.
     */
    private void drawPanel(MatrixStack matrix, Layout layout) {
        func_238468_a_(matrix, layout.panelLeft, layout.panelTop, layout.panelRight, layout.panelBottom, -870899407, -871294937);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft - 2, layout.panelTop - 2, layout.panelRight + 2, layout.panelBottom + 2, 0x66000000);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft, layout.panelTop, layout.panelRight, layout.panelTop + 1, -2006023771);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft, layout.panelBottom - 1, layout.panelRight, layout.panelBottom, 1430211683);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft, layout.panelTop, layout.panelLeft + 1, layout.panelBottom, 1430211683);
        AbstractGui.func_238467_a_(matrix, layout.panelRight - 1, layout.panelTop, layout.panelRight, layout.panelBottom, 1430211683);
        AbstractGui.func_238467_a_(matrix, layout.panelLeft + 1, layout.panelTop + 1, layout.panelRight - 1, layout.panelBottom - 1, -535816414);
    }

    /**
     * Lays out the header body as centered lines at fixed offsets from headerTop: class name at
     * 24, level line at 37, a 6-pixel progress bar at 50 and the ability line at 61. This leaves
     * room for the description button at 73.
     */
    private void drawHeaderCard(MatrixStack matrix, Layout layout) {
        drawCardShell(matrix, layout.innerLeft, layout.headerTop, layout.innerRight, layout.headerBottom, ClientLang.get("screen.mmorpg.my_class.title"));

        ClassDef cls = currentClass();
        // Without data or a resolved class, the no_class key is shown in a different color.
        String className = cls == null ? ClientLang.get("screen.mmorpg.common.no_class") : ClientLang.get(cls.name);
        int classColor = cls == null ? -3682082 : -6232;

        int bodyLeft = layout.innerLeft + 10;
        int bodyRight = layout.innerRight - 10;
        int centerX = (bodyLeft + bodyRight) / 2;

        func_238471_a_(matrix, this.field_230712_o_, className, centerX, layout.headerTop + 24, classColor);

        // Both lines are limited to the body width; the level line is cut without dots, the
        // ability line below with dots.
        String levelLine = this.data == null
                ? ClientLang.get("screen.mmorpg.common.loading")
                : ClientLang.get("screen.mmorpg.common.level_xp", this.data.level, this.data.exp, this.data.requiredExp);
        func_238471_a_(matrix, this.field_230712_o_, trimToWidth(levelLine, bodyRight - bodyLeft, false), centerX, layout.headerTop + 37, -5774438);

        int barY = layout.headerTop + 50;
        drawProgressBar(matrix, bodyLeft, barY, bodyRight - bodyLeft, getExpProgress());

        String abilityLine = currentAbilitySummary();
        func_238471_a_(matrix, this.field_230712_o_, trimToWidth(abilityLine, bodyRight - bodyLeft, true), centerX, layout.headerTop + 61, -3682082);
    }

    /**
     * Draws five stat rows spread evenly down the card body, with an unspent-points label
     * right-aligned in the title band.
     */
    private void drawAttributesCard(MatrixStack matrix, Layout layout) {
        drawCardShell(matrix, layout.leftColumnLeft, layout.topRowTop, layout.leftColumnRight, layout.topRowBottom, ClientLang.get("screen.mmorpg.my_class.attributes"));

        int headerY = layout.topRowTop + 6;
        String pointsLabel = this.data == null ? ClientLang.get("screen.mmorpg.common.points", "-") : ClientLang.get("screen.mmorpg.common.points", this.data.unspent);
        int pointsColor = this.data != null && this.data.unspent > 0 ? -6232 : -6839111;
        // Right-aligns the label by subtracting its func_78256_a width from the card's right edge
        // minus 10.
        this.func_238476_c_(matrix, this.field_230712_o_, pointsLabel, layout.leftColumnRight - 10 - this.field_230712_o_.func_78256_a(pointsLabel), headerY, pointsColor);

        // Without data only a message of up to two wrapped lines is drawn and the rows are
        // skipped.
        if (this.data == null) {
            drawWrappedText(matrix, ClientLang.get("screen.mmorpg.common.player_data_missing"), layout.leftColumnLeft + 10, layout.topRowTop + 28, layout.columnWidth - 20, 2, 10, -6839111, false);
            return;
        }

        int rowLeft = layout.leftColumnLeft + 10;
        int rowRight = layout.leftColumnRight - 10;
        // The body starts below the 18-pixel title band plus 8 and ends 8 above the card bottom,
        // so availableHeight is topRowHeight - 34. layout() sizes the top row so five rows fit
        // here.
        int contentTop = layout.topRowTop + 18 + 8;
        int contentBottom = layout.topRowBottom - 8;
        int availableHeight = Math.max(0, contentBottom - contentTop);
        int lineHeight = this.field_230712_o_.field_78288_b;
        int rowHeight = lineHeight + 2;

        // labels, values and both color arrays are parallel: entry i of each belongs to the same
        // row, so all four must keep the same length and order.
        String[] labels = new String[] {
                ClientLang.get("stat.mmorpg.str"),
                ClientLang.get("stat.mmorpg.agi"),
                ClientLang.get("stat.mmorpg.int"),
                ClientLang.get("stat.mmorpg.end"),
                ClientLang.get("stat.mmorpg.stamina")
        };
        String[] values = new String[] {
                formatTransitionValue(this.data.str, this.data.effStr, this.data.itemStrBonus),
                formatTransitionValue(this.data.agi, this.data.effAgi, this.data.itemAgiBonus),
                formatTransitionValue(this.data.intl, this.data.effInt, this.data.itemIntBonus),
                formatTransitionValue(this.data.end, this.data.effEnd, this.data.itemEndBonus),
                formatRangeValue(this.data.stamina, this.data.maxStamina)
        };
        int[] labelColors = new int[] { -24416, -7351809, -2575617, -4135266, -5774438 };
        int[] valueColors = new int[] { -854791, -854791, -854791, -854791, -854791 };

        int rowCount = labels.length;
        // The gap splits the spare height between rows, at least 1. If that minimum makes the
        // block overflow, the gap is recomputed with a floor of 0. Example: 57 pixels and five
        // 11-pixel rows give (57 - 55) / 4 = 0, raised to 1 and using 59 > 57, so the gap becomes
        // 0 and the rows use 55.
        int gap = rowCount > 1 ? Math.max(1, (availableHeight - rowHeight * rowCount) / (rowCount - 1)) : 0;
        int usedHeight = rowHeight * rowCount + Math.max(0, rowCount - 1) * gap;
        if (usedHeight > availableHeight && rowCount > 1) {
            gap = Math.max(0, (availableHeight - rowHeight * rowCount) / (rowCount - 1));
            usedHeight = rowHeight * rowCount + Math.max(0, rowCount - 1) * gap;
        }
        // Leftover height is split evenly above and below the block; in the example above startY
        // is contentTop + 1.
        int startY = contentTop + Math.max(0, (availableHeight - usedHeight) / 2);

        // Clips to the body so a row that overruns cannot draw over the card edges; a row whose
        // bottom would pass contentBottom is not drawn at all.
        enableScissor(rowLeft, contentTop, rowRight, contentBottom);
        for (int i = 0; i < rowCount; i++) {
            int rowTop = startY + i * (rowHeight + gap);
            if (rowTop + rowHeight > contentBottom) {
                break;
            }
            drawAttributeRow(matrix, labels[i], values[i], rowLeft, rowRight, rowTop, rowHeight, labelColors[i], valueColors[i]);
        }
        // Must follow every enableScissor, otherwise later drawing stays clipped.
        disableScissor();
    }

    /**
     * Shows a selected/total talent counter in the title band and one row per talent tier of the
     * current class, or a locked message when there is no class.
     */
    private void drawTalentsCard(MatrixStack matrix, Layout layout) {
        drawCardShell(matrix, layout.rightColumnLeft, layout.topRowTop, layout.rightColumnRight, layout.topRowBottom, ClientLang.get("screen.mmorpg.talents.title"));

        ClassDef cls = currentClass();
        String counter = cls == null ? ClientLang.get("screen.mmorpg.common.no_class_short") : (selectedTalentCount(cls) + " / " + totalTalentCount(cls));
        int counterColor = cls == null ? -6839111 : -995190;
        this.func_238476_c_(matrix, this.field_230712_o_, counter, layout.rightColumnRight - 10 - this.field_230712_o_.func_78256_a(counter), layout.topRowTop + 6, counterColor);

        if (cls == null) {
            drawWrappedText(matrix, ClientLang.get("screen.mmorpg.my_class.talent_tree_locked"), layout.rightColumnLeft + 10, layout.topRowTop + 28, layout.columnWidth - 20, 3, 10, -6839111, false);
            return;
        }

        int contentLeft = layout.rightColumnLeft + 10;
        int contentRight = layout.rightColumnRight - 10;
        int contentTop = layout.topRowTop + 24;
        int contentBottom = layout.topRowBottom - 6;
        int gap = 4;
        // tierCount is at least 1, so the division below never divides by zero even for a class
        // with no tiers; the loop then draws nothing.
        int tierCount = Math.max(1, cls.talentTiers.size());
        int availableHeight = Math.max(1, contentBottom - contentTop);
        // Rows share the body evenly after removing the 4-pixel gaps, but are never shorter than
        // 14 pixels. Example: 63 pixels and 3 tiers give (63 - 8) / 3 = 18, using 62 pixels and
        // starting at contentTop.
        int rowHeight = Math.max(14, (availableHeight - gap * Math.max(0, tierCount - 1)) / tierCount);
        int usedHeight = rowHeight * tierCount + gap * Math.max(0, tierCount - 1);
        int rowY = contentTop + Math.max(0, (availableHeight - usedHeight) / 2);

        for (TalentTier tier : cls.talentTiers) {
            drawTalentRow(matrix, tier, contentLeft, rowY, contentRight - contentLeft, rowHeight);
            rowY += rowHeight + gap;
        }
    }

    /**
     * Draws two headed sections, key bindings and then a tip, each with up to two wrapped lines.
     */
    private void drawInfoCard(MatrixStack matrix, Layout layout) {
        drawCardShell(matrix, layout.leftColumnLeft, layout.bottomRowTop, layout.leftColumnRight, layout.bottomRowBottom, ClientLang.get("screen.mmorpg.my_class.useful"));

        int textLeft = layout.leftColumnLeft + 10;
        int textWidth = layout.columnWidth - 20;
        int y = layout.bottomRowTop + 26;

        this.func_238476_c_(matrix, this.field_230712_o_, ClientLang.get("screen.mmorpg.my_class.binds"), textLeft, y, -995190);
        y += 12;
        String bindings = ClientLang.get("screen.mmorpg.common.bindings_line",
                MenuKeyBindingManager.describeOpenMenuBinding(),
                MenuKeyBindingManager.describeOpenClassBinding(),
                AbilityBindingManager.describeCurrentBinding());
        // drawWrappedText returns the y below its last line, so the tip heading moves up when the
        // bindings text needs fewer lines.
        y = drawWrappedText(matrix, bindings, textLeft, y, textWidth, 2, 10, -6839111, true);
        y += 4;
        this.func_238476_c_(matrix, this.field_230712_o_, ClientLang.get("screen.mmorpg.my_class.tip"), textLeft, y, -995190);
        y += 12;
        // The tip follows the canRespec flag; missing data picks the locked tip.
        String tip = this.data != null && this.data.canRespec
                ? ClientLang.get("screen.mmorpg.my_class.tip_respec")
                : ClientLang.get("screen.mmorpg.my_class.tip_locked");
        drawWrappedText(matrix, tip, textLeft, y, textWidth, 2, 10, -6839111, true);
    }

    private void drawRecipesCard(MatrixStack matrix, Layout layout) {
        drawCardShell(matrix, layout.rightColumnLeft, layout.bottomRowTop, layout.rightColumnRight, layout.bottomRowBottom, ClientLang.get("screen.mmorpg.my_class.key_items"));

        // The index is clamped into 0..RECIPES.length - 1 before use.
        RecipeEntry entry = RECIPES[Math.max(0, Math.min(selectedRecipeIndex, RECIPES.length - 1))];
        int bodyLeft = layout.rightColumnLeft + 10;
        int bodyRight = layout.rightColumnRight - 10;
        // The body starts below both tab rows: rows * 16 plus (rows - 1) * 6 plus 8. Example:
        // recipeTabsY 255 with 2 rows gives 255 + 32 + 6 + 8 = 301.
        int bodyTop = layout.recipeTabsY + layout.recipeTabRows * 16 + Math.max(0, layout.recipeTabRows - 1) * 6 + 8;
        int bodyBottom = layout.bottomRowBottom - 10;
        int availableHeight = bodyBottom - bodyTop;
        // The description is drawn only with at least 84 pixels of body, and slots shrink from 20
        // to 18 pixels when it is not. Example: bodyTop 301 and bodyBottom 336 leave 35 pixels, so
        // 18-pixel slots and no description.
        boolean showDescription = availableHeight >= 84;
        int slotSize = showDescription ? 20 : 18;
        int outputSlotSize = slotSize + 2;
        // The grid is three slots with two 4-pixel gaps, and the output slot is 2 pixels larger
        // and centered vertically on the grid. With 18-pixel slots the grid is 62, the output 20
        // and the total width 62 + 14 + 20 = 96, centered in the body.
        int gridSize = slotSize * 3 + 8;
        int arrowWidth = 14;
        int recipeWidth = gridSize + arrowWidth + outputSlotSize;
        int recipeLeft = bodyLeft + Math.max(0, (bodyRight - bodyLeft - recipeWidth) / 2);
        // The title sits 2 pixels above bodyTop, and the grid starts 14 pixels below the title.
        int titleY = bodyTop - 2;
        int gridY = titleY + 14;
        int outputX = recipeLeft + gridSize + arrowWidth;
        int outputY = gridY + (gridSize - outputSlotSize) / 2;

        this.func_238476_c_(matrix, this.field_230712_o_, trimToWidth(ClientLang.get(entry.title), bodyRight - bodyLeft, true), bodyLeft, titleY, -6232);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int slotX = recipeLeft + col * (slotSize + 4);
                int slotY = gridY + row * (slotSize + 4);
                drawSlot(matrix, slotX, slotY, slotSize, entry.recipe[row][col]);
            }
        }

        // The arrow is centered in the 14-pixel strip between grid and output, 4 pixels above the
        // grid's middle.
        func_238471_a_(matrix, this.field_230712_o_, "->", recipeLeft + gridSize + arrowWidth / 2, gridY + gridSize / 2 - 4, -3682082);
        drawSlot(matrix, outputX, outputY, outputSlotSize, entry.output);
        if (showDescription) {
            // Starts 8 pixels below whichever ends lower, the output slot or the grid.
            drawWrappedText(matrix, ClientLang.get(entry.description), bodyLeft, Math.max(outputY + outputSlotSize + 8, gridY + gridSize + 8), bodyRight - bodyLeft, 2, 10, -6839111, true);
        }
    }

    /**
     * Draws a card with a one-pixel outer margin, a border with an inset fill, and an 18-pixel
     * title band with lines along its top and bottom edges. The title text goes at left + 10, top
     * + 6. The same 18 appears in the content offsets of drawAttributesCard, drawTalentsCard and
     * layout().recipeTabsY.
     */
    private void drawCardShell(MatrixStack matrix, int left, int top, int right, int bottom, String title) {
        AbstractGui.func_238467_a_(matrix, left - 1, top - 1, right + 1, bottom + 1, 0x44000000);
        AbstractGui.func_238467_a_(matrix, left, top, right, bottom, -871096785);
        AbstractGui.func_238467_a_(matrix, left + 1, top + 1, right - 1, bottom - 1, 1143156549);
        AbstractGui.func_238467_a_(matrix, left, top, right, top + 18, -1440467889);
        AbstractGui.func_238467_a_(matrix, left, top, right, top + 1, -2006484066);
        AbstractGui.func_238467_a_(matrix, left, top + 18 - 1, right, top + 18, 1429883752);
        this.func_238476_c_(matrix, this.field_230712_o_, title, left + 10, top + 6, -995190);
    }

    /**
     * Fills width * progress pixels, rounded. Example: width 300 and progress 0.4 give 120.
     * getExpProgress keeps progress within 0..1, so the fill stays inside the track.
     */
    private void drawProgressBar(MatrixStack matrix, int x, int y, int width, float progress) {
        int height = 6;
        int fillWidth = Math.round(width * progress);
        AbstractGui.func_238467_a_(matrix, x - 1, y - 1, x + width + 1, y + height + 1, 0x66000000);
        AbstractGui.func_238467_a_(matrix, x, y, x + width, y + height, -2011091905);
        AbstractGui.func_238467_a_(matrix, x, y, x + fillWidth, y + height, -9189492);
        AbstractGui.func_238467_a_(matrix, x, y, x + Math.min(fillWidth, width), y + 1, -1713901360);
    }

    /**
     * Right-aligns the compacted value and gives the label whatever width is left, keeping 10
     * pixels between them.
     */
    private void drawAttributeRow(MatrixStack matrix, String label, String value, int left, int right, int rowTop, int rowHeight, int labelColor, int valueColor) {
        AbstractGui.func_238467_a_(matrix, left, rowTop, right, rowTop + rowHeight, 857614910);

        int contentLeft = left + 6;
        int contentRight = right - 6;
        // The value may take up to half the content width, but at least 40 pixels, before it is
        // cut without dots. Example: 171 pixels of content allow 85.
        int maxValueWidth = Math.max(40, (contentRight - contentLeft) / 2);
        String compactValue = compactAttributeValue(value);
        if (this.field_230712_o_.func_78256_a(compactValue) > maxValueWidth) {
            compactValue = trimToWidth(compactValue, maxValueWidth, false);
        }

        int valueX = contentRight - this.field_230712_o_.func_78256_a(compactValue);
        int labelMaxWidth = Math.max(0, valueX - 10 - contentLeft);
        // If the label would get under 68 pixels, the value is cut so the label gets 68 plus the
        // 10-pixel spacing, but the value keeps at least 32. Example: 100 pixels of content allow
        // a 50-pixel value and leave 40 for the label, so the value is cut to max(32, 100 - 78) =
        // 32.
        if (labelMaxWidth < 68) {
            int adjustedValueWidth = Math.max(32, (contentRight - contentLeft) - 68 - 10);
            compactValue = trimToWidth(compactValue, adjustedValueWidth, false);
            valueX = contentRight - this.field_230712_o_.func_78256_a(compactValue);
            labelMaxWidth = Math.max(0, valueX - 10 - contentLeft);
        }

        String trimmedLabel = trimToWidth(label, labelMaxWidth, true);
        // Centers one font line vertically in the row, never above rowTop.
        int textY = rowTop + Math.max(0, (rowHeight - this.field_230712_o_.field_78288_b) / 2);
        this.func_238476_c_(matrix, this.field_230712_o_, trimmedLabel, contentLeft, textY, labelColor);
        this.func_238476_c_(matrix, this.field_230712_o_, compactValue, valueX, textY, valueColor);
    }

    /**
     * Draws one tier: a level badge on the left, a status box on the right and the tier summary
     * scaled to fit between them. Colors follow three states, checked in order: some talent
     * selected, tier unlocked by level, then locked.
     */
    private void drawTalentRow(MatrixStack matrix, TalentTier tier, int x, int y, int width, int height) {
        int selected = selectedInTier(tier);
        boolean unlocked = this.data != null && this.data.level >= tier.unlockLevel;
        int bg = selected > 0 ? 1715352600 : (unlocked ? 1429290584 : 1143484220);
        int line = selected > 0 ? -1427913098 : (unlocked ? -1434075672 : 1717136005);
        int titleColor = selected > 0 ? -6232 : (unlocked ? -854791 : -6839111);

        AbstractGui.func_238467_a_(matrix, x, y, x + width, y + height, bg);
        AbstractGui.func_238467_a_(matrix, x, y, x + width, y + 1, line);
        AbstractGui.func_238467_a_(matrix, x, y + height - 1, x + width, y + height, 857745981);

        int innerTop = y + 2;
        int innerBottom = y + height - 2;
        int badgeWidth = 30;
        // The badge is 30 wide and at least 10 tall, even when the row itself is shorter.
        int badgeHeight = Math.max(10, innerBottom - innerTop);
        int badgeLeft = x + 6;
        int badgeRight = badgeLeft + badgeWidth;
        int badgeBottom = innerTop + badgeHeight;

        AbstractGui.func_238467_a_(matrix, badgeLeft, innerTop, badgeRight, badgeBottom, 1999849059);
        AbstractGui.func_238471_a_(matrix, this.field_230712_o_, String.valueOf(tier.unlockLevel), (badgeLeft + badgeRight) / 2, innerTop + Math.max(0, (badgeHeight - this.field_230712_o_.field_78288_b) / 2), -995190);

        String status = tierStatusText(tier, selected, unlocked);
        int statusPadding = 6;
        // The status box width is the status text plus 12 of padding, at least 54 and at most
        // max(54, width / 3). Example: width 183 caps it at 61, so a 70-pixel text gets a 61-pixel
        // box and is cut with dots to 49.
        int statusWidth = Math.min(Math.max(54, this.field_230712_o_.func_78256_a(status) + statusPadding * 2), Math.max(54, width / 3));
        int statusLeft = x + width - statusWidth - 6;
        int statusRight = x + width - 6;
        AbstractGui.func_238467_a_(matrix, statusLeft, innerTop, statusRight, badgeBottom, 1429224790);
        String statusText = trimToWidth(status, statusWidth - statusPadding * 2, true);
        int statusTextX = statusLeft + (statusWidth - this.field_230712_o_.func_78256_a(statusText)) / 2;
        this.func_238476_c_(matrix, this.field_230712_o_, statusText, statusTextX, innerTop + Math.max(0, (badgeHeight - this.field_230712_o_.field_78288_b) / 2), selected > 0 ? -995190 : -7354640);

        int textLeft = badgeRight + 6;
        int textRight = statusLeft - 6;
        // The summary gets the space between badge and status box, at least 8 pixels.
        int textWidth = Math.max(8, textRight - textLeft);

        String summary = tierSummaryText(tier, selected);
        // The summary shrinks to as little as 0.82 of normal size before it is cut, and
        // drawClippedScaledText clips it to the row between textLeft and textRight.
        float summaryScale = fitTextScale(summary, textWidth, 1.0F, 0.82F);
        String summaryText = fitTextToScale(summary, textWidth, summaryScale);
        int textY = y + Math.max(0, (height - scaledLineHeight(summaryScale)) / 2);
        drawClippedScaledText(matrix, summaryText, textLeft, textY, summaryScale, titleColor, textLeft, y + 1, textRight, y + height - 1, false);
    }

    /**
     * Items are drawn 16 by 16 and centered in the slot: a 20-pixel slot offsets them by 2, an
     * 18-pixel slot by 1, and a null item leaves the slot empty.
     */
    private void drawSlot(MatrixStack matrix, int x, int y, int size, Item item) {
        AbstractGui.func_238467_a_(matrix, x - 1, y - 1, x + size + 1, y + size + 1, 1996488704);
        AbstractGui.func_238467_a_(matrix, x, y, x + size, y + size, -870504128);
        AbstractGui.func_238467_a_(matrix, x, y, x + size, y + 1, 1719308728);
        if (item != null) {
            int itemX = x + (size - 16) / 2;
            int itemY = y + (size - 16) / 2;
            this.field_230707_j_.func_180450_b(new ItemStack(item), itemX, itemY);
        }
    }

    /**
     * Rounded up, so a scaled width is never underestimated.
     */
    private int scaledTextWidth(String text, float scale) {
        return Math.max(0, (int) Math.ceil(this.field_230712_o_.func_78256_a(text) * scale));
    }

    /**
     * Rounded up and at least 1; at scale 0.82 a 9-pixel line gives ceil(7.38) = 8.
     */
    private int scaledLineHeight(float scale) {
        return Math.max(1, (int) Math.ceil(this.field_230712_o_.field_78288_b * scale));
    }

    /**
     * Picks the largest scale, up to preferredScale, at which text fits maxWidth, then raises it
     * to minScale if needed. Example: a 120-pixel text in 100 pixels gives 0.833, while a
     * 200-pixel text gives 0.5, raised to 0.82. Empty text or no room returns minScale, and a
     * zero-width measure returns preferredScale.
     */
    private float fitTextScale(String text, int maxWidth, float preferredScale, float minScale) {
        if (text == null || text.isEmpty() || maxWidth <= 0) {
            return minScale;
        }
        int width = this.field_230712_o_.func_78256_a(text);
        if (width <= 0) {
            return preferredScale;
        }
        float fitted = Math.min(preferredScale, (float) maxWidth / (float) width);
        return Math.max(minScale, fitted);
    }

    /**
     * Converts the on-screen width to unscaled width by dividing by scale, so trimToWidth can
     * measure at normal size. Example: 100 pixels at 0.82 allow floor(121.95) = 121 unscaled
     * pixels. The scale is floored at 0.1 to keep the quotient bounded.
     */
    private String fitTextToScale(String text, int maxWidth, float scale) {
        int unscaledWidth = Math.max(1, (int) Math.floor(maxWidth / Math.max(0.1F, scale)));
        return trimToWidth(text, unscaledWidth, true);
    }

    /**
     * The text is drawn at 0,0, so the offset given to func_227861_a_ alone places it and
     * func_227862_a_ applies the scale. The matrix changes are bracketed by func_227860_a_ and
     * func_227865_b_.
     */
    private void drawScaledText(MatrixStack matrix, String text, int x, int y, float scale, int color) {
        matrix.func_227860_a_();
        matrix.func_227861_a_(x, y, 0.0D);
        matrix.func_227862_a_(scale, scale, 1.0F);
        this.func_238476_c_(matrix, this.field_230712_o_, text, 0, 0, color);
        matrix.func_227865_b_();
    }

    /**
     * Fits the text to the clip width first. When rightAligned, it moves the start left by the
     * scaled width so the text ends at anchorX. The scissor box around the draw keeps any
     * remainder inside the clip rectangle.
     */
    private void drawClippedScaledText(MatrixStack matrix, String text, int anchorX, int y, float scale, int color, int clipLeft, int clipTop, int clipRight, int clipBottom, boolean rightAligned) {
        String fitted = fitTextToScale(text, Math.max(1, clipRight - clipLeft), scale);
        int drawX = rightAligned ? anchorX - scaledTextWidth(fitted, scale) : anchorX;
        enableScissor(clipLeft, clipTop, clipRight, clipBottom);
        drawScaledText(matrix, fitted, drawX, y, scale, color);
        disableScissor();
    }

    /**
     * Returns the y just below the last drawn line, or the given y when wrapText yields no lines,
     * so callers can stack more text after it.
     */
    private int drawWrappedText(MatrixStack matrix, String text, int x, int y, int width, int maxLines, int lineHeight, int color, boolean ellipsis) {
        for (String line : wrapText(text, width, maxLines, ellipsis)) {
            this.func_238476_c_(matrix, this.field_230712_o_, line, x, y, color);
            y += lineHeight;
        }
        return y;
    }

    /**
     * Greedily packs words into lines no wider than width, treating each newline-separated
     * paragraph separately, and a word wider than a whole line becomes its own line cut without
     * dots. maxLines caps the list: once reached, the rest is dropped and truncated is set. A
     * negative maxLines never equals the size and so sets no cap, while 0 returns nothing.
     */
    private List<String> wrapText(String text, int width, int maxLines, boolean ellipsis) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.trim().isEmpty() || width <= 0 || maxLines == 0) {
            return lines;
        }

        // Carriage returns become newlines, so a CRLF pair yields an empty paragraph, which the
        // loop skips.
        String[] paragraphs = text.replace('\r', '\n').split("\n");
        boolean truncated = false;
        for (String paragraph : paragraphs) {
            if (paragraph == null || paragraph.trim().isEmpty()) {
                continue;
            }
            StringBuilder current = new StringBuilder();
            String[] words = paragraph.trim().split("\\s+");
            for (String word : words) {
                // candidate is the current line plus this word; if it still fits, it becomes the
                // current line.
                String candidate = current.length() == 0 ? word : current + " " + word;
                if (this.field_230712_o_.func_78256_a(candidate) <= width) {
                    current.setLength(0);
                    current.append(candidate);
                    continue;
                }
                // Otherwise the current line is closed first, and if that reaches maxLines the
                // word being placed is dropped.
                if (current.length() > 0) {
                    lines.add(current.toString());
                    current.setLength(0);
                    if (lines.size() == maxLines) {
                        truncated = true;
                        break;
                    }
                }
                // The word then starts the next line, or, if it alone is too wide, is cut to width
                // and closed at once.
                if (this.field_230712_o_.func_78256_a(word) <= width) {
                    current.append(word);
                } else {
                    lines.add(trimToWidth(word, width, false));
                    if (lines.size() == maxLines) {
                        truncated = true;
                        break;
                    }
                }
            }
            if (truncated) {
                break;
            }
            if (current.length() > 0) {
                lines.add(current.toString());
                if (lines.size() == maxLines) {
                    truncated = true;
                    break;
                }
            }
        }

        // When truncated is set, dots are appended to the last line and it is cut again with dots,
        // so it still fits width.
        if (ellipsis && truncated && !lines.isEmpty()) {
            int last = lines.size() - 1;
            lines.set(last, trimToWidth(lines.get(last) + "...", width, true));
        }
        return lines;
    }

    /**
     * Returns text unchanged when it fits. Otherwise it cuts with func_238412_a_, either to width
     * or, with ellipsis, to width minus the dots and then appends the dots. If the dots alone
     * don't fit, it cuts to the full width with no dots. Null text or a width of 0 or less gives
     * an empty string.
     */
    private String trimToWidth(String text, int width, boolean ellipsis) {
        if (text == null || width <= 0) {
            return "";
        }
        if (!ellipsis) {
            return this.field_230712_o_.func_78256_a(text) <= width ? text : this.field_230712_o_.func_238412_a_(text, width);
        }
        if (this.field_230712_o_.func_78256_a(text) <= width) {
            return text;
        }
        int dotsWidth = this.field_230712_o_.func_78256_a("...");
        if (dotsWidth >= width) {
            return this.field_230712_o_.func_238412_a_(text, width);
        }
        String trimmed = this.field_230712_o_.func_238412_a_(text, width - dotsWidth);
        return trimmed + "...";
    }

    /**
     * Removes spaces around / and ->, so 10 / 20 becomes 10/20 and 5 -> 8 becomes 5->8; other
     * spacing, such as before a bracket, stays.
     */
    private String compactAttributeValue(String value) {
        return value == null ? "" : value
                .replace(" / ", "/")
                .replace(" /", "/")
                .replace("/ ", "/")
                .replace(" -> ", "->")
                .replace(" ->", "->")
                .replace("-> ", "->");
    }

    private String formatTransitionValue(int raw, int effective) {
        return raw + "->" + effective;
    }

    /**
     * Shows raw value, arrow, effective value and the item bonus in brackets, with a plus sign
     * only for positive bonuses. Example: 5, 8, 3 gives 5->8 (+3); a bonus of 0 gives (0) and -2
     * gives (-2).
     */
    private String formatTransitionValue(int raw, int effective, int itemBonus) {
        String sign = itemBonus > 0 ? "+" + itemBonus : String.valueOf(itemBonus);
        return raw + "->" + effective + " (" + sign + ")";
    }

    private String formatRangeValue(int current, int max) {
        return current + "/" + max;
    }

    /**
     * Null without data; otherwise whatever ClassDefinitions.byId returns for the packet's
     * classId. Callers treat a null result as no class.
     */
    private ClassDef currentClass() {
        return this.data == null ? null : ClassDefinitions.byId(this.data.classId);
    }

    /**
     * Counts every talent in every tier; drawTalentsCard shows it as the denominator of the
     * counter.
     */
    private int totalTalentCount(ClassDef cls) {
        if (cls == null) {
            return 0;
        }
        int total = 0;
        for (TalentTier tier : cls.talentTiers) {
            total += tier.talents().size();
        }
        return total;
    }

    /**
     * Sums selectedInTier over this class's tiers, so a selected id that matches no talent in them
     * is not counted.
     */
    private int selectedTalentCount(ClassDef cls) {
        if (cls == null || this.data == null) {
            return 0;
        }
        int total = 0;
        for (TalentTier tier : cls.talentTiers) {
            total += selectedInTier(tier);
        }
        return total;
    }

    /**
     * Counts each talent of the tier once if its id is in the packet's selectedTalents.
     */
    private int selectedInTier(TalentTier tier) {
        if (tier == null || this.data == null) {
            return 0;
        }
        int selected = 0;
        for (TalentDef talent : tier.talents()) {
            if (this.data.selectedTalents.contains(talent.id)) {
                selected++;
            }
        }
        return selected;
    }

    /**
     * With selections, lists only the selected talents' names, comma-joined inside the
     * selected_talents text; otherwise lists every talent name joined by slashes.
     */
    private String tierSummaryText(TalentTier tier, int selected) {
        List<String> names = new ArrayList<>();
        if (selected > 0 && this.data != null) {
            for (TalentDef talent : tier.talents()) {
                if (this.data.selectedTalents.contains(talent.id)) {
                    names.add(ClientLang.get(talent.name));
                }
            }
            if (!names.isEmpty()) {
                return ClientLang.get("screen.mmorpg.my_class.selected_talents", String.join(", ", names));
            }
        }
        for (TalentDef talent : tier.talents()) {
            names.add(ClientLang.get(talent.name));
        }
        return String.join(" / ", names);
    }

    /**
     * Chooses, in order: a picked/total count once anything is selected; -- without data; for
     * tiers with more than one talent, unlock/catch-up levels before the unlock level and a
     * second-pick hint before the catch-up level; otherwise available or the unlock level.
     * Example: unlockLevel 10, catchUpLevel 20, two talents, none picked: level 5 shows 10/20,
     * level 15 the second_pick text for 20, and level 25 available.
     */
    private String tierStatusText(TalentTier tier, int selected, boolean unlocked) {
        if (selected > 0) {
            return selected + "/" + tier.talents().size();
        }
        if (this.data == null) {
            return "--";
        }
        if (tier.talents().size() > 1) {
            if (this.data.level < tier.unlockLevel) {
                return tier.unlockLevel + "/" + tier.catchUpLevel;
            }
            if (this.data.level < tier.catchUpLevel) {
                return ClientLang.get("screen.mmorpg.my_class.second_pick", tier.catchUpLevel);
            }
        }
        return unlocked ? ClientLang.get("screen.mmorpg.common.available") : ClientLang.get("screen.mmorpg.common.level", tier.unlockLevel);
    }

    /**
     * Example: exp 50 of 200 gives 0.25. A requiredExp of 0 or less gives 0 instead of dividing,
     * and the result is clamped to 0..1.
     */
    private float getExpProgress() {
        return this.data == null || this.data.requiredExp <= 0 ? 0F : Math.min(1F, Math.max(0F, (float) this.data.exp / this.data.requiredExp));
    }

    private String currentAbilitySummary() {
        if (this.data == null) {
            return ClientLang.get("screen.mmorpg.common.waiting_for_data");
        }
        return currentClass() == null
                ? ClientLang.get("screen.mmorpg.common.no_class_ability")
                : ClientLang.get("screen.mmorpg.common.ability_line", AbilityBindingManager.describeCurrentBinding(), cooldownText(), activeText());
    }

    /**
     * Whole seconds by integer division, never below 1 while any cooldown is left: 1500 ms and 400
     * ms both show 1.
     */
    private String cooldownText() {
        return this.data == null || this.data.abilityCooldownMs <= 0
                ? ClientLang.get("screen.mmorpg.common.ready")
                : ClientLang.get("screen.mmorpg.common.cooldown_short", Math.max(1L, this.data.abilityCooldownMs / 1000L));
    }

    /**
     * For the butcher class id, in any letter case, the ability is shown only as on or off. Other
     * classes show the remaining active seconds, rounded down but at least 1, or active_none when
     * none remain.
     */
    private String activeText() {
        if (this.data == null) {
            return ClientLang.get("screen.mmorpg.common.active_seconds", 0);
        }
        if ("butcher".equalsIgnoreCase(this.data.classId)) {
            return this.data.abilityActiveMs > 0L ? ClientLang.get("screen.mmorpg.common.active_on") : ClientLang.get("screen.mmorpg.common.active_off");
        }
        return this.data.abilityActiveMs <= 0L ? ClientLang.get("screen.mmorpg.common.active_none") : ClientLang.get("screen.mmorpg.common.active_seconds", Math.max(1L, this.data.abilityActiveMs / 1000L));
    }

    private Layout layout() {
        Layout layout = new Layout();
        // The panel is at most 440 wide and keeps 12 pixels of margin on each side; with
        // field_230708_k_ = 480 it spans 20 to 460. Its bottom stays 42 above field_230709_l_,
        // leaving room for the action buttons placed 28 above it.
        layout.panelWidth = Math.min(440, this.field_230708_k_ - 24);
        layout.panelLeft = this.field_230708_k_ / 2 - layout.panelWidth / 2;
        layout.panelRight = layout.panelLeft + layout.panelWidth;
        layout.panelTop = 12;
        layout.panelBottom = this.field_230709_l_ - 42;
        layout.innerLeft = layout.panelLeft + 12;
        layout.innerRight = layout.panelRight - 12;
        layout.innerTop = layout.panelTop + 12;
        layout.innerBottom = layout.panelBottom - 12;
        layout.headerTop = layout.innerTop;
        // The header is a fixed 94 pixels; with field_230709_l_ = 400 the inner area runs 24..346
        // and the header 24..118.
        layout.headerBottom = layout.headerTop + 94;

        int bodyTop = layout.headerBottom + 10;
        int bodyHeight = layout.innerBottom - bodyTop;
        // The top row aims for 42% of the body, clamped to 74..98. It is shrunk toward 66 if the
        // bottom row would get under 88, and finally raised to minTopRowHeight. Example: a body of
        // 128..346 is 218 tall, 42% is 91, the bottom row keeps 117, and the minimum of 93 wins.
        int topRowHeight = Math.max(74, Math.min(98, (int) (bodyHeight * 0.42F)));
        // Falls back to 9 while field_230712_o_ is still null.
        int fontHeight = this.field_230712_o_ == null ? 9 : this.field_230712_o_.field_78288_b;
        // Matches drawAttributesCard: 34 pixels of band and padding, plus five rows of font height
        // + 2, plus four 1-pixel gaps. With a 9-pixel font that is 34 + 55 + 4 = 93.
        int minTopRowHeight = 34 + 5 * (fontHeight + 2) + Math.max(0, 4) * 1;
        if (bodyHeight - topRowHeight - 10 < 88) {
            topRowHeight = Math.max(66, bodyHeight - 10 - 88);
        }
        topRowHeight = Math.max(topRowHeight, minTopRowHeight);
        // The top row never exceeds the body minus the 10-pixel gap unless minTopRowHeight itself
        // is larger.
        topRowHeight = Math.min(topRowHeight, Math.max(minTopRowHeight, bodyHeight - 10));

        layout.topRowTop = bodyTop;
        layout.topRowBottom = layout.topRowTop + topRowHeight;
        layout.bottomRowTop = layout.topRowBottom + 10;
        layout.bottomRowBottom = layout.innerBottom;

        // Two columns with a 10-pixel gap; an inner width of 416 gives 203-pixel columns at
        // 32..235 and 245..448.
        layout.columnWidth = (layout.innerRight - layout.innerLeft - 10) / 2;
        layout.leftColumnLeft = layout.innerLeft;
        layout.leftColumnRight = layout.leftColumnLeft + layout.columnWidth;
        layout.rightColumnLeft = layout.leftColumnRight + 10;
        layout.rightColumnRight = layout.innerRight;

        // Three buttons and two 8-pixel gaps, centered horizontally; a 440 panel gives 141-pixel
        // buttons starting at 21 and a row 28 above field_230709_l_.
        layout.actionButtonWidth = (layout.panelWidth - 16) / 3;
        layout.actionButtonsLeft = this.field_230708_k_ / 2 - (layout.actionButtonWidth * 3 + 16) / 2;
        layout.actionButtonsY = this.field_230709_l_ - 28;

        layout.detailButtonWidth = 132;
        layout.detailButtonLeft = this.field_230708_k_ / 2 - layout.detailButtonWidth / 2;
        layout.detailButtonY = layout.headerTop + 73;

        // Tabs start below the bottom card's 18-pixel title band plus 6.
        layout.recipeTabsY = layout.bottomRowTop + 18 + 6;

        int tabsWidth = layout.columnWidth - 20;
        // At most three tabs per row, so five recipes give 2 rows. A 203-pixel column gives (183 -
        // 12) / 3 = 57-pixel tabs, never under 52.
        layout.recipeTabColumns = Math.min(3, RECIPES.length);
        layout.recipeTabRows = (RECIPES.length + layout.recipeTabColumns - 1) / layout.recipeTabColumns;
        layout.recipeTabWidth = Math.max(52, (tabsWidth - 6 * (layout.recipeTabColumns - 1)) / layout.recipeTabColumns);

        return layout;
    }

    /**
     * Multiplies GUI coordinates by func_198100_s() to get framebuffer pixels. It turns the
     * top-down bottom edge into an offset below func_198091_l(), because
     * RenderSystem.enableScissor, like GL, measures its box from the lower-left corner. Example:
     * scale 2, bottom 100 and a func_198091_l() of 800 give y = 600. Without field_230706_i_ no
     * box is set.
     */
    private void enableScissor(int left, int top, int right, int bottom) {
        if (this.field_230706_i_ == null) {
            return;
        }
        double scale = this.field_230706_i_.func_228018_at_().func_198100_s();
        int scissorX = (int) Math.round(left * scale);
        int scissorY = (int) Math.round(this.field_230706_i_.func_228018_at_().func_198091_l() - bottom * scale);
        int scissorWidth = (int) Math.round((right - left) * scale);
        int scissorHeight = (int) Math.round((bottom - top) * scale);
        RenderSystem.enableScissor(scissorX, scissorY, scissorWidth, scissorHeight);
    }

    private void disableScissor() {
        RenderSystem.disableScissor();
    }

    /**
     * Keyed by class id; each entry's five numbers follow ClassDetail's parameter order: survival,
     * support, mobility, damage, difficulty.
     */
    private static Map<String, ClassDetail> createClassDetails() {
        Map<String, ClassDetail> map = new HashMap<>();
        map.put("alchemist", new ClassDetail("screen.mmorpg.my_class.detail.alchemist.passive", "screen.mmorpg.my_class.detail.alchemist.active", 1, 5, 1, 1, 2));
        map.put("butcher", new ClassDetail("screen.mmorpg.my_class.detail.butcher.passive", "screen.mmorpg.my_class.detail.butcher.active", 4, 1, 2, 4, 2));
        map.put("undying", new ClassDetail("screen.mmorpg.my_class.detail.undying.passive", "screen.mmorpg.my_class.detail.undying.active", 5, 1, 2, 3, 2));
        map.put("duelist", new ClassDetail("screen.mmorpg.my_class.detail.duelist.passive", "screen.mmorpg.my_class.detail.duelist.active", 3, 1, 5, 3, 2));
        map.put("assasin", new ClassDetail("screen.mmorpg.my_class.detail.assasin.passive", "screen.mmorpg.my_class.detail.assasin.active", 2, 1, 5, 4, 4));
        map.put("healer", new ClassDetail("screen.mmorpg.my_class.detail.healer.passive", "screen.mmorpg.my_class.detail.healer.active", 2, 5, 1, 1, 1));
        map.put("artas", new ClassDetail("screen.mmorpg.my_class.detail.artas.passive", "screen.mmorpg.my_class.detail.artas.active", 3, 2, 3, 5, 3));
        map.put("breth", new ClassDetail("screen.mmorpg.my_class.detail.breth.passive", "screen.mmorpg.my_class.detail.breth.active", 2, 3, 2, 4, 4));
        map.put("razor", new ClassDetail("screen.mmorpg.my_class.detail.razor.passive", "screen.mmorpg.my_class.detail.razor.active", 2, 2, 1, 5, 4));
        map.put("fury", new ClassDetail("screen.mmorpg.my_class.detail.fury.passive", "screen.mmorpg.my_class.detail.fury.active", 4, 1, 1, 3, 2));
        map.put("mage", new ClassDetail("screen.mmorpg.my_class.detail.mage.passive", "screen.mmorpg.my_class.detail.mage.active", 3, 3, 4, 5, 5));
        map.put("doom", new ClassDetail("screen.mmorpg.my_class.detail.doom.passive", "screen.mmorpg.my_class.detail.doom.active", 3, 2, 1, 3, 4));
        map.put("druid", new ClassDetail("screen.mmorpg.my_class.detail.druid.passive", "screen.mmorpg.my_class.detail.druid.active", 3, 2, 3, 4, 3));
        map.put("paladin", new ClassDetail("screen.mmorpg.my_class.detail.paladin.passive", "screen.mmorpg.my_class.detail.paladin.active", 4, 3, 1, 2, 1));
        map.put("inquisitor", new ClassDetail("screen.mmorpg.my_class.detail.inquisitor.passive", "screen.mmorpg.my_class.detail.inquisitor.active", 2, 3, 2, 3, 4));
        map.put("slasher", new ClassDetail("screen.mmorpg.my_class.detail.slasher.passive", "screen.mmorpg.my_class.detail.slasher.active", 3, 1, 4, 5, 4));
        return map;
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    /**
     * Pressing only changes selectedRecipeIndex. No rebuild is needed because this renderer and
     * drawRecipesCard both read the index each frame.
     */
    private class RecipeTabButton extends Button {
        private final int recipeIndex;

        private RecipeTabButton(int x, int y, int width, int height, int recipeIndex) {
            super(x, y, width, height, ClientLang.text(RECIPES[recipeIndex].title), button -> MyClassScreen.this.selectedRecipeIndex = recipeIndex);
            this.recipeIndex = recipeIndex;
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            // Hover is recomputed from the mouse position on each draw, using half-open bounds, so
            // the right and bottom edge pixels count as outside.
            this.field_230692_n_ = mouseX >= this.field_230690_l_ && mouseY >= this.field_230691_m_
                    && mouseX < this.field_230690_l_ + this.field_230688_j_ && mouseY < this.field_230691_m_ + this.field_230689_k_;

            // Selection wins over hover when picking colors.
            boolean selected = this.recipeIndex == MyClassScreen.this.selectedRecipeIndex;
            int bg = selected ? -867157474 : (this.field_230692_n_ ? -1440136866 : -2010103720);
            int border = selected ? -6232 : (this.field_230692_n_ ? -7354640 : -10785656);
            int textColor = selected ? -6232 : -3682082;

            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);

            // The label is cut with dots to the button width minus 10 pixels of padding.
            String label = MyClassScreen.this.trimToWidth(ClientLang.get(RECIPES[this.recipeIndex].title), this.field_230688_j_ - 10, true);
            func_238471_a_(matrix, MyClassScreen.this.field_230712_o_, label, this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + 4, textColor);
        }
    }

    /**
     * Outlined on all four sides; colors depend first on field_230693_o_, then on hover.
     */
    private class DescriptionButton extends Button {
        private DescriptionButton(int x, int y, int width, int height, ITextComponent label, IPressable onPress) {
            super(x, y, width, height, label, onPress);
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            this.field_230692_n_ = mouseX >= this.field_230690_l_ && mouseY >= this.field_230691_m_
                    && mouseX < this.field_230690_l_ + this.field_230688_j_ && mouseY < this.field_230691_m_ + this.field_230689_k_;

            int bg = !this.field_230693_o_ ? -1440799181 : (this.field_230692_n_ ? -869448348 : -870173363);
            int border = !this.field_230693_o_ ? 1716409957 : (this.field_230692_n_ ? -995190 : -7354640);
            int textColor = this.field_230693_o_ ? -854791 : -8419435;

            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);

            func_238471_a_(matrix, MyClassScreen.this.field_230712_o_, MyClassScreen.this.trimToWidth(this.func_230458_i_().getString(), this.field_230688_j_ - 10, true), this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + 4, textColor);
        }
    }

    /**
     * Same outline as DescriptionButton. Its label sits 6 below the top to center in a 20-pixel
     * height and is cut to the width minus 12.
     */
    private class ActionButton extends Button {
        private ActionButton(int x, int y, int width, int height, ITextComponent label, IPressable onPress) {
            super(x, y, width, height, label, onPress);
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            this.field_230692_n_ = mouseX >= this.field_230690_l_ && mouseY >= this.field_230691_m_
                    && mouseX < this.field_230690_l_ + this.field_230688_j_ && mouseY < this.field_230691_m_ + this.field_230689_k_;

            int bg = this.field_230693_o_ ? (this.field_230692_n_ ? -869382554 : -870304689) : -1440799181;
            int border = this.field_230693_o_ ? (this.field_230692_n_ ? -1717895 : -8409123) : 1717199472;
            int textColor = this.field_230693_o_ ? -854791 : -8419435;

            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);

            String label = MyClassScreen.this.trimToWidth(this.func_230458_i_().getString(), this.field_230688_j_ - 12, true);
            func_238471_a_(matrix, MyClassScreen.this.field_230712_o_, label, this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + 6, textColor);
        }
    }

    /**
     * drawRecipesCard indexes recipe as [row][col], so it must be 3 by 3; title and description
     * are language keys.
     */
    private static class RecipeEntry {
        private final String title;
        private final String description;
        private final Item[][] recipe;
        private final Item output;

        private RecipeEntry(String title, String description, Item[][] recipe, Item output) {
            this.title = title;
            this.description = description;
            this.recipe = recipe;
            this.output = output;
        }
    }

    /**
     * ratings stores the five numbers in constructor order: survival, support, mobility, damage,
     * difficulty.
     */
    private static class ClassDetail {
        private final String passiveDescription;
        private final String activeDescription;
        private final int[] ratings;

        private ClassDetail(String passiveDescription, String activeDescription, int survival, int support, int mobility, int damage, int difficulty) {
            this.passiveDescription = passiveDescription;
            this.activeDescription = activeDescription;
            this.ratings = new int[] { survival, support, mobility, damage, difficulty };
        }
    }

    /**
     * Plain holder filled by each layout() call. All values are GUI pixels except recipeTabColumns
     * and recipeTabRows, which are counts.
     */
    private static class Layout {
        private int panelWidth;
        private int panelLeft;
        private int panelRight;
        private int panelTop;
        private int panelBottom;
        private int innerLeft;
        private int innerRight;
        private int innerTop;
        private int innerBottom;
        private int headerTop;
        private int headerBottom;
        private int topRowTop;
        private int topRowBottom;
        private int bottomRowTop;
        private int bottomRowBottom;
        private int columnWidth;
        private int leftColumnLeft;
        private int leftColumnRight;
        private int rightColumnLeft;
        private int rightColumnRight;
        private int actionButtonsLeft;
        private int actionButtonsY;
        private int actionButtonWidth;
        private int detailButtonLeft;
        private int detailButtonY;
        private int detailButtonWidth;
        private int recipeTabsY;
        private int recipeTabWidth;
        private int recipeTabColumns;
        private int recipeTabRows;
    }
}
