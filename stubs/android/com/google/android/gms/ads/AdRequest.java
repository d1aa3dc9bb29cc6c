// Stand-in for the ad service's AdRequest (the service can't be had here): built, handed to loadAd, never sent.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
