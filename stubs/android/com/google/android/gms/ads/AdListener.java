// Stand-in for the ad service's AdListener (the service can't be had here): only the callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
