// Stand-in for a Play services interface: a caller's callback that receives a Bundle.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzcy {
    void zze(Bundle bundle) throws RemoteException;
}
