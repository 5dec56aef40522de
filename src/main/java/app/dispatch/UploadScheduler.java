/*
 * Forwards to the core's Trigger, first checking that it is present, with the delay read from the
 * upload-check flag.
 */
package app.dispatch;

/** Schedules the upload job through the core's Trigger. */
public final class UploadScheduler {
    private final UploadController controller;

    public UploadScheduler(UploadController controller) {
        this.controller = controller;
    }

    public void schedule() {
        Trigger trigger = controller.app.trigger;
        AppCore.checkPresent(trigger);
        trigger.scheduleUploadCheck((Long) Flags.UPLOAD_CHECK_DELAY.get(null));
    }
}
