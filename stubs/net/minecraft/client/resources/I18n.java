// Stand-in for Minecraft 1.16.5 (not the real game): I18n, formats translation keys through the language map.
package net.minecraft.client.resources;

import net.minecraft.util.text.LanguageMap;

public class I18n {
    /** format(key, args): the translation with its arguments filled in; a key without an entry shows as the key. */
    public static String func_135052_a(String key, Object... args) {
        return LanguageMap.translate(key, args);
    }

    /** hasKey */
    public static boolean func_188566_a(String key) {
        return LanguageMap.func_74808_a().func_230506_b_(key);
    }
}
