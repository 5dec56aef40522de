/*
 * Checks the startup job against manifest and permission state that Host sets before start. It
 * covers stored consent defaults, first-open time and GMP app id, the reset on an id change, the
 * log when INTERNET is missing, and trigger receiver setup when its flag is on.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The startup job (case 0). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private static final String INTERNET = "android.permission.INTERNET";
    private static final String NETWORK = "android.permission.ACCESS_NETWORK_STATE";

    @After
    public void resetFlags() throws IllegalAccessException {
        Host.resetFlags();
    }

    @Test
    public void firstStartStoresManifestConsentAndIds() {
        Host.metaData("google_app_id", "1:111:android:aaa", "google_analytics_default_allow_ad_storage", false,
                "google_analytics_default_allow_analytics_storage", true);
        Host.installHost(INTERNET, NETWORK);
        AppCore app = Host.start(null);
        String log = Host.log();
        assertTrue(log, log.contains("App measurement initialized, version: 119002"));
        assertFalse(log, log.contains("Not all components initialized"));
        ConsentSettings consent = app.prefs.getConsentSettings();
        // Consent taken from manifest defaults is stored with source -10, ad storage denied and
        // analytics granted, as the meta-data sets them.
        assertEquals(-10, consent.source);
        assertFalse(consent.isGranted(ConsentType.AD_STORAGE));
        assertTrue(consent.isGranted(ConsentType.ANALYTICS_STORAGE));
        // The core's first-open time is the value persisted in preferences.
        assertEquals(app.firstOpenTime, app.prefs.firstOpen.getValue());
        assertEquals(log, "1:111:android:aaa", app.prefs.getPreferences().getString("gmp_app_id", null));
    }

    @Test
    public void changedGmpAppIdResetsTheClientState() {
        Host.metaData("google_app_id", "1:111:android:aaa");
        Host.installHost(INTERNET, NETWORK);
        AppCore first = Host.start(null);
        // Measurement is disabled on the first core, then a new app id is set before the second
        // start.
        Host.run(first, () -> first.prefs.setMeasurementEnabled(false));
        Host.metaData("google_app_id", "1:222:android:bbb");
        AppCore second = Host.start(null);
        assertTrue(Host.log().contains("Rechecking which service to use due to a GMP App Id change"));
        // The disabled choice survives the id change, while first-open time and the stored app id
        // are written again for the new id.
        assertEquals(Boolean.FALSE, second.prefs.getMeasurementEnabled());
        assertEquals(second.firstOpenTime, second.prefs.firstOpen.getValue());
        assertEquals("1:222:android:bbb", second.prefs.getPreferences().getString("gmp_app_id", null));
    }

    @Test
    public void missingPermissionMeansNoUpload() {
        // Only the network permission is granted, so startup logs the missing INTERNET permission
        // and disables measurement.
        Host.installHost(NETWORK);
        Host.start(null);
        String log = Host.log();
        assertTrue(log, log.contains("App is missing INTERNET permission"));
        assertTrue(log, log.contains("Uploading is not possible. App measurement disabled"));
    }

    @Test
    public void triggerUrisRegisterTheReceiverAndScheduleTheFetch() {
        // With TRIGGER_URIS on, startup registers a receiver for the triggers-available action and
        // schedules the trigger fetch.
        Flags.TRIGGER_URIS.value = true;
        Host.installHost(INTERNET, NETWORK);
        AppCore app = Host.start(null);
        assertTrue(Host.log().contains("Registered app receiver"));
        assertTrue(shadowOf(Host.context()).hasReceiverForIntent(new Intent("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")));
        assertNotNull(app.consentManager.triggerFetchTask.scheduled);
    }
}
