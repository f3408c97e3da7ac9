/*
 * Registers the class-related commands on a Brigadier dispatcher: the /class tree with its apply,
 * admin, summon, list, reset, info, ability, wtf, lvlup and lvlset branches, plus /myclass,
 * /talants, /classes info and /changebind. Every executable branch is gated by a ModPermissions
 * node. Most use requires, which hides the node from sources that fail the check, and the bare
 * /class checks inside its handler. Handlers read and change per-player state through
 * PlayerDataCapability and hand game logic to the classsystem classes. After most changes they
 * push fresh data to the client with NetworkHandler.sendPlayerData.
 */
package dev.mmorpg.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.mmorpg.classsystem.AdminClassSystem;
import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.classsystem.ClassSystem;
import dev.mmorpg.classsystem.PossessedMobSystem;
import dev.mmorpg.classsystem.SlasherSystem;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.ScreenType;
import dev.mmorpg.permission.ModPermissions;
import dev.mmorpg.util.Lang;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.command.arguments.EntityArgument;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.text.StringTextComponent;

/**
 * Its only state is the shared suggestion provider below; everything else is built inside
 * register.
 */
public class ClassCommands {
    /**
     * Offers every id in ClassDefinitions.ALL as a tab completion for the apply id argument.
     * Suggestions are only hints, so a typed id is still checked by ClassDefinitions.byId.
     */
    private static final SuggestionProvider<CommandSource> CLASS_SUGGEST =
            (ctx, builder) -> ISuggestionProvider.func_197013_a(
                    ClassDefinitions.ALL.stream().map(def -> def.id), builder);

    /**
     * Adds five root literals to the dispatcher. Handlers return 1 on success, and 0 only where a
     * lookup or operation reports failure.
     */
    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        dispatcher.register(Commands.func_197057_a("class")
                .executes(ctx -> {
                    // The permission check sits in the handler rather than in requires. A source
                    // without mmorpg.command.class can still reach child branches whose own nodes
                    // it holds, and only loses the bare command.
                    if (!ModPermissions.has(ctx.getSource(), "mmorpg.command.class")) {
                        // Whatever deny returns becomes the command result.
                        return ModPermissions.deny(ctx.getSource(), "mmorpg.command.class");
                    }
                    ServerPlayerEntity player = ctx.getSource().func_197035_h();
                    NetworkHandler.sendPlayerData(player, ScreenType.CLASS);
                    return 1;
                })
                .then(Commands.func_197057_a("apply")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.class.apply"))
                        .executes(ctx -> {
                            // Without an id, apply behaves like the bare /class and only sends the
                            // CLASS screen data.
                            ServerPlayerEntity player = ctx.getSource().func_197035_h();
                            NetworkHandler.sendPlayerData(player, ScreenType.CLASS);
                            return 1;
                        })
                        .then(Commands.func_197056_a("id", StringArgumentType.word())
                                .suggests(CLASS_SUGGEST)
                                .executes(ctx -> {
                                    ServerPlayerEntity player = ctx.getSource().func_197035_h();
                                    String id = StringArgumentType.getString(ctx, "id");
                                    // byId returns null for an id it does not know. That is the
                                    // only path in apply that returns 0.
                                    ClassDef def = ClassDefinitions.byId(id);
                                    if (def == null) {
                                        player.func_146105_b(Lang.text("command.mmorpg.class.unknown"), false);
                                        return 0;
                                    }
                                    // If the player has no capability data, the lambda never runs
                                    // and the command still returns 1 with no reply.
                                    PlayerDataCapability.get(player).ifPresent(data -> {
                                        // Integer division by 24000 turns the time value into a
                                        // day index, e.g. 50000 gives day 2. The switch lock is
                                        // compared against this index.
                                        long day = player.func_71121_q().func_72820_D() / 24000L;
                                        // Reapplying the current class skips the lock check. The
                                        // comparison ignores case, so with stored class id "mage",
                                        // applying a definition whose id is "Mage" is allowed
                                        // while locked.
                                        if (!def.id.equalsIgnoreCase(data.getClassId()) && data.isClassSwitchLocked(day)) {
                                            // Reports the day the lock lasts until. The return
                                            // only leaves the lambda, so the command result is
                                            // still 1.
                                            player.func_146105_b(Lang.text(
                                                    "command.mmorpg.class.locked",
                                                    data.getClassSwitchLockedUntilDay()
                                            ), false);
                                            return;
                                        }
                                        // canUseClass decides eligibility from the stored data and
                                        // the definition. Only when it passes is the class
                                        // switched and the CLASS screen refreshed; otherwise the
                                        // unavailable text is sent and the result is still 1.
                                        if (ClassSystem.canUseClass(data, def)) {
                                            data.switchClass(def.id);
                                            // def.name is itself a translation key, so it is
                                            // passed through Lang.text and nested as an argument
                                            // of the applied message.
                                            player.func_146105_b(Lang.text("command.mmorpg.class.applied", Lang.text(def.name)), false);
                                            NetworkHandler.sendPlayerData(player, ScreenType.CLASS);
                                        } else {
                                            player.func_146105_b(Lang.text("command.mmorpg.class.unavailable"), false);
                                        }
                                    });
                                    return 1;
                                })))
                .then(Commands.func_197057_a("admin")
                        .requires(src -> ModPermissions.hasAdmin(src, "mmorpg.command.class.admin.apply"))
                        .then(Commands.func_197057_a("apply")
                                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                        .executes(ctx -> {
                                            ServerPlayerEntity target = EntityArgument.func_197089_d(ctx, "target");
                                            // All class changes are left to
                                            // AdminClassSystem.applyAdminClass. The handler itself
                                            // only reports the target's name back to the source.
                                            AdminClassSystem.applyAdminClass(target);
                                            ctx.getSource().func_197030_a(Lang.text(
                                                    "command.mmorpg.class.admin_applied",
                                                    target.func_146103_bH().getName()
                                            ), true);
                                            return 1;
                                        }))))
                .then(Commands.func_197057_a("summon")
                        .requires(src -> ModPermissions.hasAdmin(src, "mmorpg.command.class.summon.specialmob"))
                        .then(Commands.func_197057_a("specialmob")
                                .executes(ctx -> {
                                    ServerPlayerEntity player = ctx.getSource().func_197035_h();
                                    // summonRandomPossessed works from the executing player. A
                                    // null result means no mob was produced, and the command
                                    // returns 0 with the failure text.
                                    MonsterEntity mob =
                                            PossessedMobSystem.summonRandomPossessed(player);
                                    if (mob == null) {
                                        ctx.getSource().func_197021_a(Lang.text("command.mmorpg.class.summon_specialmob_failed"));
                                        return 0;
                                    }
                                    // The value of mob.func_200200_C_() fills the success text
                                    // sent to the source.
                                    ctx.getSource().func_197030_a(Lang.text(
                                            "command.mmorpg.class.summon_specialmob",
                                            mob.func_200200_C_()
                                    ), true);
                                    return 1;
                                }))
                )
                .then(Commands.func_197057_a("list")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.class.list"))
                        .executes(ctx -> {
                            ServerPlayerEntity player = ctx.getSource().func_197035_h();
                            NetworkHandler.sendPlayerData(player, ScreenType.CLASS);
                            return 1;
                        }))
                .then(Commands.func_197057_a("reset")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.class.reset"))
                        .executes(ctx -> {
                            ServerPlayerEntity player = ctx.getSource().func_197035_h();
                            // Runtime state is reset first, then the class id is emptied, then the
                            // switch lock is cleared. Because the lock is gone, the next apply is
                            // not blocked by the lock check, even for a different class.
                            PlayerDataCapability.get(player).ifPresent(data -> {
                                data.resetClassRuntime();
                                data.setClassId("");
                                data.clearClassSwitchLock();
                                player.func_146105_b(Lang.text("command.mmorpg.class.reset"), false);
                                NetworkHandler.sendPlayerData(player, ScreenType.CLASS);
                            });
                            return 1;
                        }))
                .then(Commands.func_197057_a("info")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.class.info"))
                        .executes(ctx -> {
                            ServerPlayerEntity player = ctx.getSource().func_197035_h();
                            // Prints four lines per definition: a header with the translated name,
                            // the four stats str, agi, intl and end, the translated description,
                            // and a single-space line as a spacer.
                            for (ClassDef def : ClassDefinitions.ALL) {
                                player.func_146105_b(Lang.text("command.mmorpg.class.info.header", Lang.text(def.name)), false);
                                player.func_146105_b(Lang.text(
                                        "command.mmorpg.class.info.stats",
                                        def.str,
                                        def.agi,
                                        def.intl,
                                        def.end
                                ), false);
                                player.func_146105_b(Lang.text("command.mmorpg.class.info.description", Lang.text(def.baseDesc)), false);
                                player.func_146105_b(new StringTextComponent(" "), false);
                            }
                            return 1;
                        }))
                .then(Commands.func_197057_a("ability")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.class.ability"))
                        .executes(ctx -> {
                            ServerPlayerEntity player = ctx.getSource().func_197035_h();
                            // tryActivateAbility receives both the player and its data. Without
                            // data nothing happens and the command still returns 1.
                            PlayerDataCapability.get(player).ifPresent(data -> ClassSystem.tryActivateAbility(player, data));
                            return 1;
                        }))
                .then(Commands.func_197057_a("wtf")
                        .requires(src -> ModPermissions.hasAdmin(src, "mmorpg.command.class.wtf"))
                        .executes(ctx -> {
                            // For each player in the list reached from the source, clears both
                            // cooldown stores and sends that player a notice. The source then gets
                            // one summary line.
                            for (ServerPlayerEntity target : ctx.getSource().func_197028_i().func_184103_al().func_181057_v()) {
                                PlayerDataCapability.get(target).ifPresent(data -> data.clearAllCooldowns());
                                // This call sits outside the ifPresent, so it runs even for
                                // players with no capability data.
                                SlasherSystem.clearCooldowns(target);
                                target.func_146105_b(Lang.text("command.mmorpg.class.cooldowns_cleared"), false);
                            }
                            // The summary is sent once after the loop, even when the list is
                            // empty.
                            ctx.getSource().func_197030_a(Lang.text("command.mmorpg.class.cooldowns_cleared"), true);
                            return 1;
                        }))
                .then(Commands.func_197057_a("lvlup")
                        .requires(src -> ModPermissions.hasAdmin(src, "mmorpg.command.class.lvlup"))
                        .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                .then(Commands.func_197056_a("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            ServerPlayerEntity target = EntityArgument.func_197089_d(ctx, "target");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            PlayerDataCapability.get(target).ifPresent(data -> {
                                                // Only a positive return from addLevels notifies the
                                                // target and refreshes both the CLASS and STATS
                                                // screens. A return of 0 sends nothing, yet the
                                                // command still returns 1.
                                                int added = data.addLevels(amount);
                                                if (added > 0) {
                                                    target.func_146105_b(Lang.text("command.mmorpg.class.level_added", added), false);
                                                    NetworkHandler.sendPlayerData(target, ScreenType.CLASS);
                                                    NetworkHandler.sendPlayerData(target, ScreenType.STATS);
                                                }
                                            });
                                            return 1;
                                        }))))
                .then(Commands.func_197057_a("lvlset")
                        .requires(src -> ModPermissions.hasAdmin(src, "mmorpg.command.class.lvlset"))
                        .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                .then(Commands.func_197056_a("level", IntegerArgumentType.integer(1, 100))
                                        .executes(ctx -> {
                                            ServerPlayerEntity target = EntityArgument.func_197089_d(ctx, "target");
                                            int level = IntegerArgumentType.getInteger(ctx, "level");
                                            PlayerDataCapability.get(target).ifPresent(data -> {
                                                // When setLevelExact returns false, the failure text
                                                // goes to the source only and both success messages
                                                // are skipped; the command still returns 1. Unlike
                                                // lvlup, no screen data is sent here.
                                                if (!data.setLevelExact(level)) {
                                                    ctx.getSource().func_197021_a(Lang.text("command.mmorpg.class.level_set_failed"));
                                                    return;
                                                }
                                                target.func_146105_b(Lang.text("command.mmorpg.class.level_set", level), false);
                                                ctx.getSource().func_197030_a(Lang.text(
                                                        "command.mmorpg.class.level_set_source",
                                                        target.func_146103_bH().getName(),
                                                        level
                                                ), true);
                                            });
                                            return 1;
                                        })))));

        // Sends MY_CLASS screen data, the same screen /lvl opens.
        dispatcher.register(Commands.func_197057_a("myclass")
                .requires(src -> ModPermissions.has(src, "mmorpg.command.myclass"))
                .executes(ctx -> {
                    ServerPlayerEntity player = ctx.getSource().func_197035_h();
                    NetworkHandler.sendPlayerData(player, ScreenType.MY_CLASS);
                    return 1;
                }));

        // Sends TALENTS screen data behind its own permission node.
        dispatcher.register(Commands.func_197057_a("talants")
                .requires(src -> ModPermissions.has(src, "mmorpg.command.talants"))
                .executes(ctx -> {
                    ServerPlayerEntity player = ctx.getSource().func_197035_h();
                    NetworkHandler.sendPlayerData(player, ScreenType.TALENTS);
                    return 1;
                }));

        // /classes has no executes of its own, so only /classes info runs. It prints the same
        // lines as /class info but is gated by a separate node.
        dispatcher.register(Commands.func_197057_a("classes")
                .then(Commands.func_197057_a("info")
                        .requires(src -> ModPermissions.has(src, "mmorpg.command.classes.info"))
                        .executes(ctx -> {
                            ServerPlayerEntity player = ctx.getSource().func_197035_h();
                            for (ClassDef def : ClassDefinitions.ALL) {
                                player.func_146105_b(Lang.text("command.mmorpg.class.info.header", Lang.text(def.name)), false);
                                player.func_146105_b(Lang.text(
                                        "command.mmorpg.class.info.stats",
                                        def.str, def.agi, def.intl, def.end
                                ), false);
                                player.func_146105_b(Lang.text("command.mmorpg.class.info.description", Lang.text(def.baseDesc)), false);
                                player.func_146105_b(new StringTextComponent(" "), false);
                            }
                            return 1;
                        })));

        // Everything is left to NetworkHandler.openChangeBind for the executing player.
        dispatcher.register(Commands.func_197057_a("changebind")
                .requires(src -> ModPermissions.has(src, "mmorpg.command.changebind"))
                .executes(ctx -> {
                    ServerPlayerEntity player = ctx.getSource().func_197035_h();
                    NetworkHandler.openChangeBind(player);
                    return 1;
                }));
    }
}
