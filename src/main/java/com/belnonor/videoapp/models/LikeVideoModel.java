/*
 * Request body naming the device and the video it refers to.
 */
package com.belnonor.videoapp.models;

public class LikeVideoModel {
    private String device_id, video_id;

    public LikeVideoModel(String device_id, String video_id) {
        this.device_id = device_id;
        this.video_id = video_id;
    }
}
