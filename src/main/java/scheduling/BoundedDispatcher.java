/*
 * Caps how many blocks run at once on a wrapped dispatcher. dispatch queues every block and starts
 * a worker only while fewer than parallelism are running. Each worker keeps pulling from nextTask
 * until the queue is empty.
 */
package scheduling;

import java.util.ArrayDeque;
import java.util.Queue;

import app.dispatch.DispatchRunnable;
import coroutines.Dispatcher;

/** Runs at most parallelism blocks at a time on another dispatcher; its workers are DispatchRunnables of the default case. */
public final class BoundedDispatcher extends Dispatcher {
    static final int WORKER_CASE = 21;
    public final Dispatcher dispatcher;
    private final int parallelism;
    private final Queue<Runnable> queue = new ArrayDeque<>();
    /**
     * Workers started and not yet ended; guarded by this object's lock.
     */
    private int running;

    public BoundedDispatcher(Dispatcher dispatcher, int parallelism) {
        super(dispatcher.executor);
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(Object context, Runnable block) {
        Runnable first;
        synchronized (this) {
            queue.add(block);
            if (running >= parallelism) {
                return;
            }
            running++;
            // Example with parallelism 2: three dispatches start workers for the first two blocks
            // (running is 2) and queue the third. When a worker's nextTask returns the third
            // block, running stays 2, and the next empty poll drops it to 1.
            first = queue.poll();
        }
        // Dispatched outside the lock, so the wrapped dispatcher runs without holding it.
        dispatcher.dispatch(this, new DispatchRunnable(WORKER_CASE, this, first));
    }

    /** The next queued block, or null, which ends the worker that asked. */
    public synchronized Runnable nextTask() {
        Runnable next = queue.poll();
        if (next == null) {
            running--;
        }
        return next;
    }
}
