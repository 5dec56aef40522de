/*
 * Receives JobScheduler starts for the upload job and posts their handling to the main thread.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;

import jobs.JobCallback;

/** The upload job: each start is handed on as case 11, which finishes it. */
public final class UploadJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new Handler(getMainLooper()).post(new DispatchRunnable(11, params, new JobCallback(new JobServiceHelper(this))));
        // true keeps the job running until it is finished elsewhere; false from onStopJob asks for
        // no reschedule.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
