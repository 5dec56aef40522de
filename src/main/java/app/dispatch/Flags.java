/*
 * Declares the core's flags as shared constants; the class has no instances.
 */
package app.dispatch;

/** The flags of the core, with their defaults. */
public final class Flags {
    public static final Flag CLIENT_UPLOAD = new Flag("client_upload", false);
    public static final Flag TRIGGER_URIS = new Flag("trigger_uris", false);
    /**
     * Defaults are boxed as written: Boolean, Long for 5000L, and Integer for 60 and 16. Readers
     * must cast to the matching type.
     */
    public static final Flag UPLOAD_CHECK_DELAY = new Flag("upload_check_delay_millis", 5000L);
    public static final Flag SKIP_ADMOB_ID = new Flag("skip_admob_id", false);
    public static final Flag TRIGGER_BOOT_DELAY_SECONDS = new Flag("trigger_boot_delay_seconds", 60);
    public static final Flag SERVICE_RECONNECT = new Flag("service_reconnect", false);
    public static final Flag RECONNECT_DELAY = new Flag("reconnect_delay_millis", 5000L);
    /**
     * 30 * 24 * 60 * 60 is 2,592,000 in int arithmetic. The final 1000L turns the product into the
     * long 2,592,000,000, which is beyond int range.
     */
    public static final Flag TRIGGER_URI_MAX_AGE = new Flag("trigger_uri_max_age_millis", 30 * 24 * 60 * 60 * 1000L);
    public static final Flag TRIGGER_ERROR_CLASSIFICATION = new Flag("trigger_error_classification", false);
    public static final Flag TRIGGER_MAX_RETRY_DELAY = new Flag("trigger_max_retry_delay_seconds", 16);

    private Flags() {
    }
}
