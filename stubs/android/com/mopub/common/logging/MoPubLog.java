// Stand-in for MoPub's logger: writes to android.util.Log.
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {
    private MoPubLog() {
    }

    public static void i(String message) {
        Log.i("MoPub", message);
    }
}
