// Stand-in for Minecraft 1.16.5 (not the real game): a piece of text whose plain string can be read.
package net.minecraft.util.text;

public interface ITextProperties {
    /** The plain text (translated for translation components). */
    String getString();

    /** func_240652_a_: plain text as properties */
    static ITextProperties func_240652_a_(String text) {
        final String s = text == null ? "" : text;
        return () -> s;
    }
}
