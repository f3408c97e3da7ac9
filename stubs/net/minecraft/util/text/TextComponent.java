// Stand-in for Minecraft 1.16.5 (not the real game): base of text components (style and siblings).
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class TextComponent implements IFormattableTextComponent {
    protected final List<ITextComponent> field_150264_a = new ArrayList<>();
    private Style style = Style.field_240709_b_;

    @Override public Style func_150256_b() { return style; }

    @Override
    public IFormattableTextComponent func_230530_a_(Style style) {
        this.style = style == null ? Style.field_240709_b_ : style;
        return this;
    }

    @Override public List<ITextComponent> func_150253_a() { return field_150264_a; }

    @Override
    public IFormattableTextComponent func_230529_a_(ITextComponent sibling) {
        field_150264_a.add(sibling);
        return this;
    }

    @Override
    public IFormattableTextComponent func_230532_e_() {
        IFormattableTextComponent copy = func_230531_f_();
        copy.func_230530_a_(style);
        for (ITextComponent sibling : field_150264_a) copy.func_230529_a_(sibling.func_230532_e_());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextComponent)) return false;
        TextComponent t = (TextComponent) o;
        return field_150264_a.equals(t.field_150264_a) && Objects.equals(style, t.style);
    }

    @Override public int hashCode() { return Objects.hash(style, field_150264_a); }

    @Override
    public String toString() {
        return "TextComponent{style=" + style + ", siblings=" + field_150264_a + "}";
    }
}
