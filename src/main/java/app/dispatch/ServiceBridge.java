/*
 * Wraps the platform checks the core needs: an SDK-level gate, a runtime permission test, and the
 * enabled state of the measurement receiver and service, looked up through the PackageManager.
 * Construction raises the core's init count. initialize must run before hasPermission, because the
 * context is only copied there. The class also compares app ids and hands a long back to a wrapper
 * callback inside a Bundle.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.zzcy;

/** The platform checks of the core: SDK level, permissions, and components through the PackageManager. */
public final class ServiceBridge extends Component {
    /**
     * Null until initialize copies the core's context.
     */
    private Context context;

    public ServiceBridge(AppCore app) {
        super(app);
        app.initCount++;
    }

    public void initialize() {
        context = app.context;
    }

    /** Fast debug logging is on when the debug target names this app. */
    public boolean isFastDebugEnabled(String appId, String debugTarget) {
        // An empty or null app id gives false, because the empty check runs before equals.
        return !TextUtils.isEmpty(appId) && appId.equals(debugTarget);
    }

    public boolean supportsTriggerUris() {
        // R is API 30; below it, trigger URIs are treated as unsupported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        return isEnabled(context, "com.google.android.gms.measurement.AppMeasurementReceiver", true);
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context, "com.google.android.gms.measurement.AppMeasurementService", false);
    }

    /**
     * A component the PackageManager doesn't know gives false instead of an exception.
     */
    static boolean isEnabled(Context context, String className, boolean receiver) {
        ComponentName name = new ComponentName(context, className);
        try {
            PackageManager pm = context.getPackageManager();
            ComponentInfo info = receiver ? pm.getReceiverInfo(name, 0) : pm.getServiceInfo(name, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A change needs stored ids: a differing GMP app id, or without one a differing AdMob app id. */
    public boolean appIdChanged(String gmpAppId, String storedGmpAppId, String adMobAppId, String storedAdMobAppId) {
        // Example: with both stored ids empty the result is false, even if the current ids differ.
        // GMP "a" against stored "b" gives true. With both GMP ids empty it falls through to
        // AdMob, so AdMob "x" against stored "y" gives true.
        if (TextUtils.isEmpty(storedGmpAppId) && TextUtils.isEmpty(storedAdMobAppId)) {
            return false;
        }
        if (!TextUtils.isEmpty(gmpAppId) || !TextUtils.isEmpty(storedGmpAppId)) {
            return !TextUtils.equals(gmpAppId, storedGmpAppId);
        }
        return !TextUtils.equals(adMobAppId, storedAdMobAppId);
    }

    public void replyWithLong(zzcy callback, Long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("r", value);
        try {
            // A remote failure is only logged, so the caller gets no signal.
            callback.zze(bundle);
        } catch (RemoteException e) {
            app.logger.error.logOne(e, "Error returning long value to wrapper");
        }
    }
}
