/*
 * Base dispatcher that hands every block straight to its Executor and ignores the context
 * argument. BoundedDispatcher overrides dispatch to limit how many blocks run at once.
 */
package coroutines;

import java.util.concurrent.Executor;

/** Runs blocks on an Executor; it always dispatches, since it runs nothing in place. */
public class Dispatcher {
    public final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    public boolean needsDispatch() {
        return true;
    }

    public void dispatch(Object context, Runnable block) {
        executor.execute(block);
    }
}
