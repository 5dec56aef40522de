/*
 * Reads the app's configuration: boolean and string values from the manifest meta-data, fetched
 * from PackageManager on every call, and one system property read once at construction. Manifest
 * booleans have three states: a missing key gives null, which getManifestConsent maps to
 * UNINITIALIZED and isDeferredConfigured treats as not configured. Flag checks read a Flag's
 * current value.
 */
package app.dispatch;

import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's settings: its manifest meta-data and the flags. */
public final class AppConfig {
    public final AppCore app;
    /** The value of the system property debug.firebase.analytics.app: the app id that gets fast debug logging. */
    public final String debugTarget;
    public Source uploadSource;

    AppConfig(AppCore app) {
        this.app = app;
        debugTarget = systemProperty("debug.firebase.analytics.app");
    }

    public long getVersion() {
        return 119002L;
    }

    /**
     * True only when the flag's current value is Boolean.TRUE, so a flag holding a Long, such as
     * UPLOAD_CHECK_DELAY's 5000L, reads as false.
     */
    public boolean isFlagEnabled(String appId, Flag flag) {
        return Boolean.TRUE.equals(flag.get(null));
    }

    /**
     * Null when the meta-data is unavailable or lacks the key, so callers can tell an absent
     * setting from false. Bundle.getBoolean returns false for a value that is not a boolean.
     */
    public Boolean getManifestBoolean(String key) {
        Bundle metaData = metaData();
        return metaData != null && metaData.containsKey(key) ? metaData.getBoolean(key) : null;
    }

    /** The DMA keys pass true for dma; both kinds are read the same way. */
    public ConsentState getManifestConsent(String key, boolean dma) {
        Boolean value = getManifestBoolean(key);
        if (value == null) {
            return ConsentState.UNINITIALIZED;
        }
        return value ? ConsentState.GRANTED : ConsentState.DENIED;
    }

    public boolean isLiteMode() {
        return Boolean.TRUE.equals(getManifestBoolean("google_analytics_lite_mode"));
    }

    /**
     * Any stored value counts, so an explicit false is configured too.
     */
    public boolean isDeferredConfigured() {
        return getManifestBoolean("google_analytics_deferred_collection") != null;
    }

    String getGmpAppId() {
        Bundle metaData = metaData();
        return metaData == null ? null : metaData.getString("google_app_id");
    }

    String getAdMobAppId() {
        Bundle metaData = metaData();
        return metaData == null ? null : metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
    }

    /**
     * Queries PackageManager on each call and caches nothing. On NameNotFoundException it logs the
     * package name and returns null, which every caller treats as no meta-data.
     */
    private Bundle metaData() {
        try {
            return app.context.getPackageManager().getApplicationInfo(app.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            app.logger.error.logOne(app.context.getPackageName(), "Failed to load metadata: Package name not found");
            return null;
        }
    }

    /**
     * Calls android.os.SystemProperties.get by reflection. Any reflective failure, including an
     * exception thrown by the target, gives null.
     */
    private static String systemProperty(String name) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
