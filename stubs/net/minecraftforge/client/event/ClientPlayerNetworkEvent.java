// Stand-in for Forge 36 (not the real Forge): the local client player connects to or leaves a server.
package net.minecraftforge.client.event;

import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.network.NetworkManager;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    private final ClientPlayerEntity player;
    private final NetworkManager networkManager;

    public ClientPlayerNetworkEvent(ClientPlayerEntity player, NetworkManager networkManager) {
        this.player = player;
        this.networkManager = networkManager;
    }

    public ClientPlayerEntity getPlayer() {
        return player;
    }

    public static class LoggedInEvent extends ClientPlayerNetworkEvent {
        public LoggedInEvent(ClientPlayerEntity player, NetworkManager networkManager) {
            super(player, networkManager);
        }

        public LoggedInEvent(ClientPlayerEntity player) {
            this(player, null);
        }
    }

    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
        public LoggedOutEvent(ClientPlayerEntity player, NetworkManager networkManager) {
            super(player, networkManager);
        }

        public LoggedOutEvent(ClientPlayerEntity player) {
            this(player, null);
        }
    }
}
