// Stand-in for Facebook Audience Network's AdSettings: no ad network here; test devices are only logged.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        Log.d("AdSettings", "addTestDevice " + deviceIdHash);
    }
}
