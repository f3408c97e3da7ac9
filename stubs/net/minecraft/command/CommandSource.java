// Stand-in for Minecraft 1.16.5 (not the real game): who runs a command (player or console): permission, position, feedback.
package net.minecraft.command;

import java.util.UUID;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.IFormattableTextComponent;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.server.ServerWorld;

public class CommandSource implements ISuggestionProvider {
    public static final SimpleCommandExceptionType REQUIRES_PLAYER_EXCEPTION_TYPE =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private static final UUID DUMMY_UUID = new UUID(0L, 0L);

    private final ICommandSource source;
    private final Vector3d pos;
    private final ServerWorld world;
    private final int permissionLevel;
    private final String name;
    private final ITextComponent displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSource(ICommandSource source, Vector3d pos, ServerWorld world, int permissionLevel, String name,
                         ITextComponent displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.pos = pos;
        this.world = world;
        this.permissionLevel = permissionLevel;
        this.name = name;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    // hasPermissionLevel
    public boolean func_197034_c(int level) {
        return permissionLevel >= level;
    }

    // getPos
    public Vector3d func_197036_d() {
        return pos;
    }

    // getEntity
    public Entity func_197022_f() {
        return entity;
    }

    // asPlayer
    public ServerPlayerEntity func_197035_h() throws CommandSyntaxException {
        if (!(entity instanceof ServerPlayerEntity)) {
            throw REQUIRES_PLAYER_EXCEPTION_TYPE.create();
        }
        return (ServerPlayerEntity) entity;
    }

    // getServer
    public MinecraftServer func_197028_i() {
        return server;
    }

    // sendFeedback: to this source; when allowLogging, also "[name: message]" in gray to the other ops and the console.
    public void func_197030_a(ITextComponent message, boolean allowLogging) {
        source.func_145747_a(message, DUMMY_UUID);
        if (allowLogging && server != null) {
            logFeedback(message);
        }
    }

    private void logFeedback(ITextComponent message) {
        IFormattableTextComponent text = new StringTextComponent("[")
                .func_230529_a_(displayName)
                .func_230529_a_(new StringTextComponent(": "))
                .func_230529_a_(message)
                .func_230529_a_(new StringTextComponent("]"))
                .func_240699_a_(TextFormatting.GRAY);
        PlayerList players = server.func_184103_al();
        for (ServerPlayerEntity player : players.func_181057_v()) {
            if ((Object) player != source && players.isOp(player.func_110124_au())) {
                player.func_145747_a(text, DUMMY_UUID);
            }
        }
        if ((Object) server != source) {
            server.func_145747_a(text, DUMMY_UUID);
        }
    }

    // sendErrorMessage: the message in red to this source.
    public void func_197021_a(ITextComponent message) {
        source.func_145747_a(new StringTextComponent("").func_230529_a_(message).func_240699_a_(TextFormatting.RED),
                DUMMY_UUID);
    }
}
