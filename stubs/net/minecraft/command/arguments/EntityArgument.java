// Stand-in for Minecraft 1.16.5 (not the real game): the player argument (a name, a UUID, or @p/@r/@s).
package net.minecraft.command.arguments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.command.CommandSource;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.entity.player.ServerPlayerEntity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType PLAYER_NOT_FOUND = simple("No player was found");
    public static final SimpleCommandExceptionType TOO_MANY_PLAYERS =
            simple("Only one player is allowed, but the provided selector allows more than one");
    public static final SimpleCommandExceptionType ONLY_PLAYERS_ALLOWED =
            simple("Only players may be affected by this command, but the provided selector includes entities");
    public static final SimpleCommandExceptionType SELECTOR_NOT_ALLOWED = simple("Selector not allowed");
    public static final SimpleCommandExceptionType INVALID_NAME_OR_UUID = simple("Invalid name or UUID");
    public static final SimpleCommandExceptionType SELECTOR_TYPE_MISSING = simple("Missing selector type");
    public static final DynamicCommandExceptionType UNKNOWN_SELECTOR_TYPE = new DynamicCommandExceptionType(
            type -> new LiteralMessage("Unknown selector type '" + type + "'"));

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private EntityArgument() {
    }

    // player(): one player
    public static EntityArgument func_197096_c() {
        return new EntityArgument();
    }

    // getPlayer
    public static ServerPlayerEntity func_197089_d(CommandContext<CommandSource> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).selectOnePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw SELECTOR_TYPE_MISSING.createWithContext(reader);
            }
            char type = reader.read();
            switch (type) {
                case 'p':
                case 'r':
                case 's':
                    return new EntitySelector(null, null, type);
                case 'a':
                    reader.setCursor(start);
                    throw TOO_MANY_PLAYERS.createWithContext(reader);
                case 'e':
                    reader.setCursor(start);
                    throw ONLY_PLAYERS_ALLOWED.createWithContext(reader);
                default:
                    reader.setCursor(start);
                    throw UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + type);
            }
        }
        String text = reader.readString();
        try {
            return new EntitySelector(null, UUID.fromString(text), (char) 0);
        } catch (IllegalArgumentException notUuid) {
            if (text.isEmpty() || text.length() > 16) {
                reader.setCursor(start);
                throw INVALID_NAME_OR_UUID.createWithContext(reader);
            }
            return new EntitySelector(text, null, (char) 0);
        }
    }

    // Online player names (and the selectors for a source allowed to use them).
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof CommandSource)) {
            return Suggestions.empty();
        }
        CommandSource source = (CommandSource) context.getSource();
        List<String> names = new ArrayList<>();
        if (source.func_197034_c(2)) {
            names.addAll(Arrays.asList("@p", "@r", "@s"));
        }
        for (ServerPlayerEntity player : source.func_197028_i().func_184103_al().func_181057_v()) {
            names.add(player.func_146103_bH().getName());
        }
        return ISuggestionProvider.func_197005_b(names, builder);
    }
}
