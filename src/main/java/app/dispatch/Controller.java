/*
 * Tracks whether the core's controller has been marked ready; ready starts false and markReady
 * sets it.
 */
package app.dispatch;

/** The controller of the core, ready once startup has built it. */
public final class Controller {
    public final AppCore app;
    public boolean ready;

    public Controller(AppCore app) {
        this.app = app;
    }

    public void markReady() {
        ready = true;
    }
}
