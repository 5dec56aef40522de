/*
 * Reads and writes one string under a fixed key in the Prefs store; getValue gives null when
 * nothing is stored, and setValue writes asynchronously through apply.
 */
package app.dispatch;

/** A string preference under one key; null removes it. */
public final class RemoteConfig {
    private final Prefs prefs;
    private final String key;

    public RemoteConfig(Prefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String getValue() {
        return prefs.getPreferences().getString(key, null);
    }

    public void setValue(String value) {
        prefs.getPreferences().edit().putString(key, value).apply();
    }
}
