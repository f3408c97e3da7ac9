// Stand-in for Forge 36 (not the real Forge): SimpleChannel, encodes each message into a PacketBuffer and decodes it on the other side.
package net.minecraftforge.fml.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkDirection;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkPump;
import net.minecraftforge.fml.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    /** Stand-in: made by NetworkRegistry.newSimpleChannel. */
    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private static final class Message<M> {
        final int index;
        final Class<M> type;
        final BiConsumer<M, PacketBuffer> encoder;
        final Function<PacketBuffer, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;
        final Optional<NetworkDirection> direction;

        Message(int index, Class<M> type, BiConsumer<M, PacketBuffer> encoder, Function<PacketBuffer, M> decoder,
                BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
            this.index = index;
            this.type = type;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
            this.direction = direction;
        }
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, PacketBuffer> encoder,
            Function<PacketBuffer, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, PacketBuffer> encoder,
            Function<PacketBuffer, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index " + index + " out of range on channel " + name);
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Message index " + index + " already used on channel " + name);
        }
        Message<M> message = new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, message);
        byClass.put(messageType, message);
    }

    /** Client to server, arriving with the attached client's player as sender. */
    public <M> void sendToServer(M message) {
        final byte[] bytes = encode(message);
        final ServerPlayerEntity sender = NetworkPump.attachedPlayer();
        if (sender == null) {
            System.err.println("[Stand-in network] no client connected; dropped " + message.getClass().getSimpleName());
            return;
        }
        NetworkPump.queueToServer(() -> deliver(bytes, NetworkDirection.PLAY_TO_SERVER, currentPlayer(sender)));
    }

    /** To the player whose connection this is (PLAY_TO_CLIENT), or to the server (PLAY_TO_SERVER). */
    public <M> void sendTo(M message, NetworkManager manager, NetworkDirection direction) {
        if (direction == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        final byte[] bytes = encode(message);
        NetworkPump.queueToClient(() -> {
            ServerPlayerEntity client = NetworkPump.attachedPlayer();
            if (client != null && isConnectionOf(manager, client)) {
                deliver(bytes, NetworkDirection.PLAY_TO_CLIENT, null);
            }
        });
    }

    /** To every client the target includes (here: the one local client, if its player is included). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        final byte[] bytes = encode(message);
        NetworkPump.queueToClient(() -> {
            ServerPlayerEntity client = NetworkPump.attachedPlayer();
            if (client != null && target.includes(client)) {
                deliver(bytes, NetworkDirection.PLAY_TO_CLIENT, null);
            }
        });
    }

    private static boolean isConnectionOf(NetworkManager manager, ServerPlayerEntity client) {
        if (manager == null) return false;
        if (client.field_71135_a != null && client.field_71135_a.field_147371_a == manager) return true;
        ServerPlayNetHandler handler = manager.getNetHandler();
        return handler != null && handler.field_147369_b != null
                && handler.field_147369_b.func_110124_au().equals(client.func_110124_au());
    }

    /** The sender as it is now (after a respawn the attached client plays a new object of the same player). */
    private static ServerPlayerEntity currentPlayer(ServerPlayerEntity sender) {
        ServerPlayerEntity now = NetworkPump.attachedPlayer();
        if (now != null && now != sender) {
            UUID id = sender.func_110124_au();
            if (id != null && id.equals(now.func_110124_au())) return now;
        }
        return sender;
    }

    private <M> byte[] encode(M message) {
        @SuppressWarnings("unchecked")
        Message<M> codec = (Message<M>) byClass.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        PacketBuffer buf = new PacketBuffer();
        buf.writeByte(codec.index);
        codec.encoder.accept(message, buf);
        return buf.toByteArray();
    }

    private void deliver(byte[] bytes, NetworkDirection direction, ServerPlayerEntity sender) {
        PacketBuffer buf = new PacketBuffer(bytes);
        int index = buf.readByte() & 0xFF;
        Message<?> codec = byIndex.get(index);
        if (codec == null) {
            System.err.println("[Stand-in network] unknown message index " + index + " on channel " + name + "; dropped");
            return;
        }
        if (codec.direction.isPresent() && codec.direction.get() != direction) {
            System.err.println("[Stand-in network] " + codec.type.getSimpleName() + " may not go " + direction + "; dropped");
            return;
        }
        handle(codec, buf, direction, sender);
    }

    private <M> void handle(Message<M> codec, PacketBuffer buf, NetworkDirection direction, ServerPlayerEntity sender) {
        M message;
        try {
            message = codec.decoder.apply(buf);
        } catch (RuntimeException e) {
            // The game would drop the connection here.
            System.err.println("[Stand-in network] could not decode " + codec.type.getSimpleName() + " on channel "
                    + name + ": " + e.getMessage() + "; dropped");
            return;
        }
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        try {
            codec.handler.accept(message, () -> context);
        } catch (RuntimeException e) {
            System.err.println("[Stand-in network] error handling " + codec.type.getSimpleName() + ": " + e);
            e.printStackTrace();
            return;
        }
        context.runEnqueuedWork();
    }
}
