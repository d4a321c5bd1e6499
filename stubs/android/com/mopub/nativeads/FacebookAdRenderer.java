// Stand-in for MoPub's Facebook native ad renderer: no ad network here, so it never renders.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class FacebookAdRenderer implements MoPubAdRenderer {
    private final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    /** The layout and view ids a Facebook native ad would be bound to. */
    public static class FacebookViewBinder {
        final int layoutId;
        final int titleId;
        final int textId;
        final int mediaViewId;
        final int adIconViewId;
        final int adChoicesRelativeLayoutId;
        final int advertiserNameId;
        final int callToActionId;
        final Map<String, Integer> extras;

        private FacebookViewBinder(Builder b) {
            layoutId = b.layoutId;
            titleId = b.titleId;
            textId = b.textId;
            mediaViewId = b.mediaViewId;
            adIconViewId = b.adIconViewId;
            adChoicesRelativeLayoutId = b.adChoicesRelativeLayoutId;
            advertiserNameId = b.advertiserNameId;
            callToActionId = b.callToActionId;
            extras = new HashMap<>(b.extras);
        }

        public static class Builder {
            private final int layoutId;
            private int titleId;
            private int textId;
            private int mediaViewId;
            private int adIconViewId;
            private int adChoicesRelativeLayoutId;
            private int advertiserNameId;
            private int callToActionId;
            private final Map<String, Integer> extras = new HashMap<>();

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public Builder titleId(int id) {
                titleId = id;
                return this;
            }

            public Builder textId(int id) {
                textId = id;
                return this;
            }

            public Builder mediaViewId(int id) {
                mediaViewId = id;
                return this;
            }

            public Builder adIconViewId(int id) {
                adIconViewId = id;
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                adChoicesRelativeLayoutId = id;
                return this;
            }

            public Builder advertiserNameId(int id) {
                advertiserNameId = id;
                return this;
            }

            public Builder callToActionId(int id) {
                callToActionId = id;
                return this;
            }

            public Builder addExtra(String key, int id) {
                extras.put(key, id);
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
