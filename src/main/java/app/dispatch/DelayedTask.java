/*
 * Runs one consent-manager step on the worker after a delay; the index chooses the step. schedule
 * keeps at most one pending run per task.
 */
package app.dispatch;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

/** A task of the consent manager run on the worker after a delay: 0 fetches trigger URIs, 1 registers the next one, 2 refreshes TCF data. */
public final class DelayedTask implements Runnable {
    private final ConsentManager manager;
    private final AppCore app;
    private final int index;
    public ScheduledFuture<?> scheduled;

    public DelayedTask(ConsentManager manager, AppCore app, int index) {
        this.manager = manager;
        this.app = app;
        this.index = index;
    }

    public void schedule(long delayMillis) {
        // cancel(false) drops a pending run without interrupting one already running. Example:
        // schedule(5000), then schedule(1000) two seconds later, gives a single run three seconds
        // after the first call.
        if (scheduled != null) {
            scheduled.cancel(false);
        }
        scheduled = app.helper.schedule(this, delayMillis);
    }

    @Override
    public void run() {
        switch (index) {
            case 0: {
                Session session = app.getSession();
                // The fetched list is posted back to the worker as dispatch job 3, together with
                // the manager.
                session.runOnService(() -> {
                    List<TriggerUri> uris = session.service.getTriggerUris(session.buildAppInfo(false));
                    app.helper.post(new DispatchRunnable(3, uris, manager));
                });
                return;
            }
            case 1:
                manager.registerNextTrigger();
                return;
            // Any index other than 0 or 1 refreshes TCF data.
            default:
                manager.refreshTcfData();
        }
    }
}
