/*
 * Request body holding only a video id string, set at construction.
 */
package com.belnonor.videoapp.models;

public class ViewVideoModel {
    private String video_id;

    public ViewVideoModel(String video_id) {
        this.video_id = video_id;
    }
}
