/*
 * Implements the service calls in process by writing to the UploadController's per-app maps and
 * reading its database. Every call that carries an AppInfo first records it through remember,
 * which throws until the controller is initialized; this makes the app id known to getAppInfo and
 * so to a later sendConsent. User properties are not applied here but posted to the controller's
 * worker executor.
 */
package app.dispatch;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The in-app measurement service: answers the client over its UploadController. */
public final class ServiceStub implements ScreenSink {
    public final UploadController uploadController;

    public ServiceStub(UploadController uploadController) {
        this.uploadController = uploadController;
    }

    /**
     * Replaces any earlier AppInfo with the same app id.
     */
    private void remember(AppInfo appInfo) {
        uploadController.ensureInitialized();
        uploadController.apps.put(appInfo.appId, appInfo);
    }

    @Override
    public void sendScreen(long screenId, String screenName, String screenClass, String packageName) {
        // Screens are keyed by package name, so only the latest screen per package is kept.
        uploadController.ensureInitialized();
        uploadController.screens.put(packageName, new ScreenInfo(screenId, screenName, screenClass));
    }

    @Override
    public void sendAppInfo(AppInfo appInfo) {
        remember(appInfo);
    }

    @Override
    public void sendConsent(String appId, String dmaConsent) {
        // Only an app already recorded through remember gets the consent; for an unknown app id
        // the call does nothing.
        AppInfo known = uploadController.getAppInfo(appId);
        if (known != null) {
            known.dmaConsent = dmaConsent;
        }
    }

    /** One random id is kept per app. */
    @Override
    public String getAppInstanceId(AppInfo appInfo) {
        remember(appInfo);
        // computeIfAbsent keeps the first id, so later calls return the same 32-character hex
        // string: a 36-character UUID minus its four hyphens.
        return uploadController.instanceIds.computeIfAbsent(appInfo.appId, appId -> UUID.randomUUID().toString().replace("-", ""));
    }

    @Override
    public void setDefaultParams(Bundle params, AppInfo appInfo) {
        remember(appInfo);
        uploadController.defaultParams.put(appInfo.appId, params);
    }

    /** Hands the property on as case 1 on the worker. */
    @Override
    public void setUserProperty(LaunchRequest request) {
        // Returns before the property is stored, so the caller sees no result or error from the
        // worker.
        uploadController.getExecutor().post(new DispatchRunnable(1, this, request));
    }

    @Override
    public List<TriggerUri> getTriggerUris(AppInfo appInfo) {
        // Rows come back in rowid order. The column indexes below follow the projection order uri,
        // source, timestamp_millis, and try-with-resources closes the cursor even if reading
        // fails.
        remember(appInfo);
        List<TriggerUri> uris = new ArrayList<>();
        try (Cursor cursor = uploadController.app.getDataStore().getReadableDatabase().query("trigger_uris",
                new String[]{"uri", "source", "timestamp_millis"}, "app_id = ?", new String[]{appInfo.appId}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                uris.add(new TriggerUri(cursor.getString(0), cursor.getInt(1), cursor.getLong(2)));
            }
        }
        return uris;
    }
}
