// Stand-in for Minecraft 1.16.5 (not the real game): FontRenderer, widths from the characters; every draw is recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.text.ITextProperties;

public class FontRenderer {
    public final int field_78288_b = 9;

    private final List<Drawn> drawn = new ArrayList<>();

    /** Width of one character in the default font (formatting codes are handled by the callers). */
    private static int charWidth(char c) {
        switch (c) {
            case '!': case ',': case '.': case ':': case ';': case '|': case 'i': case '\'':
                return 2;
            case '`': case 'l':
                return 3;
            case ' ': case 'I': case 't': case '[': case ']':
                return 4;
            case '"': case '(': case ')': case '*': case '<': case '>': case 'f': case 'k': case '{': case '}':
                return 5;
            case '@': case '~':
                return 7;
            default:
                return 6;
        }
    }

    /** getStringWidth; formatting codes (section sign + char) take no room. */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            width += charWidth(c);
        }
        return width;
    }

    /** width(IReorderingProcessor) */
    public int func_243245_a(IReorderingProcessor line) {
        return func_78256_a(line == null ? "" : line.plainText());
    }

    /** drawStringWithShadow */
    public int func_238405_a_(MatrixStack matrix, String text, float x, float y, int color) {
        return record(matrix, text, x, y, color, true);
    }

    /** drawString */
    public int func_238421_b_(MatrixStack matrix, String text, float x, float y, int color) {
        return record(matrix, text, x, y, color, false);
    }

    /** draw(IReorderingProcessor) */
    public int func_238422_b_(MatrixStack matrix, IReorderingProcessor line, float x, float y, int color) {
        return record(matrix, line == null ? "" : line.plainText(), x, y, color, false);
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String func_238412_a_(String text, int maxWidth) {
        if (text == null) return "";
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            width += charWidth(c);
            if (width > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    /** trimStringToWidth: word-wraps the text into lines no wider than maxWidth (line breaks kept). */
    public List<IReorderingProcessor> func_238425_b_(ITextProperties text, int maxWidth) {
        List<IReorderingProcessor> lines = new ArrayList<>();
        for (String line : wrap(text == null ? "" : text.getString(), maxWidth)) {
            lines.add(IReorderingProcessor.of(line));
        }
        return lines;
    }

    private List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            while (true) {
                int width = 0;
                int lastSpace = -1;
                int end = -1;
                for (int i = start; i < paragraph.length(); i++) {
                    char c = paragraph.charAt(i);
                    if (c == '\u00a7' && i + 1 < paragraph.length()) {
                        i++;
                        continue;
                    }
                    if (c == ' ') lastSpace = i;
                    width += charWidth(c);
                    if (width > maxWidth) {
                        end = i;
                        break;
                    }
                }
                if (end < 0) {
                    lines.add(paragraph.substring(start));
                    break;
                }
                if (lastSpace >= start) {
                    lines.add(paragraph.substring(start, lastSpace));
                    start = lastSpace + 1;
                } else {
                    int cut = Math.max(end, start + 1);
                    lines.add(paragraph.substring(start, cut));
                    start = cut;
                }
                if (start >= paragraph.length()) break;
            }
        }
        return lines;
    }

    private int record(MatrixStack matrix, String text, float x, float y, int color, boolean shadow) {
        String s = text == null ? "" : text;
        float[] at = matrix == null ? new float[] {x, y} : matrix.standInTransform(x, y);
        drawn.add(new Drawn(s.replaceAll("\u00a7.", ""), at[0], at[1], color, shadow));
        return (int) (x + func_78256_a(s)) + (shadow ? 1 : 0);
    }

    /** Stand-in only: the text drawn since the last clearDrawn(), in order. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(new ArrayList<>(drawn));
    }

    /** Stand-in only: forgets the recorded draws (the host calls it at the start of a frame). */
    public void clearDrawn() {
        drawn.clear();
    }

    /** Stand-in only: one recorded draw: plain text (formatting codes removed), screen position, ARGB color. */
    public static final class Drawn {
        public final String text;
        public final float x;
        public final float y;
        public final int color;
        public final boolean shadow;

        public Drawn(String text, float x, float y, int color, boolean shadow) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
            this.shadow = shadow;
        }

        @Override
        public String toString() {
            return String.format("(%d,%d) %s", Math.round(x), Math.round(y), text);
        }
    }
}
