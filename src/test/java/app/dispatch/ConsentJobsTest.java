/*
 * Runs consent and collection jobs on a started core's worker through Host, then reads
 * preferences, the upload controller's AppInfo and the FA log. Each test starts its own uploading
 * core. The last test calls ConsentSettings.canOverride directly, with no core.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.common.api.l_2;
import com.google.android.gms.internal.measurement.zzcy;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicReference;

/** Consent and collection jobs (cases 2, 4, 5, 6, 7) and the consent precedence rule. */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobsTest {
    @Test
    public void identifierChangeSendsFreshAppInfo() {
        AppCore app = Host.startUploading();
        String appId = app.getEventStore().getAppId();
        AppInfo known = app.session.uploadController.getAppInfo(appId);
        // Case 2 with the same identifier twice leaves the cached AppInfo in place. Only the
        // changed id-2 is stored and produces a new AppInfo.
        Host.run(app, new DispatchRunnable(2, "id-1", app.consentManager));
        Host.run(app, new DispatchRunnable(2, "id-1", app.consentManager));
        assertSame(known, app.session.uploadController.getAppInfo(appId));
        Host.run(app, new DispatchRunnable(2, "id-2", app.consentManager));
        assertEquals("id-2", app.eventStore.identifier);
        assertNotSame(known, app.session.uploadController.getAppInfo(appId));
    }

    @Test
    public void sessionIdNeedsConsentAndALiveSession() {
        AppCore app = Host.startUploading();
        AtomicReference<Bundle> reply = new AtomicReference<>();
        // The zzcy cast adapts reply::set to the receiver case 4 calls. The session id arrives in
        // the bundle under key "r".
        Host.run(app, new DispatchRunnable(4, app.consentManager, (zzcy) reply::set));
        assertEquals(app.prefs.sessionId.getValue(), reply.get().getLong("r"));
        // With a last-activity time of 1, case 4 calls the receiver with null, replacing the
        // earlier bundle.
        Host.run(app, () -> app.prefs.lastActivity.setValue(1L));
        Host.run(app, new DispatchRunnable(4, app.consentManager, (zzcy) reply::set));
        assertNull(reply.get());
        // Once consent settings parsed from this string are stored, case 4 logs that analytics
        // storage is denied instead of fetching the id.
        Host.run(app, () -> app.prefs.setConsentSettings(ConsentSettings.parse("0:-D-")));
        Host.run(app, new DispatchRunnable(4, app.consentManager, (zzcy) reply::set));
        assertTrue(Host.log().contains("Analytics storage consent denied; will not get session id"));
    }

    @Test
    public void collectionChoiceIsStoredAndKept() {
        AppCore app = Host.startUploading();
        // Case 5 with FALSE disables collection, and the choice is persisted. A core started
        // afterwards also reads it as disabled until case 5 with TRUE enables it.
        Host.run(app, new DispatchRunnable(5, app.consentManager, Boolean.FALSE));
        assertFalse(app.isEnabled());
        AppCore later = Host.startUploading();
        assertFalse(later.isEnabled());
        Host.run(later, new DispatchRunnable(5, later.consentManager, Boolean.TRUE));
        assertTrue(later.isEnabled());
    }

    @Test
    public void dmaConsentIsStoredAndSentUnlessOutranked() {
        AppCore app = Host.startUploading();
        // An update with source 20 is saved under dma_consent_settings and reaches the AppInfo
        // sent for upload.
        ConsentUpdate update = new ConsentUpdate(20, true, null, null);
        Host.run(app, new DispatchRunnable(6, app.consentManager, update));
        assertEquals(update.serialized, app.prefs.getPreferences().getString("dma_consent_settings", null));
        assertEquals(update.serialized, app.session.uploadController.getAppInfo(app.getEventStore().getAppId()).dmaConsent);
        // Proposed source 40 is logged as lower precedence and ignored, so the stored value from
        // source 20 stays.
        Host.run(app, new DispatchRunnable(6, app.consentManager, new ConsentUpdate(40, false, null, null)));
        String log = Host.log();
        assertTrue(log, log.contains("Setting DMA consent(FE)"));
        assertTrue(log, log.contains("Lower precedence consent source ignored, proposed source: 40"));
        assertEquals(update.serialized, app.prefs.getPreferences().getString("dma_consent_settings", null));
    }

    @Test
    public void onlyOneEventInterceptor() {
        AppCore app = Host.startUploading();
        AppMeasurementDynamiteService service = new AppMeasurementDynamiteService(app);
        l_2 first = new l_2(null, null);
        // Setting the same l_2 twice is accepted, a different instance is refused with
        // IllegalStateException, and null clears the interceptor.
        Host.run(app, new DispatchRunnable(7, service, first));
        Host.run(app, new DispatchRunnable(7, service, first));
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> Host.run(app, new DispatchRunnable(7, service, new l_2(null, null))));
        assertEquals("EventInterceptor already set.", refused.getMessage());
        Host.run(app, new DispatchRunnable(7, service, null));
        assertNull(app.consentManager.eventInterceptor);
    }

    @Test
    public void consentSourcePrecedence() {
        // These asserts pin the rule by example: (0, 30) passes but (30, 0) does not, and equal
        // values always pass. -10 and 90 break plain numeric order, since (-10, 100) passes while
        // (-10, 90) fails and (90, -10) passes.
        assertTrue(ConsentSettings.canOverride(0, 30));
        assertFalse(ConsentSettings.canOverride(30, 0));
        assertTrue(ConsentSettings.canOverride(30, 30));
        assertTrue(ConsentSettings.canOverride(-10, 100));
        assertFalse(ConsentSettings.canOverride(100, -10));
        assertFalse(ConsentSettings.canOverride(-10, 90));
        assertTrue(ConsentSettings.canOverride(90, -10));
    }
}
