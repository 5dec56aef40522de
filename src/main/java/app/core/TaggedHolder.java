/*
 * A mutable node whose next field chains holders into a list.
 */
package app.core;

/** One value of a description, linked to the next. */
public final class TaggedHolder {
    public TaggedHolder next;
    public Object value;
}
