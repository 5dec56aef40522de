/*
 * Holds the MethodChannel that ad events go to; the class stores the channel given at construction
 * and does nothing else.
 */
package ads;

import channel.MethodChannel;

/** Forwards ad events to the app's method channel. */
public final class AdEventForwarder {
    public final MethodChannel channel;

    public AdEventForwarder(MethodChannel channel) {
        this.channel = channel;
    }
}
