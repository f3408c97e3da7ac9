/*
 * Registers /sceptre stats, gated by mmorpg.command.sceptre.stats. It reads the caller's
 * PlayerDataCapability and replies with the current soul sceptre id plus one extra line for each
 * sceptre kind the player has.
 */
package dev.mmorpg.command;

import com.mojang.brigadier.CommandDispatcher;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.entity.player.ServerPlayerEntity;

public class SceptreCommands {
    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        dispatcher.register(Commands.func_197057_a("sceptre")
                .then(Commands.func_197057_a("stats")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.sceptre.stats"))
                        .executes(ctx -> {
                            ServerPlayerEntity p = ctx.getSource().func_197035_h();
                            // Because of ifPresent, a player without the data gets no reply, yet
                            // the command still returns 1.
                            PlayerDataCapability.get(p).ifPresent(data -> {
                                // An empty id is shown as "none".
                                String id = data.getSoulSceptreId().isEmpty() ? "none" : data.getSoulSceptreId();
                                p.func_146105_b(Lang.text("command.mmorpg.sceptre.current", id), false);
                                // The three hasSoulSceptre checks are independent, so a player who
                                // holds several kinds gets a line for each one.
                                if (data.hasSoulSceptre("mage")) {
                    p.func_146105_b(Lang.text("command.mmorpg.sceptre.mage_variant", data.getMageSoulSceptreVariant()), false);
                                }
                                if (data.hasSoulSceptre("butcher")) {
                                    // The strength bonus, player strength and mob strength go to
                                    // the text in that order.
                                    p.func_146105_b(Lang.text("command.mmorpg.sceptre.butcher",
                                            data.getButcherSceptreStrengthBonus(),
                                            data.getButcherSceptrePlayerStrength(),
                                            data.getButcherSceptreMobStrength()), false);
                                }
                                if (data.hasSoulSceptre("breth")) {
                                    p.func_146105_b(Lang.text("command.mmorpg.sceptre.breth", data.getBrethSceptreSouls()), false);
                                }
                            });
                            return 1;
                        }))
        );
    }
}
