// Stand-in for Minecraft 1.16.5 (not the real game): a text color (RGB, optionally named after a TextFormatting).
package net.minecraft.util.text;

import java.util.Locale;

public final class Color {
    private final int color;
    private final String name;

    private Color(int color, String name) {
        this.color = color & 0xFFFFFF;
        this.name = name;
    }

    /** getName: the formatting's name, or #RRGGBB */
    public String func_240747_a_() { return name != null ? name : String.format(Locale.ROOT, "#%06X", color); }

    /** fromTextFormatting (null for non-colors) */
    public static Color func_240744_a_(TextFormatting f) {
        return f != null && f.func_96301_b() ? new Color(f.func_211163_e(), f.func_96297_d()) : null;
    }

    /** fromInt */
    public static Color func_240743_a_(int rgb) { return new Color(rgb, null); }

    /** fromHex: "#RRGGBB" or a color name; null if neither */
    public static Color func_240745_a_(String s) {
        if (s == null) return null;
        if (s.startsWith("#")) {
            try {
                return func_240743_a_(Integer.parseInt(s.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return func_240744_a_(TextFormatting.func_96300_b(s));
    }

    @Override public boolean equals(Object o) { return o instanceof Color && ((Color) o).color == color; }
    @Override public int hashCode() { return color; }
    @Override public String toString() { return func_240747_a_(); }
}
