/*
 * Reads the system wall-clock time in epoch milliseconds on every call.
 */
package time;

/** The wall-clock time of the core. */
public final class WallClock {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
