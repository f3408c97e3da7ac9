// Stand-in for Minecraft 1.16.5 (not the real game): the server's scoreboard.
package net.minecraft.scoreboard;

import net.minecraft.server.MinecraftServer;

public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) {
        this.server = server;
    }
}
