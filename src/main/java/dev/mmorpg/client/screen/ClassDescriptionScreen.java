/*
 * Shows a panel describing one class: a left card with wrapped passive and active ability text and
 * a right card with a five-axis radar chart of ratings, plus a back button. The class shown comes
 * from an explicitly chosen id when it resolves, otherwise from the class id in the synced player
 * data. Its text keys and ratings come from a static table keyed by class id. Each frame the
 * render method recomputes the layout from the screen size, draws the panel, the text card and the
 * chart card, then lets the base screen draw the button. Escape and the button both go through one
 * close method that returns to the parent screen.
 */
package dev.mmorpg.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.client.ClientLang;
import dev.mmorpg.net.PlayerDataSyncPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.ITextComponent;

import org.lwjgl.glfw.GLFW;

public class ClassDescriptionScreen extends Screen {
    /**
     * Translation keys for the chart axes, in the same order as the ratings array built by
     * ClassDetail, so index i of each refers to the same axis and drawRadarLabels places label i
     * beyond the vertex for rating i.
     */
    private static final String[] RADAR_LABELS = new String[]{
            "screen.mmorpg.class_profile.survival",
            "screen.mmorpg.class_profile.support",
            "screen.mmorpg.class_profile.mobility",
            "screen.mmorpg.class_profile.damage",
            "screen.mmorpg.class_profile.difficulty"
    };

    /**
     * Built once when the class loads. Keys must equal ClassDef.id values for currentDetail to
     * find them. An id with no entry makes the screen fall back to the "missing" texts and a flat
     * chart of all ones.
     */
    private static final Map<String, ClassDetail> CLASS_DETAILS = createClassDetails();

    private final Screen parent;
    private final PlayerDataSyncPacket data;
    /**
     * Optional choice of which class to show; null or blank means the class in the synced data is
     * used.
     */
    private final String selectedClassId;

    /**
     * No class id is chosen, so the player's own class from the synced data is shown.
     */
    public ClassDescriptionScreen(Screen parent, PlayerDataSyncPacket data) {
        this(parent, data, null);
    }

    public ClassDescriptionScreen(Screen parent, PlayerDataSyncPacket data, String selectedClassId) {
        super(ClientLang.text("screen.mmorpg.class_description.title"));
        this.parent = parent;
        this.data = data;
        this.selectedClassId = selectedClassId;
    }

    @Override
    protected void func_231160_c_() {
        // Centers a 96x20 button horizontally, 32 pixels above the bottom edge; its callback runs
        // the same close method as Escape.
        int buttonWidth = 96;
        int buttonHeight = 20;
        int x = (this.field_230708_k_ / 2) - (buttonWidth / 2);
        int y = this.field_230709_l_ - 32;

        this.func_230480_a_(new BackButton(
                x,
                y,
                buttonWidth,
                buttonHeight,
                ClientLang.text("screen.mmorpg.common.back"),
                button -> this.func_231175_as__()));
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        // The panel keeps a 12-pixel margin per side on small screens and caps at 560x330; for
        // screen dimensions of 400 by 240 it is 376 wide and 212 tall, centered.
        int panelWidth = Math.min(560, this.field_230708_k_ - 24);
        int panelHeight = Math.min(330, this.field_230709_l_ - 28);
        int left = (this.field_230708_k_ / 2) - (panelWidth / 2);
        int top = (this.field_230709_l_ / 2) - (panelHeight / 2);
        int right = left + panelWidth;
        int bottom = top + panelHeight;

        drawPanel(matrix, left, top, right, bottom);

        // Both lookups resolve the displayed class. A null class shows the no-class label, and a
        // null detail is handled inside the two section methods.
        ClassDef classDef = displayedClass();
        ClassDetail detail = currentDetail();
        String className = classDef == null
                ? ClientLang.get("screen.mmorpg.common.no_class")
                : ClientLang.get(classDef.name);
        String closeHint = ClientLang.get("screen.mmorpg.class_description.esc_back");

        // The class name is cut with an ellipsis to 170 pixels less than the panel width, so it
        // does not run into the right-aligned Escape hint on the same row.
        this.func_238476_c_(matrix, this.field_230712_o_,
                trimToWidth(className, panelWidth - 170, true), left + 16, top + 12, 0xFFFFE7A8);
        // Right-aligns the hint by subtracting its measured pixel width from a 16-pixel inset.
        this.func_238476_c_(matrix, this.field_230712_o_, closeHint,
                right - 16 - this.field_230712_o_.func_78256_a(closeHint), top + 12, 0xFF97A4B9);

        // The content area starts below the 34-pixel header row and leaves 18 pixels at the
        // bottom.
        int contentTop = top + 34;
        int contentBottom = bottom - 18;
        int contentHeight = contentBottom - contentTop;

        int textLeft = left + 14;
        // The chart card is always 216 pixels wide (230 minus the 14-pixel right inset), and the
        // text card takes what remains after a 12-pixel gap. At panel width 560 the text card is
        // 304 wide; at 376 it is only 120.
        int chartLeft = left + panelWidth - 230;
        int chartRight = right - 14;
        int textRight = chartLeft - 12;

        drawTextSection(matrix, textLeft, contentTop, textRight, contentBottom, detail);
        drawChartSection(matrix, chartLeft, contentTop, chartRight, contentBottom, detail);

        // Called last so the back button is drawn over the panel rather than hidden under it.
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
    }

    /**
     * Layers a translucent 2-pixel shadow, an opaque base and a slightly lighter inner fill, then
     * four 1-pixel border strips. Later fills cover earlier ones, so this order matters.
     */
    private void drawPanel(MatrixStack matrix, int left, int top, int right, int bottom) {
        AbstractGui.func_238467_a_(matrix, left - 2, top - 2, right + 2, bottom + 2, 0x77000000);
        AbstractGui.func_238467_a_(matrix, left, top, right, bottom, 0xF0141E2D);
        AbstractGui.func_238467_a_(matrix, left + 1, top + 1, right - 1, bottom - 1, 0xE3182437);

        AbstractGui.func_238467_a_(matrix, left, top, right, top + 1, 0xAA7C96BF);
        AbstractGui.func_238467_a_(matrix, left, bottom - 1, right, bottom, 0xAA7C96BF);
        AbstractGui.func_238467_a_(matrix, left, top, left + 1, bottom, 0xAA7C96BF);
        AbstractGui.func_238467_a_(matrix, right - 1, top, right, bottom, 0xAA7C96BF);
    }

    private void drawTextSection(MatrixStack matrix,
                                 int left,
                                 int top,
                                 int right,
                                 int bottom,
                                 ClassDetail detail) {
        // The card's 18-pixel header strip holds the title; the body starts 28 pixels down to
        // clear it.
        drawCard(matrix, left, top, right, bottom, ClientLang.get("screen.mmorpg.class_description.description"));

        int bodyLeft = left + 12;
        int bodyTop = top + 28;
        int bodyRight = right - 12;
        int bodyBottom = bottom - 10;
        // Width is kept at 10 or more, so wrapText never gets a zero or negative width on very
        // narrow panels.
        int width = Math.max(10, bodyRight - bodyLeft);

        // A null detail (no class, or a class without a table entry) shows localized placeholder
        // texts.
        String passive = detail == null
                ? ClientLang.get("screen.mmorpg.class_description.passive_missing")
                : ClientLang.get(detail.passiveDescription);
        String active = detail == null
                ? ClientLang.get("screen.mmorpg.class_description.active_missing")
                : ClientLang.get(detail.activeDescription);

        // Clips from just below the card's header to 2 pixels inside the card edges. Wrapped text
        // that still overruns the card is cut off rather than drawn over the border. The clip must
        // be disabled again before leaving.
        enableScissor(left + 2, top + 20, right - 2, bottom - 2);

        this.func_238476_c_(matrix, this.field_230712_o_,
                ClientLang.get("screen.mmorpg.class_description.passive"), bodyLeft, bodyTop, 0xFFF0D08A);
        // Passive text gets up to 10 lines of 10 pixels. The returned y is just past the last
        // drawn line; adding an 8-pixel gap makes the active heading follow however many passive
        // lines were used.
        int y = drawWrappedText(matrix, passive, bodyLeft, bodyTop + 12, width, 10, 10, 0xFFC7D0DE, true) + 8;

        this.func_238476_c_(matrix, this.field_230712_o_,
                ClientLang.get("screen.mmorpg.class_description.active"), bodyLeft, y, 0xFFF0D08A);
        // Active text may take up to 14 lines; both blocks end in an ellipsis when cut short.
        drawWrappedText(matrix, active, bodyLeft, y + 12, width, 14, 10, 0xFFC7D0DE, true);

        disableScissor();
    }

    private void drawChartSection(MatrixStack matrix,
                                  int left,
                                  int top,
                                  int right,
                                  int bottom,
                                  ClassDetail detail) {
        drawCard(matrix, left, top, right, bottom, ClientLang.get("screen.mmorpg.class_description.ratings"));

        int bodyLeft = left + 6;
        int bodyTop = top + 24;
        int bodyRight = right - 6;
        int bodyBottom = bottom - 8;

        // Translucent backdrop behind the chart, inset 6 pixels from the card sides.
        AbstractGui.func_238467_a_(matrix, bodyLeft, bodyTop, bodyRight, bodyBottom, 0x4D1E2A3F);

        int centerX = (bodyLeft + bodyRight) / 2;
        // The chart center sits 6 pixels below the body middle, leaving more room for the top
        // label.
        int centerY = ((bodyTop + bodyBottom) / 2) + 6;
        // The radius is capped at 58 and shrunk to leave 50 pixels per side and 34 above and below
        // for labels, then floored at 38. For the 216-wide chart card at panel height 330 the body
        // is 204 by 246, giving min(58, min(52, 89)) = 52.
        int radius = Math.min(58, Math.min((bodyRight - bodyLeft) / 2 - 50, (bodyBottom - bodyTop) / 2 - 34));
        radius = Math.max(radius, 38);

        // Without a detail every axis shows the minimum rating of 1, drawn as the innermost
        // pentagon.
        int[] ratings = detail == null
                ? new int[]{1, 1, 1, 1, 1}
                : detail.ratings;
        drawRadarChart(matrix, centerX, centerY, radius, ratings);
        drawRadarLabels(matrix, bodyLeft, bodyTop, bodyRight, bodyBottom, centerX, centerY, radius);
    }

    /**
     * Draws the background, an 18-pixel header strip and four 1-pixel border lines, then the title
     * 10 pixels in and 6 down; the text and chart sections both use this.
     */
    private void drawCard(MatrixStack matrix, int left, int top, int right, int bottom, String title) {
        AbstractGui.func_238467_a_(matrix, left, top, right, bottom, 0xD61A2537);
        AbstractGui.func_238467_a_(matrix, left, top, right, top + 18, 0xAA24344F);
        AbstractGui.func_238467_a_(matrix, left, top, right, top + 1, 0x88677B9E);
        AbstractGui.func_238467_a_(matrix, left, bottom - 1, right, bottom, 0x88677B9E);
        AbstractGui.func_238467_a_(matrix, left, top, left + 1, bottom, 0x88677B9E);
        AbstractGui.func_238467_a_(matrix, right - 1, top, right, bottom, 0x88677B9E);

        this.func_238476_c_(matrix, this.field_230712_o_, title, left + 10, top + 6, 0xFFF0D08A);
    }

    private void drawRadarLabels(MatrixStack matrix,
                                 int left,
                                 int top,
                                 int right,
                                 int bottom,
                                 int centerX,
                                 int centerY,
                                 int radius) {
        // Label positions use the same angle order as drawRadarChart, so label i sits beyond
        // vertex i.
        int lineHeight = this.field_230712_o_.field_78288_b;
        int insetLeft = left + 8;
        int insetRight = right - 8;
        int insetTop = top + 8;
        int insetBottom = bottom - 8;

        for (int i = 0; i < RADAR_LABELS.length; i++) {
            String label = ClientLang.get(RADAR_LABELS[i]);
            // Starts straight up at minus a quarter turn and steps 72 degrees clockwise on screen,
            // since y grows downward: index 0 points up, 1 upper right, 2 lower right, 3 lower
            // left, 4 upper left.
            double angle = (-Math.PI / 2.0) + ((Math.PI * 2.0) * i / 5.0);
            double dirX = Math.cos(angle);
            double dirY = Math.sin(angle);

            int vertexX = centerX + (int) Math.round(dirX * radius);
            int vertexY = centerY + (int) Math.round(dirY * radius);
            // The top label is pushed 18 pixels out, the two upper side labels 16 and the two
            // lower ones 14.
            int radialPadding = i == 0 ? 18 : (i == 1 || i == 4 ? 16 : 14);
            int anchorX = vertexX + (int) Math.round(dirX * radialPadding);
            int anchorY = vertexY + (int) Math.round(dirY * radialPadding);

            int textWidth = this.field_230712_o_.func_78256_a(label);
            int textX;
            // Only the top axis has a cosine below 0.3, so it alone is centered horizontally. Text
            // on right-hand axes starts 4 pixels right of the anchor, and text on left-hand axes
            // ends 4 pixels left of it.
            if (Math.abs(dirX) < 0.3) {
                textX = anchorX - textWidth / 2;
            } else if (dirX > 0) {
                textX = anchorX + 4;
            } else {
                textX = anchorX - textWidth - 4;
            }

            int textY;
            // Only the top axis is below -0.55, so only its text goes above the anchor. The two
            // lower axes (sine about 0.81) start their text below the anchor. The two side axes
            // (sine about -0.31) are centered vertically on it.
            if (dirY < -0.55) {
                textY = anchorY - lineHeight - 2;
            } else if (dirY > 0.55) {
                textY = anchorY + 2;
            } else {
                textY = anchorY - lineHeight / 2;
            }

            // Small fixed nudges per axis. Worked for index 1 at radius 52: the vertex offset is
            // (49, -16) and the padding of 16 adds (15, -5), so the anchor is (64, -21) from
            // center. Text x starts at 68, then 70. With a line height of 9, y becomes -21 - 4 - 1
            // = -26.
            if (i == 1) {
                textX += 2;
                textY -= 1;
            } else if (i == 2) {
                textX += 1;
                textY += 1;
            } else if (i == 3) {
                textX -= 1;
                textY += 1;
            } else if (i == 4) {
                textX -= 2;
                textY -= 1;
            }

            // Keeps each label inside the body, inset by 8 pixels. Math.max stops the upper bound
            // from falling below the lower one when a label is wider or taller than the box; such
            // a label pins to the left or top inset.
            textX = clamp(textX, insetLeft, Math.max(insetLeft, insetRight - textWidth));
            textY = clamp(textY, insetTop, Math.max(insetTop, insetBottom - lineHeight));

            this.func_238476_c_(matrix, this.field_230712_o_, label, textX, textY, 0xFFF2F4F9);
        }
    }

    /**
     * Bounds value to the range min to max; when min exceeds max, min wins.
     */
    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void drawRadarChart(MatrixStack matrix,
                                int centerX,
                                int centerY,
                                int radius,
                                int[] ratings) {
        // Five concentric pentagons, one per rating step; at radius 52 their radii round to 10,
        // 21, 31, 42 and 52.
        for (int ring = 1; ring <= 5; ring++) {
            int ringRadius = Math.round(radius * (ring / 5.0F));
            int[] xs = new int[5];
            int[] ys = new int[5];
            for (int i = 0; i < 5; i++) {
                double angle = (-Math.PI / 2.0) + ((Math.PI * 2.0) * i / 5.0);
                xs[i] = centerX + (int) Math.round(Math.cos(angle) * ringRadius);
                ys[i] = centerY + (int) Math.round(Math.sin(angle) * ringRadius);
            }
            for (int i = 0; i < 5; i++) {
                // The modulo closes each pentagon by joining vertex 4 back to vertex 0.
                int next = (i + 1) % 5;
                drawPixelLine(matrix, xs[i], ys[i], xs[next], ys[next], 0x664D6188);
            }
        }

        int[] dataXs = new int[5];
        int[] dataYs = new int[5];
        for (int i = 0; i < 5; i++) {
            double angle = (-Math.PI / 2.0) + ((Math.PI * 2.0) * i / 5.0);
            int axisX = centerX + (int) Math.round(Math.cos(angle) * radius);
            int axisY = centerY + (int) Math.round(Math.sin(angle) * radius);
            // Spokes run from the center to the outer ring, one per axis.
            drawPixelLine(matrix, centerX, centerY, axisX, axisY, 0x556984AF);

            // Ratings outside 1 to 5 are clamped, so each point stays between the innermost and
            // outer rings. The array must hold at least five entries for this index. A rating of 3
            // at radius 52 gives 31.2, which rounds to 31 and lands on the third ring.
            int rating = Math.max(1, Math.min(5, ratings[i]));
            int pointRadius = Math.round(radius * (rating / 5.0F));
            dataXs[i] = centerX + (int) Math.round(Math.cos(angle) * pointRadius);
            dataYs[i] = centerY + (int) Math.round(Math.sin(angle) * pointRadius);
        }

        // Draws the outline of the rating polygon, with a 3x3 marker centered on each data point.
        for (int i = 0; i < 5; i++) {
            int next = (i + 1) % 5;
            drawPixelLine(matrix, dataXs[i], dataYs[i], dataXs[next], dataYs[next], 0x885FD0C1);
            AbstractGui.func_238467_a_(matrix, dataXs[i] - 1, dataYs[i] - 1, dataXs[i] + 2, dataYs[i] + 2, 0xFFE4D290);
        }
    }

    // Bresenham line drawn one pixel at a time
    private void drawPixelLine(MatrixStack matrix, int x0, int y0, int x1, int y1, int color) {
        // Worked example from (0,0) to (3,1): dx is 3, dy is 1 and err starts at 2, so the pixels
        // come out as (0,0), (1,0), (2,1), (3,1). Both steps can happen in one iteration, giving
        // diagonal moves. The loop stops only on reaching the exact end point.
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            // Each pixel is its own 1x1 fill, so drawing cost grows with line length.
            AbstractGui.func_238467_a_(matrix, x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) {
                break;
            }

            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Returns the y just below the last drawn line, or the starting y if nothing was drawn, so
     * callers can stack blocks.
     */
    private int drawWrappedText(MatrixStack matrix,
                                String text,
                                int x,
                                int y,
                                int width,
                                int maxLines,
                                int lineHeight,
                                int color,
                                boolean ellipsis) {
        for (String line : wrapText(text, width, maxLines, ellipsis)) {
            this.func_238476_c_(matrix, this.field_230712_o_, line, x, y, color);
            y += lineHeight;
        }
        return y;
    }

    /**
     * Greedy word wrap measured in font pixels. Blank text, a non-positive width or a maxLines of
     * 0 yield no lines. A negative maxLines never equals the list size, so it sets no limit.
     */
    private List<String> wrapText(String text, int width, int maxLines, boolean ellipsis) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.trim().isEmpty() || width <= 0 || maxLines == 0) {
            return lines;
        }

        boolean truncated = false;
        // Carriage returns become line breaks, so a CRLF pair produces an empty piece that is
        // skipped below. Each paragraph starts on a new line.
        for (String paragraph : text.replace('\r', '\n').split("\n")) {
            if (paragraph == null || paragraph.trim().isEmpty()) {
                continue;
            }

            StringBuilder current = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                // The word joins the current line with one space if the result still fits. Runs of
                // whitespace collapse to single spaces because of the split.
                String candidate = current.length() == 0 ? word : current + " " + word;
                if (this.field_230712_o_.func_78256_a(candidate) <= width) {
                    current.setLength(0);
                    current.append(candidate);
                    continue;
                }

                // The word doesn't fit, so the current line is flushed first. If that reaches
                // maxLines, the pending word is dropped and the truncated flag stops all further
                // paragraphs.
                if (current.length() > 0) {
                    lines.add(current.toString());
                    current.setLength(0);
                    if (lines.size() == maxLines) {
                        truncated = true;
                        break;
                    }
                }

                // A word that fits on its own starts the next line. A single word wider than the
                // line is cut to width without an ellipsis and emitted as its own line; its
                // remainder is lost.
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

            // Flushes the paragraph's unfinished last line; reaching maxLines here also sets the
            // truncated flag.
            if (current.length() > 0) {
                lines.add(current.toString());
                if (lines.size() == maxLines) {
                    truncated = true;
                    break;
                }
            }
        }

        // Appends "..." to the last kept line and re-fits it, so a line that is already full has
        // its tail cut to make room for the dots.
        if (ellipsis && truncated && !lines.isEmpty()) {
            int last = lines.size() - 1;
            lines.set(last, trimToWidth(lines.get(last) + "...", width, true));
        }
        return lines;
    }

    /**
     * Null text or a non-positive width gives an empty string. Without ellipsis, or when the text
     * already fits, the text comes back unchanged or cut by the font call to the width. Otherwise
     * the text is cut to the width minus that of "..." and the dots are appended. If the dots
     * alone fill the width, the text is cut with no dots.
     */
    private String trimToWidth(String text, int width, boolean ellipsis) {
        if (text == null || width <= 0) {
            return "";
        }
        if (!ellipsis || this.field_230712_o_.func_78256_a(text) <= width) {
            return this.field_230712_o_.func_78256_a(text) <= width ? text : this.field_230712_o_.func_238412_a_(text, width);
        }

        int dotsWidth = this.field_230712_o_.func_78256_a("...");
        if (dotsWidth >= width) {
            return this.field_230712_o_.func_238412_a_(text, width);
        }

        String trimmed = this.field_230712_o_.func_238412_a_(text, width - dotsWidth);
        return trimmed + "...";
    }

    // Converts GUI coordinates to framebuffer pixels; GL scissor origin is bottom-left
    private void enableScissor(int left, int top, int right, int bottom) {
        // Without a client reference nothing is clipped.
        if (this.field_230706_i_ == null) {
            return;
        }

        // Example with scale 2 and a window height value of 480: a box from (20, 60) to (200, 200)
        // becomes x 40, y 480 - 400 = 80, width 360 and height 280.
        double scale = this.field_230706_i_.func_228018_at_().func_198100_s();
        int scissorX = (int) Math.round(left * scale);
        int scissorY = (int) Math.round(this.field_230706_i_.func_228018_at_().func_198091_l() - (bottom * scale));
        int scissorWidth = (int) Math.round((right - left) * scale);
        int scissorHeight = (int) Math.round((bottom - top) * scale);
        RenderSystem.enableScissor(scissorX, scissorY, scissorWidth, scissorHeight);
    }

    /**
     * Must follow each enableScissor, or later drawing in the frame stays clipped.
     */
    private void disableScissor() {
        RenderSystem.disableScissor();
    }

    /**
     * The chosen id wins only when it is non-blank and resolves to a definition. An unknown chosen
     * id falls back to the class in the synced data, and with no data the result is null.
     */
    private ClassDef displayedClass() {
        if (this.selectedClassId != null && !this.selectedClassId.trim().isEmpty()) {
            ClassDef selected = ClassDefinitions.byId(this.selectedClassId);
            if (selected != null) {
                return selected;
            }
        }
        return this.data == null ? null : ClassDefinitions.byId(this.data.classId);
    }

    /**
     * Looks up the resolved definition's id, not the raw chosen id, so the fallback applies here
     * too; the class is resolved again on each call.
     */
    private ClassDetail currentDetail() {
        ClassDef displayedClass = displayedClass();
        return displayedClass == null ? null : CLASS_DETAILS.get(displayedClass.id);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Escape runs the close method and returns true to mark the key as handled; all other keys
        // go to the base class.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.func_231175_as__();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    /**
     * Returns to the stored parent through the client reference, and does nothing if that
     * reference is null. The back button and Escape both end up here.
     */
    public void func_231175_as__() {
        if (this.field_230706_i_ != null) {
            this.field_230706_i_.func_147108_a(this.parent);
        }
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    /**
     * Each entry holds two translation keys and five ratings from 1 to 5, in the order survival,
     * support, mobility, damage, difficulty, matching RADAR_LABELS. Map keys must equal the ids
     * ClassDefinitions assigns.
     */
    private static Map<String, ClassDetail> createClassDetails() {
        Map<String, ClassDetail> map = new HashMap<>();
        map.put("alchemist", new ClassDetail("screen.mmorpg.class_detail.alchemist.passive_desc", "screen.mmorpg.class_detail.alchemist.active_desc", 1, 5, 1, 1, 2));
        map.put("butcher", new ClassDetail("screen.mmorpg.class_detail.butcher.passive_desc", "screen.mmorpg.class_detail.butcher.active_desc", 4, 1, 2, 4, 2));
        map.put("undying", new ClassDetail("screen.mmorpg.class_detail.undying.passive_desc", "screen.mmorpg.class_detail.undying.active_desc", 5, 1, 2, 3, 2));
        map.put("duelist", new ClassDetail("screen.mmorpg.class_detail.duelist.passive_desc", "screen.mmorpg.class_detail.duelist.active_desc", 3, 1, 5, 3, 2));
        map.put("assasin", new ClassDetail("screen.mmorpg.class_detail.assasin.passive_desc", "screen.mmorpg.class_detail.assasin.active_desc", 2, 1, 5, 4, 4));
        map.put("healer", new ClassDetail("screen.mmorpg.class_detail.healer.passive_desc", "screen.mmorpg.class_detail.healer.active_desc", 2, 5, 1, 1, 1));
        map.put("artas", new ClassDetail("screen.mmorpg.class_detail.artas.passive_desc", "screen.mmorpg.class_detail.artas.active_desc", 3, 2, 3, 5, 3));
        map.put("breth", new ClassDetail("screen.mmorpg.class_detail.breth.passive_desc", "screen.mmorpg.class_detail.breth.active_desc", 2, 3, 2, 4, 4));
        map.put("razor", new ClassDetail("screen.mmorpg.class_detail.razor.passive_desc", "screen.mmorpg.class_detail.razor.active_desc", 2, 2, 1, 5, 4));
        map.put("fury", new ClassDetail("screen.mmorpg.class_detail.fury.passive_desc", "screen.mmorpg.class_detail.fury.active_desc", 4, 1, 1, 3, 2));
        map.put("mage", new ClassDetail("screen.mmorpg.class_detail.mage.passive_desc", "screen.mmorpg.class_detail.mage.active_desc", 3, 3, 4, 5, 5));
        map.put("doom", new ClassDetail("screen.mmorpg.class_detail.doom.passive_desc", "screen.mmorpg.class_detail.doom.active_desc", 3, 2, 1, 3, 4));
        map.put("druid", new ClassDetail("screen.mmorpg.class_detail.druid.passive_desc", "screen.mmorpg.class_detail.druid.active_desc", 3, 2, 3, 4, 3));
        map.put("paladin", new ClassDetail("screen.mmorpg.class_detail.paladin.passive_desc", "screen.mmorpg.class_detail.paladin.active_desc", 4, 3, 1, 2, 1));
        map.put("inquisitor", new ClassDetail("screen.mmorpg.class_detail.inquisitor.passive_desc", "screen.mmorpg.class_detail.inquisitor.active_desc", 2, 3, 2, 3, 4));
        map.put("slasher", new ClassDetail("screen.mmorpg.class_detail.slasher.passive_desc", "screen.mmorpg.class_detail.slasher.active_desc", 3, 1, 4, 5, 4));
        return map;
    }

    /**
     * Per-class display data; the ratings array follows constructor order, so index i matches
     * RADAR_LABELS[i].
     */
    private static class ClassDetail {
        private final String passiveDescription;
        private final String activeDescription;
        private final int[] ratings;

        private ClassDetail(String passiveDescription, String activeDescription,
                            int survival, int support, int mobility, int damage, int difficulty) {
            this.passiveDescription = passiveDescription;
            this.activeDescription = activeDescription;
            this.ratings = new int[]{survival, support, mobility, damage, difficulty};
        }
    }

    /**
     * Custom-drawn button in the panel's colors; it takes position, size, label and callback just
     * as the base Button does.
     */
    private class BackButton extends Button {
        private BackButton(int x, int y, int width, int height, ITextComponent label, IPressable onPress) {
            super(x, y, width, height, label, onPress);
        }

        @Override
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            // Hover is recomputed every frame from the mouse position, with the left and top edges
            // inclusive and the right and bottom edges exclusive.
            this.field_230692_n_ = mouseX >= this.field_230690_l_
                    && mouseY >= this.field_230691_m_
                    && mouseX < this.field_230690_l_ + this.field_230688_j_
                    && mouseY < this.field_230691_m_ + this.field_230689_k_;

            // Hover brightens the fill and switches the border from blue to gold.
            int bg = this.field_230692_n_ ? 0xCC2D4564 : 0xCC22354D;
            int border = this.field_230692_n_ ? 0xFFF0D08A : 0xFF8FC6F0;

            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
            AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);

            // The label is centered on the button's horizontal middle, 6 pixels below its top,
            // using the enclosing screen's font.
            ClassDescriptionScreen.this.func_238471_a_(matrix, ClassDescriptionScreen.this.field_230712_o_,
                    this.func_230458_i_().getString(), this.field_230690_l_ + (this.field_230688_j_ / 2), this.field_230691_m_ + 6, 0xFFF2F4F9);
        }
    }
}
