/*
 * Callback contract delivering either a refreshed token string or a failure.
 */
package com.belnonor.videoapp.fcm;

public interface FCMTokenInterface {
    public void onTokenReceived(String refreshedToken);

    public void onFailure();

}
