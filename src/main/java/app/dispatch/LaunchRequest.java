/*
 * Packs an app id, an origin and one name-value pair for the service.
 */
package app.dispatch;

import java.util.AbstractMap;
import java.util.Map;

/** A user property to set for an app; a null value removes it. */
public final class LaunchRequest {
    public final String appId;
    public final String origin;
    public final Map.Entry<String, Object> entry;

    public LaunchRequest(String appId, String origin, String name, Object value) {
        this.appId = appId;
        this.origin = origin;
        // An immutable entry: setValue throws UnsupportedOperationException.
        this.entry = new AbstractMap.SimpleImmutableEntry<>(name, value);
    }
}
