/*
 * Checks the service side of uploading. It covers the upload controller's state after startup, job
 * 13's cleanup of stale rows, user property writes, pending tasks, and the job service finishing
 * its job. Rows are inserted with raw SQL so their ages can be chosen, and flags are reset after
 * each test.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app service and its upload bookkeeping (cases 1, 11, 12, 13). */
@RunWith(RobolectricTestRunner.class)
public class ServiceSideTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @After
    public void resetFlags() throws IllegalAccessException {
        Host.resetFlags();
    }

    private static long triggerRows(AppCore app) {
        return DatabaseUtils.queryNumEntries(app.getDataStore().getReadableDatabase(), "trigger_uris");
    }

    private static void insertTrigger(AppCore app, long timestamp) {
        // Values follow the table's column order: app id, URI, source, timestamp.
        app.getDataStore().getWritableDatabase().execSQL("INSERT INTO trigger_uris VALUES (?, ?, ?, ?)",
                new Object[]{"app", "https://example.test/t", 1, timestamp});
    }

    @Test
    public void initializingTheServiceCleansAndStartsUploads() {
        AppCore app = Host.startUploading();
        UploadController first = app.session.uploadController;
        assertTrue(first.fullyInitialized.get());
        // All five upload components report ready, which matches the absence of the
        // not-all-initialized log.
        assertEquals(5, first.readyComponents);
        assertTrue(Host.log().contains("UploadController is now fully initialized"));
        assertFalse(Host.log().contains("Not all upload components initialized"));
        assertTrue(first.monitor.lastCheck.getValue() > 0);
        // Startup has scheduled the upload job with JobScheduler under Trigger.UPLOAD_JOB_ID.
        assertNotNull(app.context.getSystemService(JobScheduler.class).getPendingJob(Trigger.UPLOAD_JOB_ID));

        long now = System.currentTimeMillis();
        insertTrigger(app, now);
        // One row is current, one is 40 days old and one is 40 days ahead. Only one survives and
        // two deletions are logged, so the old row and the future-dated row both go.
        insertTrigger(app, now - 40 * DAY);
        insertTrigger(app, now + 40 * DAY);
        // lastCheck gets a marker value so the test can show that job 13 on a fresh controller
        // leaves it at 5.
        Host.run(app, () -> first.monitor.lastCheck.setValue(5L));
        // A user property 61 days old, which the cleanup removes.
        app.getDataStore().getWritableDatabase().execSQL("INSERT INTO user_properties VALUES (?, ?, ?, ?, ?)",
                new Object[]{"app", "stale", "app", now - 61 * DAY, "x"});
        // A new UploadController, not the session's, runs the cleanup.
        Host.run(app, new DispatchRunnable(13, new UploadController(app), null));
        assertEquals(0, DatabaseUtils.queryNumEntries(app.getDataStore().getReadableDatabase(), "user_properties"));
        assertEquals(1, triggerRows(app));
        assertTrue(Host.log().contains("Deleted stale trigger uris. rowsDeleted: 2"));
        assertEquals(5L, first.monitor.lastCheck.getValue());

        // A max age of 0 skips trigger cleanup, so the old row added next stays beside the kept
        // one, giving two rows.
        Flags.TRIGGER_URI_MAX_AGE.value = 0L;
        insertTrigger(app, now - 40 * DAY);
        Host.run(app, new DispatchRunnable(13, new UploadController(app), null));
        assertEquals(2, triggerRows(app));
    }

    @Test
    public void userPropertiesAreStoredAndRemovedForKnownApps() {
        AppCore app = Host.startUploading();
        SQLiteDatabase db = app.getDataStore().getReadableDatabase();
        // setUserProperty queues its work, so the test drains before reading. A null value deletes
        // the row.
        app.consentManager.setUserProperty("app", "favorite", "blue", false);
        Host.drain(app);
        assertEquals("blue", DatabaseUtils.stringForQuery(db, "SELECT value FROM user_properties WHERE name = 'favorite'", null));
        app.consentManager.setUserProperty("app", "favorite", null, false);
        Host.drain(app);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "user_properties"));
        // Case 1 with a request naming other.app leaves the table empty.
        Host.run(app, new DispatchRunnable(1, app.session.service, new LaunchRequest("other.app", "app", "favorite", "red")));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "user_properties"));
    }

    @Test
    public void pendingTasksRunOnlyOnAnInitializedService() {
        AppCore app = Host.startUploading();
        boolean[] ran = {false};
        // On the initialized controller the pending task runs at once and pendingTasks ends null.
        // A new controller that is not yet initialized throws IllegalStateException.
        Host.run(app, new DispatchRunnable(app.session.uploadController, () -> ran[0] = true));
        assertTrue(ran[0]);
        assertNull(app.session.uploadController.pendingTasks);
        assertThrows(IllegalStateException.class, () -> Host.run(app, new DispatchRunnable(new UploadController(app), () -> { })));
    }

    @Test
    public void uploadJobIsFinished() {
        UploadJobService service = Robolectric.buildService(UploadJobService.class).create().get();
        // onStartJob returning true means the job goes on after the call. Idling the main looper
        // lets that work finish the job.
        assertTrue(service.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getIsJobFinished());
        assertTrue(Host.log().contains("[sgtm] AppMeasurementJobService processed last Scion upload request."));
    }
}
