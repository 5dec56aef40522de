/*
 * Owns every part of one app's measurement core and the worker that runs it. The constructor
 * builds the parts that need only the context, in an order where each part can use the ones built
 * before it. Field initializers create the clock, the worker guard and the logger first, then the
 * constructor builds config, prefs, service bridge, consent manager, data collector and data
 * store. Controller, event store, scheduler, session and trigger start null and are assigned by
 * the startup job that start() posts. The static check methods let a part assert that a dependency
 * exists and has passed its lifecycle steps.
 */
package app.dispatch;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import time.WallClock;
import util.PackageWrapper;

/** The measurement core of one app: its parts, built here, and started on its worker by start(). */
public final class AppCore {
    public final Context context;
    public final String presetAppId;
    public final WallClock clock = new WallClock();
    public final ThreadGuard helper = new ThreadGuard();
    public final AppLogger logger = new AppLogger();
    public final AppConfig config;
    public final Prefs prefs;
    public final ServiceBridge bridge;
    public final ConsentManager consentManager;
    public final DataCollector dataCollector;
    /**
     * Wall-clock milliseconds at construction, read from the clock before any part is built.
     */
    public final long firstOpenTime;
    public final AtomicInteger startCount = new AtomicInteger();
    /**
     * Incremented by the Prefs and EventStore constructors.
     */
    public int initCount;
    public boolean initialized;
    public Controller controller;
    public EventStore eventStore;
    public Scheduler scheduler;
    public Session session;
    public Trigger trigger;
    private final DataStore dataStore;

    public AppCore(Context context, String presetAppId) {
        this.context = context;
        this.presetAppId = presetAppId;
        firstOpenTime = clock.currentTimeMillis();
        config = new AppConfig(this);
        prefs = new Prefs(this);
        bridge = new ServiceBridge(this);
        consentManager = new ConsentManager(this);
        // The consent manager and data collector are marked created at once so checkInit accepts
        // them; prefs is not marked here.
        consentManager.markCreated();
        dataCollector = new DataCollector(this);
        dataCollector.markCreated();
        dataStore = new DataStore(this);
    }

    /** Builds the core and runs its startup job on the worker. */
    public static AppCore start(Context context, String presetAppId, InitParams params) {
        AppCore app = new AppCore(context, presetAppId);
        // start does not wait for this job, so fields such as eventStore and session on the
        // returned core may still be null.
        app.helper.post(new DispatchRunnable(0, app, params));
        return app;
    }

    public EventStore getEventStore() {
        return eventStore;
    }

    public Session getSession() {
        return session;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    /**
     * Both network permissions are required in every case. Instant apps and lite mode need nothing
     * more; any other app also needs its receiver and service enabled. Example: a regular app with
     * both permissions but a disabled service gets false.
     */
    public boolean canUpload() {
        if (!bridge.hasPermission("android.permission.INTERNET") || !bridge.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        }
        if (PackageWrapper.forContext(context).isInstantApp() || config.isLiteMode()) {
            return true;
        }
        return ServiceBridge.isReceiverEnabled(context) && ServiceBridge.isServiceEnabled(context);
    }

    /**
     * A choice that was never stored (null) counts as enabled; only a stored false turns
     * measurement off.
     */
    public boolean isEnabled() {
        Boolean enabled = prefs.getMeasurementEnabled();
        return enabled == null || enabled;
    }

    public static void checkPresent(Object part) {
        if (part == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /**
     * Tests the created flag that markCreated sets.
     */
    public static void checkInit(Component part) {
        checkPresent(part);
        if (!part.created) {
            throw new IllegalStateException("Component not initialized: " + part.getClass());
        }
    }

    /**
     * Tests the public initialized flag rather than created, so a part can be created and still
     * not be started.
     */
    public static void checkStarted(Component part) {
        checkPresent(part);
        if (!part.initialized) {
            throw new IllegalStateException("Component not started: " + part.getClass());
        }
    }
}
