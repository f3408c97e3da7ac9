package dev.mmorpg.permission;

import dev.mmorpg.net.ScreenType;
import dev.mmorpg.util.Lang;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;

/**
 * Permission nodes of the mod's commands and menus: ordinary nodes are open to every player,
 * admin nodes need an operator (permission level 2), the console may do everything.
 */
public final class ModPermissions {
    private static final int ADMIN_LEVEL = 2;

    private ModPermissions() {
    }

    public static boolean has(CommandSource source, String node) {
        if (source.func_197022_f() instanceof ServerPlayerEntity) {
            return has((ServerPlayerEntity) source.func_197022_f(), node);
        }
        return true;
    }

    public static boolean has(ServerPlayerEntity player, String node) {
        return player != null;
    }

    public static boolean hasAdmin(CommandSource source, String node) {
        return source.func_197034_c(ADMIN_LEVEL);
    }

    public static int deny(CommandSource source, String node) {
        source.func_197021_a(Lang.text("message.mmorpg.permission_denied", node));
        return 0;
    }

    public static void deny(ServerPlayerEntity player, String node) {
        player.func_146105_b(Lang.text("message.mmorpg.permission_denied", node), false);
    }

    public static String menuNode(ScreenType screen) {
        if (screen == null) {
            return "";
        }
        switch (screen) {
            case STATS:
                return "mmorpg.menu.stats";
            case CLASS:
                return "mmorpg.menu.class";
            case MY_CLASS:
                return "mmorpg.menu.my_class";
            case TALENTS:
                return "mmorpg.menu.talents";
            default:
                return "";
        }
    }
}
