/*
 * Guards a Consumer so it runs at most once. resumeOn and resumeWith share one flag, and the block
 * receives the dispatcher or the target itself.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import internal.ContinuationTarget;

/** A suspended block, resumed at once on the calling thread with what it is resumed for, at most once. */
public final class ResumableTask {
    private final AtomicBoolean resumed = new AtomicBoolean();
    private final Consumer<Object> block;

    public ResumableTask(Consumer<Object> block) {
        this.block = block;
    }

    public void resumeOn(Dispatcher dispatcher) {
        resume(dispatcher);
    }

    public void resumeWith(ContinuationTarget target) {
        resume(target);
    }

    private void resume(Object with) {
        // compareAndSet lets the first caller win even across threads; any later resume throws, so
        // the block runs once.
        if (!resumed.compareAndSet(false, true)) {
            throw new IllegalStateException("Already resumed");
        }
        block.accept(with);
    }
}
