/*
 * Registers /hud with on and off children, each behind its own ModPermissions node. All three
 * handlers only reply to the source with a translated message, passing false as the second
 * argument, and return 1. No HUD state is read or changed by this code.
 */
package dev.mmorpg.command;

import com.mojang.brigadier.CommandDispatcher;

import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;

public class HudCommand {
    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        dispatcher.register(Commands.func_197057_a("hud")
                .then(Commands.func_197057_a("on")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.hud.on"))
                        .executes(ctx -> {
                            ctx.getSource().func_197030_a(Lang.text("message.mmorpg.hud_enabled"), false);
                            return 1;
                        }))
                .then(Commands.func_197057_a("off")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.hud.off"))
                        .executes(ctx -> {
                            ctx.getSource().func_197030_a(Lang.text("message.mmorpg.hud_disabled"), false);
                            return 1;
                        }))
                .executes(ctx -> {
                    // The check sits in the handler rather than in requires, so on and off stay
                    // usable by sources that hold only their own nodes. A source lacking
                    // mmorpg.command.hud gets deny's result.
                    if (!ModPermissions.has(ctx.getSource(), "mmorpg.command.hud")) {
                        return ModPermissions.deny(ctx.getSource(), "mmorpg.command.hud");
                    }
                    ctx.getSource().func_197030_a(Lang.text("message.mmorpg.hud_usage"), false);
                    return 1;
                }));
    }
}
