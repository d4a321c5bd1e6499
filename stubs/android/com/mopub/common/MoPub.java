// Stand-in for MoPub's SDK entry point: no ad network here, so initializing does nothing and
// there is no consent manager.
package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private MoPub() {
    }

    /** Does nothing; the listener is never called because no SDK is started. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
    }

    /** Always null: no consent handling without the ad network. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return null;
    }
}
