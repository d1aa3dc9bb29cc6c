/*
 * Checks whether READ_PHONE_STATE is held and, if not, asks the system for it from the given
 * activity. The user's answer arrives later in that activity's onRequestPermissionsResult under
 * Constant.REQUEST_ID_READ_PHONE_STATE, not through this return value.
 */
package com.belnonor.videoapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.belnonor.videoapp.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class MarshMallowPermissions extends AppCompatActivity {

    public boolean isCheckReadPhoneStatePermission(final Context context) {
        int readPhoneState = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The context is cast to Activity, so any other Context throws ClassCastException.
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded
                    .toArray(new String[listPermissionsNeeded.size()]), Constant.REQUEST_ID_READ_PHONE_STATE);
            // False means only that a request was started, not that the user refused.
            return false;
        }
        return true;
    }
}
