/*
 * Request body of five device and app strings, set only by the constructor, with no getters to
 * read them back.
 */
package com.belnonor.videoapp.models;

public class CaptureInfoModel {
    private String gcm_id, device_id, device_os, os_version, app_version;

    public CaptureInfoModel(String gcm_id, String device_id, String device_os, String os_version, String app_version) {
        this.gcm_id = gcm_id;
        this.device_id = device_id;
        this.device_os = device_os;
        this.os_version = os_version;
        this.app_version = app_version;
    }
}
