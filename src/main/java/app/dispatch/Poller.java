/*
 * An upload part with no behavior beyond its UploadPart base.
 */
package app.dispatch;

/** An upload part that the service creates and counts. */
public final class Poller extends UploadPart {
    public Poller(UploadController controller) {
        super(controller);
    }
}
