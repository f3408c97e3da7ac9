// Stand-in for Minecraft 1.16.5 (not the real game): ServerPlayNetHandler, the server side of a player's connection.
package net.minecraft.network.play;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;

public class ServerPlayNetHandler {
    public final NetworkManager field_147371_a;
    public ServerPlayerEntity field_147369_b;
    private final MinecraftServer server;

    public ServerPlayNetHandler(MinecraftServer server, NetworkManager netManager, ServerPlayerEntity player) {
        this.server = server;
        this.field_147371_a = netManager;
        this.field_147369_b = player;
        if (netManager != null) {
            netManager.setNetHandler(this);
        }
    }

    /** setPlayerLocation: moves and turns the player (the client view copies the server player's state). */
    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        field_147369_b.func_70012_b(x, y, z, yaw, pitch);
    }
}
