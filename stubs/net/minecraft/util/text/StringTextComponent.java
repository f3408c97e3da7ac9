// Stand-in for Minecraft 1.16.5 (not the real game): a literal text component.
package net.minecraft.util.text;

public class StringTextComponent extends TextComponent {
    public static final ITextComponent field_240750_d_ = new StringTextComponent("");

    private final String text;

    public StringTextComponent(String text) {
        this.text = text == null ? "" : text;
    }

    /** getText */
    public String func_150265_g() { return text; }

    @Override public String func_150261_e() { return text; }

    @Override public StringTextComponent func_230531_f_() { return new StringTextComponent(text); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StringTextComponent)) return false;
        return text.equals(((StringTextComponent) o).text) && super.equals(o);
    }

    @Override public int hashCode() { return 31 * super.hashCode() + text.hashCode(); }

    @Override
    public String toString() {
        return "TextComponent{text='" + text + "', siblings=" + field_150264_a + ", style=" + func_150256_b() + "}";
    }
}
