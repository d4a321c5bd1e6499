// Stand-in for MoPub's AdMob native ad renderer: no ad network here, so it never renders.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    public GooglePlayServicesAdRenderer(MediaViewBinder viewBinder) {
    }
}
