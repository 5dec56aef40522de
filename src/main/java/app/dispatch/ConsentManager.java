/*
 * Accepts changes to consent, DMA consent, the collection choice and user properties, and turns
 * them into stored preferences or service calls on the core's worker thread. It also drives
 * trigger-URI registration: URIs wait in a queue and are registered one at a time through
 * AttributionManager. Each completion is posted back to the worker as a dispatch job. The
 * DelayedTask fields hold the scheduled fetch, register and TCF-refresh runs.
 */
package app.dispatch;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.l_2;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import attribution.AttributionManager;

/**
 * The front of the core: stores consent, DMA consent and the collection choice, hands user
 * properties to the service and registers trigger URIs. A call with onWorker false is posted to
 * the worker; with true it runs where it is, on the worker.
 */
public final class ConsentManager extends Component {
    public final ConsentSync consentSync;
    /**
     * Cleared by applyConsent when analytics storage is denied.
     */
    public final AtomicReference<String> appInstanceIdRef = new AtomicReference<>();
    /**
     * ArrayDeque is not synchronized, so access belongs on the worker, as in registerNextTrigger.
     */
    private final Queue<TriggerUri> pendingTriggers = new ArrayDeque<>();
    public TcfPreferenceListener tcfListener;
    public DelayedTask tcfTask;
    public DelayedTask triggerFetchTask;
    public DelayedTask retryTask;
    public l_2 eventInterceptor;
    /**
     * True while a registration is in flight; registerNextTrigger returns at once while it is set.
     */
    public boolean registeringTrigger;
    public boolean backgroundRestricted;
    public int retryDelaySeconds = 1;

    public ConsentManager(AppCore app) {
        super(app);
        consentSync = new ConsentSync(app);
    }

    /**
     * With onWorker true the task runs on the calling thread, so callers must pass true only when
     * they are already on the worker.
     */
    private void run(boolean onWorker, Runnable task) {
        if (onWorker) {
            task.run();
        } else {
            app.helper.post(task);
        }
    }

    public void setConsent(ConsentSettings settings, boolean onWorker) {
        run(onWorker, () -> {
            app.prefs.setConsentSettings(settings);
            app.logger.verbose.logOne(settings, "Setting storage consent");
        });
    }

    /** Applies the consent in force: without analytics storage the app instance id is dropped. */
    public void applyConsent(ConsentSettings settings) {
        // Only an explicit DENIED clears the id, because isGranted counts an unset analytics type
        // as granted.
        if (!settings.isGranted(ConsentType.ANALYTICS_STORAGE)) {
            appInstanceIdRef.set(null);
        }
        app.logger.verbose.logOne(settings, "Applying consent");
    }

    public void setDmaConsent(ConsentUpdate update, boolean onWorker) {
        // The update is handed to dispatch job 6 rather than run in a lambda here.
        run(onWorker, new DispatchRunnable(6, this, update));
    }

    public void setUserProperty(String origin, String name, String value, boolean onWorker) {
        run(onWorker, () -> {
            // This one property is also kept in prefs before it goes to the service.
            if ("allow_personalized_ads".equals(name)) {
                app.prefs.personalizedAdsSetting.setValue(value);
            }
            // Needs the session and the event store, which stay null until startup sets them;
            // before that these calls throw NullPointerException.
            Session session = app.getSession();
            LaunchRequest request = new LaunchRequest(app.getEventStore().getAppId(), origin, name, value);
            session.runOnService(() -> session.service.setUserProperty(request));
        });
    }

    public void setCollectionEnabled(Boolean enabled, boolean onWorker) {
        run(onWorker, () -> {
            app.prefs.setMeasurementEnabled(enabled);
            // Checked after storing, so null (a cleared choice) also counts as enabled and ends
            // deferral. A false is stored and nothing else happens.
            if (app.isEnabled()) {
                onCollectionEnabled();
            }
        });
    }

    /** Collection on: it is no longer deferred. */
    public void onCollectionEnabled() {
        app.prefs.setDeferredCollection(false);
        app.logger.verbose.log("Measurement collection enabled");
    }

    /** Keeps the consent tool's IABTCF_ data as the stored consent signal. */
    public void refreshTcfData() {
        checkOnWorkerThread();
        SharedPreferences tcf = app.prefs.getTcfPreferences();
        String tcString = tcf.getString("IABTCF_TCString", null);
        // A missing or empty TC string leaves the stored signal as it is; ConsentSync.needsReset
        // is what detects a stale one.
        if (TextUtils.isEmpty(tcString)) {
            return;
        }
        // Example: gdprApplies 1 with TC string X gives 1:X; an absent gdprApplies gives -1:X.
        String signal = tcf.getInt("IABTCF_gdprApplies", -1) + ":" + tcString;
        // Writing only when the signal changes avoids repeated preference writes and log lines.
        if (!signal.equals(app.prefs.storedConsentSignal.getValue())) {
            app.prefs.storedConsentSignal.setValue(signal);
            app.logger.debug.logOne(signal, "Tcf preferences changed");
        }
    }

    /**
     * Returns the live queue, not a copy.
     */
    public Queue<TriggerUri> getPendingTriggers() {
        return pendingTriggers;
    }

    /** Registers the next pending trigger URI unless one is registering; case 14 handles the result. */
    public void registerNextTrigger() {
        checkOnWorkerThread();
        if (registeringTrigger) {
            return;
        }
        TriggerUri next = pendingTriggers.poll();
        if (next == null) {
            return;
        }
        // Set before the asynchronous call so a repeated call cannot start a second registration.
        // This method never clears it.
        registeringTrigger = true;
        l_2 registration = new l_2(next, this);
        CompletableFuture<Object> future = AttributionManager.get(app.context).registerTrigger(Uri.parse(next.uri));
        // whenComplete fires on success and on failure, possibly on another thread, so the future
        // is posted back to the worker for dispatch job 14 to inspect.
        future.whenComplete((result, error) -> app.helper.post(new DispatchRunnable(14, registration, future)));
    }
}
