/*
 * Reacts to two measurement broadcasts by posting the work onto the core's worker thread instead
 * of doing it in onReceive. Other actions, including a null action, are ignored, because each
 * literal is the receiver of equals.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dispatch.AppCore;
import app.dispatch.ConsentManager;
import app.dispatch.DelayedTask;
import app.dispatch.Flags;

/** On TRIGGERS_AVAILABLE schedules the trigger fetch, on BATCHES_AVAILABLE the upload check. */
public final class AppReceiver extends BroadcastReceiver {
    private final AppCore app;

    public AppReceiver(AppCore app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE".equals(action)) {
            app.helper.post(() -> {
                ConsentManager manager = app.consentManager;
                // The task is created lazily inside the posted block, so it is created and
                // scheduled on the same worker thread. Later broadcasts reuse it with zero delay.
                if (manager.triggerFetchTask == null) {
                    manager.triggerFetchTask = new DelayedTask(manager, app, 0);
                }
                manager.triggerFetchTask.schedule(0L);
            });
        } else if ("com.google.android.gms.measurement.BATCHES_AVAILABLE".equals(action)) {
            // The delay is read from the flag when the block runs on the worker, not when the
            // broadcast arrives.
            app.helper.post(() -> app.trigger.scheduleUploadCheck((Long) Flags.UPLOAD_CHECK_DELAY.get(null)));
        }
    }
}
