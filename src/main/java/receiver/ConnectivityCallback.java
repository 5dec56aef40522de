/*
 * Adapts NetworkCallback to one Runnable, run both when a network appears and when one is lost,
 * without saying which. It runs on the thread ConnectivityManager delivers callbacks on.
 */
package receiver;

import android.net.ConnectivityManager;
import android.net.Network;

/** Tells its listener when a network comes or goes. */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    private final Runnable onChange;

    public ConnectivityCallback(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public void onAvailable(Network network) {
        onChange.run();
    }

    @Override
    public void onLost(Network network) {
        onChange.run();
    }
}
