// Stand-in for Minecraft 1.16.5 (not the real game): a parsed player name, UUID or @-selector, resolved when the command runs.
package net.minecraft.command.arguments;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.vector.Vector3d;

public class EntitySelector {
    private static final Random RANDOM = new Random();

    private final String username;
    private final UUID uuid;
    private final char selectorType;

    // Exactly one of: a name, a UUID, or a selector type ('p', 'r', 's').
    public EntitySelector(String username, UUID uuid, char selectorType) {
        this.username = username;
        this.uuid = uuid;
        this.selectorType = selectorType;
    }

    public boolean usesSelector() {
        return selectorType != 0;
    }

    // Stand-in for selectOnePlayer: finds the online player this argument names.
    public ServerPlayerEntity selectOnePlayer(CommandSource source) throws CommandSyntaxException {
        if (usesSelector() && !source.func_197034_c(2)) {
            throw EntityArgument.SELECTOR_NOT_ALLOWED.create();
        }
        PlayerList list = source.func_197028_i().func_184103_al();
        ServerPlayerEntity found = null;
        if (username != null) {
            found = list.func_152612_a(username);
        } else if (uuid != null) {
            found = list.func_177451_a(uuid);
        } else if (selectorType == 's') {
            Entity self = source.func_197022_f();
            found = self instanceof ServerPlayerEntity ? (ServerPlayerEntity) self : null;
        } else if (selectorType == 'r') {
            List<ServerPlayerEntity> players = new ArrayList<>(list.func_181057_v());
            found = players.isEmpty() ? null : players.get(RANDOM.nextInt(players.size()));
        } else if (selectorType == 'p') {
            Vector3d pos = source.func_197036_d();
            double best = Double.MAX_VALUE;
            for (ServerPlayerEntity player : list.func_181057_v()) {
                double d = player.func_213303_ch().func_72436_e(pos);
                if (d < best) {
                    best = d;
                    found = player;
                }
            }
        }
        if (found == null) {
            throw EntityArgument.PLAYER_NOT_FOUND.create();
        }
        return found;
    }
}
