// Stand-in for MoPub's MediaViewBinder: keeps the layout and view ids; no ad is ever bound.
package com.mopub.nativeads;

public class MediaViewBinder {
    final int layoutId;
    final int mediaLayoutId;
    final int iconImageId;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int privacyInformationIconImageId;

    private MediaViewBinder(Builder b) {
        layoutId = b.layoutId;
        mediaLayoutId = b.mediaLayoutId;
        iconImageId = b.iconImageId;
        titleId = b.titleId;
        textId = b.textId;
        callToActionId = b.callToActionId;
        privacyInformationIconImageId = b.privacyInformationIconImageId;
    }

    public static class Builder {
        private final int layoutId;
        private int mediaLayoutId;
        private int iconImageId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaLayoutId(int id) {
            mediaLayoutId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder(this);
        }
    }
}
