// Stand-in for a Play services class: the registration of one trigger URI (b) by a consent
// manager (c), also used as an event interceptor. Only the members this project calls.
package com.google.android.gms.common.api;

import app.dispatch.ConsentManager;
import app.dispatch.TriggerUri;

public final class l_2 {
    public final Object b;
    public final Object c;

    public l_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }

    /** Marks the URI handled: its timestamp is stored for its source, so it is not queued again. */
    public void K() {
        TriggerUri uri = (TriggerUri) b;
        ((ConsentManager) c).app.prefs.setTriggerTimestamp(uri.source, uri.timestamp);
    }
}
