/*
 * Registers /lvl behind the mmorpg.command.lvl node. It sends the executing player MY_CLASS screen
 * data, the same as /myclass, and returns 1.
 */
package dev.mmorpg.command;

import com.mojang.brigadier.CommandDispatcher;

import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.ScreenType;
import dev.mmorpg.permission.ModPermissions;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.entity.player.ServerPlayerEntity;

public class LevelCommand {
    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        // requires hides the literal from sources without the node instead of replying with a
        // denial.
        dispatcher.register(Commands.func_197057_a("lvl")
                .requires(src -> ModPermissions.has(src, "mmorpg.command.lvl"))
                .executes(ctx -> {
                    ServerPlayerEntity player = ctx.getSource().func_197035_h();
                    NetworkHandler.sendPlayerData(player, ScreenType.MY_CLASS);
                    return 1;
                }));
    }
}
