/*
 * Stores the client's state in the private measurement_prefs file: consent text, DMA consent, the
 * measurement choice, deferral, per-source trigger timestamps, session timing and keyed values.
 * sharedPreferences is null until initialize runs, so every getter and helper object needs
 * initialize first. Consent and DMA text go through ConsentSettings and ConsentUpdate parsing.
 * Trigger timestamps are kept as one comma-separated string that is rebuilt on each update. Writes
 * use apply, which returns before the data reaches disk.
 */
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** The client's stored state, in SharedPreferences. */
public final class Prefs extends Component {
    /** How long a session lasts after the last activity. */
    static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L;

    /**
     * Assigned only by initialize.
     */
    public SharedPreferences sharedPreferences;
    public final FirstOpenStore firstOpen = new FirstOpenStore(this, "first_open_time");
    public final FirstOpenStore sessionId = new FirstOpenStore(this, "session_id");
    public final FirstOpenStore lastActivity = new FirstOpenStore(this, "last_activity");
    public final RemoteConfig personalizedAdsSetting = new RemoteConfig(this, "allow_personalized_ads");
    public final RemoteConfig storedConsentSignal = new RemoteConfig(this, "consent_signal");
    public final RemoteConfig appInstanceId = new RemoteConfig(this, "app_instance_id");
    public final RemoteConfig featureRollouts = new RemoteConfig(this, "feature_rollouts");
    public final BundlePreference defaultParams = new BundlePreference("default_event_parameters");
    public final BooleanPreference firstRunFlag = new BooleanPreference("first_run");

    public Prefs(AppCore app) {
        super(app);
        // Counts this part in the core's initCount.
        app.initCount++;
    }

    public void initialize() {
        sharedPreferences = app.context.getSharedPreferences("measurement_prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    /** The app's default preferences, where a consent tool writes its IABTCF_ keys. */
    public SharedPreferences getTcfPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(app.context);
    }

    public ConsentSettings getConsentSettings() {
        return ConsentSettings.parse(getPreferences().getString("consent_settings", null));
    }

    void setConsentSettings(ConsentSettings settings) {
        getPreferences().edit().putString("consent_settings", settings.serialize()).apply();
    }

    /**
     * Compares against the stored source. With nothing stored that source is 100, so any source up
     * to 100, or -10, may apply.
     */
    public boolean canApplyConsentSource(int source) {
        return ConsentSettings.canOverride(source, getConsentSettings().source);
    }

    public ConsentUpdate getDmaConsent() {
        // With nothing stored, this gives source 100 with AD_USER_DATA unset.
        return ConsentUpdate.parse(getPreferences().getString("dma_consent_settings", null));
    }

    public Boolean getMeasurementEnabled() {
        // The contains check keeps an absent key distinct from a stored value, giving null, true
        // or false.
        return getPreferences().contains("measurement_enabled") ? getPreferences().getBoolean("measurement_enabled", true) : null;
    }

    public void setMeasurementEnabled(Boolean enabled) {
        SharedPreferences.Editor edit = getPreferences().edit();
        // Null removes the key; getMeasurementEnabled then reports null, and AppCore.isEnabled
        // reports enabled.
        if (enabled == null) {
            edit.remove("measurement_enabled");
        } else {
            edit.putBoolean("measurement_enabled", enabled);
        }
        edit.apply();
    }

    public void setDeferredCollection(boolean deferred) {
        getPreferences().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** The timestamp of the last handled trigger URI of each source, stored as "source:timestamp,...". */
    public SparseArray<Long> getTriggerTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        String stored = getPreferences().getString("trigger_uri_timestamps", "");
        // An empty stored string splits into one empty entry, which has no colon and is skipped.
        // colon > 0 also skips entries with nothing before the colon. Example: 1:500,3:900 maps 1
        // to 500 and 3 to 900; a non-numeric part throws NumberFormatException.
        for (String entry : stored.split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                timestamps.put(Integer.parseInt(entry.substring(0, colon)), Long.parseLong(entry.substring(colon + 1)));
            }
        }
        return timestamps;
    }

    public void setTriggerTimestamp(int source, long timestamp) {
        SparseArray<Long> timestamps = getTriggerTimestamps();
        // put replaces the timestamp of a source that is already present.
        timestamps.put(source, timestamp);
        StringBuilder stored = new StringBuilder();
        // SparseArray keeps its keys in ascending order, so the rebuilt text is sorted. Example:
        // stored 3:900 plus setTriggerTimestamp(1, 700) gives 1:700,3:900.
        for (int i = 0; i < timestamps.size(); i++) {
            stored.append(i == 0 ? "" : ",").append(timestamps.keyAt(i)).append(':').append(timestamps.valueAt(i));
        }
        getPreferences().edit().putString("trigger_uri_timestamps", stored.toString()).apply();
    }

    public boolean isSessionExpired(long now) {
        // The comparison is strict: exactly 1,800,000 ms after the last activity is still the same
        // session. With no stored activity (0), any real clock time counts as expired.
        return now - lastActivity.getValue() > SESSION_TIMEOUT_MILLIS;
    }

    /** A Bundle of string values stored as JSON under one key. */
    public final class BundlePreference {
        private final String key;

        BundlePreference(String key) {
            this.key = key;
        }

        public Bundle read() {
            Bundle bundle = new Bundle();
            String stored = getPreferences().getString(key, null);
            // No stored JSON gives an empty bundle.
            if (stored == null) {
                return bundle;
            }
            try {
                JSONObject json = new JSONObject(stored);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    // Values are read with getString and stored as strings.
                    bundle.putString(name, json.getString(name));
                }
            } catch (JSONException e) {
                // On error the bundle keeps whatever keys were copied before the failure, or none
                // if the JSON did not parse.
                app.logger.error.logOne(e, "Error loading default event parameters");
            }
            return bundle;
        }
    }

    /** A boolean preference under one key. */
    public final class BooleanPreference {
        private final String key;

        BooleanPreference(String key) {
            this.key = key;
        }

        /**
         * Only writes the value; apply returns before the value is on disk.
         */
        public void set(boolean value) {
            getPreferences().edit().putBoolean(key, value).apply();
        }
    }
}
