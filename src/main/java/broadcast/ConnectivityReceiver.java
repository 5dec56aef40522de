/*
 * Turns any broadcast it is registered for into one Runnable call, ignoring the intent's action
 * and extras. The Runnable runs on the thread the broadcast is delivered on.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its listener of each connectivity broadcast. */
public final class ConnectivityReceiver extends BroadcastReceiver {
    private final Runnable onChange;

    public ConnectivityReceiver(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onChange.run();
    }
}
