// Stand-in for Forge 36 (not the real Forge): a mod loading stage event; work given to enqueueWork runs after its listeners.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.Event;

public class ModLifecycleEvent extends Event {
    private final List<Runnable> queued = new ArrayList<Runnable>();

    public ModLifecycleEvent() {
    }

    public CompletableFuture<Void> enqueueWork(final Runnable work) {
        final CompletableFuture<Void> future = new CompletableFuture<Void>();
        queued.add(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                    future.complete(null);
                } catch (RuntimeException e) {
                    future.completeExceptionally(e);
                    throw e;
                }
            }
        });
        return future;
    }

    public <T> CompletableFuture<T> enqueueWork(final Supplier<T> work) {
        final CompletableFuture<T> future = new CompletableFuture<T>();
        queued.add(new Runnable() {
            @Override
            public void run() {
                try {
                    future.complete(work.get());
                } catch (RuntimeException e) {
                    future.completeExceptionally(e);
                    throw e;
                }
            }
        });
        return future;
    }

    /** Stand-in only: runs the queued work in order (the loader calls it after posting). */
    public void runEnqueuedWork() {
        List<Runnable> work = new ArrayList<Runnable>(queued);
        queued.clear();
        for (Runnable r : work) {
            r.run();
        }
    }
}
