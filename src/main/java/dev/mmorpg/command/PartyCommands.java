/*
 * Builds the /party command tree on a Brigadier dispatcher and routes each subcommand to
 * PartyManager, which holds the parties that the handlers look up by player id or by name. Every
 * subcommand node carries its own ModPermissions requirement, while the bare root checks its
 * permission inside its handler. The open, close and password handlers call
 * PartyManager.saveParties right after changing a party field. Creating a party also runs the
 * local trySpendGoldBlocks, and sendHelp lists the subcommands as translated lines from Lang.
 */
package dev.mmorpg.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.mmorpg.party.Party;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.command.arguments.EntityArgument;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.text.StringTextComponent;

public class PartyCommands {
    /**
     * Asks PartyManager for the current names on every suggestion request, because the lambda runs
     * each time, so the join name argument also offers parties created after registration.
     */
    private static final SuggestionProvider<CommandSource> PARTY_NAME_SUGGEST =
            (ctx, builder) -> ISuggestionProvider.func_197005_b(PartyManager.getPartyNames(), builder);

    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        // The root literal has no requires, so every source can reach it. Bare /party checks
        // mmorpg.command.party here instead and returns whatever ModPermissions.deny returns.
        dispatcher.register(Commands.func_197057_a("party")
                .executes(ctx -> {
                    if (!ModPermissions.has(ctx.getSource(), "mmorpg.command.party")) {
                        return ModPermissions.deny(ctx.getSource(), "mmorpg.command.party");
                    }
                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                    sendHelp(p);
                    return 1;
                })
                .then(Commands.func_197057_a("help")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.help"))
                        .executes(ctx -> {
                            // Gives the same output as bare /party, but it is gated by requires,
                            // so a source without mmorpg.command.party.help does not see this node
                            // at all.
                            ServerPlayerEntity p = ctx.getSource().func_197035_h();
                            sendHelp(p);
                            return 1;
                        }))
                .then(Commands.func_197057_a("create")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.create"))
                        .then(Commands.func_197056_a("name", StringArgumentType.word())
                                .executes(ctx -> {
                                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                                    // word() accepts only a single unquoted token, so a name
                                    // containing spaces never reaches this handler.
                                    String name = StringArgumentType.getString(ctx, "name");
                                    // Names longer than six characters are refused: "guild" (5)
                                    // passes, while "warband" (7) returns 0 before any other check
                                    // runs.
                                    if (name.length() > 6) {
                                        p.func_146105_b(Lang.text("command.mmorpg.party.name_too_long"), false);
                                        return 0;
                                    }
                                    // A player who is already in a party is stopped here, before
                                    // any gold is looked at.
                                    Party existing = PartyManager.getPartyByPlayer(p.func_110124_au());
                                    if (existing != null) {
                                        p.func_146105_b(Lang.text("command.mmorpg.party.already_in_party"), false);
                                        return 0;
                                    }
                                    // Gold is taken last, after both earlier checks pass, so a
                                    // rejected name or an existing membership never costs items.
                                    // Two blocks is the price, and the same number is passed to
                                    // the need_gold text.
                                    if (!trySpendGoldBlocks(p, 2)) {
                                        p.func_146105_b(Lang.text("command.mmorpg.party.need_gold", 2), false);
                                        return 0;
                                    }
                                    PartyManager.createParty(p, name);
                                    p.func_146105_b(Lang.text("command.mmorpg.party.created", name), false);
                                    return 1;
                                })))
                .then(Commands.func_197057_a("open")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.open"))
                        .executes(ctx -> {
                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                    Party party = PartyManager.getPartyByPlayer(p.func_110124_au());
                    // Only the leader may change open. Anyone else, or a player with no party,
                    // gets no reply, and the result is still 1.
                    if (party != null && party.leader.equals(p.func_110124_au())) {
                        party.open = true;
                        PartyManager.saveParties();
                        p.func_146105_b(Lang.text("command.mmorpg.party.opened"), false);
                    }
                    return 1;
                }))
                .then(Commands.func_197057_a("close")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.close"))
                        .executes(ctx -> {
                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                    Party party = PartyManager.getPartyByPlayer(p.func_110124_au());
                    // Mirrors open with the same leader check and the same silent outcome for
                    // non-leaders, but sets open to false.
                    if (party != null && party.leader.equals(p.func_110124_au())) {
                        party.open = false;
                        PartyManager.saveParties();
                        p.func_146105_b(Lang.text("command.mmorpg.party.closed"), false);
                    }
                    return 1;
                }))
                .then(Commands.func_197057_a("password")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.password"))
                        .then(Commands.func_197056_a("pass", StringArgumentType.word())
                                .executes(ctx -> {
                                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                                    Party party = PartyManager.getPartyByPlayer(p.func_110124_au());
                                    // The leader check runs before the length check, so a
                                    // non-leader never sees password_too_long.
                                    if (party != null && party.leader.equals(p.func_110124_au())) {
                                        String pass = StringArgumentType.getString(ctx, "pass");
                                        // Passwords have the same six-character limit as party
                                        // names. A longer one leaves the old password in place and
                                        // returns 0.
                                        if (pass.length() > 6) {
                                            p.func_146105_b(Lang.text("command.mmorpg.party.password_too_long"), false);
                                            return 0;
                                        }
                                        party.password = pass;
                                        PartyManager.saveParties();
                    p.func_146105_b(Lang.text("command.mmorpg.party.password_set"), false);
                                    }
                                    return 1;
                                })))
                .then(Commands.func_197057_a("checkpass")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.checkpass"))
                        .executes(ctx -> {
                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                    Party party = PartyManager.getPartyByPlayer(p.func_110124_au());
                    if (party != null && party.leader.equals(p.func_110124_au())) {
                        // An empty password is shown as "-" so that the reply never carries a
                        // blank value.
                        p.func_146105_b(Lang.text("command.mmorpg.party.password", party.password.isEmpty() ? "-" : party.password), false);
                    }
                    return 1;
                }))
                .then(Commands.func_197057_a("invite")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.invite"))
                        .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                .executes(ctx -> {
                                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                                    ServerPlayerEntity t = EntityArgument.func_197089_d(ctx, "target");
                                    // invitePlayer decides success. Either way the command returns
                                    // 1, and only the reply text differs.
                                    boolean ok = PartyManager.invitePlayer(p, t);
                                    if (ok) {
                                        p.func_146105_b(Lang.text("command.mmorpg.party.invited", t.func_146103_bH().getName()), false);
                                    } else {
                                        p.func_146105_b(Lang.text("command.mmorpg.party.invite_failed"), false);
                                    }
                                    return 1;
                                })))
                .then(Commands.func_197057_a("join")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.join"))
                        .then(Commands.func_197056_a("name", StringArgumentType.word())
                                .suggests(PARTY_NAME_SUGGEST)
                                .then(Commands.func_197056_a("pass", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // This is the form with a password. The name node also
                                            // has its own executes below, so /party join <name>
                                            // without a pass is accepted too.
                                            ServerPlayerEntity p = ctx.getSource().func_197035_h();
                                            // An unknown name gets the not_found reply and returns
                                            // 0 before joinParty is ever called.
                                            Party party = PartyManager.getPartyByName(StringArgumentType.getString(ctx, "name"));
                                            if (party == null) {
                                                p.func_146105_b(Lang.text("command.mmorpg.party.not_found"), false);
                                                return 0;
                                            }
                                            String pass = StringArgumentType.getString(ctx, "pass");
                    // joinParty judges the password, and a false result gives join_failed and 0.
                    if (!PartyManager.joinParty(p, party, pass)) {
                        p.func_146105_b(Lang.text("command.mmorpg.party.join_failed"), false);
                                                return 0;
                                            }
                    p.func_146105_b(Lang.text("command.mmorpg.party.joined", party.name), false);
                                            return 1;
                                        }))
                                .executes(ctx -> {
                                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                                    Party party = PartyManager.getPartyByName(StringArgumentType.getString(ctx, "name"));
                                    if (party == null) {
                                        p.func_146105_b(Lang.text("command.mmorpg.party.not_found"), false);
                                        return 0;
                                    }
                                    // The name-only form hands joinParty an empty string in place
                                    // of a password.
                                    if (!PartyManager.joinParty(p, party, "")) {
                                        p.func_146105_b(Lang.text("command.mmorpg.party.join_failed"), false);
                                        return 0;
                                    }
                    p.func_146105_b(Lang.text("command.mmorpg.party.joined", party.name), false);
                                    return 1;
                                })))
                .then(Commands.func_197057_a("leave")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.leave"))
                        .executes(ctx -> {
                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                    // The outcome of leaveParty is not examined, so the left reply and result 1
                    // follow even for a player who was in no party.
                    PartyManager.leaveParty(p);
                    p.func_146105_b(Lang.text("command.mmorpg.party.left"), false);
                    return 1;
                }))
                .then(Commands.func_197057_a("delete")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.party.delete"))
                        .then(Commands.func_197056_a("pass", StringArgumentType.word())
                                .executes(ctx -> {
                                    ServerPlayerEntity p = ctx.getSource().func_197035_h();
                                    Party party = PartyManager.getPartyByPlayer(p.func_110124_au());
                    // Deletion is for the leader only. The fallback reply below tells a caller
                    // with no party apart from a member who is not the leader.
                    if (party != null && party.leader.equals(p.func_110124_au())) {
                                        String pass = StringArgumentType.getString(ctx, "pass");
                                        // A party with an empty password accepts any given pass.
                                        // Otherwise the match must be exact, so with password
                                        // "abc" the pass "ABC" gives wrong_password.
                                        if (!party.password.isEmpty() && !party.password.equals(pass)) {
                        p.func_146105_b(Lang.text("command.mmorpg.party.wrong_password"), false);
                                            return 0;
                                        }
                                        PartyManager.deleteParty(p);
                        p.func_146105_b(Lang.text("command.mmorpg.party.deleted"), false);
                                        return 1;
                                    }
                    p.func_146105_b(Lang.text(party == null ? "command.mmorpg.party.not_in_party" : "command.mmorpg.party.not_leader"), false);
                                    return 0;
                                }))
                        .executes(ctx -> {
                            // In the form without a pass, the party is deleted only when it has no
                            // password. Otherwise the handler replies delete_need_password and
                            // returns 0.
                            ServerPlayerEntity p = ctx.getSource().func_197035_h();
                            Party party = PartyManager.getPartyByPlayer(p.func_110124_au());
                            if (party != null && party.leader.equals(p.func_110124_au())) {
                                if (!party.password.isEmpty()) {
                    p.func_146105_b(Lang.text("command.mmorpg.party.delete_need_password"), false);
                                    return 0;
                                }
                                PartyManager.deleteParty(p);
                    p.func_146105_b(Lang.text("command.mmorpg.party.deleted"), false);
                                return 1;
                            }
                    p.func_146105_b(Lang.text(party == null ? "command.mmorpg.party.not_in_party" : "command.mmorpg.party.not_leader"), false);
                            return 0;
                        }))
        );
    }

    private static void sendHelp(ServerPlayerEntity p) {
        // Sends an empty line first, then the title and nine entries in the same order the
        // subcommands are registered, leaving out help itself.
        p.func_146105_b(new StringTextComponent(""), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.title"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.create"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.open"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.close"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.password"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.checkpass"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.invite"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.join"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.leave"), false);
        p.func_146105_b(Lang.text("command.mmorpg.party.help.delete"), false);
    }

    // Takes the items only when the whole amount is present in the inventory.
    private static boolean trySpendGoldBlocks(ServerPlayerEntity player, int amount) {
        // A zero or negative amount succeeds without touching the inventory.
        if (amount <= 0) return true;
        int need = amount;
        int total = 0;
        // The first pass only counts. It sums matching stacks by slot index and stops as soon as
        // the running total covers the amount.
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (!stack.func_190926_b() && stack.func_77973_b() == Items.field_221696_bj) {
                total += stack.func_190916_E();
                if (total >= need) break;
            }
        }
        // Returning here leaves every stack untouched when the total falls short, which makes the
        // spend all-or-nothing.
        if (total < need) return false;
        // The second pass removes from the earliest matching slots first. With stacks of 1 and 3
        // and an amount of 2, it takes 1 from the first stack and 1 from the second, and then need
        // reaches 0 and the loop ends.
        for (int i = 0; i < player.field_71071_by.func_70302_i_() && need > 0; i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (!stack.func_190926_b() && stack.func_77973_b() == Items.field_221696_bj) {
                int take = Math.min(stack.func_190916_E(), need);
                stack.func_190918_g(take);
                need -= take;
            }
        }
        return true;
    }
}
