// Stand-in for the platform's hidden telephony interface, for compiling only: android-all 15's copy
// has no endCall(). At run time the platform's own copy is the one loaded.
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {
    void endCall() throws RemoteException;
}
