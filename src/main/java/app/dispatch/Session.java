/*
 * Holds the client's link to the in-app service and runs service work on the core's worker thread.
 * connect lazily builds one UploadController, initializes it in place, then wraps it in a
 * ServiceStub. disconnect only drops the stub, so the controller and its maps survive a reconnect.
 * Callers go through runOnService, which connects first and then runs the task synchronously, so
 * every task sees a non-null service.
 */
package app.dispatch;

import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/** The client's link to the in-app measurement service. */
public final class Session extends Component {
    /**
     * Null while disconnected. SessionTask and SessionAppTask read it directly, so they need a
     * prior connect.
     */
    public ScreenSink service;
    public ScheduledExecutorService reconnectExecutor;
    /**
     * Created once and kept across disconnects.
     */
    public UploadController uploadController;
    public long lastCall;

    public Session(AppCore app) {
        super(app);
    }

    /** Attaches the service; the first time it builds the service side and initializes it (case 13). */
    public void connect() {
        checkOnWorkerThread();
        if (service != null) {
            return;
        }
        if (uploadController == null) {
            uploadController = new UploadController(app);
            // Runs synchronously on the worker thread, so the controller is initialized before the
            // stub below can use it.
            new DispatchRunnable(13, uploadController, null).run();
        }
        service = new ServiceStub(uploadController);
        app.logger.verbose.log("Connected to local service");
    }

    public void disconnect() {
        service = null;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public static void onServiceDisconnected(Session session, ComponentName name) {
        session.checkOnWorkerThread();
        // Leaves uploadController in place, so the next connect reuses it without initializing it
        // again.
        session.service = null;
        session.app.logger.verbose.logOne(name, "Service disconnected");
    }

    public boolean isServiceReady() {
        return service != null;
    }

    /** The service can be reached on demand when its component is enabled; else only while attached. */
    public boolean isRemoteCapable() {
        return ServiceBridge.isServiceEnabled(app.context);
    }

    public void runOnService(Runnable task) {
        checkOnWorkerThread();
        connect();
        task.run();
    }

    public void updateLastCall() {
        // Wall-clock time from the core's clock, in milliseconds.
        lastCall = app.clock.currentTimeMillis();
    }

    /** The app's ids and DMA consent; the flag is the caller's and changes nothing here. */
    public AppInfo buildAppInfo(boolean forUpload) {
        EventStore store = app.getEventStore();
        return new AppInfo(store.getAppId(), store.getGmpAppId(), store.getAdMobAppId(), app.prefs.getDmaConsent().serialized);
    }

    /** Asks the service for the app instance id and caches it; there is none without analytics storage consent. */
    public void getAppInstanceId(AtomicReference<String> result) {
        // With consent denied, the result is set to null and the service is never contacted.
        if (!app.prefs.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
            app.logger.notice.log("Analytics storage consent denied; will not get app instance id");
            result.set(null);
            return;
        }
        runOnService(() -> {
            String id = service.getAppInstanceId(buildAppInfo(false));
            // An empty or null id still reaches the caller but is not cached, so any earlier
            // cached id is kept.
            if (!TextUtils.isEmpty(id)) {
                app.prefs.appInstanceId.setValue(id);
            }
            result.set(id);
        });
    }

    public void sendStoredState(Bundle defaultParams) {
        runOnService(() -> service.setDefaultParams(defaultParams, buildAppInfo(false)));
    }
}
