/*
 * Holds the service side's state: per-app maps keyed by app id, the upload parts, and counters of
 * expected versus created parts. ServiceStub refuses to touch the maps until fullyInitialized is
 * set. The controller also stores and removes user properties in the core's database. It forwards
 * its executor, config, logger and clock to the core, so parts reach shared services through it.
 */
package app.dispatch;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import time.WallClock;

/** The service side: the apps that called it, their state, the database and the upload parts. */
public final class UploadController {
    final AppCore app;
    /**
     * The last AppInfo each app sent, keyed by app id.
     */
    final Map<String, AppInfo> apps = new HashMap<>();
    final Map<String, ScreenInfo> screens = new HashMap<>();
    /**
     * One generated instance id per app id, created on first request.
     */
    final Map<String, String> instanceIds = new HashMap<>();
    final Map<String, Bundle> defaultParams = new HashMap<>();
    public final Source source = new Source(this);
    /**
     * Read by ensureInitialized; nothing in this class sets it.
     */
    public final AtomicBoolean fullyInitialized = new AtomicBoolean();
    /**
     * processPendingTasks iterates it, so it must be non-null when that runs.
     */
    public List<Runnable> pendingTasks;
    public UploadScheduler uploadScheduler;
    public Cleaner cleaner;
    public Monitor monitor;
    public Worker worker;
    public Poller poller;
    public Sender sender;
    public Throttle throttle;
    /**
     * Raised by each UploadPart constructor. readyComponents is raised as each part is marked
     * created, so equal counts mean every constructed part was marked.
     */
    public int expectedComponents;
    public int readyComponents;

    public UploadController(AppCore app) {
        this.app = app;
    }

    /** Refuses service calls until case 13 has initialized the controller. */
    public void ensureInitialized() {
        if (!fullyInitialized.get()) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    public AppInfo getAppInfo(String appId) {
        return apps.get(appId);
    }

    public void storeProperty(LaunchRequest request, AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("app_id", appInfo.appId);
        values.put("name", request.entry.getKey());
        values.put("origin", request.origin);
        // The core clock's current time, in milliseconds.
        values.put("set_timestamp", getClock().currentTimeMillis());
        values.put("value", String.valueOf(request.entry.getValue()));
        // CONFLICT_REPLACE removes a row that conflicts on a unique constraint and inserts this
        // one, so a second set of the same property replaces the first if the table's constraints
        // cover it.
        app.getDataStore().getWritableDatabase().insertWithOnConflict("user_properties", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getLogger().verbose.logOne(request.entry.getKey(), "Setting user property");
    }

    public void removeProperty(LaunchRequest request, AppInfo appInfo) {
        // Deletes only the row matching both app id and name; deleting zero rows is not an error.
        app.getDataStore().getWritableDatabase().delete("user_properties", "app_id = ? and name = ?", new String[]{appInfo.appId, request.entry.getKey()});
        getLogger().verbose.logOne(request.entry.getKey(), "Removing user property");
    }

    public ThreadGuard getExecutor() {
        return app.helper;
    }

    /** Runs the pending tasks and clears the queue. */
    public void processPendingTasks() {
        getExecutor().checkOnWorkerThread();
        // The field is cleared before the tasks run, so a task that reads pendingTasks sees null,
        // not the list being iterated.
        List<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public AppConfig getConfig() {
        return app.config;
    }

    public AppLogger getLogger() {
        return app.logger;
    }

    public WallClock getClock() {
        return app.clock;
    }

    public static void checkComponent(Object component) {
        AppCore.checkPresent(component);
    }

    public void startUploads() {
        uploadScheduler.schedule();
    }
}
