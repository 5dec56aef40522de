/*
 * Wraps a string for logging; toString returns it exactly as given.
 */
package app.dispatch;

/** A string value wrapped for the log. */
public final class LogValue {
    private final String value;

    LogValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
