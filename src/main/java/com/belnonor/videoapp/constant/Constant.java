package com.belnonor.videoapp.constant;

/**
 * Holds preference keys, not their values; DEVICE_ID is read through Prefs to identify the device
 * in requests.
 */
public class Constant {
    public static final String BASE_URL = "http://203.0.113.1/api/";
    public static final int SUCCESS = 200;
    public static final int BAD_REQUEST = 400;
    public static final String DEVICE_OS = "Android";
    public static int REQUEST_ID_READ_PHONE_STATE = 3;
    public static final String FCM_TOKEN = "fcm_token";
    public static final String DEVICE_ID = "device_id";
}
