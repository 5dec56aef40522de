/*
 * Base for the core's parts: it keeps the owning AppCore and two lifecycle flags. markCreated sets
 * created, which checkInitialized and AppCore.checkInit test. initialized is public and is tested
 * by AppCore.checkStarted.
 */
package app.dispatch;

/** Base of the core's parts: the core they belong to, and whether they are created and initialized. */
public abstract class Component {
    public final AppCore app;
    public boolean initialized;
    boolean created;

    protected Component(AppCore app) {
        this.app = app;
    }

    public void markCreated() {
        created = true;
    }

    public void checkOnWorkerThread() {
        app.helper.checkOnWorkerThread();
    }

    public void checkInitialized() {
        if (!created) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
