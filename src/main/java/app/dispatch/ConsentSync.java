/*
 * Reads whether TCF data handling is on in the manifest, and whether a stored consent signal has
 * outlived the consent tool's data.
 */
package app.dispatch;

/** Whether the stored TCF consent signal is stale: the TCF client is on but the consent tool's data is gone. */
public final class ConsentSync {
    public final AppCore app;

    public ConsentSync(AppCore app) {
        this.app = app;
    }

    /**
     * On unless the manifest sets the key to false; an absent key counts as on.
     */
    public boolean isEnabled() {
        return !Boolean.FALSE.equals(app.config.getManifestBoolean("google_analytics_tcf_data_enabled"));
    }

    public boolean needsReset() {
        return app.prefs.storedConsentSignal.getValue() != null && !app.prefs.getTcfPreferences().contains("IABTCF_TCString");
    }
}
