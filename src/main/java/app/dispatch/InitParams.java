/*
 * Pairs the launch parameters with the origin string for the startup job that AppCore.start posts.
 */
package app.dispatch;

import com.google.android.gms.internal.measurement.zzdh;

/** What the host hands to the start: its launch parameters (may be null) and the origin of the call. */
public final class InitParams {
    public final zzdh parcelParams;
    public final String origin;

    public InitParams(zzdh parcelParams, String origin) {
        this.parcelParams = parcelParams;
        this.origin = origin;
    }
}
