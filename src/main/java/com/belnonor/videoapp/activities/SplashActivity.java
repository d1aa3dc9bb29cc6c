/*
 * Decides at launch whether device registration can run, based on the phone-state permission. If
 * the permission is already held, onCreate goes straight to getToken; otherwise the screen waits
 * for onRequestPermissionsResult to resume. getToken leads to onTokenReceived or to onFailure, and
 * both end in captureInfo. captureInfo saves the ids in Prefs and posts them. Whatever the server
 * answers, captureInfo then opens MainActivity and finishes the splash.
 */
package com.belnonor.videoapp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.belnonor.videoapp.constant.Constant;
import com.belnonor.videoapp.fcm.FCMTokenInterface;
import com.belnonor.videoapp.models.CaptureInfoModel;
import com.belnonor.videoapp.retrofit.RequestsCall;
import com.belnonor.videoapp.utils.MarshMallowPermissions;
import com.belnonor.videoapp.utils.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Once READ_PHONE_STATE is granted it keeps the device id and messaging token in Prefs,
 * registers the device through captureinfo and opens the home screen; when the permission is
 * refused it opens the home screen unregistered, with no device id saved.
 */
public class SplashActivity extends MarshMallowPermissions implements FCMTokenInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isCheckReadPhoneStatePermission(this)) {
            getToken();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constant.REQUEST_ID_READ_PHONE_STATE) {
            // An empty grantResults array, as delivered for a cancelled request, counts as refused
            // and skips registration entirely.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getToken();
            } else {
                openHome();
            }
        }
    }

    private void getToken() {
        // A null token is not retried; it is routed to onFailure, so registration still goes ahead
        // with an empty token.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            onTokenReceived(token);
        } else {
            onFailure();
        }
    }

    @Override
    public void onTokenReceived(String refreshedToken) {
        captureInfo(refreshedToken);
    }

    @Override
    public void onFailure() {
        // Passing "" rather than stopping means the device id is still saved and sent even when no
        // messaging token is available.
        captureInfo("");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void captureInfo(String token) {
        String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // Both ids are stored before the request is sent, so they stay in Prefs even if
        // captureinfo fails.
        Prefs.putString(Constant.DEVICE_ID, deviceId);
        Prefs.putString(Constant.FCM_TOKEN, token);
        String appVersion = "";
        try {
            // If the package lookup throws, appVersion stays "" and is sent to the server as an
            // empty string.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CaptureInfoModel captureInfoModel = new CaptureInfoModel(token, deviceId, Constant.DEVICE_OS, Build.VERSION.RELEASE, appVersion);
        // Home opens on success and on failure alike, and the response body is never read, so the
        // splash does not stay open waiting on the server.
        new RequestsCall().captureInfo(captureInfoModel).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                openHome();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                openHome();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes the splash off the back stack, so pressing Back on home leaves the app
        // instead of returning here.
        finish();
    }
}
