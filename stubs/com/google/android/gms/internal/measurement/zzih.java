// Stand-in for a Play services enum: whether the client may upload, and why not.
package com.google.android.gms.internal.measurement;

public enum zzih {
    CLIENT_UPLOAD_ELIGIBLE,
    SDK_TOO_OLD,
    JOB_SERVICE_DISABLED
}
