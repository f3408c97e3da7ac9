/*
 * Wraps I18n and TranslationTextComponent and decides whether a string from the server is a
 * translation key or literal text. A string counts as a key only when it starts with one of the
 * listed prefixes, so free text passes through unchanged. resolvePacked also unpacks a key
 * followed by pipe-separated arguments.
 */
package dev.mmorpg.client;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public final class ClientLang {
    private ClientLang() {
    }

    public static String get(String key, Object... args) {
        return I18n.func_135052_a(key, args);
    }

    public static ITextComponent text(String key, Object... args) {
        return new TranslationTextComponent(key, args);
    }

    public static String resolve(String keyOrText, Object... args) {
        if (keyOrText == null || keyOrText.isEmpty()) {
            return "";
        }
        if (isTranslationKey(keyOrText)) {
            return get(keyOrText, args);
        }
        return keyOrText;
    }

    public static String resolvePacked(String keyOrText) {
        if (keyOrText == null || keyOrText.isEmpty()) {
            return "";
        }

        // The -1 limit keeps trailing empty fields, so "message.mmorpg.x|a|" yields the arguments
        // "a" and "". For example, "stat.mmorpg.level|5" formats that key with the argument "5".
        String[] parts = keyOrText.split("\\|", -1);
        // With no pipe, or when the first field is not a key, the whole string, pipes included,
        // goes to resolve and comes back unchanged.
        if (parts.length > 1 && isTranslationKey(parts[0])) {
            Object[] args = new Object[parts.length - 1];
            for (int i = 1; i < parts.length; i++) {
                args[i - 1] = parts[i];
            }
            return get(parts[0], args);
        }

        return resolve(keyOrText);
    }

    /**
     * The prefix list is the whole test, so a key under any other prefix, such as book., is shown
     * raw.
     */
    private static boolean isTranslationKey(String value) {
        return value.startsWith("class.mmorpg.")
                || value.startsWith("talent.mmorpg.")
                || value.startsWith("ability.mmorpg.")
                || value.startsWith("screen.mmorpg.")
                || value.startsWith("item.mmorpg.")
                || value.startsWith("message.mmorpg.")
                || value.startsWith("sceptre.mmorpg.")
                || value.startsWith("stat.mmorpg.")
                || value.startsWith("rarity.mmorpg.")
                || value.startsWith("entity.mmorpg.");
    }
}
