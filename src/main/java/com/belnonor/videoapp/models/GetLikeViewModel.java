/*
 * Request body carrying video id text as videos_id, plus the device id.
 */
package com.belnonor.videoapp.models;

public class GetLikeViewModel {
    private String videos_id, device_id;

    public GetLikeViewModel(String videos_id,String device_id) {
        this.videos_id = videos_id;
        this.device_id = device_id;
    }
}
