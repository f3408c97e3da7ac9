/*
 * Shows a radial ability wheel at screen centre while it is open, with seven mage spells or three
 * druid pet actions as ring sectors, and records which sector the cursor points at. open stores
 * the class, clears the selection, releases the mouse through field_71417_B and centres the GLFW
 * cursor; close undoes this. Each full-overlay render reads the cursor and picks the nearest
 * sector by angle within a distance band. It then draws a dimmed screen, the sectors with icons
 * and labels, and the hub. Callers read the choice through getSelectedMageSpellId or
 * getSelectedDruidAction, which reflect the last rendered frame.
 */
package dev.mmorpg.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

public class RadialAbilityOverlay extends AbstractGui {

    /**
     * Ring sectors span INNER_RADIUS to OUTER_RADIUS px from the centre, while icons sit at a
     * fixed 56 px radius set in drawSegmentContent.
     */
    private static final int OUTER_RADIUS = 102;
    private static final int INNER_RADIUS = 32;
    private static final int ICON_SIZE = 22;

    private static final int LABEL_RADIUS = 78;
    private static final int LABEL_Y_OFFSET = 6;

    /**
     * Selection reaches beyond the drawn ring: a cursor up to 120 px from the centre still picks a
     * sector, while anything under 28 px picks nothing.
     */
    private static final double SELECTION_OUTER_RADIUS = 120.0D;

    /**
     * MAGE_IDS, MAGE_LABELS, MAGE_ICONS and the three MAGE_LABEL_* arrays are parallel and must
     * keep the same length and order, since index i of each describes segment i; segment i's
     * centre lies at -90 + i * 360/7 degrees, so segment 0 is at the top.
     */
    private static final String[] MAGE_IDS = {
            "enlightenment",
            "fireball",
            "blink",
            "mass_teleport",
            "smoke_screen",
            "blizzard",
            "black_hole"
    };

    private static final String[] MAGE_LABELS = {
            "Enlightenment",
            "Fireball",
            "Blink",
            "Mass Teleport",
            "Smoke Screen",
            "Blizzard",
            "Black Hole"
    };

    private static final ResourceLocation[] MAGE_ICONS = {
            tex("gui/mage/enlightenment.png"),
            tex("gui/mage/fireball.png"),
            tex("gui/mage/blink.png"),
            tex("gui/mage/mass_teleport.png"),
            tex("gui/mage/smoke_screen.png"),
            tex("gui/mage/blizzard.png"),
            tex("gui/mage/black_hole.png")
    };

    /**
     * Per-segment label radius and pixel nudges are applied after the label is placed on its
     * angle; for example, segment 3 sits 71 px out, shifted 8 px right and 9 px down plus
     * LABEL_Y_OFFSET.
     */
    private static final int[] MAGE_LABEL_RADII = {74, 74, 72, 71, 71, 72, 74};
    private static final int[] MAGE_LABEL_X_OFFSETS = {0, 6, 10, 8, -8, -10, -6};
    private static final int[] MAGE_LABEL_Y_OFFSETS = {-6, -2, 0, 9, 9, 0, -2};

    /**
     * The druid arrays share their order with DRUID_CENTERS; index 0 is the same in the base and
     * alt arrays, so only indices 1 and 2 change with pet state.
     */
    private static final String[] DRUID_IDS = {"form", "aggro", "follow"};
    private static final String[] DRUID_BASE_LABELS = {"Форма", "Агр", "Расширение"};
    private static final String[] DRUID_ALT_LABELS = {"Форма", "Отагр", "Сужение"};

    private static final ResourceLocation[] DRUID_BASE_ICONS = {
            tex("gui/druid/druid_ultimate.png"),
            tex("gui/druid/aggro_mobs.png"),
            tex("gui/druid/expand.png")
    };

    private static final ResourceLocation[] DRUID_ALT_ICONS = {
            tex("gui/druid/druid_ultimate.png"),
            tex("gui/druid/deaggro_mobs.png"),
            tex("gui/druid/contract.png")
    };

    /**
     * Sector centres are in screen degrees, where y grows downward: -90 is straight up, 150 lower
     * left and 30 lower right; each sector is 120 degrees wide, so together they cover the full
     * circle.
     */
    private static final double[] DRUID_CENTERS = {-90.0D, 150.0D, 30.0D};

    private static boolean open = false;
    private static String classId = "";
    /**
     * -1 here and the empty string in selectedDruid both mean nothing is selected.
     */
    private static int selectedMage = -1;
    private static String selectedDruid = "";
    /**
     * True only when releaseMouseForOverlay made the release call, so close never undoes a release
     * this class did not perform.
     */
    private static boolean mouseReleasedByOverlay = false;

    public static void open(String classIdIn) {
        open = true;
        classId = classIdIn == null ? "" : classIdIn;
        // The selection is reset and the cursor centred, so the first frame starts with the
        // pointer inside the dead zone and nothing chosen.
        resetPointer();
        releaseMouseForOverlay();
        centerCursor();
    }

    public static void close() {
        // Returns at once when already closed with no class, so repeated close calls change
        // nothing.
        if (!open && classId.isEmpty()) return;
        open = false;
        classId = "";
        selectedMage = -1;
        selectedDruid = "";
        restoreMouseAfterOverlay();
    }

    public static void resetPointer() {
        selectedMage = -1;
        selectedDruid = "";
    }

    public static String getSelectedMageSpellId() {
        return selectedMage >= 0 && selectedMage < MAGE_IDS.length ? MAGE_IDS[selectedMage] : "";
    }

    public static String getSelectedDruidAction() {
        return selectedDruid == null ? "" : selectedDruid;
    }

    @SubscribeEvent
    public void onRender(RenderGameOverlayEvent.Post event) {
        if (!open || event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71462_r != null) return;

        MatrixStack m = event.getMatrixStack();
        int sw = mc.func_228018_at_().func_198107_o();
        int sh = mc.func_228018_at_().func_198087_p();
        int cx = sw / 2;
        int cy = sh / 2;

        // Offsets of the cursor from the screen centre drive both the selection and the
        // highlighting for this frame.
        double[] mouse = getMouse(mc);
        double dx = mouse[0] - cx;
        double dy = mouse[1] - cy;

        func_238467_a_(m, 0, 0, sw, sh, 0x5C000000);

        // Selection is recomputed on every render, so it tracks the cursor only while frames are
        // drawn; any other classId draws just the dim layer and the hub and leaves the selection
        // unchanged.
        if ("mage".equals(classId)) {
            selectedMage = selectMage(dx, dy);
            drawMage(m, mc, cx, cy);
        } else if ("druid".equals(classId)) {
            selectedDruid = selectDruid(dx, dy);
            drawDruid(m, mc, cx, cy);
        }

        // The hub is painted last, over the inner edge of the sectors.
        fillCircle(m, cx, cy, INNER_RADIUS, 0xD0101014);
        fillCircle(m, cx, cy, 6, 0x66101014);
    }

    private static void drawMage(MatrixStack m, Minecraft mc, int cx, int cy) {
        // Sector i spans slice/2 on either side of its centre; with seven segments slice is about
        // 51.43, so segment 1 covers about -64.29 to -12.86 degrees.
        double slice = 360.0D / MAGE_IDS.length;

        for (int i = 0; i < MAGE_IDS.length; i++) {
            double start = -90.0D + i * slice;
            boolean selected = i == selectedMage;
            fillSector(m, cx, cy, INNER_RADIUS, OUTER_RADIUS, start - slice / 2.0D, start + slice / 2.0D, selected ? 0xB06766FF : 0x78323363);
            drawSegmentContent(m, mc, MAGE_ICONS[i], MAGE_LABELS[i], cx, cy, start, selected, MAGE_LABEL_RADII[i], MAGE_LABEL_X_OFFSETS[i], MAGE_LABEL_Y_OFFSETS[i]);
        }
    }

    private static void drawDruid(MatrixStack m, Minecraft mc, int cx, int cy) {
        boolean aggro = ClientAbilityHudData.areDruidPetsAggroed();
        boolean expanded = ClientAbilityHudData.isDruidFollowExpanded();

        for (int i = 0; i < DRUID_IDS.length; i++) {
            String action = DRUID_IDS[i];
            boolean selected = action.equals(selectedDruid);
            double center = DRUID_CENTERS[i];
            double slice = 120.0D;

            // && binds tighter than ||, so segment 1 switches to its alt label and icon when pets
            // are aggroed, and segment 2 when follow is expanded.
            String label = i == 1 && aggro || i == 2 && expanded ? DRUID_ALT_LABELS[i] : DRUID_BASE_LABELS[i];
            ResourceLocation icon = i == 1 && aggro || i == 2 && expanded ? DRUID_ALT_ICONS[i] : DRUID_BASE_ICONS[i];

            fillSector(m, cx, cy, INNER_RADIUS, OUTER_RADIUS, center - slice / 2.0D, center + slice / 2.0D, selected ? 0xB048B57A : 0x78407356);
            drawSegmentContent(m, mc, icon, label, cx, cy, center, selected, LABEL_RADIUS, 0, 0);
        }
    }

    private static void drawSegmentContent(MatrixStack m, Minecraft mc, ResourceLocation icon, String label, int cx, int cy, double angle, boolean selected, int labelRadius, int labelXOffset, int labelYOffset) {
        double rad = Math.toRadians(angle);
        int iconRadius = 56;
        // The icon's top-left corner is the point 56 px out along the angle, minus half of
        // ICON_SIZE; at -90 degrees that gives (cx - 11, cy - 67).
        int ix = cx + (int) Math.round(Math.cos(rad) * iconRadius) - ICON_SIZE / 2;
        int iy = cy + (int) Math.round(Math.sin(rad) * iconRadius) - ICON_SIZE / 2;

        RenderSystem.enableBlend();
        mc.func_110434_K().func_110577_a(icon);
        func_238463_a_(m, ix, iy, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

        // The label position is kept in floats and passed on as the centre point of the text.
        float textX = (float) (cx + Math.cos(rad) * labelRadius + labelXOffset);
        float textY = (float) (cy + Math.sin(rad) * labelRadius + LABEL_Y_OFFSET + labelYOffset);
        float scale = getLabelScale(mc, label);

        drawScaledCenteredText(m, mc, label, textX, textY, scale, selected ? 0xFFFFFFFF : 0xFFD9D9D9);
    }

    private static void drawScaledCenteredText(MatrixStack m, Minecraft mc, String text, float centerX, float centerY, float scale, int color) {
        // The text is drawn at minus half its unscaled width and height after moving to the centre
        // and scaling, so it shrinks around that centre point; the closing call on the stack keeps
        // the transform from reaching later drawing.
        m.func_227860_a_();
        m.func_227861_a_(centerX, centerY, 0.0D);
        m.func_227862_a_(scale, scale, 1.0F);
        float x = -mc.field_71466_p.func_78256_a(text) / 2.0F;
        float y = -mc.field_71466_p.field_78288_b / 2.0F;
        mc.field_71466_p.func_238405_a_(m, text, x, y, color);
        m.func_227865_b_();
    }

    private static float getLabelScale(Minecraft mc, String text) {
        int width = mc.field_71466_p.func_78256_a(text);
        // Labels up to 46 px wide draw at full size; wider ones scale to 46/width with 0.60 and
        // 1.0 as bounds, so 69 px gives about 0.67 and 92 px stops at 0.60.
        if (width <= 46) return 1.0F;
        return MathHelper.func_76131_a(46.0F / width, 0.60F, 1.0F);
    }

    private static int selectMage(double dx, double dy) {
        double distSq = dx * dx + dy * dy;
        // The 28 px dead zone is smaller than INNER_RADIUS, so a cursor slightly inside the drawn
        // hub still selects.
        if (distSq < 28 * 28 || distSq > SELECTION_OUTER_RADIUS * SELECTION_OUTER_RADIUS) return -1;

        // atan2 on screen offsets gives -180..180 degrees with y down; for example, dx 50 and dy 0
        // give 0, which is nearest segment 2's centre at 12.86, so blink is chosen.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double slice = 360.0D / MAGE_IDS.length;
        int best = -1;
        double bestDiff = 999.0D;

        for (int i = 0; i < MAGE_IDS.length; i++) {
            double center = normalizeAngle(-90.0D + i * slice);
            double diff = Math.abs(shortestAngle(angle, center));
            // Strict less-than keeps the lower index on a tie.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }

        return best;
    }

    private static String selectDruid(double dx, double dy) {
        double distSq = dx * dx + dy * dy;
        if (distSq < 28 * 28 || distSq > SELECTION_OUTER_RADIUS * SELECTION_OUTER_RADIUS) return "";

        double angle = Math.toDegrees(Math.atan2(dy, dx));
        int best = -1;
        double bestDiff = 999.0D;

        for (int i = 0; i < DRUID_CENTERS.length; i++) {
            // For example, dx -40 and dy 30 give about 143.1 degrees, 6.9 from the 150 centre,
            // which selects aggro.
            double diff = Math.abs(shortestAngle(angle, DRUID_CENTERS[i]));
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }

        return best >= 0 ? DRUID_IDS[best] : "";
    }

    private static double shortestAngle(double a, double b) {
        // Both angles are normalised first, then the difference is wrapped into -180..180; for
        // example, 170 and -170 give 340, which wraps to -20.
        double diff = normalizeAngle(a) - normalizeAngle(b);
        while (diff > 180.0D) diff -= 360.0D;
        while (diff < -180.0D) diff += 360.0D;
        return diff;
    }

    /**
     * Wraps by whole turns into -180..180; for example, segment 6's centre at 218.57 becomes
     * -141.43.
     */
    private static double normalizeAngle(double angle) {
        while (angle < -180.0D) angle += 360.0D;
        while (angle > 180.0D) angle -= 360.0D;
        return angle;
    }

    private static double[] getMouse(Minecraft mc) {
        double[] mx = new double[1];
        double[] my = new double[1];
        // The GLFW cursor position is divided by the func_198100_s value, and the result is
        // compared against cx and cy.
        GLFW.glfwGetCursorPos(mc.func_228018_at_().func_198092_i(), mx, my);
        double scale = mc.func_228018_at_().func_198100_s();
        return new double[]{mx[0] / scale, my[0] / scale};
    }

    private static void releaseMouseForOverlay() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71417_B != null && mc.field_71462_r == null) {
            mc.field_71417_B.func_198032_j();
            mouseReleasedByOverlay = true;
        } else {
            // Clearing the flag when the guard fails means a later close will not call
            // func_198034_i.
            mouseReleasedByOverlay = false;
        }
    }

    private static void restoreMouseAfterOverlay() {
        if (!mouseReleasedByOverlay) return;
        Minecraft mc = Minecraft.func_71410_x();
        // The flag is cleared before the guard, so a skipped call is not retried by a second
        // close.
        mouseReleasedByOverlay = false;
        if (mc != null && mc.field_71417_B != null && mc.field_71462_r == null) {
            mc.field_71417_B.func_198034_i();
        }
    }

    private static void centerCursor() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;
        long window = mc.func_228018_at_().func_198092_i();
        // Places the GLFW cursor at half of func_198105_m and func_198083_n; getMouse later reads
        // that position back for selection.
        GLFW.glfwSetCursorPos(window,
                mc.func_228018_at_().func_198105_m() / 2.0D,
                mc.func_228018_at_().func_198083_n() / 2.0D);
    }

    private static void fillCircle(MatrixStack m, int cx, int cy, int r, int color) {
        fillSector(m, cx, cy, 0, r, 0, 360, color);
    }

    private static void fillSector(MatrixStack m, int cx, int cy, int inner, int outer, double startDeg, double endDeg, int color) {
        // Unpacks ARGB: bits 24-31 are alpha, 16-23 red, 8-15 green and 0-7 blue, each scaled to
        // 0..1.
        float a = (color >> 24 & 255) / 255F;
        float r = (color >> 16 & 255) / 255F;
        float g = (color >> 8 & 255) / 255F;
        float b = (color & 255) / 255F;

        Matrix4f pose = m.func_227866_c_().func_227870_a_();
        // Texturing is off for the flat colour vertices and switched back on at the end, because
        // drawSegmentContent draws a textured icon right after each sector.
        RenderSystem.disableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // Uses one step per 8 degrees, with at least 8 steps: a full circle gets 45, a 120 degree
        // druid sector 15, and a 51.43 degree mage sector 8.
        int steps = Math.max(8, (int) Math.ceil(Math.abs(endDeg - startDeg) / 8.0D));
        buffer.func_181668_a(5, DefaultVertexFormats.field_181706_f);
        // Each step adds an outer then an inner vertex, giving steps + 1 pairs that join into a
        // band; with an inner radius of 0 the inner vertices meet at the centre and fill a disc.
        for (int i = 0; i <= steps; i++) {
            double deg = startDeg + (endDeg - startDeg) * i / steps;
            double rad = Math.toRadians(deg);
            float co = (float) Math.cos(rad);
            float si = (float) Math.sin(rad);
            buffer.func_227888_a_(pose, cx + co * outer, cy + si * outer, 0F).func_227885_a_(r, g, b, a).func_181675_d();
            buffer.func_227888_a_(pose, cx + co * inner, cy + si * inner, 0F).func_227885_a_(r, g, b, a).func_181675_d();
        }
        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.enableTexture();
    }

    private static ResourceLocation tex(String path) {
        // Icon paths resolve under the textures folder of the mmorpg namespace.
        return new ResourceLocation("mmorpg", "textures/" + path);
    }
}
