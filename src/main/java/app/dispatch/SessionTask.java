/*
 * Runs one service call chosen by a fixed index. It reads the app id and the serialized DMA
 * consent when it runs, not when it is built, so it sends the values current at that time.
 */
package app.dispatch;

/** A task on the service, picked by index: 1 sends the stored DMA consent. */
public final class SessionTask implements Runnable {
    private final Session session;
    private final int index;

    public SessionTask(Session session, int index) {
        this.session = session;
        this.index = index;
    }

    @Override
    public void run() {
        switch (index) {
            case 1:
                session.service.sendConsent(session.app.getEventStore().getAppId(), session.app.prefs.getDmaConsent().serialized);
                return;
            default:
                // Any other index is rejected with an exception rather than ignored.
                throw new IllegalArgumentException("Unknown session task " + index);
        }
    }
}
