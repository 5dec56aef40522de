/*
 * Runs one of many unrelated actions, chosen by an integer case id, so a single Runnable type can
 * carry deferred work. That work covers measurement startup, consent and trigger-URI handling,
 * upload setup, service session callbacks, job completion, network-callback teardown, limit growth
 * and coroutine resumption. Each instance holds a target and a payload whose runtime types depend
 * on the case, and run() casts them, so the id must be paired with matching objects or a
 * ClassCastException follows. Several cases check they are on the worker thread before touching
 * state shared through AppCore, ConsentManager, Session or UploadController. The default case
 * drains a BoundedDispatcher queue, reusing payload as the current task and handing itself back to
 * the dispatcher when asked.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.api.l_2;
import com.google.android.gms.internal.measurement.zzcy;
import com.google.android.gms.internal.measurement.zzdh;
import com.google.android.gms.internal.measurement.zzih;
import com.google.android.gms.internal.measurement.zzqr;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.common.util.concurrent.Futures;

import ads.AdEventForwarder;
import broadcast.ConnectivityReceiver;
import checks.Checks;
import compat.ReceiverRegistrar;
import connection.ConnectionStatus;
import app.core.TaggedHolder;
import coroutines.Dispatcher;
import coroutines.ResumableTask;
import futures.AdjustableLimit;
import futures.LimitIncrease;
import internal.ContinuationTarget;
import jobs.JobCallback;
import network.ConnectivityMonitor;
import receiver.AppReceiver;
import receiver.ConnectivityCallback;
import scheduling.BoundedDispatcher;
import tasks.IndexedTask;
import text.DescriptionBuilder;
import util.ObjectDescriptions;
import util.PackageWrapper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/**
 * Apart from payload, every field is final, so one instance always performs the same case against
 * the same target.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Picks the branch in run(): ids 0 to 20 have their own cases, and every other value, negative
     * ones included, falls to the default task-draining loop.
     */
    public final int caseId;
    /**
     * Not final because the default case overwrites it with each next task taken from the
     * BoundedDispatcher, so a re-dispatched instance resumes with the task it has not yet run.
     */
    public Object payload;
    /**
     * Its role depends on caseId, for example the AppCore in case 0, the ConsentManager in cases 4
     * to 6, the JobParameters in case 11 and the BoundedDispatcher in the default case.
     */
    public final Object target;

    /**
     * Argument order is id, target, payload; the other general constructor takes payload first and
     * the id last, so callers must check which one they call.
     */
    public DispatchRunnable(int caseId, Object target, Object payload) {
        this.caseId = caseId;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case ends with its own return, so no case falls through into the next.
        switch (this.caseId) {
            case 0: {
                // Runs the one-time startup of AppCore: create the controller, event store,
                // scheduler and session, initialize the bridge, prefs, store and trigger, then
                // settle consent, app-id bookkeeping and trigger scheduling. A second run on the
                // same app throws at the bridge's "Can't initialize twice" guard.
                AppCore app = (AppCore) this.target;
                InitParams params = (InitParams) this.payload;
                ThreadGuard threadGuard = app.helper;
                AppCore.checkPresent(threadGuard);
                threadGuard.checkOnWorkerThread();
                AppConfig config = app.config;
                // Each new component is stored on app before any initialize call, because later
                // steps read it back from the app fields rather than from the local.
                Controller controller = new Controller(app);
                controller.markReady();
                app.controller = controller;
                zzdh parcelParams = params.parcelParams;
                // A missing parcel gives the EventStore a creation time of 0.
                long creationTime = parcelParams == null ? 0L : parcelParams.zza;
                EventStore eventStore = new EventStore(app, params.origin, creationTime);
                eventStore.markCreated();
                app.eventStore = eventStore;
                Scheduler scheduler = new Scheduler(app);
                scheduler.markCreated();
                app.scheduler = scheduler;
                Session session = new Session(app);
                session.markCreated();
                app.session = session;
                ServiceBridge bridge = app.bridge;
                // Each component follows the same pattern: refuse a second initialization, run
                // initialize, bump the shared startCount, then set its flag. The count is compared
                // with initCount further down.
                if (bridge.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                bridge.initialize();
                bridge.app.startCount.incrementAndGet();
                bridge.initialized = true;
                Prefs prefs = app.prefs;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                prefs.initialize();
                prefs.app.startCount.incrementAndGet();
                prefs.initialized = true;
                // Reads app.eventStore back, which holds the store created just above, so the new
                // store is the one initialized here.
                EventStore currentStore = app.eventStore;
                if (currentStore.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                currentStore.initialize();
                currentStore.app.startCount.incrementAndGet();
                currentStore.initialized = true;
                Trigger trigger = new Trigger(app);
                trigger.markCreated();
                app.trigger = trigger;
                if (trigger.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                trigger.initialize();
                trigger.app.startCount.incrementAndGet();
                trigger.initialized = true;
                AppLogger appLogger = app.logger;
                AppCore.checkPresent(appLogger);
                Long version = config.getVersion();
                LogChannel infoChannel = appLogger.info;
                infoChannel.logOne(version, "App measurement initialized, version");
                AppCore.checkPresent(appLogger);
                infoChannel.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appId = eventStore.getAppId();
                // The debug-mode hints are printed only when no preset app id is set; with one,
                // this block is skipped entirely.
                if (TextUtils.isEmpty(app.presetAppId)) {
                    boolean fastDebug = bridge.isFastDebugEnabled(appId, config.debugTarget);
                    AppCore.checkPresent(appLogger);
                    infoChannel.log(fastDebug ? "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none." : "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + appId);
                }
                AppCore.checkPresent(appLogger);
                LogChannel debugChannel = appLogger.debug;
                debugChannel.log("Debug-level message logging enabled");
                int initCount = app.initCount;
                AtomicInteger startCount = app.startCount;
                int started = startCount.get();
                LogChannel errorChannel = appLogger.error;
                // A mismatch between initCount and the number of initialize steps that ran is only
                // logged. Startup continues, and initialized is still set.
                if (initCount != started) {
                    AppCore.checkPresent(appLogger);
                    errorChannel.logTwo(app.initCount, "Not all components initialized", startCount.get());
                }
                app.initialized = true;
                AppCore.checkPresent(threadGuard);
                threadGuard.checkOnWorkerThread();
                Flag clientUploadFlag = Flags.CLIENT_UPLOAD;
                boolean clientUpload;
                // Client upload is considered only when the flag is on and the trigger reports
                // CLIENT_UPLOAD_ELIGIBLE; otherwise it stays false.
                if (config.isFlagEnabled(null, clientUploadFlag)) {
                    AppCore.checkPresent(app.trigger);
                    clientUpload = app.trigger.getUploadEligibility() == zzih.CLIENT_UPLOAD_ELIGIBLE;
                } else {
                    clientUpload = false;
                }
                zzqr.zzb();
                // Parsed as (flag and supported) or clientUpload, so client upload alone is enough
                // to register the receiver. The batches action is added only under the
                // client-upload flag.
                if (config.isFlagEnabled(null, Flags.TRIGGER_URIS) && bridge.supportsTriggerUris() || clientUpload) {
                    bridge.checkOnWorkerThread();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    AppCore bridgeApp = bridge.app;
                    if (bridgeApp.config.isFlagEnabled(null, clientUploadFlag)) {
                        intentFilter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    }
                    AppReceiver receiver = new AppReceiver(bridge.app);
                    // Registered with RECEIVER_EXPORTED so that broadcasts sent from other
                    // processes are delivered to it.
                    ReceiverRegistrar.registerReceiver(bridgeApp.context, receiver, intentFilter, Context.RECEIVER_EXPORTED);
                    AppLogger bridgeLogger = bridgeApp.logger;
                    AppCore.checkPresent(bridgeLogger);
                    bridgeLogger.debug.log("Registered app receiver");
                    // Only the client-upload case schedules an upload check here, using the
                    // UPLOAD_CHECK_DELAY flag value.
                    if (clientUpload) {
                        AppCore.checkPresent(app.trigger);
                        app.trigger.scheduleUploadCheck((Long) Flags.UPLOAD_CHECK_DELAY.get(null));
                    }
                }
                // Starts from the stored consent; a startup value chosen below replaces this local
                // before it is applied.
                ConsentSettings consent = prefs.getConsentSettings();
                ConsentState adStorage = config.getManifestConsent("google_analytics_default_allow_ad_storage", false);
                ConsentState analyticsStorage = config.getManifestConsent("google_analytics_default_allow_analytics_storage", false);
                ConsentState uninitialized = ConsentState.UNINITIALIZED;
                ConsentManager consentManager = app.consentManager;
                ConsentSettings startupConsent;
                // Manifest defaults win when either storage default is set and prefs accept source
                // -10; they are wrapped with source -10. Otherwise, if a GMP app id exists and the
                // stored source is 0, 30, 10 or 40, consent is reset to a new source -10 setting
                // and the parcel bundle is not read. For example, stored source 30 with a GMP app
                // id takes the reset path.
                if ((adStorage != uninitialized || analyticsStorage != uninitialized) && prefs.canApplyConsentSource(-10)) {
                    EnumMap<ConsentType, ConsentState> enumMap = new EnumMap<>(ConsentType.class);
                    enumMap.put(ConsentType.AD_STORAGE, adStorage);
                    enumMap.put(ConsentType.ANALYTICS_STORAGE, analyticsStorage);
                    startupConsent = new ConsentSettings(enumMap, -10);
                } else {
                    startupConsent = null;
                    boolean resetConsent = false;
                    if (!TextUtils.isEmpty(app.getEventStore().getGmpAppId())) {
                        int source = consent.source;
                        if (source == 0 || source == 30 || source == 10 || source == 40) {
                            AppCore.checkInit(consentManager);
                            consentManager.setConsent(new ConsentSettings(-10), false);
                            resetConsent = true;
                        }
                    }
                    if (!resetConsent) {
                        Bundle bundle;
                        // The bundle path needs the SKIP_ADMOB_ID flag off, no GMP app id, a
                        // bundle on the parcel and prefs accepting source 30. A bundle that yields
                        // no setting leaves startupConsent null.
                        if (!config.isFlagEnabled(null, Flags.SKIP_ADMOB_ID) && TextUtils.isEmpty(app.getEventStore().getGmpAppId())
                                && parcelParams != null && (bundle = parcelParams.zzg) != null && prefs.canApplyConsentSource(30)) {
                            ConsentSettings bundleConsent = ConsentSettings.fromBundle(30, bundle);
                            if (bundleConsent.hasAnySetting()) {
                                startupConsent = bundleConsent;
                            }
                        }
                    }
                }
                // A chosen startup consent is set with the second argument true, then becomes the
                // value passed to applyConsent.
                if (startupConsent != null) {
                    AppCore.checkInit(consentManager);
                    consentManager.setConsent(startupConsent, true);
                    consent = startupConsent;
                }
                AppCore.checkInit(consentManager);
                // applyConsent runs on every path, with either the stored settings or the startup
                // settings chosen above.
                consentManager.applyConsent(consent);
                // dmaSource is read once here; writes made in the branches below do not refresh
                // it.
                int dmaSource = prefs.getDmaConsent().source;
                ConsentState adPersonalization = config.getManifestConsent("google_analytics_default_allow_ad_personalization_signals", true);
                LogChannel verboseChannel = appLogger.verbose;
                // The manifest ad-personalization default is only logged here, not applied.
                if (adPersonalization != uninitialized) {
                    AppCore.checkPresent(appLogger);
                    verboseChannel.logOne(adPersonalization, "Default ad personalization consent from Manifest");
                }
                ConsentState adUserData = config.getManifestConsent("google_analytics_default_allow_ad_user_data", true);
                // Three outcomes follow. First, a manifest ad-user-data default that may override
                // the stored DMA source is applied with source -10. Second, when there is no GMP
                // app id or the stored source is neither 0 nor 30, the parcel bundle may supply
                // DMA consent and the personalized-ads property, but only if the GMP app id is
                // empty. Third, with a GMP app id and stored source 0 or 30, an empty source -10
                // update is set.
                if (adUserData != uninitialized && ConsentSettings.canOverride(-10, dmaSource)) {
                    AppCore.checkInit(consentManager);
                    EnumMap<ConsentType, ConsentState> enumMap2 = new EnumMap<>(ConsentType.class);
                    enumMap2.put(ConsentType.AD_USER_DATA, adUserData);
                    ConsentUpdate manifestUpdate = new ConsentUpdate(enumMap2, -10, null, null);
                    consentManager.setDmaConsent(manifestUpdate, true);
                } else if (TextUtils.isEmpty(app.getEventStore().getGmpAppId()) || dmaSource != 0 && dmaSource != 30) {
                    if (TextUtils.isEmpty(app.getEventStore().getGmpAppId()) && parcelParams != null) {
                        Bundle bundle2 = parcelParams.zzg;
                        if (bundle2 != null && ConsentSettings.canOverride(30, dmaSource)) {
                            ConsentUpdate bundleUpdate = ConsentUpdate.fromBundle(30, bundle2);
                            if (bundleUpdate.hasAnySetting()) {
                                AppCore.checkInit(consentManager);
                                consentManager.setDmaConsent(bundleUpdate, true);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(app.getEventStore().getGmpAppId()) && parcelParams != null) {
                        Bundle bundle3 = parcelParams.zzg;
                        // The user property is set only when no personalized-ads value is stored
                        // yet, so this path does not overwrite an existing value.
                        if (bundle3 != null && prefs.personalizedAdsSetting.getValue() == null) {
                            Boolean personalizedAds = ConsentUpdate.personalizedAdsFrom(bundle3);
                            if (personalizedAds != null) {
                                AppCore.checkInit(consentManager);
                                consentManager.setUserProperty(parcelParams.zze, "allow_personalized_ads", personalizedAds.toString(), false);
                            }
                        }
                    }
                } else {
                    AppCore.checkInit(consentManager);
                    ConsentUpdate defaultUpdate = new ConsentUpdate(-10, null, null, null);
                    consentManager.setDmaConsent(defaultUpdate, true);
                }
                Boolean tcfEnabled = config.getManifestBoolean("google_analytics_tcf_data_enabled");
                // A missing manifest entry counts as enabled; only an explicit false skips TCF
                // registration.
                if (tcfEnabled == null || tcfEnabled.booleanValue()) {
                    AppCore.checkPresent(appLogger);
                    debugChannel.log("TCF client enabled.");
                    AppCore.checkInit(consentManager);
                    consentManager.checkOnWorkerThread();
                    AppCore managerApp = consentManager.app;
                    AppLogger managerLogger = managerApp.logger;
                    AppCore.checkPresent(managerLogger);
                    managerLogger.debug.log("Register tcfPrefChangeListener.");
                    // The listener and its DelayedTask with index 2 are created only on first
                    // registration, so later calls reuse the same listener instance.
                    if (consentManager.tcfListener == null) {
                        consentManager.tcfTask = new DelayedTask(consentManager, consentManager.app, 2);
                        consentManager.tcfListener = new TcfPreferenceListener(consentManager);
                    }
                    Prefs managerPrefs = managerApp.prefs;
                    AppCore.checkStarted(managerPrefs);
                    managerPrefs.getTcfPreferences().registerOnSharedPreferenceChangeListener(consentManager.tcfListener);
                    AppCore.checkInit(consentManager);
                    consentManager.refreshTcfData();
                }
                FirstOpenStore firstOpen = prefs.firstOpen;
                long storedFirstOpen = firstOpen.getValue();
                long firstOpenTime = app.firstOpenTime;
                // First open time is written only when the stored value is 0, so later startups
                // keep the original time.
                if (storedFirstOpen == 0L) {
                    AppCore.checkPresent(appLogger);
                    verboseChannel.logOne(firstOpenTime, "Persisting first open");
                    firstOpen.setValue(firstOpenTime);
                }
                AppCore.checkInit(consentManager);
                ConsentSync sync = consentManager.consentSync;
                // When consent sync is enabled and reports that it needs a reset, the stored
                // consent signal is cleared.
                if (sync.isEnabled() && sync.needsReset()) {
                    Prefs syncPrefs = sync.app.prefs;
                    AppCore.checkStarted(syncPrefs);
                    syncPrefs.storedConsentSignal.setValue(null);
                }
                // When uploading is impossible, the diagnostics are logged only if measurement is
                // enabled; a disabled app logs nothing here.
                if (!app.canUpload()) {
                    if (app.isEnabled()) {
                        if (!bridge.hasPermission("android.permission.INTERNET")) {
                            AppCore.checkPresent(appLogger);
                            errorChannel.log("App is missing INTERNET permission");
                        }
                        if (!bridge.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            AppCore.checkPresent(appLogger);
                            errorChannel.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context context = app.context;
                        // The receiver and service checks are skipped for instant apps and in lite
                        // mode.
                        if (!PackageWrapper.forContext(context).isInstantApp() && !config.isLiteMode()) {
                            if (!ServiceBridge.isReceiverEnabled(context)) {
                                AppCore.checkPresent(appLogger);
                                errorChannel.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!ServiceBridge.isServiceEnabled(context)) {
                                AppCore.checkPresent(appLogger);
                                errorChannel.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        AppCore.checkPresent(appLogger);
                        errorChannel.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    boolean noGmpAppId = TextUtils.isEmpty(app.getEventStore().getGmpAppId());
                    RemoteConfig appInstanceId = prefs.appInstanceId;
                    // App-id bookkeeping runs when a GMP app id exists, or, with SKIP_ADMOB_ID
                    // off, when getAdMobAppId is non-empty.
                    if (!noGmpAppId || !config.isFlagEnabled(null, Flags.SKIP_ADMOB_ID) && !TextUtils.isEmpty(app.getEventStore().getAdMobAppId())) {
                        Flag skipAdMobId = Flags.SKIP_ADMOB_ID;
                        boolean skipAdMob = config.isFlagEnabled(null, skipAdMobId);
                        String gmpAppId = app.getEventStore().getGmpAppId();
                        boolean appIdChanged;
                        // With SKIP_ADMOB_ID on, a change is detected only when the current and
                        // stored GMP app ids are both non-empty and differ. Stored "a" with
                        // current "b" is a change; a stored null is not. Otherwise the bridge
                        // compares both pairs of ids.
                        if (skipAdMob) {
                            prefs.checkOnWorkerThread();
                            String storedGmpAppId = prefs.getPreferences().getString("gmp_app_id", null);
                            boolean gmpEmpty = TextUtils.isEmpty(gmpAppId);
                            boolean storedEmpty = TextUtils.isEmpty(storedGmpAppId);
                            if (!gmpEmpty && !storedEmpty) {
                                Checks.checkNotNull(gmpAppId);
                                appIdChanged = !gmpAppId.equals(storedGmpAppId);
                            } else {
                                appIdChanged = false;
                            }
                        } else {
                            prefs.checkOnWorkerThread();
                            String storedGmpAppId = prefs.getPreferences().getString("gmp_app_id", null);
                            String adMobAppId = app.getEventStore().getAdMobAppId();
                            prefs.checkOnWorkerThread();
                            appIdChanged = bridge.appIdChanged(gmpAppId, storedGmpAppId, adMobAppId, prefs.getPreferences().getString("admob_app_id", null));
                        }
                        if (appIdChanged) {
                            AppCore.checkPresent(appLogger);
                            infoChannel.log("Rechecking which service to use due to a GMP App Id change");
                            prefs.checkOnWorkerThread();
                            // The measurement-enabled value is read before the clear and written
                            // back after it, so that setting survives the wipe. First open time is
                            // rewritten below, and the app instance id is cleared.
                            Boolean measurementEnabled = prefs.getMeasurementEnabled();
                            SharedPreferences.Editor edit = prefs.getPreferences().edit();
                            edit.clear();
                            edit.apply();
                            if (measurementEnabled != null) {
                                prefs.setMeasurementEnabled(measurementEnabled);
                            }
                            // Stored data is reset and the session disconnected and reconnected
                            // after the preferences wipe, so nothing from the old app id carries
                            // over.
                            app.getDataStore().resetData();
                            app.session.disconnect();
                            app.session.connect();
                            firstOpen.setValue(firstOpenTime);
                            appInstanceId.setValue(null);
                        }
                        // The current ids are saved each time this block runs, so the next startup
                        // compares against them. With SKIP_ADMOB_ID on, putString with null
                        // removes the stored admob_app_id instead.
                        String newGmpAppId = app.getEventStore().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        SharedPreferences.Editor edit2 = prefs.getPreferences().edit();
                        edit2.putString("gmp_app_id", newGmpAppId);
                        edit2.apply();
                        if (config.isFlagEnabled(null, skipAdMobId)) {
                            prefs.checkOnWorkerThread();
                            SharedPreferences.Editor edit3 = prefs.getPreferences().edit();
                            edit3.putString("admob_app_id", null);
                            edit3.apply();
                        } else {
                            String adMobAppId = app.getEventStore().getAdMobAppId();
                            prefs.checkOnWorkerThread();
                            SharedPreferences.Editor edit3 = prefs.getPreferences().edit();
                            edit3.putString("admob_app_id", adMobAppId);
                            edit3.apply();
                        }
                    }
                    // Without analytics storage consent, the app instance id is cleared before it
                    // is published, so the consent manager's reference receives null.
                    if (!prefs.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        appInstanceId.setValue(null);
                    }
                    AppCore.checkInit(consentManager);
                    String instanceId = appInstanceId.getValue();
                    consentManager.appInstanceIdRef.set(instanceId);
                    try {
                        // Loads the class only as a presence probe. When it is missing, any stored
                        // feature rollouts are cleared with a warning.
                        bridge.app.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException unused) {
                        RemoteConfig rollouts = prefs.featureRollouts;
                        if (!TextUtils.isEmpty(rollouts.getValue())) {
                            AppCore.checkPresent(appLogger);
                            appLogger.warn.log("Remote config removed with active feature rollouts");
                            rollouts.setValue(null);
                        }
                    }
                    if (!TextUtils.isEmpty(app.getEventStore().getGmpAppId()) || !config.isFlagEnabled(null, Flags.SKIP_ADMOB_ID) && !TextUtils.isEmpty(app.getEventStore().getAdMobAppId())) {
                        boolean enabled = app.isEnabled();
                        SharedPreferences sharedPreferences = prefs.sharedPreferences;
                        // Deferred collection is written only when prefs hold no value and no
                        // deferred setting is configured. It stores the inverse of enabled, so a
                        // disabled app starts deferred.
                        if ((sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection")) && !config.isDeferredConfigured()) {
                            prefs.setDeferredCollection(!enabled);
                        }
                        if (enabled) {
                            AppCore.checkInit(consentManager);
                            consentManager.onCollectionEnabled();
                        }
                        DataCollector dataCollector = app.dataCollector;
                        AppCore.checkInit(dataCollector);
                        dataCollector.tracker.start();
                        app.getSession().getAppInstanceId(new AtomicReference<>());
                        app.getSession().sendStoredState(prefs.defaultParams.read());
                    }
                }
                zzqr.zzb();
                if (config.isFlagEnabled(null, Flags.TRIGGER_URIS) && bridge.supportsTriggerUris()) {
                    // Fetch trigger URIs no earlier than a randomized delay after boot.
                    long fetchAt = ((Integer) Flags.TRIGGER_BOOT_DELAY_SECONDS.get(null)).intValue() * 1000L + new Random().nextInt(5000);
                    // Example with a boot delay flag of 60: fetchAt is 60000 plus 0 to 4999 ms. At
                    // 30000 ms since boot with a random 2000, the delay is 32000. At 90000 ms
                    // since boot the difference is negative and the 500 ms floor applies.
                    long delay = Math.max(500L, fetchAt - SystemClock.elapsedRealtime());
                    // Only delays above the 500 ms floor are logged.
                    if (delay > 500L) {
                        AppCore.checkPresent(appLogger);
                        verboseChannel.logOne(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                    }
                    AppCore.checkInit(consentManager);
                    consentManager.checkOnWorkerThread();
                    // The fetch task with index 0 is created once and rescheduled on later
                    // startups.
                    if (consentManager.triggerFetchTask == null) {
                        consentManager.triggerFetchTask = new DelayedTask(consentManager, consentManager.app, 0);
                    }
                    consentManager.triggerFetchTask.schedule(delay);
                }
                // Set only after every earlier step completed without throwing.
                prefs.firstRunFlag.set(true);
                return;
            }
            case 1: {
                // Stores or removes one property for the request's app, where a null entry value
                // means removal. Both paths require a non-null appId and do nothing if getAppInfo
                // finds no app.
                ServiceStub stub = (ServiceStub) this.target;
                // The upload controller is initialized before any app lookup.
                stub.uploadController.ensureInitialized();
                LaunchRequest request = (LaunchRequest) this.payload;
                Object value = request.entry.getValue();
                UploadController uploadController = stub.uploadController;
                if (value == null) {
                    String appId = request.appId;
                    Checks.checkNotNull(appId);
                    AppInfo appInfo = uploadController.getAppInfo(appId);
                    if (appInfo != null) {
                        uploadController.removeProperty(request, appInfo);
                    }
                    return;
                }
                String appId = request.appId;
                Checks.checkNotNull(appId);
                AppInfo appInfo = uploadController.getAppInfo(appId);
                if (appInfo != null) {
                    uploadController.storeProperty(request, appInfo);
                }
                return;
            }
            case 2: {
                // Here the ConsentManager arrives as payload and the new identifier string as
                // target.
                AppCore app = ((ConsentManager) this.payload).app;
                EventStore store = app.getEventStore();
                String newValue = (String) this.target;
                String oldValue = store.identifier;
                boolean unchanged = false;
                // A null old value counts as unchanged, so the first identifier is stored without
                // calling onIdentifierChanged. Going from "a" to "b", or from "a" to null, counts
                // as a change.
                if (oldValue == null || oldValue.equals(newValue)) {
                    unchanged = true;
                }
                store.identifier = newValue;
                if (!unchanged) {
                    app.getEventStore().onIdentifierChanged();
                    return;
                }
                return;
            }
            case 3: {
                ConsentManager manager = (ConsentManager) this.payload;
                manager.checkOnWorkerThread();
                // Trigger URIs are queued only on API level R and above. On older releases the
                // list is dropped, though the worker-thread check has already run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List list = (List) this.target;
                    Prefs prefs = manager.app.prefs;
                    AppCore.checkStarted(prefs);
                    SparseArray<Long> timestamps = prefs.getTriggerTimestamps();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        TriggerUri triggerUri = (TriggerUri) it.next();
                        int source = triggerUri.source;
                        // A URI is queued when no timestamp is stored for its source or its
                        // timestamp is strictly newer. With a stored value of 1000, a URI at 1000
                        // is skipped and one at 1001 is queued.
                        if (!timestamps.contains(source) || timestamps.get(source).longValue() < triggerUri.timestamp) {
                            manager.getPendingTriggers().add(triggerUri);
                        }
                    }
                    // registerNextTrigger runs even when nothing new was queued.
                    manager.registerNextTrigger();
                    return;
                }
                return;
            }
            case 4: {
                ConsentManager manager = (ConsentManager) this.target;
                DataCollector dataCollector = manager.app.dataCollector;
                AppCore.checkInit(dataCollector);
                AppCore collectorApp = dataCollector.app;
                Prefs prefs = collectorApp.prefs;
                AppCore.checkStarted(prefs);
                // sessionId stays null when analytics storage is denied, when the stored session
                // has expired at the current clock time, or when the stored id is 0. Each of these
                // cases answers the callback with null.
                Long sessionId = null;
                if (!prefs.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    AppLogger logger = collectorApp.logger;
                    AppCore.checkPresent(logger);
                    logger.notice.log("Analytics storage consent denied; will not get session id");
                } else {
                    Prefs sessionPrefs = collectorApp.prefs;
                    AppCore.checkStarted(sessionPrefs);
                    if (!sessionPrefs.isSessionExpired(collectorApp.clock.currentTimeMillis())) {
                        FirstOpenStore sessionStore = sessionPrefs.sessionId;
                        if (sessionStore.getValue() != 0L) {
                            sessionId = Long.valueOf(sessionStore.getValue());
                        }
                    }
                }
                if (sessionId != null) {
                    AppCore managerApp = manager.app;
                    zzcy callback = (zzcy) this.payload;
                    ServiceBridge bridge = managerApp.bridge;
                    AppCore.checkStarted(bridge);
                    // A found id goes back through the bridge. Otherwise the callback gets null
                    // directly, and a RemoteException from that reply is only logged.
                    bridge.replyWithLong(callback, sessionId);
                    return;
                }
                try {
                    ((zzcy) this.payload).zze(null);
                    return;
                } catch (RemoteException e) {
                    AppLogger logger = manager.app.logger;
                    AppCore.checkPresent(logger);
                    logger.error.logOne(e, "getSessionId failed with exception");
                    return;
                }
            }
            case 5:
                ((ConsentManager) this.target).setCollectionEnabled((Boolean) this.payload, true);
                return;
            case 6: {
                ConsentManager manager = (ConsentManager) this.target;
                AppCore app = manager.app;
                Prefs prefs = app.prefs;
                AppCore.checkStarted(prefs);
                prefs.checkOnWorkerThread();
                ConsentUpdate stored = prefs.getDmaConsent();
                ConsentUpdate update = (ConsentUpdate) this.payload;
                // The update is written only when its source may override the stored DMA source.
                // Otherwise the proposed source is logged and nothing is stored or sent.
                boolean canOverride = ConsentSettings.canOverride(update.source, stored.source);
                AppLogger logger = app.logger;
                if (canOverride) {
                    SharedPreferences.Editor edit = prefs.getPreferences().edit();
                    edit.putString("dma_consent_settings", update.serialized);
                    edit.apply();
                    AppCore.checkPresent(logger);
                    logger.verbose.logOne(update, "Setting DMA consent(FE)");
                    AppCore managerApp = manager.app;
                    boolean remoteCapable = managerApp.getSession().isRemoteCapable();
                    Session session = managerApp.getSession();
                    // A remote-capable session gets a SessionTask with index 1. Otherwise a
                    // SessionAppTask with index 4 and freshly built app info is sent, but only if
                    // the service is ready.
                    if (remoteCapable) {
                        session.checkOnWorkerThread();
                        session.checkInitialized();
                        session.runOnService(new SessionTask(session, 1));
                    } else {
                        session.checkOnWorkerThread();
                        session.checkInitialized();
                        if (session.isServiceReady()) {
                            AppInfo appInfo = session.buildAppInfo(false);
                            session.runOnService(new SessionAppTask(session, appInfo, 4));
                        }
                    }
                } else {
                    AppCore.checkPresent(logger);
                    Integer proposedSource = update.source;
                    logger.info.logOne(proposedSource, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            case 7: {
                ConsentManager manager = ((AppMeasurementDynamiteService) this.target).a.consentManager;
                AppCore.checkInit(manager);
                l_2 interceptor = (l_2) this.payload;
                manager.checkOnWorkerThread();
                manager.checkInitialized();
                // Setting null, or the interceptor already held, is always accepted. A different
                // interceptor is accepted only while none is set; otherwise checkState throws.
                if (!(interceptor == null || interceptor == manager.eventInterceptor)) {
                    Checks.checkState("EventInterceptor already set.", manager.eventInterceptor == null);
                }
                manager.eventInterceptor = interceptor;
                return;
            }
            case 8: {
                Session session = (Session) this.target;
                ScreenSink sink = session.service;
                // Without a connected service the screen is not sent, and only an error is logged.
                if (sink == null) {
                    AppLogger logger = session.app.logger;
                    AppCore.checkPresent(logger);
                    logger.error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screenInfo = (ScreenInfo) this.payload;
                    // A null screen is sent as id 0 with a null name and class, still with the
                    // package name.
                    if (screenInfo == null) {
                        sink.sendScreen(0L, null, null, session.app.context.getPackageName());
                    } else {
                        sink.sendScreen(screenInfo.screenId, screenInfo.screenName, screenInfo.screenClass, session.app.context.getPackageName());
                    }
                    // The last-call time is updated only after a send that did not throw.
                    session.updateLastCall();
                    return;
                } catch (RemoteException e) {
                    AppLogger logger = session.app.logger;
                    AppCore.checkPresent(logger);
                    logger.error.logOne(e, "Failed to send current screen to the service");
                    return;
                }
            }
            case 9:
                // target is an Owner whose session receives the ComponentName from payload.
                Session.onServiceDisconnected(((Owner) this.target).session, (ComponentName) this.payload);
                return;
            case 10: {
                Session session = ((Owner) this.target).session;
                session.service = null;
                // Reconnects immediately unless the SERVICE_RECONNECT flag is on and the status
                // code is 7777; only that combination takes the delayed path.
                if (!session.app.config.isFlagEnabled(null, Flags.SERVICE_RECONNECT) || ((ConnectionStatus) this.payload).code != 7777) {
                    session.reconnect();
                    return;
                }
                // The single-thread scheduled executor is created on first need and kept on the
                // session for later delays.
                if (session.reconnectExecutor == null) {
                    session.reconnectExecutor = Executors.newScheduledThreadPool(1);
                }
                // Schedules an IndexedTask built from this runnable with index 19, after
                // RECONNECT_DELAY milliseconds.
                session.reconnectExecutor.schedule(new IndexedTask(this, 19), ((Long) Flags.RECONNECT_DELAY.get(null)).longValue(), TimeUnit.MILLISECONDS);
                return;
            }
            case 11: {
                JobCallback callback = (JobCallback) this.payload;
                JobParameters jobParameters = (JobParameters) this.target;
                // Logs, then finishes the job through the callback's helper with the original
                // JobParameters.
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                ((JobServiceHelper) callback.helper).finishJob(jobParameters);
                return;
            }
            case 12: {
                UploadController uploadController = (UploadController) this.payload;
                uploadController.ensureInitialized();
                Runnable task = (Runnable) this.target;
                uploadController.getExecutor().checkOnWorkerThread();
                // The pending list is created lazily. The task is appended and processPendingTasks
                // runs at once, on the worker thread checked just above.
                if (uploadController.pendingTasks == null) {
                    uploadController.pendingTasks = new ArrayList<>();
                }
                uploadController.pendingTasks.add(task);
                uploadController.processPendingTasks();
                return;
            }
            case 13: {
                UploadController uploadController = (UploadController) this.target;
                uploadController.getExecutor().checkOnWorkerThread();
                // Builds the upload pipeline in a fixed order, calling markCreated on each
                // component that has it. The controller's source must be non-null before it is
                // copied into the config.
                uploadController.uploadScheduler = new UploadScheduler(uploadController);
                Cleaner cleaner = new Cleaner(uploadController);
                cleaner.markCreated();
                uploadController.cleaner = cleaner;
                AppConfig config = uploadController.getConfig();
                Source source = uploadController.source;
                Checks.checkNotNull(source);
                config.uploadSource = source;
                Monitor monitor = new Monitor(uploadController);
                monitor.markCreated();
                uploadController.monitor = monitor;
                Worker worker = new Worker(uploadController);
                worker.markCreated();
                uploadController.worker = worker;
                Poller poller = new Poller(uploadController);
                poller.markCreated();
                uploadController.poller = poller;
                Sender sender = new Sender(uploadController);
                sender.markCreated();
                uploadController.sender = sender;
                uploadController.throttle = new Throttle(uploadController);
                // A mismatch between expected and ready components is logged, but fullyInitialized
                // is still set.
                if (uploadController.expectedComponents != uploadController.readyComponents) {
                    uploadController.getLogger().error.logTwo(uploadController.expectedComponents, "Not all upload components initialized", uploadController.readyComponents);
                }
                uploadController.fullyInitialized.set(true);
                uploadController.getLogger().verbose.log("UploadController is now fully initialized");
                uploadController.getExecutor().checkOnWorkerThread();
                UploadController.checkComponent(cleaner);
                cleaner.purgeExpired();
                cleaner.checkOnWorkerThread();
                cleaner.checkInitialized();
                // Stale trigger URI rows are deleted only when the database is available and
                // TRIGGER_URI_MAX_AGE is non-zero; zero disables the purge.
                if (cleaner.isAvailable()) {
                    Flag maxAge = Flags.TRIGGER_URI_MAX_AGE;
                    if (((Long) maxAge.get(null)).longValue() != 0L) {
                        SQLiteDatabase database = cleaner.getDatabase();
                        AppCore cleanerApp = cleaner.app;
                        // abs() removes rows too far off in either direction. With now at
                        // 1,000,000 and a max age of 600,000, a row at 300,000 is deleted
                        // (difference 700,000), a row at 500,000 stays, and a row at 1,700,000 is
                        // also deleted.
                        int delete = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(cleanerApp.clock.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (delete > 0) {
                            AppLogger logger = cleanerApp.logger;
                            AppCore.checkPresent(logger);
                            logger.verbose.logOne(Integer.valueOf(delete), "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // A zero last-check time is seeded with the current clock, so later checks measure
                // from this startup.
                if (uploadController.monitor.lastCheck.getValue() == 0L) {
                    FirstOpenStore lastCheck = uploadController.monitor.lastCheck;
                    lastCheck.setValue(uploadController.getClock().currentTimeMillis());
                }
                // Uploads start only after every component exists and the cleanup above has run.
                uploadController.startUploads();
                return;
            }
            case 14: {
                // Starts at 2, which the decrement below turns into the backoff outcome. Error
                // classification can lower it to 1 or raise it to 3.
                int outcome = 2;
                failure: {
                    Throwable cause;
                    l_2 registration;
                    try {
                        // A future that returns normally breaks out to the success path. An
                        // ExecutionException is unwrapped to its cause, while runtime exceptions
                        // and errors serve as the cause directly.
                        Futures.getDone((Future) this.payload);
                        break failure;
                    } catch (ExecutionException e) {
                        registration = (l_2) this.target;
                        cause = e.getCause();
                    } catch (RuntimeException | Error e) {
                        cause = e;
                        registration = (l_2) this.target;
                    }
                    ConsentManager manager = (ConsentManager) registration.c;
                    manager.checkOnWorkerThread();
                    // registeringTrigger is cleared on every failure before the retry choice is
                    // made.
                    manager.registeringTrigger = false;
                    AppCore app = manager.app;
                    if (app.config.isFlagEnabled(null, Flags.TRIGGER_ERROR_CLASSIFICATION)) {
                        String message = cause.getMessage();
                        manager.backgroundRestricted = false;
                        // With the classification flag on, an IllegalStateException, a message
                        // containing "garbage collected" or a ServiceUnavailableException gives
                        // the retriable-now outcome; "Background" in the message also sets
                        // backgroundRestricted. A SecurityException whose message does not end in
                        // READ_DEVICE_CONFIG gives drop. Anything else, or a null message, keeps
                        // backoff.
                        if (message != null) {
                            if (!(cause instanceof IllegalStateException) && !message.contains("garbage collected")
                                    && !cause.getClass().getSimpleName().equals("ServiceUnavailableException")) {
                                if (cause instanceof SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                                    outcome = 3;
                                }
                            } else {
                                if (message.contains("Background")) {
                                    manager.backgroundRestricted = true;
                                }
                                outcome = 1;
                            }
                        }
                    }
                    // 0: retriable now, 1: retry with backoff, 2: drop the URI
                    outcome--;
                    AppLogger logger = app.logger;
                    if (outcome != 0) {
                        // Drop path: registration.K() is called, the delay resets to 1 and the
                        // next pending trigger is tried.
                        if (outcome != 1) {
                            AppCore.checkPresent(logger);
                            LogValue appIdValue = AppLogger.safeValue(manager.app.getEventStore().getAppId());
                            logger.error.logTwo(appIdValue, "registerTriggerAsync failed. Dropping URI. App ID, Throwable", cause);
                            registration.K();
                            manager.retryDelaySeconds = 1;
                            manager.registerNextTrigger();
                            return;
                        }
                        // The URI goes back on the pending list in both the backoff and the
                        // retriable-now paths.
                        manager.getPendingTriggers().add((TriggerUri) registration.b);
                        // Once the delay exceeds TRIGGER_MAX_RETRY_DELAY, it resets to 1 and no
                        // retry is scheduled, although the URI stays pending.
                        if (manager.retryDelaySeconds > ((Integer) Flags.TRIGGER_MAX_RETRY_DELAY.get(null)).intValue()) {
                            manager.retryDelaySeconds = 1;
                            AppCore.checkPresent(logger);
                            LogValue appIdValue = AppLogger.safeValue(manager.app.getEventStore().getAppId());
                            LogValue causeValue = AppLogger.safeValue(cause.toString());
                            logger.warn.logTwo(appIdValue, "registerTriggerAsync failed. May try later. App ID, throwable", causeValue);
                            return;
                        }
                        AppCore.checkPresent(logger);
                        LogValue appIdValue = AppLogger.safeValue(manager.app.getEventStore().getAppId());
                        LogValue delayValue = AppLogger.safeValue(String.valueOf(manager.retryDelaySeconds));
                        LogValue causeValue = AppLogger.safeValue(cause.toString());
                        logger.warn.logThree("registerTriggerAsync failed. App ID, delay in seconds, throwable", appIdValue, delayValue, causeValue);
                        int retryDelay = manager.retryDelaySeconds;
                        if (manager.retryTask == null) {
                            // The retry task with index 1 is created once and reused.
                            manager.retryTask = new DelayedTask(manager, manager.app, 1);
                        }
                        // The delay doubles after each scheduling. With a maximum of 8, retries
                        // wait 1, 2, 4 and 8 seconds; the next failure sees 16, which is over the
                        // limit, and scheduling stops.
                        manager.retryTask.schedule(retryDelay * 1000L);
                        int currentDelay = manager.retryDelaySeconds;
                        manager.retryDelaySeconds = currentDelay + currentDelay;
                        return;
                    }
                    AppCore.checkPresent(logger);
                    LogValue appIdValue = AppLogger.safeValue(manager.app.getEventStore().getAppId());
                    LogValue causeValue = AppLogger.safeValue(cause.toString());
                    logger.warn.logTwo(appIdValue, "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable", causeValue);
                    // Retriable-now failures reset the backoff and requeue the URI without
                    // scheduling anything here.
                    manager.retryDelaySeconds = 1;
                    manager.getPendingTriggers().add((TriggerUri) registration.b);
                    return;
                }
                l_2 registration = (l_2) this.target;
                ConsentManager manager = (ConsentManager) registration.c;
                manager.checkOnWorkerThread();
                // On success the in-flight flag and the backoff are reset, the URI is logged, and
                // the next pending trigger is started at once.
                registration.K();
                manager.registeringTrigger = false;
                manager.retryDelaySeconds = 1;
                AppLogger logger = manager.app.logger;
                AppCore.checkPresent(logger);
                String uri = ((TriggerUri) registration.b).uri;
                logger.debug.logOne(uri, "Successfully registered trigger URI");
                manager.registerNextTrigger();
                return;
            }
            case 15:
                ((AdEventForwarder) this.target).channel.invoke("onAdEvent", (Map) this.payload, null);
                return;
            case 16:
                ((ConnectivityMonitor) this.target).connectivityManager.unregisterNetworkCallback((ConnectivityCallback) this.payload);
                return;
            case 17:
                ((ConnectivityMonitor) this.target).context.unregisterReceiver((ConnectivityReceiver) this.payload);
                return;
            case 18: {
                LimitIncrease increase = (LimitIncrease) this.payload;
                long current = increase.current;
                // Doubles the limit; Math.max keeps the old value if doubling overflows to a
                // negative number. For example, a current value of 4 gives 8.
                long max = Math.max(2L * current, current);
                AdjustableLimit limit = increase.limit;
                // The swap succeeds only if the limit has not changed since current was read, so
                // two racing increases double it once. The losing call returns without logging.
                if (limit.value.compareAndSet(current, max)) {
                    AdjustableLimit.logger.log(Level.WARNING, "Increased {0} to {1}", new Object[]{limit.name, Long.valueOf(max)});
                    return;
                }
                return;
            }
            case 19:
                ((ResumableTask) this.target).resumeOn((Dispatcher) this.payload);
                return;
            case 20:
                ((ResumableTask) this.payload).resumeWith((ContinuationTarget) this.target);
                return;
            default: {
                // runCount is never reset within one pass, so after 16 tasks the underlying
                // dispatcher is consulted before every further task.
                int runCount = 0;
                BoundedDispatcher boundedDispatcher;
                Dispatcher dispatcher;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th) {
                        // A throwing task is reported to the coroutine exception handler with an
                        // empty context, and the loop moves on to the next task.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
                    }
                    boundedDispatcher = (BoundedDispatcher) this.target;
                    Runnable next = boundedDispatcher.nextTask();
                    // An empty queue ends the loop, and this runnable is not handed back to the
                    // dispatcher.
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                    // After 16 tasks, yield to the underlying dispatcher if it asks for it.
                    if (++runCount < 16) {
                        continue;
                    }
                    dispatcher = boundedDispatcher.dispatcher;
                    if (dispatcher.needsDispatch()) {
                        break;
                    }
                }
                // Hands this same runnable back to the underlying dispatcher with payload already
                // set to the next unrun task, so that task runs first when this runnable runs
                // again.
                dispatcher.dispatch(boundedDispatcher, this);
                return;
            }
        }
    }

    public final String toString() {
        // Only case 14 gets a custom description, with the registration added as one value; other
        // cases use Object.toString.
        if (this.caseId != 14) {
            return super.toString();
        }
        DescriptionBuilder builder = ObjectDescriptions.describe(this);
        l_2 registration = (l_2) this.target;
        TaggedHolder holder = new TaggedHolder();
        ((TaggedHolder) builder.tail).next = holder;
        builder.tail = holder;
        holder.value = registration;
        return builder.toString();
    }

    /**
     * Sets the same fields as the first constructor, but takes payload first and the id last.
     */
    public DispatchRunnable(Object payload, Object target, int caseId) {
        this.caseId = caseId;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Shortcut for case 12, which queues the runnable on the upload controller when run.
     */
    public DispatchRunnable(UploadController uploadController, Runnable runnable) {
        this.caseId = 12;
        this.payload = uploadController;
        this.target = runnable;
    }
}
