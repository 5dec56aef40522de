/*
 * Owns one daemon scheduled thread and remembers it, so code can assert it runs on that thread and
 * can post or delay work onto it.
 */
package app.dispatch;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The core's single worker thread. */
public final class ThreadGuard {
    private volatile Thread worker;
    /**
     * The factory records each thread it makes. The thread starts only with the first task, so
     * until then checkOnWorkerThread throws on every thread.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        worker = new Thread(runnable, "measurement-worker");
        worker.setDaemon(true);
        return worker;
    });

    public void checkOnWorkerThread() {
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public ScheduledFuture<?> post(Runnable task) {
        return schedule(task, 0L);
    }

    /**
     * Tasks due at the same time run in submission order on the single thread.
     */
    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
