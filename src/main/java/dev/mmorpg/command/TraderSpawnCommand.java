/*
 * Registers an admin-only command that takes one target argument and creates a wandering trader
 * entity in that target's world. The trader gets the target's position and facing, and
 * TraderEvents.setupOffers fills its offers. The command then adds the trader to the world and
 * reports success or failure to the command source.
 */
package dev.mmorpg.command;

import com.mojang.brigadier.CommandDispatcher;

import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.trader.TraderEvents;
import dev.mmorpg.util.Lang;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.arguments.EntityArgument;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.entity.player.ServerPlayerEntity;

public class TraderSpawnCommand {
    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        dispatcher.register(Commands.func_197057_a("traderspawn")
            .requires(src -> ModPermissions.hasAdmin(src, "mmorpg.command.traderspawn"))
            .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                .executes(ctx -> {
                    ServerPlayerEntity target = EntityArgument.func_197089_d(ctx, "target");
                    // A null result is reported to the source with the spawn_failed text, and the
                    // command returns 0 so it counts as not successful.
                    WanderingTraderEntity trader = EntityType.field_220351_aK.func_200721_a(target.field_70170_p);
                    if (trader == null) {
                        ctx.getSource().func_197021_a(Lang.text("command.mmorpg.trader.spawn_failed"));
                        return 0;
                    }
                    // Placement happens before the trader is added to the world, so it joins
                    // already at the target's coordinates and rotation.
                    trader.func_70012_b(target.func_226277_ct_(), target.func_226278_cu_(), target.func_226281_cx_(), target.field_70177_z, target.field_70125_A);
                    // Offers are filled before the entity joins the world, using the value from
                    // trader.func_70681_au().
                    TraderEvents.setupOffers(trader, trader.func_70681_au());
                    target.field_70170_p.func_217376_c(trader);
                    ctx.getSource().func_197030_a(Lang.text("command.mmorpg.trader.spawned", target.func_200200_C_()), false);
                    // Returning 1 reports one successful spawn to Brigadier.
                    return 1;
                })
            )
        );
    }
}
