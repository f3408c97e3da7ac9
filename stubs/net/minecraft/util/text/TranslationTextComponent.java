// Stand-in for Minecraft 1.16.5 (not the real game): a text component translated through LanguageMap with arguments.
package net.minecraft.util.text;

import java.util.Arrays;

public class TranslationTextComponent extends TextComponent {
    private final String key;
    private final Object[] formatArgs;

    public TranslationTextComponent(String key) {
        this(key, new Object[0]);
    }

    public TranslationTextComponent(String key, Object... args) {
        this.key = key == null ? "" : key;
        this.formatArgs = args == null ? new Object[0] : args;
    }

    /** getKey */
    public String func_150268_i() { return key; }

    /** getFormatArgs */
    public Object[] func_150271_j() { return formatArgs; }

    /** The translated text with its arguments filled in (a key without an entry shows as the key). */
    @Override
    public String func_150261_e() {
        return LanguageMap.translate(key, formatArgs);
    }

    @Override
    public TranslationTextComponent func_230531_f_() {
        Object[] args = new Object[formatArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = formatArgs[i] instanceof ITextComponent ? ((ITextComponent) formatArgs[i]).func_230532_e_() : formatArgs[i];
        }
        return new TranslationTextComponent(key, args);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TranslationTextComponent)) return false;
        TranslationTextComponent t = (TranslationTextComponent) o;
        return key.equals(t.key) && Arrays.equals(formatArgs, t.formatArgs) && super.equals(o);
    }

    @Override public int hashCode() { return 31 * (31 * super.hashCode() + key.hashCode()) + Arrays.hashCode(formatArgs); }

    @Override
    public String toString() {
        return "TranslatableComponent{key='" + key + "', args=" + Arrays.toString(formatArgs) + ", siblings=" + field_150264_a
                + ", style=" + func_150256_b() + "}";
    }
}
