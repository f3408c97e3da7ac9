// Stand-in for Forge 36 (not the real Forge): NetworkPump, stand-in-only queues between the one client and the server.
package net.minecraftforge.fml.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.entity.player.ServerPlayerEntity;

public final class NetworkPump {
    private static final int GUARD = 10000;
    private static final Deque<Runnable> TO_SERVER = new ArrayDeque<>();
    private static final Deque<Runnable> TO_CLIENT = new ArrayDeque<>();
    private static ServerPlayerEntity attached;

    private NetworkPump() {
    }

    /** The local client now plays as this server player (null: no client connected). */
    public static void attachClient(ServerPlayerEntity player) {
        attached = player;
    }

    public static ServerPlayerEntity attachedPlayer() {
        return attached;
    }

    public static void queueToServer(Runnable work) {
        TO_SERVER.addLast(work);
    }

    public static void queueToClient(Runnable work) {
        TO_CLIENT.addLast(work);
    }

    public static boolean isEmpty() {
        return TO_SERVER.isEmpty() && TO_CLIENT.isEmpty();
    }

    /** Runs the server side's queued deliveries (also those queued while running). */
    public static void runServerQueue() {
        run(TO_SERVER, "server");
    }

    /** Runs the client side's queued deliveries (also those queued while running). */
    public static void runClientQueue() {
        run(TO_CLIENT, "client");
    }

    /** Delivers everything queued both ways until nothing is left. */
    public static void drain() {
        int rounds = 0;
        while (!isEmpty()) {
            if (++rounds > GUARD) {
                throw new IllegalStateException("NetworkPump.drain: messages still coming after " + GUARD + " rounds");
            }
            runServerQueue();
            runClientQueue();
        }
    }

    private static void run(Deque<Runnable> queue, String side) {
        int count = 0;
        Runnable next;
        while ((next = queue.pollFirst()) != null) {
            if (++count > GUARD * 10) {
                throw new IllegalStateException("NetworkPump: " + side + " queue keeps refilling");
            }
            try {
                next.run();
            } catch (RuntimeException e) {
                System.err.println("[Stand-in network] error on the " + side + " side: " + e);
                e.printStackTrace();
            }
        }
    }
}
