/*
 * Keeps session state in prefs. Tracker.start opens a new session after a period without activity
 * and records the time of each activity.
 */
package app.dispatch;

/** Collects activity; its tracker keeps the session. */
public final class DataCollector extends Component {
    public final Tracker tracker = new Tracker();

    public DataCollector(AppCore app) {
        super(app);
    }

    /** Begins a session when the last one expired, and stamps the activity. */
    public final class Tracker {
        public void start() {
            Prefs prefs = app.prefs;
            long now = app.clock.currentTimeMillis();
            // The expiry check must come before lastActivity is stamped, or a session would never
            // expire. Example: an expired session at now 1,000,000,000,000 ms gets id
            // 1,000,000,000.
            if (prefs.isSessionExpired(now)) {
                prefs.sessionId.setValue(now / 1000L);
                app.logger.verbose.logOne(now / 1000L, "Session started, id");
            }
            prefs.lastActivity.setValue(now);
        }
    }
}
