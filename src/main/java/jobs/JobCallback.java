/*
 * Holds a helper, typed only as Object, for whatever finishes the job.
 */
package jobs;

/** Carries the helper that finishes a job. */
public final class JobCallback {
    public final Object helper;

    public JobCallback(Object helper) {
        this.helper = helper;
    }
}
