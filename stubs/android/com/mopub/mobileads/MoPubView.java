// Stand-in for MoPub's MoPubView banner: no ad network here, so no ad ever loads; loadAd()
// reports NO_FILL to the listener (the app then hides the banner).
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is ever requested, so the id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** Reports onBannerFailed(this, NO_FILL) at once. */
    public void loadAd() {
        // Here onBannerFailed runs inside loadAd(), before loadAd() returns, not after a network
        // request as with MoPub.
        if (listener != null) {
            listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
