// Stand-in for MoPub's MoPubInterstitial: no ad network here, so by default no ad ever loads
// (load() reports NO_FILL, isReady() is false). A test can make ads "ready" with
// setReadyForTest(true), then finish a shown ad with dismiss().
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    private static boolean readyForTest;
    private static MoPubInterstitial shownForTest;

    private InterstitialAdListener listener;
    private boolean showing;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    /**
     * Test hook. true: load() reports onInterstitialLoaded and isReady() is true (while the ad is
     * not showing and not destroyed). false (the default): load() reports onInterstitialFailed
     * with NO_FILL and isReady() is false. Also forgets the last shown ad.
     */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
        shownForTest = null;
    }

    /** Test hook: the ad last shown and not yet dismissed, or null. */
    public static MoPubInterstitial getShownForTest() {
        return shownForTest;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Reports the result at once: loaded when the test hook is set, else failed with NO_FILL. */
    public void load() {
        if (destroyed || listener == null) {
            return;
        }
        // The MoPub SDK reports after a network request; here the listener runs inside load(),
        // before load() returns.
        if (readyForTest) {
            listener.onInterstitialLoaded(this);
        } else {
            listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    public boolean isReady() {
        return readyForTest && !destroyed && !showing;
    }

    /** When ready, reports onInterstitialShown and stays showing until dismiss(). */
    public boolean show() {
        if (!isReady()) {
            return false;
        }
        showing = true;
        shownForTest = this;
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
        return true;
    }

    /** Test hook: closes a showing ad and reports onInterstitialDismissed. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (shownForTest == this) {
            shownForTest = null;
        }
        if (listener != null && !destroyed) {
            listener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        destroyed = true;
        showing = false;
        if (shownForTest == this) {
            shownForTest = null;
        }
        listener = null;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
