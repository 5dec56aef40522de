/*
 * Writes messages at one fixed priority under the FA tag, appending values after a colon.
 */
package app.dispatch;

import android.util.Log;

/** One priority of the log: writes the message followed by its values ("message: v1, v2"). */
public final class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    /**
     * Example: logOne(3, "rowsDeleted") prints rowsDeleted: 3; a null value prints null.
     */
    public void logOne(Object value, String message) {
        log(message + ": " + value);
    }

    /**
     * value1 comes before the message in the argument list but after it in the output.
     */
    public void logTwo(Object value1, String message, Object value2) {
        log(message + ": " + value1 + ", " + value2);
    }

    public void logThree(String message, Object value1, Object value2, Object value3) {
        log(message + ": " + value1 + ", " + value2 + ", " + value3);
    }
}
