/*
 * Registers a Brigadier "stats" command for players. The bare command checks a permission and then
 * sends the player's data to the client for the stats screen. The "add" branch takes one of four
 * stat keys and a point count, and passes them to alloc. alloc spends the points through the
 * player's capability data, reports the outcome in chat, and resends the data after a successful
 * allocation.
 */
package dev.mmorpg.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.ScreenType;
import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.text.StringTextComponent;

public class StatsCommands {
    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        dispatcher.register(Commands.func_197057_a("stats")
                .executes(ctx -> {
                    // The permission is checked inside the handler rather than with requires, so a
                    // refused source gets ModPermissions.deny's message, and its return value
                    // becomes the command result.
                    if (!ModPermissions.has(ctx.getSource(), "mmorpg.command.stats")) {
                        return ModPermissions.deny(ctx.getSource(), "mmorpg.command.stats");
                    }
                    ServerPlayerEntity player = ctx.getSource().func_197035_h();
                    NetworkHandler.sendPlayerData(player, ScreenType.STATS);
                    return 1;
                })
                .then(Commands.func_197057_a("add")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.stats.add"))
                        .then(Commands.func_197057_a("str")
                                .then(Commands.func_197056_a("points", IntegerArgumentType.integer(1))
                                        .executes(ctx -> alloc(ctx.getSource(), "str", IntegerArgumentType.getInteger(ctx, "points")))))
                        .then(Commands.func_197057_a("agi")
                                .then(Commands.func_197056_a("points", IntegerArgumentType.integer(1))
                                        .executes(ctx -> alloc(ctx.getSource(), "agi", IntegerArgumentType.getInteger(ctx, "points")))))
                        .then(Commands.func_197057_a("int")
                                .then(Commands.func_197056_a("points", IntegerArgumentType.integer(1))
                                        .executes(ctx -> alloc(ctx.getSource(), "int", IntegerArgumentType.getInteger(ctx, "points")))))
                        .then(Commands.func_197057_a("end")
                                .then(Commands.func_197056_a("points", IntegerArgumentType.integer(1))
                                        .executes(ctx -> alloc(ctx.getSource(), "end", IntegerArgumentType.getInteger(ctx, "points")))))
                )
        );
    }

    /**
     * Returns 1 whenever nothing throws, even when the capability is absent or the allocation is
     * refused, so the outcome shows only in chat. On an exception it returns 0, and String.valueOf
     * turns a null message into "null".
     */
    private static int alloc(CommandSource source, String stat, int points) {
        try {
            ServerPlayerEntity player = source.func_197035_h();
            PlayerDataCapability.get(player).ifPresent(data -> {
                if (data.allocate(stat, points)) {
                    // For "agi" with 3 points, the message gets 3 and the translated
                    // "stat.mmorpg.agi".
                    player.func_146105_b(Lang.text("command.mmorpg.stats.allocated", points, Lang.text("stat.mmorpg." + stat)), false);
                    // Resent only on success, so the stats screen shows the updated values.
                    NetworkHandler.sendPlayerData(player, ScreenType.STATS);
                } else {
                    player.func_146105_b(Lang.text("command.mmorpg.stats.not_enough_points"), false);
                }
            });
            return 1;
        } catch (Exception e) {
            source.func_197021_a(new StringTextComponent(String.valueOf(e.getMessage())));
            return 0;
        }
    }
}
