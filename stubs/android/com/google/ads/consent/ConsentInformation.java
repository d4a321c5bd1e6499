// Stand-in for Google's ConsentInformation: no consent service here, the status is always UNKNOWN.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public ConsentStatus getConsentStatus() {
        // The status is fixed here; the Google consent SDK returns the status it last stored.
        return ConsentStatus.UNKNOWN;
    }
}
