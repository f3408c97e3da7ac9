// Stand-in for Forge 36 (not the real Forge): NetworkEvent and its Context, given to a message handler.
package net.minecraftforge.fml.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.entity.player.ServerPlayerEntity;

public class NetworkEvent {

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayerEntity sender;
        private final List<Runnable> work = new ArrayList<>();
        private boolean handlerReturned;
        private boolean packetHandled;

        /** Stand-in: made by SimpleChannel on the receiving side. */
        public Context(NetworkDirection direction, ServerPlayerEntity sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The sending player on the server side; null on the client side. */
        public ServerPlayerEntity getSender() {
            return sender;
        }

        /** Runs the work on the receiving side right after the handler returns. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            Runnable task = () -> {
                try {
                    runnable.run();
                    future.complete(null);
                } catch (Throwable t) {
                    System.err.println("[Stand-in network] error in enqueued work: " + t);
                    t.printStackTrace();
                    future.completeExceptionally(t);
                }
            };
            if (handlerReturned) {
                task.run();
            } else {
                work.add(task);
            }
            return future;
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

        /** Stand-in: called by SimpleChannel once the handler has returned. */
        public void runEnqueuedWork() {
            handlerReturned = true;
            for (int i = 0; i < work.size(); i++) {
                work.get(i).run();
            }
            work.clear();
        }
    }
}
