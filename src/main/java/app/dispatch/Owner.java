/*
 * Links a service connection back to its session through one final field.
 */
package app.dispatch;

/** Holds the session that a service connection belongs to. */
public final class Owner {
    public final Session session;

    public Owner(Session session) {
        this.session = session;
    }
}
