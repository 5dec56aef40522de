/*
 * Checks whether uploads may run on this device and schedules UploadJobService through
 * JobScheduler. initialize must run before scheduleUploadCheck, because initialize fetches the
 * JobScheduler.
 */
package app.dispatch;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.Build;

import com.google.android.gms.internal.measurement.zzih;

/** Decides whether the client may upload and schedules the upload job. */
public final class Trigger extends Component {
    /**
     * Fixed job id, so scheduling again replaces any pending job with the same id rather than
     * adding another.
     */
    static final int UPLOAD_JOB_ID = 119;
    private JobScheduler jobScheduler;

    public Trigger(AppCore app) {
        super(app);
        app.initCount++;
    }

    public void initialize() {
        jobScheduler = app.context.getSystemService(JobScheduler.class);
    }

    public zzih getUploadEligibility() {
        // The SDK check runs first, so an old device reports SDK_TOO_OLD even when the job service
        // is disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return zzih.SDK_TOO_OLD;
        }
        if (!ServiceBridge.isEnabled(app.context, UploadJobService.class.getName(), false)) {
            return zzih.JOB_SERVICE_DISABLED;
        }
        return zzih.CLIENT_UPLOAD_ELIGIBLE;
    }

    /** Schedules the upload job on UploadJobService after the delay. */
    public void scheduleUploadCheck(Long delayMillis) {
        JobInfo job = new JobInfo.Builder(UPLOAD_JOB_ID, new ComponentName(app.context, UploadJobService.class))
                .setMinimumLatency(delayMillis)
                .build();
        jobScheduler.schedule(job);
        app.logger.verbose.logOne(delayMillis, "Scheduled upload job. Delay in millis");
    }
}
