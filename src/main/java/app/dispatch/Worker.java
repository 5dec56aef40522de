/*
 * Adds nothing to UploadPart; constructing it raises the controller's expected part count.
 */
package app.dispatch;

/** An upload part that the service creates and counts. */
public final class Worker extends UploadPart {
    public Worker(UploadController controller) {
        super(controller);
    }
}
