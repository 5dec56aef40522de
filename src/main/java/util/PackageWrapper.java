/*
 * Wraps a Context to answer whether the app runs as an instant app. It asks the package manager
 * again on every call rather than keeping the answer.
 */
package util;

import android.content.Context;

/** Package facts of a context. */
public final class PackageWrapper {
    private final Context context;

    private PackageWrapper(Context context) {
        this.context = context;
    }

    public static PackageWrapper forContext(Context context) {
        return new PackageWrapper(context);
    }

    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}
