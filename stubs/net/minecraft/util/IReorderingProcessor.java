// Stand-in for Minecraft 1.16.5 (not the real game): one laid-out line of text; here it just carries its plain text.
package net.minecraft.util;

@FunctionalInterface
public interface IReorderingProcessor {
    /** Stand-in only: the plain text of this line. */
    String plainText();

    /** Stand-in only: a line carrying this text. */
    static IReorderingProcessor of(String text) {
        final String s = text == null ? "" : text;
        return new IReorderingProcessor() {
            @Override public String plainText() { return s; }
            @Override public String toString() { return s; }
        };
    }
}
