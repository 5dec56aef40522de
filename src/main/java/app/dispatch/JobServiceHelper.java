/*
 * Wraps a JobService so that a finished job can be reported to it.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** Finishes jobs on the JobService that runs them. */
public final class JobServiceHelper {
    private final JobService service;

    public JobServiceHelper(JobService service) {
        this.service = service;
    }

    public void finishJob(JobParameters params) {
        // false tells the system not to reschedule the job.
        service.jobFinished(params, false);
    }
}
