/*
 * Groups six LogChannels by priority; notice and info both write at Log.INFO.
 */
package app.dispatch;

import android.util.Log;

/** The core's log channels, each writing to android.util.Log under tag FA. */
public final class AppLogger {
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel notice = new LogChannel(Log.INFO);
    public final LogChannel warn = new LogChannel(Log.WARN);
    public final LogChannel error = new LogChannel(Log.ERROR);

    /**
     * LogValue.toString returns the string as given, so the logged text is unchanged.
     */
    public static LogValue safeValue(String value) {
        return new LogValue(value);
    }
}
