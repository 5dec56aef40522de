/*
 * A named setting whose current value starts as its default and can be replaced at run time.
 */
package app.dispatch;

/** A named setting with a default and a current value. */
public final class Flag {
    public final String name;
    public final Object defaultValue;
    /**
     * volatile, so a replaced value is seen by other threads.
     */
    public volatile Object value;

    public Flag(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    /** The override when it is not null, else the current value. */
    public Object get(Object override) {
        return override != null ? override : value;
    }
}
