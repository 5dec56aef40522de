// Stand-in for the Play services entry point that the host loads: it holds the core (a).
package com.google.android.gms.measurement.internal;

import app.dispatch.AppCore;

public final class AppMeasurementDynamiteService {
    public final AppCore a;

    public AppMeasurementDynamiteService(AppCore a) {
        this.a = a;
    }
}
