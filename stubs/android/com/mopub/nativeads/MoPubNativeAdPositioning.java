// Stand-in for MoPub's native ad positioning: with no ad server there are no ad positions.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {
    private MoPubNativeAdPositioning() {
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }

    /** Positions that would come from the ad server. */
    public static class MoPubServerPositioning {
        MoPubServerPositioning() {
        }
    }
}
