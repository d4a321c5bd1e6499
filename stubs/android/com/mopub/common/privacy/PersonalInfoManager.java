// Stand-in for MoPub's PersonalInfoManager (GDPR consent): never asks, no dialog ever loads.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInfoManager {
    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        if (listener != null) {
            listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_FILL);
        }
    }

    public boolean showConsentDialog() {
        return false;
    }
}
