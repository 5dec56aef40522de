/*
 * Runs one job picked by an integer index. Only index 19 is handled: it posts the owner's session
 * reconnect to the app helper instead of calling it. Any other index throws
 * IllegalArgumentException.
 */
package tasks;

import app.dispatch.DispatchRunnable;
import app.dispatch.Owner;
import app.dispatch.Session;

/** A task picked by index: 19 reconnects the session of the DispatchRunnable on its worker. */
public final class IndexedTask implements Runnable {
    private final DispatchRunnable runnable;
    private final int index;

    public IndexedTask(DispatchRunnable runnable, int index) {
        this.runnable = runnable;
        this.index = index;
    }

    @Override
    public void run() {
        switch (index) {
            case 19: {
                // runnable.target must be an Owner, or the cast throws before anything is posted.
                Session session = ((Owner) runnable.target).session;
                session.app.helper.post(session::reconnect);
                return;
            }
            default:
                throw new IllegalArgumentException("Unknown task " + index);
        }
    }
}
