/*
 * Declares the calls a Session makes on the service, and ServiceStub implements them in process.
 * Only sendScreen declares RemoteException.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

/** The measurement service, as the client calls it. */
public interface ScreenSink {
    void sendScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException;

    void sendAppInfo(AppInfo appInfo);

    void sendConsent(String appId, String dmaConsent);

    /**
     * ServiceStub returns the same id for every call with the same app id.
     */
    String getAppInstanceId(AppInfo appInfo);

    void setDefaultParams(Bundle params, AppInfo appInfo);

    void setUserProperty(LaunchRequest request);

    List<TriggerUri> getTriggerUris(AppInfo appInfo);
}
