/*
 * Exercises the session's link to the service through jobs 8, 9 and 10 on a started core's worker,
 * then reads the session and upload controller state. Flags are reset after each test, because the
 * reconnect test turns on SERVICE_RECONNECT and shortens RECONNECT_DELAY.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import connection.ConnectionStatus;

/** The session's link to the in-app service (cases 8, 9, 10). */
@RunWith(RobolectricTestRunner.class)
public class ServiceConnectionTest {
    @After
    public void resetFlags() throws IllegalAccessException {
        Host.resetFlags();
    }

    @Test
    public void currentScreenReachesTheService() {
        AppCore app = Host.startUploading();
        Session session = app.session;
        String packageName = Host.context().getPackageName();
        // The screen is kept per package name with its id and class, and the call stamps
        // session.lastCall.
        Host.run(app, new DispatchRunnable(8, session, new ScreenInfo(7, "Home", "MainActivity")));
        ScreenInfo kept = session.uploadController.screens.get(packageName);
        assertEquals(7, kept.screenId);
        assertEquals("MainActivity", kept.screenClass);
        assertTrue(session.lastCall > 0);
        // A null screen resets the entry to id 0 with no name rather than removing it.
        Host.run(app, new DispatchRunnable(8, session, null));
        assertEquals(0, session.uploadController.screens.get(packageName).screenId);
        assertNull(session.uploadController.screens.get(packageName).screenName);
        // After disconnect, case 8 logs a failure and leaves the cleared screen as it was.
        Host.run(app, session::disconnect);
        Host.run(app, new DispatchRunnable(8, session, new ScreenInfo(9, "Other", "OtherActivity")));
        assertTrue(Host.log().contains("Failed to send current screen to service"));
        assertEquals(0, session.uploadController.screens.get(packageName).screenId);
    }

    @Test
    public void disconnectDropsTheServiceUntilTheNextCall() {
        AppCore app = Host.startUploading();
        Session session = app.session;
        // Case 9 drops the service and logs the disconnect. The next runOnService connects again
        // before it runs the work.
        Host.run(app, new DispatchRunnable(9, new Owner(session), new ComponentName("pkg", "Service")));
        assertNull(session.service);
        assertTrue(Host.log().contains("Service disconnected"));
        boolean[] ran = {false};
        Host.run(app, () -> session.runOnService(() -> ran[0] = true));
        assertTrue(ran[0]);
        assertNotNull(session.service);
    }

    @Test
    public void lostConnectionReconnectsAtOnceOrAfterTheDelay() throws InterruptedException {
        AppCore app = Host.startUploading();
        Session session = app.session;
        // With ConnectionStatus(1) the service stays connected. With 7777 and reconnect enabled,
        // it is dropped and a reconnect executor is created.
        Host.run(app, new DispatchRunnable(10, new Owner(session), new ConnectionStatus(1)));
        assertNotNull(session.service);
        Flags.SERVICE_RECONNECT.value = true;
        Flags.RECONNECT_DELAY.value = 200L;
        Host.run(app, new DispatchRunnable(10, new Owner(session), new ConnectionStatus(7777)));
        assertNull(session.service);
        assertNotNull(session.reconnectExecutor);
        // Polls for up to about two seconds (100 times 20 ms), draining each time, because the
        // reconnect comes after the 200 ms delay and then runs on the worker.
        for (int i = 0; i < 100 && session.service == null; i++) {
            Thread.sleep(20);
            Host.drain(app);
        }
        assertNotNull(session.service);
    }
}
