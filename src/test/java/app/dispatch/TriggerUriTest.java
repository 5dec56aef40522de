/*
 * Covers trigger URI registration. Case 3 filters a list against stored per-source timestamps and
 * queues the new ones, and registerNextTrigger registers the head of the pending queue through
 * AttributionManager. Failures back off or drop the URI depending on flags, and a DelayedTask
 * fetch registers each stored URI once. The AttributionManager for the test context records
 * registered URIs and can be told to fail the next call.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.gms.common.api.l_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import attribution.AttributionManager;

/** Trigger URIs: queuing (case 3), the registration's result (case 14) and its description. */
@RunWith(RobolectricTestRunner.class)
public class TriggerUriTest {
    @After
    public void resetFlags() throws IllegalAccessException {
        Host.resetFlags();
    }

    private static List<Uri> registered() {
        return AttributionManager.get(Host.context()).registered;
    }

    private static void register(AppCore app, TriggerUri uri) {
        // The URI is queued and registration started on the worker, then drained so the
        // asynchronous result is handled too.
        Host.run(app, () -> {
            app.consentManager.getPendingTriggers().add(uri);
            app.consentManager.registerNextTrigger();
        });
        Host.drain(app);
    }

    @Test
    public void newUrisAreQueuedAndRegisteredInTurn() {
        AppCore app = Host.startUploading();
        Host.run(app, () -> {
            // The stored last timestamp is 100 for source 1 and 10 for source 2.
            app.prefs.setTriggerTimestamp(1, 100L);
            app.prefs.setTriggerTimestamp(2, 10L);
        });
        // "seen" at 100 is not newer than the stored 100, so it is skipped. "newer" at 50 beats
        // 10, and "first" has a source with no stored timestamp. Both register in list order and
        // their timestamps are stored.
        List<TriggerUri> uris = Arrays.asList(new TriggerUri("https://a.test/seen", 1, 100L),
                new TriggerUri("https://a.test/newer", 2, 50L), new TriggerUri("https://a.test/first", 3, 5L));
        Host.run(app, new DispatchRunnable(3, uris, app.consentManager));
        Host.drain(app);
        assertEquals(Arrays.asList(Uri.parse("https://a.test/newer"), Uri.parse("https://a.test/first")), registered());
        assertEquals(50L, (long) app.prefs.getTriggerTimestamps().get(2));
        assertEquals(5L, (long) app.prefs.getTriggerTimestamps().get(3));
        assertFalse(app.consentManager.registeringTrigger);
        // After success, registeringTrigger is cleared and the retry delay is back at 1 second.
        assertEquals(1, app.consentManager.retryDelaySeconds);
        assertTrue(Host.log().contains("Successfully registered trigger URI: https://a.test/first"));
    }

    @Test
    public void failuresBackOffUntilTheLimit() {
        AppCore app = Host.startUploading();
        ConsentManager manager = app.consentManager;
        TriggerUri uri = new TriggerUri("https://a.test/t", 1, 5L);
        AttributionManager.get(Host.context()).failNext(new RuntimeException("boom"));
        register(app, uri);
        // A failed URI stays at the head of the queue, and the delay doubles from 1 to 2 with a
        // retry scheduled.
        assertSame(uri, manager.getPendingTriggers().peek());
        assertEquals(2, manager.retryDelaySeconds);
        Future<?> retry = manager.retryTask.scheduled;
        // Cancelling the scheduled retry keeps it from firing during the rest of the test.
        retry.cancel(false);
        // With the maximum at 1, the next failure puts the delay at 1 and schedules no new retry,
        // leaving the cancelled future in place.
        Flags.TRIGGER_MAX_RETRY_DELAY.value = 1;
        AttributionManager.get(Host.context()).failNext(new RuntimeException("boom"));
        Host.run(app, manager::registerNextTrigger);
        Host.drain(app);
        assertEquals(1, manager.retryDelaySeconds);
        assertSame(retry, manager.retryTask.scheduled);
        assertTrue(Host.log().contains("registerTriggerAsync failed. May try later"));
    }

    @Test
    public void classifiedFailuresRetryOrDrop() {
        // With error classification on, a background-start IllegalStateException keeps the URI
        // queued, sets backgroundRestricted and schedules no retry. A SecurityException drops the
        // URI.
        Flags.TRIGGER_ERROR_CLASSIFICATION.value = true;
        AppCore app = Host.startUploading();
        ConsentManager manager = app.consentManager;
        TriggerUri uri = new TriggerUri("https://a.test/t", 1, 5L);
        AttributionManager.get(Host.context()).failNext(new IllegalStateException("Background start not allowed"));
        register(app, uri);
        // poll takes the kept URI out, so the second register queues it fresh.
        assertSame(uri, manager.getPendingTriggers().poll());
        assertTrue(manager.backgroundRestricted);
        assertEquals(1, manager.retryDelaySeconds);
        assertNull(manager.retryTask);
        AttributionManager.get(Host.context()).failNext(new SecurityException("Caller not allowed"));
        register(app, uri);
        assertTrue(Host.log().contains("registerTriggerAsync failed. Dropping URI"));
        // The dropped URI's timestamp is still stored, so case 3 would skip the same URI later.
        assertEquals(5L, (long) app.prefs.getTriggerTimestamps().get(1));
        assertTrue(manager.getPendingTriggers().isEmpty());
    }

    @Test
    public void onlyCase14IsDescribed() {
        l_2 registration = new l_2(null, null);
        // Case 14 formats as the class name with its target in braces. Case 15 falls back to
        // Object's class@hash form.
        assertEquals("DispatchRunnable{" + registration + "}", new DispatchRunnable(14, registration, null).toString());
        assertTrue(new DispatchRunnable(15, registration, null).toString().startsWith(DispatchRunnable.class.getName() + "@"));
    }

    @Test
    public void fetchedUrisEndRegisteredOnce() {
        AppCore app = Host.startUploading();
        String appId = app.getEventStore().getAppId();
        long now = System.currentTimeMillis();
        // One stored row for each of sources 1 and 2, with the app's own id and the current time.
        for (int source = 1; source <= 2; source++) {
            app.getDataStore().getWritableDatabase().execSQL("INSERT INTO trigger_uris VALUES (?, ?, ?, ?)",
                    new Object[]{appId, "https://a.test/" + source, source, now});
        }
        // Running this fetch twice registers nothing new the second time, because both sources
        // already hold the stored timestamps.
        DelayedTask fetch = new DelayedTask(app.consentManager, app, 0);
        Host.run(app, fetch);
        Host.drain(app);
        assertEquals(2, registered().size());
        assertEquals(now, (long) app.prefs.getTriggerTimestamps().get(2));
        Host.run(app, fetch);
        Host.drain(app);
        assertEquals(2, registered().size());
    }
}
