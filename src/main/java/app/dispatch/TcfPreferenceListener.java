/*
 * Listens on a SharedPreferences store, filters keys by prefix, and asks the ConsentManager's TCF
 * task to run.
 */
package app.dispatch;

import android.content.SharedPreferences;

/** Schedules a TCF refresh when the consent tool changes an IABTCF_ key. */
public final class TcfPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final ConsentManager manager;

    public TcfPreferenceListener(ConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // A null key is ignored. A matching key schedules the refresh 500 ms ahead.
        if (key != null && key.startsWith("IABTCF_")) {
            manager.tcfTask.schedule(500L);
        }
    }
}
