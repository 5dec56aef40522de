/*
 * Looks up the ConnectivityManager once from the given context and keeps both together for code
 * that registers connectivity callbacks or receivers.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;

/** The context and ConnectivityManager that connectivity watchers are registered with. */
public final class ConnectivityMonitor {
    public final Context context;
    public final ConnectivityManager connectivityManager;

    public ConnectivityMonitor(Context context) {
        this.context = context;
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
    }
}
