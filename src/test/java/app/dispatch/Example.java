/*
 * Starts a core as a host app would, with a GMP app id, both default storage consents granted and
 * the upload permissions, then prints the FA log.
 */
package app.dispatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the core as a host app would and prints its log. Run with -Dtest=Example. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void start() {
        Host.metaData("google_app_id", "1:111:android:aaa", "google_analytics_default_allow_ad_storage", true,
                "google_analytics_default_allow_analytics_storage", true);
        Host.installHost("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        AppCore app = Host.start(null);
        System.out.println(Host.log());
        // The data store is closed through Host.run, so the test waits until the worker has done
        // it.
        Host.run(app, app.getDataStore()::close);
    }
}
