// Stand-in for Minecraft 1.16.5 (not the real game): a text style (color, bold, italic, ...); kept, never drawn.
package net.minecraft.util.text;

import java.util.Objects;

public class Style {
    public static final Style field_240709_b_ = new Style(null, null, null, null, null, null);

    private final Color color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private Style(Color color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** getColor */
    public Color func_240711_a_() { return color; }

    /** isEmpty */
    public boolean func_150229_g() { return this.equals(field_240709_b_); }

    /** applyFormatting: a color replaces the color, a style flag is switched on, RESET clears. */
    public Style func_240712_a_(TextFormatting f) {
        Color c = color;
        Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (f) {
            case OBFUSCATED: o = true; break;
            case BOLD: b = true; break;
            case STRIKETHROUGH: s = true; break;
            case UNDERLINE: u = true; break;
            case ITALIC: i = true; break;
            case RESET: return field_240709_b_;
            default: c = Color.func_240744_a_(f);
        }
        return new Style(c, b, i, u, s, o);
    }

    Boolean boldRaw() { return bold; }
    Boolean italicRaw() { return italic; }
    Boolean underlinedRaw() { return underlined; }
    Boolean strikethroughRaw() { return strikethrough; }
    Boolean obfuscatedRaw() { return obfuscated; }

    static Style of(Color color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Style)) return false;
        Style s = (Style) o;
        return Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
