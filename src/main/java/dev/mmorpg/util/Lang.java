package dev.mmorpg.util;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public final class Lang {
    private Lang() {
    }

    public static ITextComponent text(String key, Object... args) {
        return new TranslationTextComponent(key, args);
    }
}
