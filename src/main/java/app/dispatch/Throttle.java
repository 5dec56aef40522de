/*
 * Holds only a back reference to its controller, which the controller passes in when it creates
 * it.
 */
package app.dispatch;

/** A part of the upload controller that the service only creates. */
public final class Throttle {
    public final UploadController controller;

    public Throttle(UploadController controller) {
        this.controller = controller;
    }
}
