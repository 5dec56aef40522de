/*
 * Checks that jobs 16 and 17 undo a connectivity registration. Each test registers a callback or
 * receiver first, confirms Robolectric's shadow sees it, runs the DispatchRunnable directly, and
 * confirms it is gone. No core is started.
 */
package app.dispatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import broadcast.ConnectivityReceiver;
import compat.ReceiverRegistrar;
import network.ConnectivityMonitor;
import receiver.ConnectivityCallback;

/** Stopping the connectivity watchers (cases 16, 17). */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    @Test
    public void networkCallbackIsUnregistered() {
        ConnectivityMonitor monitor = new ConnectivityMonitor(Host.context());
        ConnectivityCallback callback = new ConnectivityCallback(() -> { });
        // The callback goes on the monitor's own ConnectivityManager, which is the one case 16
        // unregisters from.
        monitor.connectivityManager.registerDefaultNetworkCallback(callback);
        assertTrue(shadowOf(monitor.connectivityManager).getNetworkCallbacks().contains(callback));
        new DispatchRunnable(16, monitor, callback).run();
        assertFalse(shadowOf(monitor.connectivityManager).getNetworkCallbacks().contains(callback));
    }

    @Test
    public void connectivityReceiverIsUnregistered() {
        ConnectivityMonitor monitor = new ConnectivityMonitor(Host.context());
        ConnectivityReceiver receiver = new ConnectivityReceiver(() -> { });
        // The receiver is registered on the app context, so the shadow of that same context can
        // report whether anything still matches the action.
        ReceiverRegistrar.registerReceiver(Host.context(), receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(shadowOf(Host.context()).hasReceiverForIntent(change));
        new DispatchRunnable(17, monitor, receiver).run();
        assertFalse(shadowOf(Host.context()).hasReceiverForIntent(change));
    }
}
