/*
 * Plays the host app's side under Robolectric. It writes manifest meta-data and grants permissions
 * and components through shadows, starts an AppCore, and runs work on the core's worker by posting
 * a FutureTask to app.helper and waiting for it. metaData and installHost must be called before
 * start for startup to see their state.
 */
package app.dispatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzdh;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

/** The host's part for tests and the example: manifest state, the start, and waiting on the worker. */
final class Host {
    private Host() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the app's meta-data from key, value pairs. */
    static void metaData(Object... pairs) {
        Bundle metaData = new Bundle();
        // pairs must alternate a String key with a Boolean or String value. An odd count throws
        // ArrayIndexOutOfBoundsException, and any other value type throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Boolean) {
                metaData.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            } else {
                metaData.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        // The new bundle replaces the earlier meta-data rather than adding to it, so every call
        // must pass the full set.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).applicationInfo.metaData = metaData;
    }

    /** Grants the permissions and declares the components that uploading needs. */
    static void installHost(String... permissions) {
        shadowOf(context()).grantPermissions(permissions);
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        packageManager.addReceiverIfNotPresent(new ComponentName(context(), "com.google.android.gms.measurement.AppMeasurementReceiver"));
        packageManager.addServiceIfNotPresent(new ComponentName(context(), "com.google.android.gms.measurement.AppMeasurementService"));
    }

    /** Starts a core with a GMP app id, the permissions and the components: one that uploads. */
    static AppCore startUploading() {
        metaData("google_app_id", "1:111:android:aaa");
        installHost("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        return start(null);
    }

    static AppCore start(Bundle launchBundle) {
        AppCore app = AppCore.start(context(), null, new InitParams(new zzdh(1L, "app", launchBundle), "app"));
        // Draining makes a test start from the state after startup's queued jobs, not while they
        // are still pending.
        drain(app);
        return app;
    }

    /** Waits until the worker has run what is queued now and what that queues in turn. */
    static void drain(AppCore app) {
        // Each empty call returns only after the worker reaches it behind the work already posted,
        // so work posted by those tasks is reached in a later round. Chains deeper than four
        // rounds are not waited for.
        for (int i = 0; i < 4; i++) {
            call(app, () -> null);
        }
    }

    static void run(AppCore app, Runnable task) {
        call(app, () -> {
            task.run();
            return null;
        });
    }

    static <T> T call(AppCore app, Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        // The task's result or exception is held in the FutureTask on the worker and handed back
        // here through get.
        app.helper.post(future);
        try {
            // The ten-second limit turns a stuck worker into a test failure instead of a hang.
            return future.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unchecked exceptions are rethrown as themselves so that assertThrows sees the
            // original type. Checked causes become AssertionError.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new AssertionError(e.getCause());
        } catch (InterruptedException | TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    static String log() {
        // Joins every message logged under tag FA, one per line, in logging order.
        return ShadowLog.getLogsForTag("FA").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    static void resetFlags() throws IllegalAccessException {
        // Sets every public static Flag in Flags back to its default. Flags are static and outlive
        // a test, so the tests that change them call this after each test.
        for (Field field : Flags.class.getFields()) {
            Flag flag = (Flag) field.get(null);
            flag.value = flag.defaultValue;
        }
    }
}
