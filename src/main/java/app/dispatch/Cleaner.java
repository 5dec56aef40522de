/*
 * Opens the service database through the core's DataStore and deletes user properties whose
 * set_timestamp is older than the retention window.
 */
package app.dispatch;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/** Database upkeep of the service. */
public final class Cleaner extends UploadPart {
    /** User properties not set again within this time are deleted. */
    static final long PROPERTY_RETENTION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    public Cleaner(UploadController controller) {
        super(controller);
    }

    public SQLiteDatabase getDatabase() {
        return app.getDataStore().getWritableDatabase();
    }

    /**
     * Only SQLiteException is caught. On first use, opening the database also creates its schema
     * through SQLiteOpenHelper.
     */
    public boolean isAvailable() {
        try {
            getDatabase();
            return true;
        } catch (SQLiteException e) {
            app.logger.error.logOne(e, "Database not available");
            return false;
        }
    }

    public void purgeExpired() {
        checkOnWorkerThread();
        // The 60L keeps the retention product in long arithmetic, because 5,184,000,000 ms is
        // beyond int range. Example: now 10,000,000,000 gives cutoff 4,816,000,000. The delete has
        // no app_id condition, so it covers every app's rows.
        long cutoff = app.clock.currentTimeMillis() - PROPERTY_RETENTION_MILLIS;
        int deleted = getDatabase().delete("user_properties", "set_timestamp < ?", new String[]{String.valueOf(cutoff)});
        if (deleted > 0) {
            app.logger.verbose.logOne(deleted, "Deleted expired user properties. rowsDeleted");
        }
    }
}
