// Stand-in for Minecraft 1.16.5 (not the real game): helpers that offer the candidates matching what was typed.
package net.minecraft.command;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface ISuggestionProvider {
    // suggest(Iterable<String>, builder)
    static CompletableFuture<Suggestions> func_197005_b(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (matches(typed, candidate.toLowerCase(Locale.ROOT))) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    // suggest(Stream<String>, builder)
    static CompletableFuture<Suggestions> func_197013_a(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        candidates.filter(candidate -> matches(typed, candidate.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    // The typed text matches the candidate's start or the start of a part after an underscore.
    static boolean matches(String typed, String candidate) {
        int i = 0;
        while (!candidate.startsWith(typed, i)) {
            i = candidate.indexOf('_', i);
            if (i < 0) {
                return false;
            }
            i++;
        }
        return true;
    }
}
