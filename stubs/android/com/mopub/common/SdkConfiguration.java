// Stand-in for MoPub's SdkConfiguration: no SDK is started, so the ad unit id is not kept.
package com.mopub.common;

public class SdkConfiguration {

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
