/*
 * An upload part that keeps the last upload check under last_upload_check in the core's prefs; it
 * reads 0 until set.
 */
package app.dispatch;

/** Keeps the time of the service's last upload check. */
public final class Monitor extends UploadPart {
    public final FirstOpenStore lastCheck;

    public Monitor(UploadController controller) {
        super(controller);
        lastCheck = new FirstOpenStore(controller.app.prefs, "last_upload_check");
    }
}
