// Stand-in for Minecraft 1.16.5 (not the real game): NetworkManager, the identity of one player's connection.
package net.minecraft.network;

import net.minecraft.network.play.ServerPlayNetHandler;

public class NetworkManager {
    private ServerPlayNetHandler netHandler;

    public NetworkManager() {
    }

    /** Stand-in: the play handler using this connection (set by ServerPlayNetHandler's constructor). */
    public ServerPlayNetHandler getNetHandler() {
        return netHandler;
    }

    public void setNetHandler(ServerPlayNetHandler handler) {
        this.netHandler = handler;
    }
}
