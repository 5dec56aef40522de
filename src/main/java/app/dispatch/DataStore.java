/*
 * Opens measurement.db at schema version 1 and creates the trigger URI and user property tables on
 * first open. resetData deletes one app's rows.
 */
package app.dispatch;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The service's SQLite database. */
public final class DataStore extends SQLiteOpenHelper {
    private final AppCore app;

    public DataStore(AppCore app) {
        super(app.context, "measurement.db", null, 1);
        this.app = app;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE trigger_uris (app_id TEXT NOT NULL, uri TEXT NOT NULL, source INTEGER NOT NULL, timestamp_millis INTEGER NOT NULL)");
        // The (app_id, name) key allows one row per property per app.
        db.execSQL("CREATE TABLE user_properties (app_id TEXT NOT NULL, name TEXT NOT NULL, origin TEXT, set_timestamp INTEGER NOT NULL, value TEXT, PRIMARY KEY (app_id, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes the rows that the app stored. */
    public void resetData() {
        // Needs the event store to be set and initialized, because its app id selects the rows to
        // delete.
        String[] appId = {app.getEventStore().getAppId()};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("trigger_uris", "app_id = ?", appId);
        db.delete("user_properties", "app_id = ?", appId);
    }
}
