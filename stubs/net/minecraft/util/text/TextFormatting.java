// Stand-in for Minecraft 1.16.5 (not the real game): chat colors and styles with their codes.
package net.minecraft.util.text;

import java.util.Locale;
import java.util.regex.Pattern;

public enum TextFormatting {
    BLACK("BLACK", '0', 0, 0x000000),
    DARK_BLUE("DARK_BLUE", '1', 1, 0x0000AA),
    DARK_GREEN("DARK_GREEN", '2', 2, 0x00AA00),
    DARK_AQUA("DARK_AQUA", '3', 3, 0x00AAAA),
    DARK_RED("DARK_RED", '4', 4, 0xAA0000),
    DARK_PURPLE("DARK_PURPLE", '5', 5, 0xAA00AA),
    GOLD("GOLD", '6', 6, 0xFFAA00),
    GRAY("GRAY", '7', 7, 0xAAAAAA),
    DARK_GRAY("DARK_GRAY", '8', 8, 0x555555),
    BLUE("BLUE", '9', 9, 0x5555FF),
    GREEN("GREEN", 'a', 10, 0x55FF55),
    AQUA("AQUA", 'b', 11, 0x55FFFF),
    RED("RED", 'c', 12, 0xFF5555),
    LIGHT_PURPLE("LIGHT_PURPLE", 'd', 13, 0xFF55FF),
    YELLOW("YELLOW", 'e', 14, 0xFFFF55),
    WHITE("WHITE", 'f', 15, 0xFFFFFF),
    OBFUSCATED("OBFUSCATED", 'k', true),
    BOLD("BOLD", 'l', true),
    STRIKETHROUGH("STRIKETHROUGH", 'm', true),
    UNDERLINE("UNDERLINE", 'n', true),
    ITALIC("ITALIC", 'o', true),
    RESET("RESET", 'r', -1, null);

    private static final Pattern FORMATTING_CODE = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    private final String name;
    private final char code;
    private final boolean fancy;
    private final int colorIndex;
    private final Integer color;
    private final String controlString;

    TextFormatting(String name, char code, int colorIndex, Integer color) {
        this(name, code, false, colorIndex, color);
    }

    TextFormatting(String name, char code, boolean fancy) {
        this(name, code, fancy, -1, null);
    }

    TextFormatting(String name, char code, boolean fancy, int colorIndex, Integer color) {
        this.name = name;
        this.code = code;
        this.fancy = fancy;
        this.colorIndex = colorIndex;
        this.color = color;
        this.controlString = "\u00a7" + code;
    }

    /** isColor */
    public boolean func_96301_b() { return !fancy && this != RESET; }

    /** getColor: RGB, null for non-colors */
    public Integer func_211163_e() { return color; }

    /** getFriendlyName */
    public String func_96297_d() { return name().toLowerCase(Locale.ROOT); }

    @Override public String toString() { return controlString; }

    /** getValueByName */
    public static TextFormatting func_96300_b(String friendlyName) {
        if (friendlyName == null) return null;
        String n = friendlyName.replaceAll("[^a-z]", "");
        for (TextFormatting f : values()) {
            if (f.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "").equals(n.toLowerCase(Locale.ROOT))) return f;
        }
        return null;
    }

}
