// Stand-in for a Play services flag accessor: the platform's remote flags are not rebuilt, so
// it answers that its feature is on.
package com.google.android.gms.internal.measurement;

public final class zzqr {
    private zzqr() {
    }

    public static boolean zzb() {
        return true;
    }
}
