/*
 * Runs one service call carrying a captured AppInfo, chosen by an index fixed at construction. It
 * reads session.service directly, so it must run after the session is connected, for example
 * inside runOnService.
 */
package app.dispatch;

/** A task on the service with the app's info, picked by index: 4 sends the app info. */
public final class SessionAppTask implements Runnable {
    private final Session session;
    private final AppInfo appInfo;
    private final int index;

    public SessionAppTask(Session session, AppInfo appInfo, int index) {
        this.session = session;
        this.appInfo = appInfo;
        this.index = index;
    }

    @Override
    public void run() {
        switch (index) {
            case 4:
                session.service.sendAppInfo(appInfo);
                return;
            default:
                throw new IllegalArgumentException("Unknown session task " + index);
        }
    }
}
