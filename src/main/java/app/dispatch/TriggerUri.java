/*
 * Immutable row of the trigger_uris table as ServiceStub reads it: the uri text, an integer source
 * and a time in milliseconds.
 */
package app.dispatch;

/** A trigger URI that the service holds for an app, with its source and time. */
public final class TriggerUri {
    public final String uri;
    public final int source;
    public final long timestamp;

    public TriggerUri(String uri, int source, long timestamp) {
        this.uri = uri;
        this.source = source;
        this.timestamp = timestamp;
    }
}
