// Stand-in for Minecraft 1.16.5 (not the real game): the server's player: connection, game mode, command source, chat.
package net.minecraft.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.command.CommandSource;
import net.minecraft.command.ICommandSource;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.GameType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayerEntity extends PlayerEntity implements ICommandSource {
    private static final UUID NIL_UUID = new UUID(0L, 0L);

    public ServerPlayNetHandler field_71135_a;  // connection
    public final MinecraftServer field_71133_b; // server
    private ITextComponent tabListDisplayName;

    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, GameProfile profile) {
        super(world, new BlockPos(0, 0, 0), 0.0F, profile);
        this.field_71133_b = server;
        this.field_71135_a = new ServerPlayNetHandler(server, new NetworkManager(), this);
    }

    public ServerWorld func_71121_q() { return (ServerWorld) field_70170_p; }

    /** getCommandSource: permission level 2 for ops, else 0. */
    public CommandSource func_195051_bN() {
        int level = field_71133_b != null && field_71133_b.func_184103_al().isOp(func_110124_au()) ? 2 : 0;
        return new CommandSource(this, func_213303_ch(), func_71121_q(), level, func_200200_C_().getString(),
                func_145748_c_(), field_71133_b, this);
    }

    /** sendMessage: reaches the player's chat log. */
    @Override
    public void func_145747_a(ITextComponent message, UUID sender) {
        standin.ChatLog.receive(func_146103_bH().getName(), message);
    }

    /** setPositionAndUpdate goes through the connection like the game's teleport. */
    @Override
    public void func_70634_a(double x, double y, double z) {
        field_71135_a.func_147364_a(x, y, z, field_70177_z, field_70125_A);
        this.field_70143_R = 0.0F;
    }

    /** getTabListDisplayName: from PlayerEvent.TabListNameFormat (null means the normal name). */
    public ITextComponent func_175396_E() {
        if (tabListDisplayName == null) refreshTabListName();
        return tabListDisplayName;
    }

    /** Forge: asks PlayerEvent.TabListNameFormat again. */
    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        this.tabListDisplayName = event.getDisplayName();
    }

    /** onDeath: the game's death message to everyone, then the living death path (drops, experience). */
    @Override
    public void func_70645_a(DamageSource cause) {
        boolean wasDead = field_70729_aU;
        super.func_70645_a(cause);
        if (!wasDead && field_70729_aU && field_71133_b != null) {
            field_71133_b.func_184103_al().func_232641_a_(cause.func_151519_b(this), ChatType.SYSTEM, NIL_UUID);
        }
    }

}
