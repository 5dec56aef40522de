/*
 * Reads and writes one long under a key in the core's preferences.
 */
package app.dispatch;

/** A long preference under one key; 0 when nothing is stored. */
public final class FirstOpenStore {
    private final Prefs prefs;
    private final String key;

    public FirstOpenStore(Prefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public long getValue() {
        // Needs Prefs.initialize to have run, since the preferences are null before it. setValue
        // uses apply, which writes asynchronously.
        return prefs.getPreferences().getLong(key, 0L);
    }

    public void setValue(long value) {
        prefs.getPreferences().edit().putLong(key, value).apply();
    }
}
