/*
 * Registers the admin-only /titles command with grant, revoke and list subcommands, each gated by
 * ModPermissions.hasAdmin and each taking a target player. The handlers read the target's
 * PlayerDataCapability. Grant and revoke first pass the raw argument through
 * PlayerData.normalizeTitleId, change the title set, and report back to the command source, with
 * getTitleName supplying the display text.
 */
package dev.mmorpg.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.permission.ModPermissions;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.arguments.EntityArgument;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.text.StringTextComponent;

public class TitleCommands {
    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        dispatcher.register(Commands.func_197057_a("titles")
                .then(Commands.func_197057_a("grant")
                        .requires(source -> ModPermissions.hasAdmin(source, "mmorpg.command.titles.grant"))
                        .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                .then(Commands.func_197056_a("title", StringArgumentType.word())
                                        .executes(ctx -> grant(ctx.getSource(),
                                                EntityArgument.func_197089_d(ctx, "target"),
                                                StringArgumentType.getString(ctx, "title"))))))
                .then(Commands.func_197057_a("revoke")
                        .requires(source -> ModPermissions.hasAdmin(source, "mmorpg.command.titles.revoke"))
                        .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                .then(Commands.func_197056_a("title", StringArgumentType.word())
                                        .executes(ctx -> revoke(ctx.getSource(),
                                                EntityArgument.func_197089_d(ctx, "target"),
                                                StringArgumentType.getString(ctx, "title"))))))
                .then(Commands.func_197057_a("list")
                        .requires(source -> ModPermissions.hasAdmin(source, "mmorpg.command.titles.list"))
                        .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                .executes(ctx -> list(ctx.getSource(),
                                        EntityArgument.func_197089_d(ctx, "target")))))
        );
    }

    private static int grant(CommandSource source, ServerPlayerEntity target, String title) {
        // Without the capability data nothing is reported, but 1 is still returned.
        PlayerDataCapability.get(target).ifPresent(data -> {
            // Normalizing before both addTitle and getTitleName means the stored id and the shown
            // name come from the same string.
            String id = PlayerData.normalizeTitleId(title);
            // addTitle reports whether the set changed. A false result picks the second message,
            // saying the player already has the title.
            boolean changed = data.addTitle(id);
            // The final flag on func_197030_a is true for grant and revoke, while list passes
            // false.
            source.func_197030_a(new StringTextComponent((changed ? "Выдано звание " : "Звание уже есть: ") + getTitleName(id) + " -> " + target.func_195047_I_()), true);
        });
        return 1;
    }

    private static int revoke(CommandSource source, ServerPlayerEntity target, String title) {
        PlayerDataCapability.get(target).ifPresent(data -> {
            String id = PlayerData.normalizeTitleId(title);
            // The boolean from removeTitle likewise chooses between the removed message and the
            // message saying the player lacks the title.
            boolean changed = data.removeTitle(id);
            source.func_197030_a(new StringTextComponent((changed ? "Снято звание " : "У игрока нет звания: ") + getTitleName(id) + " -> " + target.func_195047_I_()), true);
        });
        return 1;
    }

    private static int list(CommandSource source, ServerPlayerEntity target) {
        PlayerDataCapability.get(target).ifPresent(data -> {
            // An empty title set prints "нет". Otherwise the titles are joined with ", " in the
            // order getTitles yields them.
            String titles = data.getTitles().isEmpty() ? "нет" : String.join(", ", data.getTitles());
            source.func_197030_a(new StringTextComponent("Звания " + target.func_195047_I_() + ": " + titles), false);
        });
        return 1;
    }

    private static String getTitleName(String titleId) {
        // Three known ids map to fixed display names. Any other id is shown unchanged, so an
        // unrecognised title still appears in the reply as typed after normalizing.
        switch (titleId) {
            case "beta_tester": return "Бета-тестер";
            case "war_master": return "Мастер Войны";
            case "patron": return "Меценат";
            default: return titleId;
        }
    }
}
